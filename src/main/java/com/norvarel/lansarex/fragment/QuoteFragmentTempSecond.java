/*
 * Shows one batch of demands as swipeable cards, and swaps in a placeholder with a message when
 * the batch is empty, used up, or fails to load. loadDemands fetches a batch, passing nextDemandId
 * once a response has supplied a nonzero one, replaces demands with it and restarts the card
 * stack. onShow keeps currentDemand on the visible card, and the quote button fetches the quote
 * rule and opens QuoteActivity with both. Reloads come from the change-data text, the empty layout
 * and a refresh broadcast, while a swipe broadcast slides the top card right. The receiver is
 * registered in initViews and must be unregistered in onDestroy.
 */
package com.norvarel.lansarex.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.DemandDetailActivity;
import com.norvarel.lansarex.activity.QuoteActivity;
import com.norvarel.lansarex.adapter.DemandCardAdapter;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseFragment;
import com.norvarel.lansarex.bean.quote.DemandDetailData;
import com.norvarel.lansarex.bean.quote.DemandListResponseBean;
import com.norvarel.lansarex.bean.quote.GetQuoteRuleResponseBean;
import com.norvarel.lansarex.bean.quote.QuoteDemandsData;
import com.norvarel.lansarex.bean.quote.QuoteRuleDetailData;
import com.norvarel.lansarex.utils.ApiUrls;
import com.norvarel.lansarex.utils.BroadcastActions;
import com.norvarel.lansarex.utils.Constants;
import com.norvarel.lansarex.utils.DialogUtils;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.utils.LoginUtils;
import com.norvarel.lansarex.utils.NetworkUtils;
import com.norvarel.lansarex.utils.PrefUtil;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.view.swipeCardsView.SwipeCardsView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as the click listener for the quote button, the change-data text and the empty layout,
 * and onClick dispatches on the view id.
 */
public class QuoteFragmentTempSecond extends BaseFragment implements View.OnClickListener {
    private SwipeCardsView cardsView;

    private RelativeLayout buttonLayout;
    private RelativeLayout cardLayout; // 卡片数据
    private LinearLayout emptyLayout; // 显示为空
    private Button button;
    private TextView refreshText; // 当前为空显示刷新
    private TextView changeDataText; // 更换需求信息
    private TextView failureText; // 失败提示文字
    private ImageView failureIcon;

    private DemandCardAdapter adapter;
    private HttpRequest quoteRuleRequester; // 报价规则请求器
    private HttpRequest demandRequester; // 获取需求列表请求器
    private HttpRequest unusedRequester;
    private List<DemandDetailData> demands;
    private List<String> imageUrls = new ArrayList<>();

    private int currentPosition = 0;

    /**
     * Running sum of data.count over successful loads. It is only logged.
     */
    private int totalFetched; // 已获取的需求数量
    /**
     * Paging cursor from the last successful response. While it is 0 the request carries no query.
     * A value of 57, for example, gives the base path plus ?next_demand_id=57.
     */
    private int nextDemandId; // 下一条需求的id
    /**
     * Server total from the last successful response. It is only logged.
     */
    private int totalCount; // 总条数

    /**
     * Starts false, so the load started from initViews shows no dialog. loadDemands sets it to
     * true after issuing each request, so every later load shows loadingDialog.
     */
    private boolean needShowDialog; // 是否需要显示弹窗
    private Dialog loadingDialog; // 加载列表进度条
    private Dialog ruleLoadingDialog; //加载规则进度条
    private static final int REQUEST_CODE = Constants.QUOTE_REQUEST_CODE;

    /**
     * Demand on the visible card. onShow sets it and an empty batch clears it. openQuoteActivity
     * sends it to QuoteActivity, so it can be null there.
     */
    private DemandDetailData currentDemand; // 当前的需求

    private ActionReceiver refreshReceiver;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_quote, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        loadingDialog = DialogUtils.createLoadingDialog(context, "正在获取数据中...");
        ruleLoadingDialog = DialogUtils.createLoadingDialog(context, "正在获取规则中...");
        demandRequester = new HttpRequest<>(context);
        quoteRuleRequester = new HttpRequest<>(context);
        unusedRequester = new HttpRequest<>(context);

        demands = new ArrayList<>();

        buttonLayout = (RelativeLayout) view.findViewById(R.id.fragment_quote_rl_button);
        changeDataText = (TextView) view.findViewById(R.id.fragment_quote_change_data);
        cardLayout = (RelativeLayout) view.findViewById(R.id.fragment_quote_rl_card);
        emptyLayout = (LinearLayout) view.findViewById(R.id.fragment_quote_ll_nothing);
        failureText = (TextView) view.findViewById(R.id.fragment_quote_tv_failure_tip);
        failureIcon = (ImageView) view.findViewById(R.id.fragment_quote_iv_failure_tip);
        refreshText = (TextView) view.findViewById(R.id.fragment_quote_demand_refresh);

        // Cards are visible by default. loadDemands hides them again until a response decides
        // which layout to show.
        cardLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        button = (Button) view.findViewById(R.id.fragment_quote_button);
        cardsView = (SwipeCardsView) view.findViewById(R.id.fragment_quote_swipeCardsView);

        button.setOnClickListener(this);
        changeDataText.setOnClickListener(this);
        emptyLayout.setOnClickListener(this); // 点击空布局默认为刷新

        cardsView.retainLastCard(false);
        cardsView.enableSwipe(true);
        cardsView.setCardsSlideListener(new SwipeCardsView.CardsSlideListener() {
            @Override
            public void onShow(int position) {
                currentPosition = position;
                LogUtil2.debug("currentcurrent", position + "onshow");

                // Returns early on an empty list, where currentDemand is already null. With
                // exactly one demand the view may report position 1. That is shifted back to 0 so
                // demands.get stays in range.
                if (demands == null || demands.size() == 0){
                    // 为空也不去处理
                    return;
                }else if (demands.size() == 1 && position != 0){
                    // 只有一条数据时防止数组越界
                    position --;
                }
                LogUtil2.debug("QuoteFragment",demands.size() + " ---- " + position + " ---- " + currentPosition);
                currentDemand = demands.get(position);
            }

            @Override
            public void onCardVanish(int position, SwipeCardsView.SlideType slideType) {
                switch (slideType) {
                    default:
                        // Vanishing the last card of the batch, for example position 4 of 5, swaps
                        // in the placeholder with its refresh text. A negative position is treated
                        // the same way, and any other position keeps the cards showing.
                        if (position == demands.size() - 1) {
                            // 如果是最后一条
                            showEmptyState("这批需求已经到底部了,您可以", R.drawable.loading_failure_icon, true);
                        } else if (position < 0) {
                            // 一条都没有的情况
                            showEmptyState("这批需求已经到底部了,您可以", R.drawable.loading_failure_icon, true);
                        } else {
                            cardLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                        LogUtil2.debug("currentcurrent", position + "onCardVanish");
                        break;
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                // 点击事件
                LogUtil2.debug("currentcurrent", position + "onItemClick");
                // Opens the detail screen for the tapped card's demand, indexing directly into
                // demands with the reported position.
                DemandDetailData demand = demands.get(position);
                Intent intent = new Intent(context, DemandDetailActivity.class);
                intent.putExtra(Constants.EXTRA_DEMAND, demand);
                context.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        // The first batch is requested before the receiver is registered, and without a dialog
        // because needShowDialog is still false.
        loadDemands();

        // Registers on the context for swipe and refresh broadcasts. The receiver is kept in a
        // field because onDestroy must unregister this same instance.
        refreshReceiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_SWIPE_CARD);
        filter.addAction(BroadcastActions.ACTION_REFRESH_DEMANDS);
        context.registerReceiver(refreshReceiver, filter);
    }

    // 展示对应的数据信息
    private void showEmptyState(String tip, int resource, boolean showRefresh) {
        // Hides the cards and shows the placeholder. The tip and icon change per failure case, and
        // showRefresh decides whether the refresh text appears below the tip.
        cardLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        failureText.setText(tip);
        failureIcon.setImageResource(resource);
        if (showRefresh) {
            refreshText.setVisibility(View.VISIBLE);
        } else {
            refreshText.setVisibility(View.GONE);
        }
    }

    /**
     * Requests one batch of demands. The cards stay hidden until a callback either shows them or
     * shows the placeholder with a reason.
     */
    private void loadDemands() {
        cardLayout.setVisibility(View.GONE);
        // 加载数据
        String path; // 请求路径
        if (nextDemandId == 0) {
            path = ApiUrls.QUOTE_DEMANDS;
        } else {
            path = ApiUrls.QUOTE_DEMANDS + "?next_demand_id=" + nextDemandId;
        }
        LogUtil2.debug("QuoteFragment", path);
        LogUtil2.debug("QuoteFragment", "是否需要进行弹窗:" + needShowDialog);
        if (needShowDialog) {
            loadingDialog.show();
        }
        // Every callback below casts the response to DemandListResponseBean before handling it.
        demandRequester.request(path, DemandListResponseBean.class, "QuoteFragment");
        demandRequester.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onErrorMessage(Object response) {
                handleErrorMessage((DemandListResponseBean) response);
            }

            @Override
            public void onTokenInvalid(Object tokenInvalidResponse) {
                handleTokenInvalid((DemandListResponseBean) tokenInvalidResponse);
            }

            @Override
            public void onSuccess(Object successResponse) {
                handleSuccess((DemandListResponseBean) successResponse);
            }

            // Replaces the whole list with the new batch rather than appending to it, so the cards
            // always come from the latest response. refreshAdapter then restarts the stack at its
            // first card.
            public void handleSuccess(DemandListResponseBean bean) {
                loadingDialog.dismiss();
                // 正常情况下执行
                QuoteDemandsData data = bean.data;
                // A response without data counts as a failure. It leaves the previous list and
                // adapter untouched and shows the placeholder with refresh text.
                if (data != null) {
                    totalFetched = totalFetched + data.count;
                    nextDemandId = data.next_demand_id;
                    totalCount = data.total;

                    List<DemandDetailData> addDemands = data.demands;
                    demands.clear();
                    demands.addAll(addDemands);
                    if (demands.size() != 0){
                        cardLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }else {
                        // An empty batch leaves no card to quote on, so currentDemand is cleared
                        // and the placeholder omits the refresh text.
                        currentDemand = null;
                        showEmptyState("当前没有与你匹配的需求,您可以点击刷新\n或者把主营产品目录范围扩大",R.drawable.loading_failure_icon,false);
                    }
                    refreshAdapter(true);
                    LogUtil2.debug("QuoteFragment", "总数:" + totalCount + " -/- " + "当前得到的数量:" + totalFetched + " -/- " + "下一个需求的id:" + nextDemandId);
                    LogUtil2.debug("currentcurrent", "总数:" + totalCount + " -/- " + "当前得到的数量:" + totalFetched + " -/- " + "下一个需求的id:" + nextDemandId);
                } else {
                    showEmptyState("获取需求数据失败,您可以",R.drawable.loading_failure_icon,true);
                }
            }

            // Clears the stored token, so the change-data check in onClick finds it empty and
            // sends the user to login.
            public void handleTokenInvalid(DemandListResponseBean bean) {
                loadingDialog.dismiss();
                PrefUtil.putString(context, Constants.KEY_TOKEN, "");
                showEmptyState("请确认您的登录状态,您可以",R.drawable.loading_failure_icon,true);
            }

            public void handleErrorMessage(DemandListResponseBean bean) {
                loadingDialog.dismiss();
                LogUtil2.debug("QuoteFragment", bean.err_msg);
                ToastUtils.show(bean.err_msg);
                showEmptyState("获取需求数据失败,您可以",R.drawable.loading_failure_icon,true);
            }

            @Override
            public void onFailure(String errMsg) {
                loadingDialog.dismiss();
                LogUtil2.debug("QuoteFragment", errMsg);
                ToastUtils.show(R.string.request_netword_failure_tips2);
                showEmptyState("获取需求数据失败,您可以",R.drawable.loading_failure_icon,true);
            }

            // Transport errors are split by connectivity. With no network the placeholder shows
            // the network icon and no refresh text. Otherwise it reports a server problem and
            // offers refresh.
            @Override
            public void onError(Call call, Response response, Exception exception) {
                loadingDialog.dismiss();
                if (NetworkUtils.isConnected(context)){
                    showEmptyState("服务器异常,您可以",R.drawable.loading_failure_icon,true);
                    LogUtil2.debug("QuoteFragment", "请求失败" + exception.getMessage());
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }else {
                    showEmptyState("网络连接异常,请检查您的网络状态",R.drawable.null_network_icon,false);
                    ToastUtils.show(R.string.network_exception_tip);
                }
            }
        });
        needShowDialog = true;
        LogUtil2.debug("QuoteFragment", "是否需要进行弹窗:" + needShowDialog);
    }

    /**
     * Shows ruleLoadingDialog for the rule request, and every callback path dismisses it. On
     * success QuoteActivity opens with the rule and the current demand.
     */
    private void requestQuoteRule() {
        ruleLoadingDialog.show();
        quoteRuleRequester.request(ApiUrls.QUOTE_RULE, GetQuoteRuleResponseBean.class, "QuoteFragment");
        quoteRuleRequester.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onErrorMessage(Object response) {
                handleErrorMessage((GetQuoteRuleResponseBean) response);
            }

            @Override
            public void onTokenInvalid(Object tokenInvalidResponse) {
                handleTokenInvalid((GetQuoteRuleResponseBean) tokenInvalidResponse);
            }

            @Override
            public void onSuccess(Object successResponse) {
                handleSuccess((GetQuoteRuleResponseBean) successResponse);
            }

            public void handleSuccess(GetQuoteRuleResponseBean bean) {
                ruleLoadingDialog.dismiss();
                // 正常情况下执行
                QuoteRuleDetailData data = bean.data;
                openQuoteActivity(data);
            }

            public void handleTokenInvalid(GetQuoteRuleResponseBean bean) {
                // 执行令牌过期跳转登录界面
                ruleLoadingDialog.dismiss();
                LoginUtils.startLogin(getActivity(),null);
            }

            public void handleErrorMessage(GetQuoteRuleResponseBean bean) {
                ruleLoadingDialog.dismiss();
                // 直接提示
                ToastUtils.show(bean.err_msg);
                LogUtil2.debug("QuoteFragment", bean.err_msg);
            }

            @Override
            public void onFailure(String errMsg) {
                ruleLoadingDialog.dismiss();
                LogUtil2.debug("QuoteFragment", errMsg);
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                ruleLoadingDialog.dismiss();
                if (NetworkUtils.isConnected(context)){
                    LogUtil2.debug("QuoteFragment", "请求失败" + exception.getMessage());
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }else {
                    ToastUtils.show(R.string.network_exception_tip);
                }
            }
        });
    }

    /**
     * Does nothing when the fragment has no host activity. Otherwise it sends both the visible
     * demand and the rule, passing a null currentDemand through as is.
     */
    private void openQuoteActivity(QuoteRuleDetailData data) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(context, QuoteActivity.class);
        intent.putExtra(Constants.EXTRA_DEMAND, currentDemand);
        intent.putExtra(Constants.EXTRA_QUOTE_RULE, data);
        context.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Creates the adapter over demands on the first call. Afterwards it pushes the list again and
     * redraws from position 0, because each load replaces the batch and the old position does not
     * apply to the new one.
     */
    private void refreshAdapter(boolean update) {
        if (adapter == null) {
            adapter = new DemandCardAdapter(demands, getContext(), getActivity());
            cardsView.setAdapter(adapter);
        } else {
            adapter.setData(demands);
            cardsView.notifyDatasetChanged(0); // 在这里修改默认位置
        }
    }

    /**
     * Slides the top card out to the right. ActionReceiver calls it on the swipe broadcast, and it
     * is public for callers outside this class.
     */
    public void swipeRightCard() {
        cardsView.slideCardOut(SwipeCardsView.SlideType.RIGHT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    /**
     * Routes clicks by view id. The quote button fetches the rule, and the other entries reload
     * demands.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_quote_button:
                requestQuoteRule();
                break;
            case R.id.fragment_quote_demand_refresh:
                loadDemands();
                break;
            case R.id.fragment_quote_change_data:
                // Change-data reloads only when a token is stored and the info-completed flag is
                // set. If either is missing, login opens instead.
                if (TextUtils.isEmpty(PrefUtil.getString(context, Constants.KEY_TOKEN))
                        || !PrefUtil.getBoolean(context, Constants.KEY_INFO_COMPLETED, false)) {
                    // 未登录或信息未完善时跳转
                    LoginUtils.startLogin(getActivity(),null);
                } else {
                    // 如果信息完善了执行
                    loadDemands();
                }
                break;
            case R.id.fragment_quote_ll_nothing:
                // 空布局点击事件默认切换数据
                loadDemands();
            default:
                break;
        }
    }

    /**
     * Unregisters the receiver once. Setting the field to null stops a second onDestroy from
     * unregistering it again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshReceiver != null) {
            context.unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    /**
     * Inner receiver so that broadcasts act on this fragment. The swipe action slides the top card
     * right, the refresh action reloads demands, and other actions are ignored.
     */
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastActions.ACTION_SWIPE_CARD.equals(action)) {
                swipeRightCard();
            }else if (BroadcastActions.ACTION_REFRESH_DEMANDS.equals(action)){
                loadDemands();
            }
        }
    }
}
