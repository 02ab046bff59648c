package com.norvarel.lansarex.ui.activity.transaction;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.util.MsgUnreadHelper;
import com.norvarel.lansarex.helper.image.TrendingPopupHelper;
import com.norvarel.lansarex.helper.image.TradeOperationHelper;
import com.norvarel.lansarex.module.cache.UserOrderSummaryManager;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.OrderSummaryData;
import com.norvarel.lansarex.net.bean.transaction.TradingProStatusBean;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.fragment.transaction.TradingOrderListFragment;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class TradingOrderListActivity extends FragmentActivity
        implements View.OnClickListener, NoticeManager.NoticeListener {

    /**
     * 默认显示的页面
     */
    public static int defaultPage = 0;


    /**
     * 采购端的type
     */
    private static String[] buyerTabNames = {
            TradeOperationHelper.tabTextAll,
            TradeOperationHelper.tabTextFirst,
            TradeOperationHelper.tabTextSecond,
            TradeOperationHelper.tabTextThird,
            TradeOperationHelper.tabTextFourth
    };

    /**
     * 采购端交易状态ID
     */
    public static TradingProStatusBean[] buyerStatuses = new TradingProStatusBean[]{
        new TradingProStatusBean(TradeOperationHelper.tabTextAll, TradeOperationHelper.codeAll),
        new TradingProStatusBean(TradeOperationHelper.tabTextFirst, TradeOperationHelper.codeStage1),
        new TradingProStatusBean(TradeOperationHelper.tabTextSecond, TradeOperationHelper.codeStage2),
        new TradingProStatusBean(TradeOperationHelper.tabTextThird, TradeOperationHelper.codeStage3),
        new TradingProStatusBean(TradeOperationHelper.tabTextFourth, TradeOperationHelper.codeStage4)
    };

    /**
     * 销售端的type
     */
    private static String[] sellerTabNames={
            TradeOperationHelper.altTabTextAll,
            TradeOperationHelper.altTabTextFirst,
            TradeOperationHelper.altTabTextSecond,
            TradeOperationHelper.altTabTextThird,
            TradeOperationHelper.altTabTextFourth
    };

    /**
     * 销售端交易状态ID
     */
    public static TradingProStatusBean[] sellerStatuses= new TradingProStatusBean[]{
            new TradingProStatusBean(TradeOperationHelper.altTabTextAll, TradeOperationHelper.altCodeAll),
            new TradingProStatusBean(TradeOperationHelper.altTabTextFirst, TradeOperationHelper.altCodeStage1),
            new TradingProStatusBean(TradeOperationHelper.altTabTextSecond, TradeOperationHelper.altCodeStage2),
            new TradingProStatusBean(TradeOperationHelper.altTabTextThird, TradeOperationHelper.altCodeStage3),
            new TradingProStatusBean(TradeOperationHelper.altTabTextFourth, TradeOperationHelper.altCodeStage4)
    };


    private TextView titleView;
    private ImageView backView;
    private TextView unreadBadgeView;
    private TextView operationView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private DropDownPopup operationPopup;

    private FragmentTabAdapter pagerAdapter;
    private ArrayList<Fragment> fragments;

    private int orderType; // 采购还是出售
    private int initialPage; // 第一次进入来显示的tab状态

    private OrderStatusReceiver orderReceiver; // 刷新本页面用的订单接收器

    /**
     * 交易订单汇总是否正在加载
     */
    private boolean summaryLoading = false;

    public int savedIdentity; //  进页面前保存的用户的当前选中身份 返回页面后用于判断是否跟进页面时一样 不一样修改之

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate the values are equal and nothing happens. This only
        // acts after the mode was changed elsewhere.
        if (savedIdentity != LocationHelper.getMode(TradingOrderListActivity.this)) {
            LocationHelper.toggleMode(TradingOrderListActivity.this, LocationHelper.getMode(TradingOrderListActivity.this));
        }
    }

    /**
     * 启动本页
     * @param number 身份
     * @param type 进入页面时显示的tab
     */
    public static void start(Context context, int number, int type) {
        Intent starter = new Intent(context, TradingOrderListActivity.class);
        starter.putExtra(ExtraKeys.currentIdentityKey, number);
        starter.putExtra(ExtraKeys.transactionStatusKey, type);
        // Transition animations can only be set on an Activity, so other contexts start the page
        // without them.
        if (context instanceof Activity) {
            context.startActivity(starter);
            ((Activity) context).overridePendingTransition(
                    R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } else {
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trading_product);

        // Captured before any other code reads the mode, so onResume can tell whether the mode
        // changed while this page was open.
        savedIdentity = LocationHelper.getMode(TradingOrderListActivity.this);

        Intent intent = getIntent();
        // The title is chosen from this extra, but the tab set comes from
        // LocationHelper.isAltMode. The two can disagree if the caller passes a different
        // identity.
        orderType = intent.getIntExtra(ExtraKeys.currentIdentityKey, LocationHelper.MODE_DEFAULT);
        initialPage = intent.getIntExtra(ExtraKeys.transactionStatusKey, defaultPage);

        initViews();

        setupByRole();

        bindClickListeners();
    }

    /**
     * 按当前身份设置标签
     */
    private void setupByRole() {
        if (LocationHelper.isAltMode(this)) { // 销售
            setupTabs(sellerTabNames,sellerStatuses);
        }else { // 采购
            setupTabs(buyerTabNames,buyerStatuses);
        }
    }

    /**
     * 控件map 和 数据准备 （非tab）
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.trading_pro_tv_title);
        backView = (ImageView) findViewById(R.id.trading_pro_iv_back);
        unreadBadgeView = (TextView) findViewById(R.id.trading_pro_tv_unread_tip);
        operationView = (TextView) findViewById(R.id.trading_pro_tv_operation);
        tabLayout = (TabLayout) findViewById(R.id.trading_pro_tablayout);
        viewPager = (ViewPager) findViewById(R.id.trading_pro_viewpager);

        // 注册广播
        orderReceiver = new OrderStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.orderOperationSuccessAction);
        filter.addAction(ActionKeys.changeCurrentIdentityAction);
        // Registered here and unregistered in onDestroy. The receiver listens for order updates
        // and identity switches.
        registerReceiver(orderReceiver, filter);

        // 注册通知监听
        NoticeManager.addListener(this);
    }

    /**
     * 设置标签
     * @param names 标签名称
     * @param statuses 标签id
     */
    private void setupTabs(String[] names,TradingProStatusBean[] statuses) {
        // This also runs again when the identity changes, replacing the fragment list and adapter.
        // Names and statuses must have the same length and order, since index i pairs a tab label
        // with its status id.
        fragments = new ArrayList<>();
        if (orderType == LocationHelper.MODE_ALT) { //我是出售方
            titleView.setText("我的销售订单");
        } else { // 我是采购方
            titleView.setText("我的采购订单");
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        viewPager.requestDisallowInterceptTouchEvent(true);
        viewPager.setOffscreenPageLimit(1);

        for (int i = 0; i < names.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setText(statuses[i].statusName);
            tabLayout.addTab(tab);
            fragments.add(TradingOrderListFragment.newInstance(orderType, statuses[i].statusId));
        }

        // The adapter takes its page titles from names. setupWithViewPager then rebuilds the tabs
        // from those titles, which is why updateTabTitles runs afterwards.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, Arrays.asList(names));
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // The status extra encodes the tab as a multiple of 10000, so dividing gives the page
        // index: 20000 opens tab 2, and any value below 10000 (including the default 0) opens tab
        // 0.
        viewPager.setCurrentItem(initialPage / 10000);

        int unreadCount = MsgUnreadHelper.getTotalUnreadCount(NoticeManager.getCachedBean());
        if (unreadCount == 0){
            unreadBadgeView.setVisibility(View.GONE);
        }else{
            // The badge is capped at "99+", so 150 unread shows as "99+". A count of 0 hides the
            // badge.
            if (unreadCount > 99) {
                unreadBadgeView.setText("99+");
            } else {
                unreadBadgeView.setText("" + unreadCount);
            }
            unreadBadgeView.setVisibility(View.VISIBLE);
        }

        // Shows the cached per-status counts at once. The summary request below replaces them when
        // it returns.
        updateTabTitles(statuses);

        loadOrderSummary();
    }

    /**
     * 加载交易订单汇总，正在加载时取消后重新加载
     */
    public void loadOrderSummary(){
        // A call made while a load is in flight cancels the tagged request, clears the flag and
        // calls itself once. That second call sees the flag false and starts a fresh request, so
        // only the newest response updates the titles.
        if(!summaryLoading){

            summaryLoading = true;

            final Type type = new TypeToken<BaseResponseBean<OrderSummaryData>>() {}.getType();
            HashMap<String,String> params = new HashMap<>();
            // The identity is sent as the current mode written as a decimal string.
            params.put("identity", LocationHelper.getMode(TradingOrderListActivity.this)+"");

            HttpRequests.getWithTag("loadOrderSummary", UrlConstants.orderSummary, params,
                    new ExceptionCallback(type) {
                        @Override
                        public void onSuccess(Object response, Call call, Response response1) {
                            handleSuccess((BaseResponseBean<OrderSummaryData>) response, call, response1);
                        }

                        public void handleSuccess(BaseResponseBean<OrderSummaryData> response, Call call, Response response1) {

                            OrderSummaryData orderSummaryData = response.data;

                            // When data is null, the cached counts and tab titles are left as they
                            // were.
                            if(orderSummaryData != null){

                                // 保存各状态订单数量
                                UserOrderSummaryManager.updateStatusNum(orderSummaryData.result,LocationHelper.getMode(TradingOrderListActivity.this));

                                // The mode is read again when the response arrives, so the labels
                                // match the tabs currently built.
                                if(LocationHelper.isAltMode(TradingOrderListActivity.this)){
                                    updateTabTitles(sellerStatuses);
                                }else{
                                    updateTabTitles(buyerStatuses);
                                }
                            }
                        }

                        @Override
                        public void onDataOrNetError(ApiException e) {

                            // Failures are only logged, and the tabs keep their cached counts.
                            LogUtils.printLong("TradingOrderListActivity",e.getLocalizedMessage());
                        }
                    });
        }else{
            HttpRequests.cancel("loadOrderSummary");
            summaryLoading = false;
            loadOrderSummary();
        }
    }

    /**
     * 更新标签文本显示
     */
    private void updateTabTitles(TradingProStatusBean[] statuses) {
        for (int i = 0; i < statuses.length; i++) {
            // Tab 0 keeps its plain name without a count. Other tabs show the name alone when the
            // count is zero or less, and "name (3)" when three orders are stored.
            if (i != 0) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                int count = UserOrderSummaryManager.getStatusNum(statuses[i].statusId,LocationHelper.getMode(TradingOrderListActivity.this));
                if (count <= 0) {
                    tab.setText(statuses[i].statusName);
                } else {
                    tab.setText(statuses[i].statusName + " (" + count + ")");
                }
            }
        }
    }

    /**
     * 绑定点击效果
     */
    private void bindClickListeners() {
        backView.setOnClickListener(this);
        operationView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trading_pro_iv_back: // 返回
                onBackPressed();
                break;
            case R.id.trading_pro_tv_operation: // 操作菜单
                showOperationPopup();
                break;
        }
    }

    /**
     * 显示操作菜单
     */
    private void showOperationPopup() {
        if (operationPopup == null) {
            // The popup is built once and reused, and its unread count is refreshed on every show.
            operationPopup = TrendingPopupHelper.showSimpleOperationPopup(this);
        }
        int unreadCount = MsgUnreadHelper.getTotalUnreadCount(NoticeManager.getCachedBean());
        TrendingPopupHelper.setUnreadCount(operationPopup, unreadCount);
        // Each of the last two arguments shifts the popup by 8 dp in the negative direction.
        operationPopup.showAsDropDown(
                operationView,
                2,
                4,
                -ScreenUtils.dp2px(this, 8f),
                -ScreenUtils.dp2px(this, 8f));
    }

    @Override
    public void onBackPressed() {
        // Uses the reverse of the slide used in start, so leaving mirrors entering.
        finish();
        overridePendingTransition(
                R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The popup is dismissed and released with the activity so it does not outlive its window.
        if (operationPopup != null) {
            operationPopup.dismiss();
            operationPopup = null;
        }
        if (orderReceiver != null) {
            unregisterReceiver(orderReceiver);
        }
        NoticeManager.removeListener(this);
    }

    @Override
    public void onNoticeArrived(NoticeBean noticeBean) {

        int unreadCount = MsgUnreadHelper.getTotalUnreadCount(noticeBean);

        // 更新菜单未读数
        if(operationPopup != null){
            // The menu's count is updated only if the popup was created earlier.
            TrendingPopupHelper.setUnreadCount(operationPopup,unreadCount);
        }

        // 未读数标记
        if(unreadCount == 0){
            LogUtils.printLong("ceshi","allUnread1 ---- "+unreadCount);
            unreadBadgeView.setVisibility(View.GONE);
        }else{
            LogUtils.printLong("ceshi","allUnread2 ---- "+unreadCount);
            if (unreadCount > 99) {
                unreadBadgeView.setText("99+");
            } else {
                unreadBadgeView.setText("" + unreadCount);
            }
            unreadBadgeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keeps the visible list, tab counts and summary in step with order operations and identity
     * switches sent by broadcast.
     */
    private class OrderStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ActionKeys.orderOperationSuccessAction.equals(action)) {
                final TradingOperationResponseData updatedData = (TradingOperationResponseData) intent.getSerializableExtra(ExtraKeys.orderOperationSuccessData);
                // A position of -1 means the sender gave no list position, so the whole list is
                // refreshed.
                final int position = intent.getIntExtra(ExtraKeys.orderPositionInList, -1);

                if (updatedData != null) {
                    // Reduces the order's new state to a group code that is compared with
                    // currentItem × 10000 below.
                    int updatedCode = TradeOperationHelper.getCodeGroup(updatedData.state_fake_id);
                    TradingOrderListFragment fragment =  (TradingOrderListFragment) pagerAdapter.getCurrentFragment();

                    // Tabs map to group codes as index × 10000, so tab 2 matches code 20000. Tab 0
                    // shows every status, so an updated order stays in its list there. On another
                    // tab it stays only if its new group equals that tab's code; otherwise it is
                    // removed. A position of -1 always falls back to a full refresh.
                    if (viewPager.getCurrentItem() * 10000 == 0) {
                        if(position == -1){
                            fragment.refresh();
                        }else{
                            fragment.onOrderUpdated(position, updatedData);
                        }
                    } else if (updatedCode == viewPager.getCurrentItem() * 10000) {
                        if(position == -1){
                            fragment.refresh();
                        }else{
                            fragment.onOrderUpdated(position, updatedData);
                        }
                    } else {
                        if(position == -1){
                            fragment.refresh();
                        }else{
                            fragment.removeOrder(position,updatedCode);
                        }
                    }

                    // 标签数量刷新
                    if(LocationHelper.isAltMode(TradingOrderListActivity.this)){ // 销售
                        updateTabTitles(sellerStatuses);
                    }else{
                        updateTabTitles(buyerStatuses);
                    }


                } else {
                    // When no updated data came with the broadcast, only a refresh of the visible
                    // list is possible.
                    TradingOrderListFragment fragment =  (TradingOrderListFragment) pagerAdapter.getCurrentFragment();
                    fragment.refresh();
                }

                //交易订单汇总刷新
                loadOrderSummary();
            }else if (ActionKeys.changeCurrentIdentityAction.equals(action)) {
                LogUtils.printLong("TradingOrderListActivity","replaceMineFragment()");
                // Rebuilds the title, tabs and fragments for the new identity.
                setupByRole();
            }
        }
    }
}
