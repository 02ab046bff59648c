/*
 * Shows borrow-sale orders split into status tabs, with one BorrowSaleOrderFragment per tab and
 * order counts in the tab titles. onCreate reads the order type, the preselected label and the
 * action from the intent. initData then picks the title and identity, registers
 * OrderChangeReceiver and calls loadOrderList, whose response fills the parallel tabTitles,
 * labelIds and statusAmounts lists and builds the pager. Counts go into BsOrderSummaryManager, and
 * updateTabTitles reads them back from there. Page changes and order-operation broadcasts refresh
 * the visible fragment and call loadOrderCounts; onDestroy unregisters the receiver.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrderResponseData;
import com.norvarel.lansarex.net.bean.borrowsale.BsOrderStatusAmountData;
import com.norvarel.lansarex.net.bean.borrowsale.operationResponse.BsOrderOperationResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.ui.fragment.borrowsale.BorrowSaleOrderFragment;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Implements OnClickListener for the back button, the only id that onClick handles.
 */
public class BorrowSaleOrderListActivity extends BaseActivity implements View.OnClickListener {
    private TextView backButton;
    private TextView titleView;
    private MultipleStatusView statusView;

    private TabLayout tabLayout;
    private MyViewPager viewPager;

    /**
     * Either 0 or 1, chosen from the action in initData; it is sent as the identity parameter of
     * both requests and passed to every fragment.
     */
    private int identity;
    private int orderType;
    /**
     * Label id taken from the intent. It picks which tab opens first and, when non-empty, is sent
     * as the label filter of the first list request.
     */
    private String label;
    private String action;

    private OrderChangeReceiver receiver;
    private FragmentTabAdapter tabAdapter;

    /**
     * statusAmounts, labelIds and tabTitles are appended in the same order from menu_titles, so
     * index i in each refers to the same tab.
     */
    private ArrayList<BsOrderStatusAmountData> statusAmounts;
    private ArrayList<String> labelIds;
    /**
     * Created in setupTabs, so it exists only after the first list response has arrived.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> tabTitles;

    /**
     * Loop index in menu_titles of the entry whose label_id equals label; it stays 0 when nothing
     * matches, so the first tab opens.
     */
    private int selectedTabIndex;
    /**
     * Set when loadOrderCounts sends a count request; a call made while it is set cancels the
     * tagged request and starts again.
     */
    private boolean refreshing;

    /**
     * Carries label under the request-id extra, orderType under the order-type extra, and action
     * as the intent action that initData switches on. The slide transition is applied only when
     * the caller is an Activity, because overridePendingTransition exists only there.
     */
    public static void start(Context context, String label, int orderType, String action) {
        Intent intent = new Intent(context, BorrowSaleOrderListActivity.class);
        intent.putExtra(ExtraKeys.borrowSaleRequestIdKey, label);
        intent.putExtra(ExtraKeys.borrowSaleOrderTypeKey, orderType);
        intent.setAction(action);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_order_list);

        Intent intent = getIntent();
        action        = intent.getAction();
        // Defaults to -1 when the extra is absent; the value is sent unchanged as order_type.
        orderType     = intent.getIntExtra(ExtraKeys.borrowSaleOrderTypeKey, -1);
        label         = intent.getStringExtra(ExtraKeys.borrowSaleRequestIdKey);

        // findViews must run before initData, which writes titleView and shows loading on
        // statusView; bindListeners comes last.
        findViews();
        initData();
        bindListeners();
    }

    private void findViews() {
        backButton = (TextView) findViewTyped(R.id.bs_order_list_back);
        titleView = (TextView) findViewTyped(R.id.bs_order_list_title);
        statusView = (MultipleStatusView) findViewTyped(R.id.bs_order_list_status_view);

        tabLayout = (TabLayout) findViewTyped(R.id.bs_order_list_tablayout);
        viewPager = (MyViewPager) findViewTyped(R.id.bs_order_list_viewpager);
    }

    private void initData() {
        tabTitles = new ArrayList<>();
        labelIds = new ArrayList<>();
        statusAmounts = new ArrayList<>();
        receiver = new OrderChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionKeys.orderOperationSuccessAction);
        intentFilter.addAction(ActionKeys.changeCurrentIdentityAction);
        registerReceiver(receiver, intentFilter);

        // Must run after findViews, which assigns titleView. identity is 1 only for the
        // vendor delivery action, and it is sent with both the list and the count requests.
        if (ActionKeys.borrowSaleWaitingFinishOrder.equals(action)) {
        // 我的进货单
            titleView.setText("我的进货单");
            identity = 0;
        } else if (ActionKeys.borrowSaleMineDeliveryOrder.equals(action)) {
        // 我的发货单
            titleView.setText("我的发货单");
            identity = 0;
        } else if (ActionKeys.borrowSaleVendorDeliveryOrder.equals(action)) {
            titleView.setText("借卖订单");
            identity = 1;
        } else {
            titleView.setText("订单列表");
            identity = 0;
        }

        // Only the full list request is made here; later count updates go through loadOrderCounts.
        loadOrderList();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrderList();
            }
        });

        // Selecting a page reloads that tab's fragment and refetches all counts, so the titles
        // follow the latest data.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int i) {
                Fragment instance = fragments.get(i);
                if (instance != null && (instance instanceof BorrowSaleOrderFragment)) {
                    ((BorrowSaleOrderFragment) instance).refreshData();
                    loadOrderCounts();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });
    }

    /**
     * Fetches the first page (offset 0) for the selected label. The response carries both the menu
     * titles with their counts and the orders of the preselected tab, and showOrderList turns it
     * into tabs. Null data shows the empty state. On failure, a reachable network gives the server
     * message and the error view; otherwise the no-network view is shown.
     */
    private void loadOrderList() {
        statusView.showLoading();

        Type responseBeanType = new TypeToken<BaseResponseBean<BorrowSaleOrderResponseData>>() {}.getType();

        HashMap<String, String> params = new HashMap<>();
        params.put("offset", "0");
        params.put("order_type", orderType + "");
        params.put("identity", identity + "");
        if (!TextUtils.isEmpty(label)) {
            params.put("label", label);
        }

        HttpRequests.getWithParams(this, UrlConstants.dsOrderList, params, new ExceptionCallback<BaseResponseBean<BorrowSaleOrderResponseData>>(responseBeanType) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowSaleOrderResponseData> response, Call call, Response rawResponse) {
                BorrowSaleOrderResponseData borrowSaleOrderData = response.data;

                LogUtils.debug("BorrowSaleOrderListActivity", new Gson().toJson(borrowSaleOrderData));
                if (borrowSaleOrderData != null) {
                    showOrderList(borrowSaleOrderData);
                } else {
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                LogUtils.debug("BorrowSaleOrderListActivity", error.getLocalizedMessage());

                if (NetworkStateUtils.isNetworkAvailable(BorrowSaleOrderListActivity.this)) {
                    LogUtils.debug("BorrowSaleOrderListActivity", "请求失败" + error);
                    ToastUtils.show(error.getError().getMessage());
                    statusView.showError();
                } else {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                }

            }
        });
    }

    /**
     * Refetches only the titles and counts from the label endpoint, tagged with the class name so
     * the request can be cancelled. Example: a first call with refreshing false sets it and sends.
     * A second call while it is true cancels the tagged request, clears the flag and recurses
     * once, which sends a fresh request and sets the flag again. Errors are only logged, so the
     * titles keep their last values.
     */
    private void loadOrderCounts() {
        if (!refreshing) {
            refreshing = true;
            Type responseBeanType = new TypeToken<BaseResponseBean<BorrowSaleOrderResponseData>>() {}.getType();

            HashMap<String, String> params = new HashMap<>();
            params.put("order_type", orderType + "");
            params.put("identity", identity + "");

            HttpRequests.getWithTag("BorrowSaleOrderListActivity", UrlConstants.dsOrderListLabel, params, new ExceptionCallback<BaseResponseBean<BorrowSaleOrderResponseData>>(responseBeanType) {
                @Override
                public void onSuccess(BaseResponseBean<BorrowSaleOrderResponseData> response, Call call, Response rawResponse) {
                    BorrowSaleOrderResponseData borrowSaleOrderData = response.data;

                    LogUtils.debug("BorrowSaleOrderListActivity", new Gson().toJson(borrowSaleOrderData));
                    if (borrowSaleOrderData != null) {
                        applyStatusAmounts(borrowSaleOrderData);
                    }
                }

                @Override
                public void onDataOrNetError(ApiException error) {
                    LogUtils.debug("BorrowSaleOrderListActivity", error.getLocalizedMessage());
                }
            });
        } else {
            HttpRequests.cancel("BorrowSaleOrderListActivity");
            refreshing = false;

            loadOrderCounts();
        }
    }

    /**
     * Rebuilds statusAmounts from a count response, skipping null entries, and stores them in
     * BsOrderSummaryManager before relabelling the tabs. A missing or empty menu_titles leaves the
     * earlier counts in place.
     */
    private void applyStatusAmounts(BorrowSaleOrderResponseData borrowSaleOrderData) {
        ArrayList<BorrowSaleOrderResponseData.BsMenuTitlesDetailData> menuTitles = borrowSaleOrderData.menu_titles;
        if (menuTitles != null && menuTitles.size() != 0) {
            statusAmounts.clear();
            for (int i = 0; i < menuTitles.size(); i++) {
                BorrowSaleOrderResponseData.BsMenuTitlesDetailData titleData = menuTitles.get(i);
                if (titleData == null) continue;

                statusAmounts.add(new BsOrderStatusAmountData(titleData.label_id, titleData.count));
            }

            BsOrderSummaryManager.updateStatusNum(statusAmounts);
            updateTabTitles();
        }
    }

    /**
     * For each non-null title, records the label, the label id and the count; selectedTabIndex
     * takes the loop index of the entry whose label_id matches label. Counts are stored before the
     * tabs are built so that updateTabTitles can read them right afterwards.
     */
    private void showOrderList(BorrowSaleOrderResponseData borrowSaleOrderData) {
        ArrayList<BorrowSaleOrderResponseData.BsMenuTitlesDetailData> menuTitles = borrowSaleOrderData.menu_titles;

        if (menuTitles != null && menuTitles.size() != 0) {
            for (int i = 0; i < menuTitles.size(); i++) {
                BorrowSaleOrderResponseData.BsMenuTitlesDetailData titleData = menuTitles.get(i);
                if (titleData == null) continue;

                tabTitles.add(titleData.label);
                labelIds.add(titleData.label_id);
                if (!TextUtils.isEmpty(label) && label.equals(titleData.label_id)) {
                    selectedTabIndex = i;
                }
                statusAmounts.add(new BsOrderStatusAmountData(titleData.label_id, titleData.count));
            }
            BsOrderSummaryManager.updateStatusNum(statusAmounts);

            // The tabs must exist before updateTabTitles, which looks each one up with getTabAt.
            setupTabs(menuTitles, borrowSaleOrderData);
            statusView.showContent();
            updateTabTitles();
        } else {
            statusView.showEmpty();
        }
    }

    /**
     * Creates one fragment per menu title. Only the fragment at selectedTabIndex receives
     * order_list from the response; the others get null. Fixed mode shows every tab at once
     * without scrolling. The adapter is kept in tabAdapter so that OrderChangeReceiver can find
     * the current fragment.
     */
    private void setupTabs(ArrayList<BorrowSaleOrderResponseData.BsMenuTitlesDetailData> menuTitles, BorrowSaleOrderResponseData borrowSaleOrderData) {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager.requestDisallowInterceptTouchEvent(true);

        fragments = new ArrayList<>();
        for (int i = 0; i < menuTitles.size(); i++) {
            BorrowSaleOrderResponseData.BsMenuTitlesDetailData titlesDetailData = menuTitles.get(i);
            BorrowSaleOrderFragment fragment;

            if (selectedTabIndex == i) {
                fragment = BorrowSaleOrderFragment.newInstance(orderType, identity, titlesDetailData.label_id, borrowSaleOrderData.order_list);
            } else {
                fragment = BorrowSaleOrderFragment.newInstance(orderType, identity, titlesDetailData.label_id, null);
            }
            fragments.add(fragment);
        }
        tabAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(tabAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager has already made one tab per fragment, so this index opens the
        // preselected tab.
        viewPager.setCurrentItem(selectedTabIndex);
    }

    /**
     * Appends the stored count to every tab title except the first. Example: if the label id at
     * index 2 has a stored count of 3, tab 2 reads "Title (3)"; a count of 0 or less restores the
     * bare title.
     */
    public void updateTabTitles() {
        for (int i = 0; i < tabTitles.size(); i++) {
            if (i == 0) { continue; }

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            int num = BsOrderSummaryManager.getStatusNum(labelIds.get(i));
            String title;
            if (num <= 0) {
                title = tabTitles.get(i);
                tab.setText(title);
            } else {
                title = tabTitles.get(i) + " (" + num + ")";
                tab.setText(title);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bs_order_list_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The null check and the reset keep unregisterReceiver from running twice for the same
        // receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Both actions are registered in initData, but only the operation-success action is handled
     * here.
     */
    private class OrderChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action =  intent.getAction();
            // For the current fragment: with no label_id, the order is removed at its index. If
            // the order is not in the list, the first tab is showing, or label_id equals the
            // current tab's label, the list is refreshed. Otherwise the order has left this tab
            // and is removed. A missing payload also refreshes the list.
            if (ActionKeys.orderOperationSuccessAction.equals(action)) {
                BsOrderOperationResponseData operationData = (BsOrderOperationResponseData) intent.getSerializableExtra(ExtraKeys.orderOperationSuccessData);
                // the adapter only exists once the order list has loaded
                Fragment currentFragment = tabAdapter != null ? tabAdapter.getCurrentFragment() : null;

                if (currentFragment instanceof BorrowSaleOrderFragment) {
                    if (operationData != null) {
                        String labelId = operationData.label_id;
                        int orderIndex = ((BorrowSaleOrderFragment) currentFragment).indexOfOrder(operationData.order_number);
                        if (TextUtils.isEmpty(labelId)) {
                            ((BorrowSaleOrderFragment) currentFragment).removeOrder(orderIndex, labelId);
                        } else if (orderIndex == -1) {
                            // 不在当前列表, 刷新数据
                            ((BorrowSaleOrderFragment) currentFragment).refreshData();
                        } else if (viewPager.getCurrentItem() == 0) {
                            ((BorrowSaleOrderFragment) currentFragment).refreshData();
                        } else if (viewPager.getCurrentItem() > 0 && labelId.equals(labelIds.get(viewPager.getCurrentItem()))) {
                            // 在当前列表中
                            ((BorrowSaleOrderFragment) currentFragment).refreshData();
                        } else {
                            ((BorrowSaleOrderFragment) currentFragment).removeOrder(orderIndex, labelId);
                        }
                    } else {
                        ((BorrowSaleOrderFragment) currentFragment).refreshData();
                    }
                }

                // Redraws the titles from the counts already stored, then loadOrderCounts fetches
                // new counts and redraws again when they arrive.
                updateTabTitles();
                loadOrderCounts();
            }
        }
    }
}
