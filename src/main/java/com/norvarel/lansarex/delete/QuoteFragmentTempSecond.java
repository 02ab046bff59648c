/*
 * Shows a batch of demands as swipeable cards and lets the user start a quote for the card on
 * screen. Demands are fetched page by page. Each successful response replaces the list, stores the
 * next start id and the running counts, and rebinds the adapter. The card listener records the
 * demand on screen in selectedDemand. The submit button fetches the quote rules and then opens the
 * quote screen with that demand and the rules. A receiver registered when the view is built slides
 * the current card out when demands are updated and reloads after login. Failures swap the cards
 * for a panel with a message and an icon.
 */
package com.norvarel.lansarex.delete;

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
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.net.bean.quote.DemandListDetailData;
import com.norvarel.lansarex.net.bean.quote.GetDemandListResponseBean;
import com.norvarel.lansarex.net.bean.quote.GetQuoteRuleResponseBean;
import com.norvarel.lansarex.net.bean.quote.QuoteRuleDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.demand.DemandDetailActivity;
import com.norvarel.lansarex.ui.activity.demand.QuoteActivity;
import com.norvarel.lansarex.ui.adapter.DemandCardAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.custom.swipeCardsView.SwipeCardsView;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class QuoteFragmentTempSecond extends BaseFragment implements View.OnClickListener {
    /**
     * 常量定义
     */
    //请求码
    private static final int REQUEST_CODE = ExtraKeys.requestCodeDemandFilter;
    //空布局
    private LinearLayout emptyLayout;
    //控件定义
    private SwipeCardsView cardsView;
    private RelativeLayout buttonLayout;
    private TextView changeDataText;
    private RelativeLayout cardLayout;
    private Button submitButton;
    private TextView refreshText;
    //失败图标和失败提示
    private ImageView failureIcon;
    private TextView failureText;
    //请求提示框
    private Dialog ruleDialog;
    /**
     * Both dialogs are created once in setupViews and reused. Every callback of the matching
     * request dismisses its dialog, on success and on each kind of failure.
     */
    private Dialog loadingDialog;
    //标记是否需要显示提示框
    private boolean needDialog;
    //请求
    private HttpRequester demandListRequest;
    /**
     * The requesters are fields reused across calls. loadDemands and loadQuoteRule attach a new
     * listener to their request on each call.
     */
    private HttpRequester quoteRuleRequest;
    private HttpRequester detailRequest;
    //适配器
    private DemandCardAdapter adapter;
    //承载需求卡片详情列表信息
    private List<DemandDetailData> demands;
    //广播接收器
    private ActionReceiver actionReceiver;
    private List<String> tags = new ArrayList<>();
    //当前选中的卡片详情
    private DemandDetailData selectedDemand;
    //分别记录当前加载数量、总共需求数量、下一个需求id
    private int loadedCount, totalCount, nextDemandId;
    //当前选中卡片位置
    private int currentIndex = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载视图和实例化控件
        View view = View.inflate(mContext, R.layout.fragment_quote, null);
        // setupViews also starts the first demand load and registers the broadcast receiver, so
        // both happen each time the view is created.
        setupViews(view);
        return view;
    }

    private void setupViews(View view) {
        //初始化请求提示框
        loadingDialog = DialogHelper.createTipDialog(mContext, "正在获取数据中...");
        ruleDialog = DialogHelper.createTipDialog(mContext, "正在获取规则中...");

        //初始化请求
        demandListRequest = new HttpRequester(mContext);
        quoteRuleRequest = new HttpRequester(mContext);
        detailRequest = new HttpRequester(mContext);
        //初始化需求承载列表
        demands = new ArrayList<>();

        //加载控件
        buttonLayout = (RelativeLayout) view.findViewById(R.id.fragment_quote_rl_button);
        changeDataText = (TextView) view.findViewById(R.id.fragment_quote_change_data);
        cardLayout = (RelativeLayout) view.findViewById(R.id.fragment_quote_rl_card);
        emptyLayout = (LinearLayout) view.findViewById(R.id.fragment_quote_ll_nothing);
        failureText = (TextView) view.findViewById(R.id.fragment_quote_tv_failure_tip);
        failureIcon = (ImageView) view.findViewById(R.id.fragment_quote_iv_failure_tip);
        refreshText = (TextView) view.findViewById(R.id.fragment_quote_demand_refresh);

        //初始化界面显示状态
        cardLayout.setVisibility(View.VISIBLE);
        // Cards start out visible and the empty panel hidden. loadDemands, called at the end of
        // setup, hides the cards again until data arrives.
        emptyLayout.setVisibility(View.GONE);

        //加载控件并绑定点击事件
        submitButton = (Button) view.findViewById(R.id.fragment_quote_button);
        cardsView = (SwipeCardsView) view.findViewById(R.id.fragment_quote_swipeCardsView);
        submitButton.setOnClickListener(this);
        changeDataText.setOnClickListener(this);
        // The empty panel is clickable, so a tap anywhere on the failure panel reloads demands
        // through onClick.
        emptyLayout.setOnClickListener(this);

        //设置滑动规则
        cardsView.retainLastCard(false);
        cardsView.enableSwipe(true);

        //设置卡片滑动监听器,监听滑动的实时参数
        cardsView.setCardsSlideListener(new SwipeCardsView.CardSlideListener() {
            @Override
            public void onShow(int index) {
                // currentIndex keeps the raw index reported by the view, before the single-item
                // adjustment below.
                currentIndex = index;
                LogUtils.printLong("currentcurrent", index + "onshow");
                //判空
                if (demands != null && demands.size() != 0) {
                    // With a single demand the view can report index 1. Stepping it back keeps
                    // demands.get in range, so size 1 and index 1 reads item 0. An empty list
                    // leaves selectedDemand null.
                    if (demands.size() == 1 && index != 0) {
                        index--;
                    }
                    LogUtils.printLong("QuoteFragment", demands.size() + " ---- " + index + " ---- " + currentIndex);
                    selectedDemand = demands.get(index);
                }
            }

            @Override
            public void onCardVanish(int id, SwipeCardsView.SlideType slideType) {
                // Every slide type falls into the default branch, so the swipe direction has no
                // effect here.
                switch (slideType) {
                    default:
                        // When the last card of the batch vanishes (for example id 4 with 5
                        // demands), or the id is negative, the cards are hidden and the
                        // end-of-batch panel offers a refresh. Any other id keeps the cards
                        // visible.
                        if (id == demands.size() - 1) {
                            showFailure("这批需求已经到底部了,您可以", R.drawable.loading_failure_icon, true);
                        } else if (id < 0) {
                            showFailure("这批需求已经到底部了,您可以", R.drawable.loading_failure_icon, true);
                        } else {
                            cardLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                        LogUtils.printLong("currentcurrent", id + "onCardVanish");
                }
            }

            @Override
            public void onItemClick(View cardImageView, int id) {
                //点击查看详情
                LogUtils.printLong("currentcurrent", id + "onItemClick");
                // The id is used directly as a list position, so it must match positions in
                // demands. The whole detail object is passed to the detail screen as an extra.
                DemandDetailData detailData = demands.get(id);
                Intent intent = new Intent(mContext, DemandDetailActivity.class);
                intent.putExtra(ExtraKeys.demandDetailData, detailData);
                mContext.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        //加载需求数据
        loadDemands();

        //创建广播接收器并注册
        actionReceiver = new ActionReceiver();
        // The receiver is registered on mContext with both actions. onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.updateQuoteDemandAction);
        filter.addAction(ActionKeys.loginSuccessAction);
        mContext.registerReceiver(actionReceiver, filter);

    }

    /**
     * 显示失败
     *
     * @param prompt         失败情况提示
     * @param resId          提示用到的图片id
     * @param needDemandPull 是否显示重新加载图标
     */
    private void showFailure(String prompt, int resId, boolean needDemandPull) {
        // The cards and the panel are always toggled together, so at any moment only one of them
        // shows. The refresh link is shown only when needDemandPull is true.
        cardLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        failureText.setText(prompt);
        failureIcon.setImageResource(resId);
        if (needDemandPull) {
            refreshText.setVisibility(View.VISIBLE);
        } else {
            refreshText.setVisibility(View.GONE);
        }
    }

    /**
     * 加载需求
     */
    private void loadDemands() {
        // Cards stay hidden unless a successful response carries data. A success whose data is
        // null shows the failure panel, so the cards remain hidden.
        cardLayout.setVisibility(View.GONE);
        // A nextDemandId of 0 means no batch has arrived yet, so the bare URL is used. After a
        // response with next_demand_id 57, the next call requests the list URL with
        // ?next_demand_id=57.
        String url = nextDemandId == 0 ? UrlConstants.quoteGetDemandList :
                UrlConstants.quoteGetDemandList + "?next_demand_id=" + nextDemandId;
        LogUtils.printLong("QuoteFragment", url);
        LogUtils.printLong("QuoteFragment", "是否需要进行弹窗:" + needDialog);
        // needDialog is still false on the very first load, so the initial fetch runs without the
        // loading dialog. The flag is set to true at the end of this method, so every later call
        // shows it.
        if (needDialog) {
            loadingDialog.show();
        }
        demandListRequest.getForClass(url
                , GetDemandListResponseBean.class
                , "QuoteFragment");
        demandListRequest.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object data) {
                handleSuccess((GetDemandListResponseBean) data);
            }

            // The new batch replaces the list instead of being appended. loadedCount adds up
            // counts across batches, while totalCount and nextDemandId are overwritten. For
            // example, batches reporting 10 and then 8 leave loadedCount at 18 and a list of 8
            // demands.
            private void handleSuccess(GetDemandListResponseBean data) {

                //关闭提示框
                loadingDialog.dismiss();
                //取出需求列表信息
                DemandListDetailData listData = data.data;
                //判空
                if (listData != null) {
                    //累加此次加载数目
                    loadedCount += listData.count;
                    //获取下次加载起始id
                    nextDemandId = listData.next_demand_id;
                    //需求总数
                    totalCount = listData.total;
                    //设置此次加载的数据
                    List<DemandDetailData> tempDemands = listData.demands;
                    //先清除原来的数据
                    demands.clear();
                    //加载此次获取的需求详情
                    demands.addAll(tempDemands);
                    //判断是显示提示还是显示卡片
                    if (demands.size() != 0) {
                        cardLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        // After an empty batch, selectedDemand is cleared so that a later quote
                        // carries null. The panel hides the refresh link, though tapping the panel
                        // itself still reloads.
                        selectedDemand = null;
                        showFailure("当前没有与你匹配的需求,您可以点击刷新\n或者把主营产品目录范围扩大",
                                R.drawable.loading_failure_icon, false);
                    }
                    //刷新卡片
                    refreshAdapter(true);

                    //调试参数
                    LogUtils.printLong("QuoteFragment", "总数:" + totalCount
                            + " -/- 当前得到的数量:" + loadedCount
                            + " -/- 下一个需求的id:" + nextDemandId);
                    LogUtils.printLong("currentcurrent", "总数:" + totalCount
                            + " -/- 当前得到的数量:" + loadedCount
                            + " -/- 下一个需求的id:" + nextDemandId);
                } else {
                    showFailure("获取需求数据失败,您可以", R.drawable.loading_failure_icon, true);
                }

            }

            @Override
            public void errorDueToVerify(Object data) {
                handleVerifyError((GetDemandListResponseBean) data);
            }

            // On a verify error the saved token is cleared and the failure panel is shown, but
            // this path does not open the login screen.
            private void handleVerifyError(GetDemandListResponseBean data) {
                loadingDialog.dismiss();
                SpUtils.putString(mContext, ExtraKeys.userToken, "");
                showFailure("请确认您的登录状态,您可以", R.drawable.loading_failure_icon, true);
            }

            @Override
            public void errorDueToOthers(Object data) {
                handleOthersError((GetDemandListResponseBean) data);
            }

            // For other server errors the message from the response is logged and shown as a
            // toast, then the failure panel with a refresh link appears.
            private void handleOthersError(GetDemandListResponseBean data) {
                loadingDialog.dismiss();
                LogUtils.printLong("QuoteFragment", data.err_msg);
                ToastUtils.show(data.err_msg);
                showFailure("获取需求数据失败,您可以", R.drawable.loading_failure_icon, true);
            }

            @Override
            public void errorDueToNull(String errorResult) {
                loadingDialog.dismiss();
                LogUtils.printLong("QuoteFragment", errorResult);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
                showFailure("获取需求数据失败,您可以", R.drawable.loading_failure_icon, true);

            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                // With no network, the panel shows the no-network icon without a refresh link.
                // Otherwise it shows the server error text with a refresh link and a toast.
                if (!NetworkStateUtils.isNetworkAvailable(mContext)) {
                    showFailure("网络连接异常,请检查您的网络状态", R.drawable.null_network_icon, false);
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    showFailure("服务器异常,您可以", R.drawable.loading_failure_icon, true);
                    LogUtils.printLong("QuoteFragment", "请求失败" + e.getMessage());
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
        // The flag is set to true after every call and never set back to false, so only the first
        // load in the fragment's life skips the dialog.
        needDialog = true;
        LogUtils.printLong("QuoteFragment", "是否需要进行弹窗:" + needDialog);
    }

    /**
     * 加载报价规则
     */
    private void loadQuoteRule() {
        //打开提示框
        ruleDialog.show();
        //发送请求
        quoteRuleRequest.getForClass(UrlConstants.quoteRules
                , GetQuoteRuleResponseBean.class
                , "QuoteFragment");
        // The rules are fetched on each tap of the submit button. Only a successful response goes
        // on to startQuote. All the error paths stay on this screen.
        quoteRuleRequest.setListener(new HttpRequester.ResultCallback() {

            @Override
            public void success(Object data) {
                handleSuccess((GetQuoteRuleResponseBean) data);
            }

            private void handleSuccess(GetQuoteRuleResponseBean data) {
                //关闭提示框
                ruleDialog.dismiss();
                //开始去报价
                QuoteRuleDetailData rule = data.data;
                // The rule is passed on as received, even if data is null. The demand sent with it
                // is the one last set in onShow, or null after an empty batch.
                startQuote(rule);
            }

            @Override
            public void errorDueToVerify(Object data) {
                handleVerifyError((GetQuoteRuleResponseBean) data);
            }

            private void handleVerifyError(GetQuoteRuleResponseBean data) {
                ruleDialog.dismiss();
                // A verify error opens the login screen, but unlike the demand-list path the saved
                // token is left as it is.
                LoginStatusChecker.gotoLogin(getActivity(), null);
            }

            @Override
            public void errorDueToOthers(Object data) {
                handleOthersError((GetQuoteRuleResponseBean) data);
            }

            // Other errors only dismiss the dialog, show a toast and log the message, so the user
            // can tap submit again.
            private void handleOthersError(GetQuoteRuleResponseBean data) {
                ruleDialog.dismiss();
                ToastUtils.show(data.err_msg);
                LogUtils.printLong("QuoteFragment", data.err_msg);

            }

            @Override
            public void errorDueToNull(String errorResult) {
                ruleDialog.dismiss();
                LogUtils.printLong("QuoteFragment", errorResult);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);

            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                ruleDialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("QuoteFragment", "请求失败" + e.getMessage());
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * 开始去报价
     *
     * @param rule 报价规则
     */
    private void startQuote(QuoteRuleDetailData rule) {
        // The rule response can arrive after the fragment has been detached. Returning here avoids
        // the transition call below, which needs the host activity.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(mContext, QuoteActivity.class);
        // The demand sent is whatever onShow last stored, which may be null after an empty batch
        // or before any card has been shown.
        intent.putExtra(ExtraKeys.demandDetailData, selectedDemand);
        intent.putExtra(ExtraKeys.issueQuoteRuleKey, rule);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 加载数据,刷新适配器
     *
     * @param needResetPeek 当前未使用
     */
    private void refreshAdapter(boolean needResetPeek) {
        // The first refresh creates the adapter over the demands list and attaches it to the card
        // view. Later refreshes give the same list back to the adapter and call
        // notifyDatasetChanged(0).
        if (adapter == null) {
            adapter = new DemandCardAdapter(demands, getContext(), getActivity());
            cardsView.setAdapter(adapter);
        } else {
            adapter.setDemands(demands);
            cardsView.notifyDatasetChanged(0);
        }
    }

    /**
     * 将当前卡片向右滑出
     */
    public void slideOutCurrentCard() {
        // After the right slide, the view calls onCardVanish, which may switch to the end-of-batch
        // panel if this was the last card.
        cardsView.slideCardOut(SwipeCardsView.SlideType.RIGHT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_quote_button: {
                loadQuoteRule();
                break;
            }
            case R.id.fragment_quote_change_data: {
                // Loading a new batch needs both a non-empty saved token and the isSubmitKey flag
                // set to true. If either is missing, the user is sent to the login screen instead.
                if (TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.userToken)) ||
                        !SpUtils.getBoolean(mContext, ExtraKeys.isSubmitKey, false)) {
                    LoginStatusChecker.gotoLogin(getActivity(), null);
                } else {
                    loadDemands();
                }
                break;
            }
            case R.id.fragment_quote_demand_refresh:
            // The refresh link and the failure panel reload directly, without the login check used
            // by the change-data button.
            case R.id.fragment_quote_ll_nothing: {
                loadDemands();
                break;
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //收到更新需求广播时滑出当前卡片
            if (ActionKeys.updateQuoteDemandAction.equals(action)) {
                slideOutCurrentCard();
            } else if (ActionKeys.loginSuccessAction.equals(action)) {
                //当登录成功重新获取数据
                loadDemands();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset to null keep unregisterReceiver from running twice for the
        // same receiver if onDestroy is called again.
        if (actionReceiver != null) {
            mContext.unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }
}
