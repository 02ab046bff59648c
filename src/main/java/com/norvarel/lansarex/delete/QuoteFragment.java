/*
 * Shows a swipeable stack of demand cards fetched from the server in batches, with a category
 * filter popup and a button to start a quote on the card in view. loadDemands builds a GET URL
 * from product ids stored as Gson JSON in SpUtils plus the nextDemandId cursor. handleDemands
 * replaces demandList with the batch and appends a copy of its last item, so reaching the last
 * position in onShow fetches the next batch. Choosing a filter in the popup saves tag positions, a
 * label and product ids to SpUtils, resets the cursor and reloads. The quote button checks login,
 * ownership and enable_quote, then fetches quote rules and opens QuoteActivity with currentDemand.
 * A receiver registered in initViews and unregistered in onDestroy slides the current card out on
 * an update broadcast and restarts from the first batch on login.
 */
package com.norvarel.lansarex.delete;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.BehaviourHelper;
import com.norvarel.lansarex.net.bean.OptionRecord;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryResponseBean;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.net.bean.quote.DemandListDetailData;
import com.norvarel.lansarex.net.bean.quote.GetDemandListResponseBean;
import com.norvarel.lansarex.net.bean.quote.GetQuoteRuleResponseBean;
import com.norvarel.lansarex.net.bean.quote.QuoteRuleDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.demand.QuoteActivity;
import com.norvarel.lansarex.ui.adapter.DemandCardAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FilterFlowAdapter;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FlowLayout;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.TagFlowLayout;
import com.norvarel.lansarex.ui.custom.swipeCardsView.SwipeCardsView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 报价界面Fragment
 */
public class QuoteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created in showFilterPopup, so it stays null until the popup has been built once.
     */
    private TagFlowLayout filterFlowLayout;
    private static final int PAGE_SIZE = ExtraKeys.requestCodeDemandFilter;
    private SwipeCardsView cardsView;
    private List<String> tags = new ArrayList<>();
    private DemandCardAdapter cardAdapter;
    private RelativeLayout titleBar, buttonLayout, cardLayout;
    private HttpRequester<GetDemandListResponseBean> demandRequest;
    private HttpRequester<GetQuoteRuleResponseBean> quoteRuleRequest;
    private HttpRequester otherRequest;
    /**
     * Owned by this fragment and handed to DemandCardAdapter. After a load it holds the batch plus
     * a duplicate of its last item, so its size is one more than the number of real demands.
     */
    private List<DemandDetailData> demandList;
    /**
     * Running total of data.count over the batches fetched since the last reset. Refresh, login
     * and filter changes set it back to 0.
     */
    private int loadedCount;
    private Dialog dataDialog, ruleDialog;
    /**
     * False before the first load, so the automatic load in initViews shows no progress dialog.
     * loadDemands sets it to true after each call, so every later load shows dataDialog.
     */
    private boolean needDialog;
    private int totalCount;
    private Button quoteButton;
    private TextView changeDataView, failureTipText, refreshView;
    private ImageView failureIcon, filterIcon;
    private LinearLayout emptyLayout, filterLayout;
    /**
     * Cursor sent as next_demand_id and taken from each response. It is reset to 0 whenever the
     * card list should start over.
     */
    private int nextDemandId;
    /**
     * Set in onShow to the card in view, including the trailing duplicate. Read by the quote
     * button and passed to QuoteActivity.
     */
    private DemandDetailData currentDemand;
    private FilterFlowAdapter filterAdapter;
    private DemandsLoadedListener listener;
    private ActionReceiver receiver;
    private PopupWindow filterPopup;
    private boolean filterShowing;
    private TextView filterText;
    private Gson gson;
    /**
     * Tag positions in the filter popup, not category ids, stored as JSON under
     * demandFilterRecordKey.
     */
    private Set<Integer> selectedLevelOne;
    /**
     * Category ids sent in the request, stored as JSON under demandFilterIdRecordKey. The set {0}
     * is written as the default when nothing is stored.
     */
    private Set<Integer> selectedProductIds;
    /**
     * Index last reported by onShow. The quote button compares it with the trailing duplicate
     * position.
     */
    private int currentIndex = 0;
    /**
     * Position set from the most recent tag selection. The confirm button saves it again.
     */
    private Set<Integer> pendingFilterIds;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement DemandsLoadedListener, or this cast throws
        // ClassCastException. handleDemands calls it after each non-empty batch.
        listener = (DemandsLoadedListener) getActivity();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_quote, null);
        initViews(view);
        return view;
    }

    /**
     * Creates the requesters, dialogs and Gson instance before any view is wired. It then hooks up
     * the card listener, starts the first load and registers the broadcast receiver. Gson must
     * exist before loadDemands runs, because loadDemands parses the stored filters with it.
     */
    private void initViews(View view) {
        gson = new Gson();
        selectedProductIds = new HashSet<>();
        dataDialog = DialogHelper.createTipDialog(mContext, "正在获取数据中...");
        ruleDialog = DialogHelper.createTipDialog(mContext, "正在获取规则中...");
        demandRequest = new HttpRequester<>(mContext);
        quoteRuleRequest = new HttpRequester<>(mContext);
        otherRequest = new HttpRequester<>(mContext);
        demandList = new ArrayList<>();
        titleBar = (RelativeLayout) view.findViewById(R.id.fragment_quote_titlebar);
        filterLayout = (LinearLayout) view.findViewById(R.id.fragment_quote_ll_filter);
        filterText = (TextView) view.findViewById(R.id.fragment_quote_tv_filter);
        // Uses the label saved by the last filter choice, or the default filter string resource
        // when none is saved.
        filterText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.demandFilterNameRecordKey)) ? mContext.getResources().getString(R.string.quote_filter_text) : SpUtils.getString(mContext, ExtraKeys.demandFilterNameRecordKey));
        filterIcon = (ImageView) view.findViewById(R.id.fragment_quote_iv_filter);
        // Sizes the spacer view to the status bar height so the title bar sits below it.
        view.findViewById(R.id.fragment_quote_status_view).getLayoutParams().height = ScreenUtils.getStatusBarHeight(mContext);
        buttonLayout = (RelativeLayout) view.findViewById(R.id.fragment_quote_rl_button);
        // The button strip takes 15% of the screen height. For example, a 1920 px screen gives
        // (int)(1920 * 0.15) = 288 px.
        buttonLayout.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.15);
        changeDataView = (TextView) view.findViewById(R.id.fragment_quote_change_data);
        cardLayout = (RelativeLayout) view.findViewById(R.id.fragment_quote_rl_card);
        emptyLayout = (LinearLayout) view.findViewById(R.id.fragment_quote_ll_nothing);
        failureTipText = (TextView) view.findViewById(R.id.fragment_quote_tv_failure_tip);
        failureIcon = (ImageView) view.findViewById(R.id.fragment_quote_iv_failure_tip);
        refreshView = (TextView) view.findViewById(R.id.fragment_quote_demand_refresh);
        cardLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        quoteButton = (Button) view.findViewById(R.id.fragment_quote_button);
        cardsView = (SwipeCardsView) view.findViewById(R.id.fragment_quote_swipeCardsView);
        quoteButton.setOnClickListener(this);
        changeDataView.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        cardsView.retainLastCard(true);
        cardsView.enableSwipe(true);
        cardsView.setCardsSlideListener(new SwipeCardsView.CardSlideListener() {
            @Override
            public void onCardVanish(int i, SwipeCardsView.SlideType type) {
                // The switch has only a default branch, so both swipe directions are handled the
                // same way.
                switch (type) {
                    default:
                        // The last index is the duplicated trailing card. With 5 demands the list
                        // has 6 entries, so index 5 vanishing shows the end-of-batch panel with
                        // the refresh link.
                        if (i == demandList.size() - 1) {
                            showFailure("这批需求已经到底部了,您可以", R.drawable.loading_failure_icon, true);
                        } else {
                            cardLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                        LogUtils.printLong("currentcurrent", i + "onCardVanish");
                        break;
                }
            }

            @Override
            public void onItemClick(View view, int position) {
            }

            @Override
            public void onShow(int index) {
                currentIndex = index;
                // The trailing duplicate coming into view triggers the next batch. With demands
                // [A,B,C] stored as [A,B,C,C], showing index 3 calls loadDemands, which hides the
                // cards until the response arrives.
                if (index == demandList.size() - 1) {
                    loadDemands();
                } else {
                    DemandDetailData demandData = demandList.get(currentIndex);
                    // A view record is reported only for real cards, never for the trailing
                    // duplicate.
                    BehaviourHelper.reportRecord(OptionRecord.createQuoteRecord(demandData.demand_id, demandData.demand_image));
                    cardLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                LogUtils.printLong("currentcurrent", index + "onshow");
                // currentDemand is updated even for the trailing duplicate. The quote button
                // therefore checks currentIndex first.
                if (demandList != null && demandList.size() != 0)
                    currentDemand = demandList.get(index);
            }


        });
        // First load runs with needDialog still false, so it shows no progress dialog.
        loadDemands();
        receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        // 接收更新信息广播
        filter.addAction(ActionKeys.updateQuoteDemandAction);
        filter.addAction(ActionKeys.loginSuccessAction);
        // Registered on mContext; onDestroy unregisters it with the same context.
        mContext.registerReceiver(receiver, filter);
    }

    private class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.updateQuoteDemandAction.equals(action)) {
                // The update action slides the current card out to the right, the same way the
                // public swipeRight call does.
                swipeRight();
            } else if (ActionKeys.loginSuccessAction.equals(action)) {
                // After login, the cursor and counter are cleared so the list restarts from the
                // first batch.
                nextDemandId = 0;
                loadedCount = 0;
                loadDemands();
            }
        }
    }

    /**
     * Swaps the card area for the empty panel with the given tip and icon. isShowText toggles the
     * refresh link. The panel itself is clickable and reloads from the start either way.
     */
    private void showFailure(String tip, int iconId, boolean isShowText) {
        cardLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        failureTipText.setText(tip);
        failureIcon.setImageResource(iconId);
        if (isShowText) {
            refreshView.setVisibility(View.VISIBLE);
        } else {
            refreshView.setVisibility(View.GONE);
        }
    }

    private void loadDemands() {
        // Cards stay hidden until a response handler shows them again or shows the failure panel.
        cardLayout.setVisibility(View.GONE);
        String demandUrl = UrlConstants.filterQuote;
        String productUrl = "filter_level1=";
        String levelOneUrl = "filter_level1=";

        String sp_level_one = SpUtils.getString(mContext, ExtraKeys.demandFilterRecordKey);
        Type levelOneType = new TypeToken<Set<Integer>>() {
        }.getType(); // 泛型的类类型
        selectedLevelOne = gson.fromJson(sp_level_one, levelOneType);
        if (selectedLevelOne == null || selectedLevelOne.size() == 0) {
            levelOneUrl = levelOneUrl + 0;
        } else {
            Iterator<Integer> selectedIds = selectedLevelOne.iterator();
            while (selectedIds.hasNext()) {
                int id = selectedIds.next();
                levelOneUrl = levelOneUrl + id + ",";
            }
            levelOneUrl.substring(0, levelOneUrl.length() - 1);
        }

        String sp_product = SpUtils.getString(mContext, ExtraKeys.demandFilterIdRecordKey);
        Type productType = new TypeToken<Set<Integer>>() {
        }.getType(); // 泛型的类类型
        // Reloads the product ids from storage on every request, so a filter saved by the popup
        // takes effect here.
        selectedProductIds = gson.fromJson(sp_product, productType);
        // With nothing stored, the default {0} is persisted so the popup and later loads read the
        // same value. The set is therefore never empty below, which keeps the substring call safe.
        if (selectedProductIds == null || selectedProductIds.size() == 0) {
            selectedProductIds = new HashSet<>();
            selectedProductIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.demandFilterIdRecordKey, gson.toJson(selectedProductIds));
        }

        // Joins the ids with trailing commas, and the substring below drops the last one. For
        // example, {12, 7} gives "filter_level1=12,7", and the default gives "filter_level1=0".
        // HashSet does not fix the order of the ids.
        Iterator<Integer> selectedIds = selectedProductIds.iterator();
        while (selectedIds.hasNext()) {
            int id = selectedIds.next();
            productUrl = productUrl + id + ",";
        }
        // Region and reward are always sent as 0. next_demand_id asks for the batch after the last one.
        demandUrl = demandUrl + "?" + productUrl.substring(0, productUrl.length() - 1) + "&filter_region=" + 0 + "&filter_reward=" + 0
                + "&next_demand_id=" + nextDemandId;
        LogUtils.debug("wang", "获取报价卡片的连接:" + demandUrl);
        LogUtils.printLong(QuoteFragment.class.getSimpleName(), demandUrl);
        LogUtils.printLong(QuoteFragment.class.getSimpleName(), "是否需要进行弹窗:" + needDialog);
        // Only loads after the first one show the progress dialog.
        if (needDialog) {
            dataDialog.show();
        }
        demandRequest.getForClass(demandUrl, GetDemandListResponseBean.class, QuoteFragment.class.getSimpleName());

        // Maps each outcome to a handler. Success fills the cards, a server error shows err_msg, a
        // verification error clears the token, and a null body or transport failure shows the
        // failure panel.
        demandRequest.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object o) {
                handleDemands((GetDemandListResponseBean) o);
            }

            @Override
            public void errorDueToOthers(Object o) {
                handleDemandError((GetDemandListResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                handleLoginExpired((GetDemandListResponseBean) o);
            }

            @Override
            public void errorDueToNull(String s) {
                dataDialog.dismiss();
                LogUtils.printLong(QuoteFragment.class.getSimpleName(), s);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
                showFailure("获取需求数据失败,您可以", R.drawable.loading_failure_icon, true);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                dataDialog.dismiss();
                // Offline shows the no-network icon without a refresh link. Any other failure with
                // the network up is treated as a server error and offers refresh.
                if (!NetworkStateUtils.isNetworkAvailable(mContext)) {
                    showFailure("网络连接异常,请检查您的网络状态", R.drawable.null_network_icon, false);
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    showFailure("服务器异常,您可以", R.drawable.loading_failure_icon, true);
                    LogUtils.printLong(QuoteFragment.class.getSimpleName(), "请求失败" + e.getMessage());
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
        // Set after the request is issued, so every later call to loadDemands shows dataDialog.
        needDialog = true;
        LogUtils.printLong(QuoteFragment.class.getSimpleName(), "是否需要进行弹窗:" + needDialog);

    }

    /**
     * Clears the stored token and shows the panel with refresh. Unlike the rule variant, it does
     * not open the login screen.
     */
    private void handleLoginExpired(GetDemandListResponseBean o) {
        dataDialog.dismiss();
        SpUtils.putString(mContext, ExtraKeys.userToken, "");
        showFailure("请确认您的登录状态,您可以", R.drawable.loading_failure_icon, true);
    }

    /**
     * If data is null, only the dialog is dismissed, and the cards stay hidden from loadDemands.
     */
    private void handleDemands(GetDemandListResponseBean response) {
        dataDialog.dismiss();
        DemandListDetailData data = response.data;
        if (data != null) {
            //每次请求的得到的需求个数
            loadedCount = loadedCount + data.count;
            //下次请求的id
            nextDemandId = data.next_demand_id;
            //需求总数据量
            totalCount = data.total;
            //获取需求列表
            List<DemandDetailData> demands = data.demands;

            // Each batch replaces the previous cards rather than appending to them.
            demandList.clear();
            demandList.addAll(demands);
            LogUtils.printLong(QuoteFragment.class.getSimpleName(), "mAllDemandDatas.size()-1" + demandList.size());
            if (demandList.size() != 0) {
                cardLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                //获取需求集合的最后一个值
                DemandDetailData lastDemandData = demandList.get(demandList.size() - 1);
                // Appends a copy of the last demand as a sentinel. For example, [A,B,C] becomes
                // [A,B,C,C]; indices 0 to 2 are real and index 3 triggers the next fetch in
                // onShow.
                demandList.add(lastDemandData);
                LogUtils.printLong(QuoteFragment.class.getSimpleName(), "mAllDemandDatas.size()-2" + demandList.size());
                updateCardAdapter();
                listener.onDemandsLoaded();
            } else {
                // An empty batch offers no refresh link, but tapping the panel still reloads from
                // the start.
                showFailure("当前没有与你匹配的求购信息,请点击刷新\n或修改筛选条件", R.drawable.loading_failure_icon, false);
            }

            LogUtils.printLong(QuoteFragment.class.getSimpleName(), "总数:" + totalCount + " -/- 当前得到的数量:" + loadedCount + " -/- 下一个需求的id:" + nextDemandId);
        }
    }

    /**
     * Shows the server's err_msg as a toast and offers the refresh link.
     */
    private void handleDemandError(GetDemandListResponseBean o) {
        dataDialog.dismiss();
        GetDemandListResponseBean bean = o;
        LogUtils.printLong(QuoteFragment.class.getSimpleName(), bean.err_msg);
        ToastUtils.show(bean.err_msg);
        showFailure("获取需求数据失败,您可以", R.drawable.loading_failure_icon, true);

    }

    /**
     * Always shows ruleDialog. A successful response goes through handleRule to QuoteActivity;
     * failures only toast, leaving the cards as they are.
     */
    private void loadQuoteRule() {
        ruleDialog.show();
        quoteRuleRequest.getForClass(UrlConstants.quoteRules, GetQuoteRuleResponseBean.class, QuoteFragment.class.getSimpleName());
        quoteRuleRequest.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object o) {
                handleRule((GetQuoteRuleResponseBean) o);
            }

            @Override
            public void errorDueToOthers(Object o) {
                handleRuleError((GetQuoteRuleResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                // The static type GetQuoteRuleResponseBean selects the overload that sends the
                // user to login, not the one that clears the token.
                handleLoginExpired((GetQuoteRuleResponseBean) o);
            }

            @Override
            public void errorDueToNull(String s) {
                ruleDialog.dismiss();
                LogUtils.printLong(QuoteFragment.class.getSimpleName(), s);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                ruleDialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong(QuoteFragment.class.getSimpleName(), "请求失败" + e.getMessage());
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Sends the user to the login screen; the stored token is left unchanged here.
     */
    private void handleLoginExpired(GetQuoteRuleResponseBean o) {
        ruleDialog.dismiss();
        LoginStatusChecker.gotoLogin(getActivity(), null);
    }

    private void handleRuleError(GetQuoteRuleResponseBean o) {
        ruleDialog.dismiss();
        GetQuoteRuleResponseBean bean = o;
        ToastUtils.show(bean.err_msg);
        LogUtils.printLong(QuoteFragment.class.getSimpleName(), bean.err_msg);

    }

    /**
     * Passes the rule data straight into the QuoteActivity intent without checking it.
     */
    private void handleRule(GetQuoteRuleResponseBean response) {
        ruleDialog.dismiss();
        QuoteRuleDetailData data = response.data;
        startQuoteActivity(data);
    }

    private void startQuoteActivity(QuoteRuleDetailData data) {
        // The rule response can arrive after the fragment is detached. Without this guard,
        // overridePendingTransition below would be called on a null activity.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(mContext, QuoteActivity.class);
        // Sends the card in view together with the fetched rules.
        intent.putExtra(ExtraKeys.demandDetailData, currentDemand);
        intent.putExtra(ExtraKeys.issueQuoteRuleKey, data);
        mContext.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Creates the adapter on the first batch. Later batches give it the same demandList instance,
     * re-set it on the view and restart the stack at index 0.
     */
    private void updateCardAdapter() {
        if (cardAdapter == null) {
            cardAdapter = new DemandCardAdapter(demandList, getActivity(), getActivity());
            cardsView.setAdapter(cardAdapter);
        } else {
            //更新需求集合
            cardAdapter.setDemands(demandList);
            //更新显示的适配器
            cardsView.setAdapter(cardAdapter);
            //更新数据
            cardsView.notifyDatasetChanged(0);
        }
    }

    public void swipeRight() {
        cardsView.slideCardOut(SwipeCardsView.SlideType.RIGHT);
    }

    /**
     * Builds the popup only from category JSON cached in SpUtils. With no cache, nothing is shown
     * and filterPopup stays null.
     */
    private void loadCategoryCache() {
        //获取本地缓存的数据
        String categoryJson = SpUtils.getString(mContext, ExtraKeys.categoryJson);
        if (!TextUtils.isEmpty(categoryJson)) {
            //解析即可.获取解析后的对象
            CategoryResponseBean responseBean = gson.fromJson(categoryJson, CategoryResponseBean.class);
            if (responseBean != null) {
                //处理响应数据
                CategoryLevelOneData categoryLevelOneData = new CategoryLevelOneData(null, 0, "全部", false, false, null);
                List<CategoryLevelOneData> data = responseBean.data;
                data.add(0, categoryLevelOneData);
                showFilterPopup(data);
            }
        }
    }

    /**
     * Runs only while filterPopup is null. Later opens reuse the built popup through onClick.
     */
    private void showFilterPopup(final List<CategoryLevelOneData> categoryList) {
        View view = View.inflate(getContext(), R.layout.popup_demand_filter, null);
        filterFlowLayout = (TagFlowLayout) view.findViewById(R.id.popup_filter_flowlayout);
        filterFlowLayout.setVisibility(View.VISIBLE);
        // Only one tag can be selected at a time, which the onSelected cases below depend on.
        filterFlowLayout.setMaxSelectCount(1);
        Button cancelBT = (Button) view.findViewById(R.id.popup_filter_bt_cancel);
        Button confirmBT = (Button) view.findViewById(R.id.popup_filter_bt_confirm);
        View outsideView = view.findViewById(R.id.popup_filter_outside_view);
        int [] locations =new int[2];
        titleBar.getLocationOnScreen(locations);
        // Fills the screen below the title bar. For example, a bar at y = 72 and 144 px tall on a
        // 1920 px screen gives 1920 - 216 = 1704 px.
        view.findViewById(R.id.popup_filter_content).getLayoutParams().height = ScreenUtils.getScreenHeight(mContext) - (locations[1] + titleBar.getHeight());
        filterAdapter = new FilterFlowAdapter<CategoryLevelOneData>(categoryList) {
            @Override
            public View createView(FlowLayout parent, int position, CategoryLevelOneData categoryLevelOneData) {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(
                        R.layout.popup_filter_tag_view, parent, false);
                //设置布局
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                // Each tag is 30% of the screen width, with about 1.3% right and 0.6% bottom
                // margins. On a 1080 px screen that gives 324 px wide, a 14 px right margin and a
                // 6 px bottom margin.
                params.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.3);
                params.setMargins(0, 0, (int) (ScreenUtils.getScreenWidth(mContext) * 0.013), (int) (ScreenUtils.getScreenWidth(mContext) * 0.006));
                tv.setLayoutParams(params);

                //设置其属性
                if (position == 0) {
                    tv.setText("全部");
                } else {
                    tv.setText(TextUtils.isEmpty(categoryLevelOneData.product_name) ? "other" : categoryLevelOneData.product_name);
                }
                return tv;
            }

            @Override
            public boolean isItemSelectable(int position, CategoryLevelOneData categoryLevelOneData) {
                return super.isItemSelectable(position, categoryLevelOneData);
            }
        };
        filterFlowLayout.setAdapter(filterAdapter);
        //从本地记录获取数据
        String sp_level_one = SpUtils.getString(mContext, ExtraKeys.demandFilterRecordKey);
        Type levelOneType = new TypeToken<Set<Integer>>() {
        }.getType(); // 泛型的类类型
        selectedLevelOne = gson.fromJson(sp_level_one, levelOneType);
        // With nothing stored, position 0 is selected by default and persisted. The button label
        // is set from the entry at position 0 and saved too.
        if (selectedLevelOne == null || selectedLevelOne.size() == 0) {
            //第一级的分类
            selectedLevelOne = new TreeSet<>();
            selectedLevelOne.add(0);
            SpUtils.putString(mContext, ExtraKeys.demandFilterRecordKey, gson.toJson(selectedLevelOne));
            filterText.setText(categoryList.get(0) == null ? "其他" : categoryList.get(0).product_name);
            SpUtils.putString(mContext, ExtraKeys.demandFilterNameRecordKey, filterText.getText().toString().trim());
        }

        String sp_product = SpUtils.getString(mContext, ExtraKeys.demandFilterIdRecordKey);
        Type productType = new TypeToken<Set<Integer>>() {
        }.getType(); // 泛型的类类型
        selectedProductIds = gson.fromJson(sp_product, productType);
        // Same default as loadDemands, so both read {0} when no product filter exists.
        if (selectedProductIds == null || selectedProductIds.size() == 0) {
            //第二级的分类
            selectedProductIds = new HashSet<>();
            selectedProductIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.demandFilterIdRecordKey, gson.toJson(selectedProductIds));
        }

        // Preselects the stored positions so the popup reflects the active filter.
        filterAdapter.setSelectedPositionSet(selectedLevelOne);
        filterFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });

        filterFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            @Override
            public void onSelected(Set<Integer> selectPosSet, int clickPosition) {
                // Tapping "全部" while it is selected forces the set to {0} and the product filter
                // to {0}.
                if (clickPosition == 0 && selectPosSet.contains(0)) {
                    selectPosSet.clear();
                    //选中为全部
                    selectPosSet.add(0);
                    filterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.printLong(QuoteFragment.class.getSimpleName(), "点击的位置是第一个,且点击完集合里边的数据不为空" + " ---- " + selectPosSet.size());
                    filterText.setText(categoryList.get(clickPosition) == null ? "其他" : categoryList.get(clickPosition).product_name);
                    selectedProductIds.clear();
                    selectedProductIds.add(0);
                } else if (clickPosition != 0 && selectPosSet.size() != 0) {
                    selectPosSet.remove(0);
                    filterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.printLong(QuoteFragment.class.getSimpleName(), "点击的位置不是第一个,且点击完集合里边的数据不为空" + " ---- " + selectPosSet.size());
                    filterText.setText(categoryList.get(clickPosition) == null ? "其他" : categoryList.get(clickPosition).product_name);
                    selectedProductIds.clear();
                    selectedProductIds.add(categoryList.get(clickPosition).id);
                } else if (selectPosSet.size() == 0) {
                    selectPosSet.add(0);
                    filterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.printLong(QuoteFragment.class.getSimpleName(), "点击完集合里边的数据为空默认选中全部" + " ---- " + selectPosSet.size());
                    filterText.setText(mContext.getResources().getText(R.string.quote_filter_text));
                    selectedProductIds.clear();
                    selectedProductIds.add(0);
                }
                LogUtils.infoInt(QuoteFragment.class.getSimpleName(), selectPosSet.size());
                // The selection is saved right away, so each tap applies without the confirm
                // button.
                pendingFilterIds = selectPosSet;
                SpUtils.putString(mContext, ExtraKeys.demandFilterRecordKey, gson.toJson(pendingFilterIds));
                SpUtils.putString(mContext, ExtraKeys.demandFilterNameRecordKey, filterText.getText().toString().trim());
                SpUtils.putString(mContext,ExtraKeys.demandFilterIdRecordKey,gson.toJson(selectedProductIds));
                // Every tap closes the popup and reloads from the first batch with the new filter.
                if (filterPopup != null) {
                    filterPopup.dismiss();
                    loadedCount = 0;
                    nextDemandId = 0;
                    loadDemands();
                }
            }
        });

        filterPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every dismiss path, whether cancel, outside tap or selection, resets the arrow icon and
        // filterShowing here.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterIcon.setImageResource(R.drawable.filter_down_icon);
                filterShowing = false;
            }
        });
        cancelBT.setOnClickListener(this);
        outsideView.setOnClickListener(this);
        confirmBT.setOnClickListener(this);
        filterPopup.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
        showPopupWindow();
        // Marks the popup as open so the next tap on the filter area closes it.
        filterIcon.setImageResource(R.drawable.filter_up_icon);
        filterShowing = true;
    }

    /**
     * On API 24 and above, the popup is placed at the absolute y below the title bar, always at x
     * = 0. For example, a bar at y = 72 and 144 px tall gives y = 216.
     */
    private void showPopupWindow() {
        if (Build.VERSION.SDK_INT < 24) {
            //适配7.0以上系统
            filterPopup.showAsDropDown(titleBar);
        } else {
            int[] location = new int[2];
            titleBar.getLocationOnScreen(location);
            int x = location[0];
            int y =  location[1];
            filterPopup.showAtLocation(titleBar, Gravity.NO_GRAVITY, 0, y+titleBar.getHeight());
        }
    }

    /**
     * Shared click handler for the fragment's own views and the popup's cancel, outside and
     * confirm views.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_quote_ll_filter:
                // Tapping the filter area while the popup is open closes it instead of reopening
                // it.
                if (filterShowing) {
                    if (filterPopup != null) {
                        filterPopup.dismiss();
                    }
                    return;
                }
                // The first tap builds and shows the popup from the category cache.
                if (filterPopup == null) {
                  loadCategoryCache();
                    return;
                }
                String sp_level_one = SpUtils.getString(mContext, ExtraKeys.demandFilterRecordKey);
                Type levelOneType = new TypeToken<Set<Integer>>() {
                }.getType(); // 泛型的类类型
                // Restores the stored positions before reopening, so the tags match the saved
                // filter.
                selectedLevelOne = gson.fromJson(sp_level_one, levelOneType);
                LogUtils.printLong(QuoteFragment.class.getSimpleName(), "在popupwindow显示之前,数据集的数据量为: " + selectedLevelOne.size());
                filterAdapter.setSelectedPositionSet(selectedLevelOne);
                filterIcon.setImageResource(R.drawable.filter_up_icon);
                showPopupWindow();
                filterShowing = true;
                break;
            case R.id.fragment_quote_change_data:
                // Fetches the next batch from the current cursor without resetting it.
                loadDemands();
                break;
            case R.id.fragment_quote_button:
                // Proceeds only when handleLoginState returns true.
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    // At the trailing duplicate or beyond, no real demand is in view, so the end
                    // panel is shown instead.
                    if (currentIndex >= demandList.size() - 1) {
                        showFailure("这批需求已经到底部了,您可以", R.drawable.loading_failure_icon, true);
                        return;
                    }
                    //需求对象的用户id
                    int demandUserId = currentDemand.user_id;
                    boolean enable_quote = currentDemand.enable_quote;
                    //登陆用户id
                    int loginUserId = SpUtils.getInt(mContext, ExtraKeys.loginUserId, 0);
                    // Quoting is blocked on the user's own demands and on demands with
                    // enable_quote false. Otherwise the rules are fetched before QuoteActivity
                    // opens.
                    if (demandUserId != loginUserId) {
                        if (enable_quote) {
                            loadQuoteRule();
                        } else {
                            ToastUtils.show("不能给当前求购报价");
                        }
                    } else {
                        ToastUtils.show("不能给自己发布的求购报价");
                    }
                }
                break;
            case R.id.fragment_quote_ll_nothing:
            case R.id.fragment_quote_demand_refresh:
                // The panel and refresh link restart from the first batch.
                loadedCount = 0;
                nextDemandId = 0;
                loadDemands();
                break;
            case R.id.popup_filter_bt_cancel:
            case R.id.popup_filter_outside_view:
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
                break;
            case R.id.popup_filter_bt_confirm:
                // Saves the position set again only if a tag was chosen since the fragment was
                // created; the label is saved either way.
                if (pendingFilterIds != null) {
                    SpUtils.putString(mContext, ExtraKeys.demandFilterRecordKey, gson.toJson(pendingFilterIds));
                }
                SpUtils.putString(mContext, ExtraKeys.demandFilterNameRecordKey, filterText.getText().toString().trim());

                // Confirm, like a tag selection, reloads from the first batch.
                if (filterPopup != null) {
                    filterPopup.dismiss();
                    loadedCount = 0;
                    nextDemandId = 0;
                    loadDemands();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so analytics records the time this page is visible.
        MobclickAgent.onPageStart("QuoteFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuoteFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters once and nulls the field, so the receiver is never unregistered twice.
        if (receiver != null) {
            mContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Implemented by the host activity, which onAttach casts to this type. handleDemands calls it
     * after each non-empty batch is shown.
     */
    public interface DemandsLoadedListener {
        /**
         * 需求被加载的时候监听
         */
        void onDemandsLoaded();
    }
}
