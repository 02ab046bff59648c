/*
 * Shows a buyer's overview page of borrow-sale orders, stock, commission and trading totals, all
 * filled from one repository request. createView only inflates and looks up views. The first
 * onLoad builds the adapters and listeners and sends the first request, and later resumes or
 * visibility changes repeat it. loadData and loadMonthData both hand the response body to
 * bindData, which fills every section. The month list it receives feeds a selection dialog, and
 * picking a month triggers loadMonthData, which stores that month's start and end so later reloads
 * ask for the same window.
 */
package com.norvarel.lansarex.ui.fragment.borrowsale;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrowsale.BsCloudWarehouseData;
import com.norvarel.lansarex.net.bean.borrowsale.BsOrderStatusAmountData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BaseTabView;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BsRefundOrdeListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BsTransactionRecordActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BorrowSendListActivity;
import com.norvarel.lansarex.ui.activity.wallet.MineBalanceActivity;
import com.norvarel.lansarex.ui.adapter.PullDownListRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.BorrowSaleStatusRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.BsInventoryDataRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.InventoryListRvAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.popupTip.TipPopupWindow;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class CloudWarehouseFragment
        extends BaseFragment
        implements View.OnClickListener, BaseTabView {

    /**
     * Label shown in the month filter; it is replaced by the chosen month's display_text only
     * after that month's data loads.
     */
    private String currentMonthLabel = "本月";
    /**
     * Text handed to the tip popup that opens from commissionTip1.
     */
    private String tipText;

    // Booleans
    private boolean initialized = false;

    // Views
    private View rootView;
    private TextView backButton, deliveryButton, titleText;
    private TextView waitingFinishTitle, waitingFinishNum, waitingFinishTip,
            commissionTitle, commissionTip, allIncomeText, incomeNumber,
            incomeNumberUnit, allRebateText, rebateNumber, rebateNumberUnit,
            filterMonth;


    private TextView tradingVolumeTitle, tradingVolumeContent, tradingVolumeDesc, tradingVolumeCommission,
            commissionTip1, commissionTip2, commissionTip3;

    private RelativeLayout waitingFinishLayout, commissionLayout,
            allStockLayout, allOrderLayout, filterLayout;
    private LinearLayout tradingVolumeLayout;

    private MultipleStatusView statusView;
    private RecyclerView stockStatusList, mineInventoryList, statusList, inventoryList;

    // Variables
    private long startTime, endTime;
    /**
     * Status id and amount pairs collected from the stock and delivery sections of the latest
     * response; created in initAdapters, so bindData must not run before it.
     */
    private ArrayList<BsOrderStatusAmountData> orderStatusAmounts;
    /**
     * Month picker, built once by the first showMonthDialog call that gets a non-empty list; while
     * null, the filter click only shows a toast.
     */
    private Dialog monthDialog;
    /**
     * Month list from the most recent response; the dialog's click listener reads it by row index.
     */
    private ArrayList<BsCloudWarehouseData.BsChooseMonthData> shownMonths;

    // Adapter
    private BorrowSaleStatusRvAdapter stockStatusAdapter, statusAdapter;
    private BsInventoryDataRvAdapter inventoryDataAdapter;
    private InventoryListRvAdapter inventoryListAdapter;
    private PullDownListRvAdapter monthAdapter;

    /**
     * The Bundle is empty; the fragment reads no arguments.
     */
    public static CloudWarehouseFragment newInstance() {
        Bundle args = new Bundle();
        CloudWarehouseFragment fragment = new CloudWarehouseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only views are prepared here; adapters, listeners and the first request wait for onLoad,
     * because bindData relies on the adapters.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(mContext, R.layout.fragment_cloud_warehouse, null);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, but only after onLoad has built the adapters that the response
        // handlers write into.
        if (initialized) loadData();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before the view exists; the initialized and statusView checks keep
        // loadData from touching views or adapters that are not set up yet.
        if (isVisibleToUser && initialized && statusView != null) {
            loadData();
        }
    }

    private void initViews() {
        // Outside the main host activity, the top spacer is sized to the status bar height; inside
        // it, the spacer keeps its layout height.
        if (!(getActivity() instanceof JiangpinMainActivity)) {
            View top = rootView.findViewById(R.id.cloud_warehouse_top_view);
            top.getLayoutParams().height = ScreenUtils.getStatusBarHeight(mContext);
        }

        backButton = rootView.findViewById(R.id.cloud_warehouse_tv_back);
        deliveryButton = rootView.findViewById(R.id.cloud_warehouse_tv_delivery);
        titleText = rootView.findViewById(R.id.cloud_warehouse_tv_title);

        waitingFinishLayout = rootView.findViewById(R.id.cloud_warehouse_rl_wait_finish);
        waitingFinishTitle = rootView.findViewById(R.id.waiting_finish_trading_title);
        waitingFinishNum = rootView.findViewById(R.id.waiting_finish_trading_num);
        waitingFinishTip = rootView.findViewById(R.id.waiting_finish_trading_tip);

        commissionLayout = rootView.findViewById(R.id.cloud_warehouse_rl_commission);
        commissionTitle = rootView.findViewById(R.id.commission_title);
        commissionTip = rootView.findViewById(R.id.commission_tip);

        allIncomeText = rootView.findViewById(R.id.cloud_warehouse_tv_all_income);
        incomeNumber = rootView.findViewById(R.id.income_number);
        incomeNumberUnit = rootView.findViewById(R.id.income_number_unit);

        allRebateText = rootView.findViewById(R.id.cloud_warehouse_tv_all_rebate);
        rebateNumber = rootView.findViewById(R.id.rebate_number);
        rebateNumberUnit = rootView.findViewById(R.id.rebate_number_unit);

        allStockLayout = rootView.findViewById(R.id.cloud_warehouse_rl_all_stock);
        allOrderLayout = rootView.findViewById(R.id.cloud_warehouse_rl_all_order);
        filterLayout = rootView.findViewById(R.id.cloud_warehouse_rl_filter);
        filterMonth = rootView.findViewById(R.id.cloud_warehouse_tv_filter_month);

        tradingVolumeLayout = rootView.findViewById(R.id.cloud_warehouse_ll_trading_volume);
        tradingVolumeTitle = rootView.findViewById(R.id.trading_volume_title);
        tradingVolumeContent = rootView.findViewById(R.id.trading_volume_tv_content);
        tradingVolumeDesc = rootView.findViewById(R.id.trading_volume_tv_desc);
        tradingVolumeCommission = rootView.findViewById(R.id.trading_volume_tv_commission);
        commissionTip1 = rootView.findViewById(R.id.trading_volume_tv_commission_tip1);
        commissionTip2 = rootView.findViewById(R.id.trading_volume_tv_commission_tip2);
        commissionTip3 = rootView.findViewById(R.id.trading_volume_tv_commission_tip3);

        statusView = rootView.findViewById(R.id.cloud_warehouse_status_view);
        stockStatusList = rootView.findViewById(R.id.cloud_warehouse_stock_status_list);
        mineInventoryList = rootView.findViewById(R.id.cloud_warehouse_mine_inventory);
        statusList = rootView.findViewById(R.id.cloud_warehouse_status_list);
        inventoryList = rootView.findViewById(R.id.cloud_warehouse_inventory_list);

        // The title is the string resource followed by a fixed suffix.
        String myJp = getResources().getString(R.string.text_jiangpin_my) + "（买家）";
        titleText.setText(myJp);

        // Inside the main host activity, the content gets 100 px of bottom padding.
        if (getActivity() instanceof JiangpinMainActivity) {
            View content = rootView.findViewById(R.id.content_view);
            content.setPadding(0, 0, 0, 100);
        }

        // The stocking list stays hidden, although bindStockings still passes data to its adapter.
        inventoryList.setVisibility(View.GONE);
    }

    /**
     * Creates the status-amount list before the adapters; recordOrderStatus appends to it and
     * bindData clears it before each response.
     */
    private void initAdapters() {
        orderStatusAmounts = new ArrayList<>();
        setupStockStatusAdapter();
        setupMineInventoryAdapter();
        setupStatusAdapter();
        setupInventoryAdapter();
    }

    /**
     * Four-column grid that shows the current stocking titles.
     */
    private void setupMineInventoryAdapter() {
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, 4);

        mineInventoryList.setLayoutManager(layoutManager);
        mineInventoryList.setItemAnimator(new DefaultItemAnimator());
        mineInventoryList.setHasFixedSize(true);

        inventoryDataAdapter = new BsInventoryDataRvAdapter(mineInventoryList, new ArrayList<>());
        // The adapter's load-more footer is switched off, sized to zero and hidden, so these short
        // lists show no footer.
        inventoryDataAdapter.onAttachedToRecyclerView(mineInventoryList);
        inventoryDataAdapter.setLoadMoreEnabled(false);
        inventoryDataAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        inventoryDataAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        inventoryDataAdapter.getLoadMoreHelper().hideView();

        mineInventoryList.setAdapter(inventoryDataAdapter);
    }

    /**
     * Three-column grid of stock order statuses; a tap opens the order list on tab 0 filtered by
     * that status.
     */
    private void setupStockStatusAdapter() {
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 3);

        stockStatusList.setLayoutManager(layoutManager);
        stockStatusList.setItemAnimator(new DefaultItemAnimator());
        stockStatusList.setHasFixedSize(true);

        stockStatusAdapter = new BorrowSaleStatusRvAdapter(stockStatusList, new ArrayList<BsCloudWarehouseData.BsDeliveryOrderData>());
        stockStatusAdapter.onAttachedToRecyclerView(stockStatusList);
        stockStatusAdapter.setLoadMoreEnabled(false);
        stockStatusAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        stockStatusAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        stockStatusAdapter.getLoadMoreHelper().hideView();

        stockStatusList.setAdapter(stockStatusAdapter);
    }

    /**
     * Four-column grid of delivery order statuses; a tap goes to the refund list or the order list
     * on tab 1.
     */
    private void setupStatusAdapter() {
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 4);

        statusList.setLayoutManager(layoutManager);
        statusList.setItemAnimator(new DefaultItemAnimator());
        statusList.setHasFixedSize(true);

        statusAdapter = new BorrowSaleStatusRvAdapter(statusList, new ArrayList<BsCloudWarehouseData.BsDeliveryOrderData>());
        statusAdapter.onAttachedToRecyclerView(statusList);
        statusAdapter.setLoadMoreEnabled(false);
        statusAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        statusAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        statusAdapter.getLoadMoreHelper().hideView();

        statusList.setAdapter(statusAdapter);
    }

    private void setupInventoryAdapter() {
        // Vertical scrolling is turned off, so the list lays out its full height and the page
        // scrolls instead of the list.
        RecyclerView.LayoutManager layoutManager = new FullyLinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        inventoryList.setLayoutManager(layoutManager);
        inventoryList.setItemAnimator(new DefaultItemAnimator());
        inventoryList.setHasFixedSize(true);

        inventoryListAdapter = new InventoryListRvAdapter(inventoryList, new ArrayList<BsCloudWarehouseData.BsStockingData>());
        inventoryListAdapter.onAttachedToRecyclerView(inventoryList);
        inventoryListAdapter.setLoadMoreEnabled(false);
        // Only the footer height is set to zero here, and the footer is not hidden.
        inventoryListAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;

        inventoryList.setAdapter(inventoryListAdapter);
    }

    private void bindListeners() {
        // Retry repeats the full load, using the stored month window if one is set.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        stockStatusAdapter.setOnStatusClickListener(new BorrowSaleStatusRvAdapter.OnStatusClickListener() {
            @Override
            public void onStatusClick(int position, BsCloudWarehouseData.BsDeliveryOrderData item) {
                // Null items are ignored; otherwise the item's status id filters the order list.
                if (item != null) {
                    String statusId = item.status_id;
                    BorrowSaleOrderListActivity.start(getContext(), statusId, 0, ActionKeys.borrowSaleWaitingFinishOrder);
                }
            }
        });

        statusAdapter.setOnStatusClickListener(new BorrowSaleStatusRvAdapter.OnStatusClickListener() {
            @Override
            public void onStatusClick(int position, BsCloudWarehouseData.BsDeliveryOrderData item) {
                if (item != null) {
                    String statusId = item.status_id;
                    // One fixed status id opens the refund list; every other id opens the order
                    // list on tab 1.
                    if ("5cb86f90-e977-11e7-8823-1a000280e640".equals(statusId))
                        BsRefundOrdeListActivity.start(getContext(), statusId, 1);
                    else
                        BorrowSaleOrderListActivity.start(getContext(), statusId, 1, ActionKeys.borrowSaleMineDeliveryOrder);
                }
            }
        });

        backButton.setOnClickListener(this);
        deliveryButton.setOnClickListener(this);
        waitingFinishLayout.setOnClickListener(this);
        commissionLayout.setOnClickListener(this);
        allStockLayout.setOnClickListener(this);
        allOrderLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        tradingVolumeLayout.setOnClickListener(this);
        commissionTip1.setOnClickListener(this);
    }

    /**
     * Sends nothing when the user is not logged in, and the status view then keeps its current
     * state.
     */
    private void loadData() {

        if (UserInfoManager.isLoggedIn()) {
            statusView.showLoading();
            Type type = new TypeToken<BaseResponseBean<BsCloudWarehouseData>>() {
            }.getType();
            HashMap<String, String> params = new HashMap<>();
            // The same identity value is sent by loadMonthData as well.
            params.put("identity", "0");
            // The window is sent only when both bounds are non-zero. On the first load both are 0,
            // so no window is sent. bindMonthChoices then copies the first month's bounds, for
            // example 100 and 200, and later reloads send start_at=100 and end_at=200.
            if (endTime != 0 && startTime != 0) {
                params.put("start_at", "" + startTime);
                params.put("end_at", "" + endTime);
            }

            // Progress and failure are shown through the status view here, unlike loadMonthData,
            // which uses a progress dialog and toasts.
            HttpRequests.getWithParams(getContext(), UrlConstants.dsRepository, params, new ExceptionCallback<BaseResponseBean<BsCloudWarehouseData>>(type) {
                @Override
                public void onSuccess(BaseResponseBean<BsCloudWarehouseData> data, Call call, Response response) {
                    handleResponse(data, call, response);
                }

                public void handleResponse(BaseResponseBean<BsCloudWarehouseData> data, Call call, Response response) {
                    BsCloudWarehouseData bodyData = data.data;
                    // A response with no body shows the empty state rather than an error.
                    if (bodyData != null) bindData(bodyData);
                    else statusView.showEmpty();
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                    LogUtils.printLong("CloudWarehouseFragment", e.getLocalizedMessage());
                    // With no network the page shows the no-network state; otherwise it shows the
                    // error state and a toast with the server's message.
                    if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                        ToastUtils.showResource(R.string.network_exception_tip);
                        statusView.showNoNetwork();
                    } else {
                        LogUtils.printLong("CloudWarehouseFragment", "请求失败" + e);
                        ToastUtils.show(e.getError().getMessage());
                        statusView.showError();
                    }
                }
            });
        }
    }

    /**
     * Fills every section from one response. The page shows content only when the waiting,
     * commission, delivery and trading-volume parts are all present. Otherwise it shows the empty
     * state and leaves the earlier bindings untouched.
     */
    private void bindData(BsCloudWarehouseData data) {

        BsCloudWarehouseData.BsWaitingFinishOrderData waiting_finish_order_data;
        BsCloudWarehouseData.BsCommissionData commission_data;
        BsCloudWarehouseData.BsWholeTradingVolume whole_trading_volume;
        ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> stock_order_data, delivery_order_data;
        ArrayList<BsCloudWarehouseData.BsChooseMonthData> month_data;
        ArrayList<BsCloudWarehouseData.BsStockingData> stocking_data;
        BsCloudWarehouseData.BsStockingData current_stocking_data;

        waiting_finish_order_data = data.waiting_finish_order;
        commission_data = data.commission;
        stock_order_data = data.stock_order;
        delivery_order_data = data.delivery_order;
        month_data = data.month;       //  selectMonth
        stocking_data = data.stocking;
        current_stocking_data = data.current_stocking;
        whole_trading_volume = data.whole_trading_volume;

        // stock_order, month, stocking and current_stocking are not part of this check, so they
        // may be null.
        if (delivery_order_data != null && waiting_finish_order_data != null &&
                commission_data != null && delivery_order_data != null && whole_trading_volume != null) {
            bindWaitingFinish(waiting_finish_order_data);
            bindCommission(commission_data);
            bindTradingVolume(whole_trading_volume);
            // Cleared once before both recordOrderStatus calls, so the summary holds only this
            // response. For example, 2 stock items and 3 delivery items leave 5 entries; the
            // manager receives the list with 2 entries and then with 5.
            orderStatusAmounts.clear();
            bindStockOrders(stock_order_data);
            // A null current stocking leaves the grid showing the previous data.
            bindCurrentStocking(current_stocking_data);
            bindDeliveryOrders(delivery_order_data);
            // Runs before showContent, so the month dialog is up to date by the time the page is
            // visible.
            bindMonthChoices(month_data);
            bindStockings(stocking_data);

            statusView.showContent();
        } else {
            statusView.showEmpty();
        }
    }

    /**
     * Each half is optional; a missing half leaves the earlier text. Empty titles fall back to
     * fixed labels, and the numbers are turned into strings by concatenation.
     */
    private void bindTradingVolume(BsCloudWarehouseData.BsWholeTradingVolume whole_trading_volume) {

        BsCloudWarehouseData.BsWholeProfit whole_profit = whole_trading_volume.whole_profit;
        BsCloudWarehouseData.BsWholeVolume whole_volume = whole_trading_volume.whole_trading_volume;
        if (whole_profit != null) {
            String title = whole_profit.whole_profit_title;
            allRebateText.setText(TextUtils.isEmpty(title) ? "累计返佣" : title);
            rebateNumber.setText(whole_profit.whole_profit + "");
            rebateNumberUnit.setText(whole_profit.text);
        }

        if (whole_volume != null) {
            String title = whole_volume.whole_trading_volume_title;
            allIncomeText.setText(TextUtils.isEmpty(title) ? "累计交易额" : title);
            incomeNumber.setText(whole_volume.whole_trading_volume_amount + "");
            incomeNumberUnit.setText(whole_volume.text);
        }
    }

    /**
     * The same list fills the adapter and the status summary.
     */
    private void bindStockOrders(ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> data) {
        stockStatusAdapter.setData(data, 1);
        recordOrderStatus(data);
    }

    private void bindCurrentStocking(BsCloudWarehouseData.BsStockingData current_stocking) {
        if (current_stocking != null) {
            // Only titleList is shown; the grid takes its items from there.
            inventoryDataAdapter.setData(current_stocking.titleList, 1);

        }
    }

    private void bindDeliveryOrders(ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> data) {
        statusAdapter.setData(data, 1);
        recordOrderStatus(data);
    }

    /**
     * A null or empty list leaves the dialog and the stored window unchanged. showMonthDialog
     * builds or refreshes the dialog but does not open it.
     */
    private void bindMonthChoices(ArrayList<BsCloudWarehouseData.BsChooseMonthData> data) {
        if (data != null && data.size() != 0) {
            showMonthDialog(data);
            BsCloudWarehouseData.BsChooseMonthData item = data.get(0);
            // The first month only seeds the window when none is stored, so a month the user
            // picked stays in place across reloads.
            if (item != null && startTime == 0 && endTime == 0) {
                startTime = item.start_at;
                endTime = item.end_at;
            }
        }
    }

    private void bindStockings(ArrayList<BsCloudWarehouseData.BsStockingData> data) {
        inventoryListAdapter.setData(data, 1);
    }

    /**
     * Empty texts fall back to fixed strings. The badge is capped: 150 shows "99+", 7 shows "7",
     * and 0 or a negative count hides it.
     */
    private void bindWaitingFinish(BsCloudWarehouseData.BsWaitingFinishOrderData data) {

        String title = data.waiting_finish_text, tip = data.waiting_finish_tip;
        int num = data.waiting_finish_num;

        waitingFinishTitle.setText(TextUtils.isEmpty(title) ? "待完成交易" : title);
        waitingFinishTip.setText(TextUtils.isEmpty(tip) ? "您当前没有未完成订单" : tip);

        if (num > 0) {
            waitingFinishNum.setText(num > 99 ? "99+" : "" + num);
            waitingFinishNum.setVisibility(View.VISIBLE);
        } else {
            waitingFinishNum.setVisibility(View.GONE);
        }
    }

    /**
     * Only the title and tip are shown, each with a fixed fallback when empty.
     */
    private void bindCommission(BsCloudWarehouseData.BsCommissionData data) {

        String title = data.commission_text, tip = data.commission_tip;
        double amount = data.commission_amount;
        commissionTitle.setText(TextUtils.isEmpty(title) ? "佣金" : title);
        commissionTip.setText(TextUtils.isEmpty(tip) ? "您有佣金可提现" : tip);
    }

    /**
     * Each row keeps its position in data as its index, and null entries get no row, so indexes
     * still point into data. For example, [A, null, C] gives rows (0, A) and (2, C), and tapping C
     * reads shownMonths.get(2). The dialog is built on the first call; later calls only replace
     * the rows.
     */
    public void showMonthDialog(final ArrayList<BsCloudWarehouseData.BsChooseMonthData> data) {
        final int listCount = 5;
        shownMonths = data;
        final ArrayList<PullDownListDataBean> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            BsCloudWarehouseData.BsChooseMonthData item = data.get(i);
            if (item != null) list.add(new PullDownListDataBean(i, item.display_text));
        }

        if (monthDialog == null) {
            View view = View.inflate(getContext(), R.layout.dialog_month_choose, null);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_choose_list);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            // The height is chosen only when the dialog is built: more than 5 months gives a fixed
            // 200 dp scrolling list, otherwise the list wraps its content.
            if (data.size() > listCount)
                recyclerView.getLayoutParams().height = ScreenUtils.dp2px(getContext(), 200.0F);
            else
                recyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;

            monthAdapter = new PullDownListRvAdapter(recyclerView, new ArrayList<PullDownListDataBean>());

            monthAdapter.setLoadMoreEnabled(false);
            monthAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;  //设置footer高度
            monthAdapter.getLoadMoreHelper().hideView();

            recyclerView.setAdapter(monthAdapter);
            monthAdapter.setData(list, 1);

            monthAdapter.setOnPullDownItemClickListener(new PullDownListRvAdapter.OnPullDownItemClickListener() {
                @Override
                public void onItemClick(PullDownListDataBean item) {
                    int index = item.index;
                    String content = item.content;
                    // The listener reads the list of the latest call, whose rows the adapter shows.
                    if (index < shownMonths.size()) {
                        BsCloudWarehouseData.BsChooseMonthData monthData = shownMonths.get(index);
                        loadMonthData(monthData);
                    }
                    // The dialog closes even when the index falls outside the stored list and no
                    // request is sent.
                    monthDialog.dismiss();
                }
            });

            // Plain dialog without a title, closed by back or by a tap outside.
            monthDialog = new Dialog(getContext());
            monthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            monthDialog.setContentView(view);
            monthDialog.setCancelable(true);
            monthDialog.setCanceledOnTouchOutside(true);
        } else {
            monthAdapter.setData(list, 1);
        }
    }

    /**
     * Requests one month's data behind a progress dialog. The stored window and label change only
     * when a body arrives, so a failure keeps the page and filter on the previous month.
     */
    private void loadMonthData(final BsCloudWarehouseData.BsChooseMonthData monthData) {
        Type type = new TypeToken<BaseResponseBean<BsCloudWarehouseData>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("identity", "0");
        params.put("start_at", "" + monthData.start_at);
        params.put("end_at", "" + monthData.end_at);
        HttpRequests.getWithParams(getContext(), UrlConstants.dsRepository, params, new DialogCallback<BaseResponseBean<BsCloudWarehouseData>>(getActivity(), type, "正在获取数据中...") {
            @Override
            public void onSuccess(BaseResponseBean<BsCloudWarehouseData> data, Call call, Response response) {
                handleResponse(data, call, response);
            }

            public void handleResponse(BaseResponseBean<BsCloudWarehouseData> data, Call call, Response response) {
                BsCloudWarehouseData bodyData = data.data;
                if (bodyData != null) {
                    // bindData runs before the new bounds are stored; because the bounds are
                    // already non-zero by then, bindMonthChoices leaves them alone and they are
                    // set just below.
                    bindData(bodyData);
                    currentMonthLabel = monthData.display_text;
                    startTime = monthData.start_at;
                    endTime = monthData.end_at;
                    filterMonth.setText(currentMonthLabel);
                } else {
                    ToastUtils.show("获取指定月份数据失败");
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("CloudWarehouseFragment", e.getLocalizedMessage());
                // Failure only shows a toast; the status view and the page content stay as they
                // were.
                if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("CloudWarehouseFragment", "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                }
            }
        });
    }

    private void recordOrderStatus(ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> data) {
        // Appends to the list that initAdapters creates and bindData clears. Both the stock and
        // delivery sections feed it, and the whole list goes to BsOrderSummaryManager after each call.
        // Null or empty input leaves it and the manager untouched.
        if (data == null || data.size() == 0) return;

        for (int i = 0; i < data.size(); i++) {
            BsCloudWarehouseData.BsDeliveryOrderData item = data.get(i);
            if (item != null) {
                orderStatusAmounts.add(new BsOrderStatusAmountData(item.status_id, item.status_amount));
            }
        }

        BsOrderSummaryManager.updateStatusNum(orderStatusAmounts);
    }

    /**
     * Dispatches on the view id; each case either opens another screen or acts on this page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cloud_warehouse_tv_back:
                // Inside the main host activity, back switches to the home tab instead of
                // finishing the activity.
                if (getActivity() instanceof JiangpinMainActivity) {
                    ((JiangpinMainActivity) getActivity()).selectHomeTab();
                } else {
                    getActivity().finish();
                }

                break;
            case R.id.cloud_warehouse_rl_wait_finish:
                // An empty status id with tab 0 opens the unfiltered waiting-order list; the
                // all-stock entry below does the same.
                BorrowSaleOrderListActivity.start(getContext(), "", 0, ActionKeys.borrowSaleWaitingFinishOrder);
                break;
            case R.id.cloud_warehouse_rl_commission:
                MineBalanceActivity.start(getContext(), ActionKeys.mineCommissionAction);
                break;
            case R.id.cloud_warehouse_rl_all_stock:
                BorrowSaleOrderListActivity.start(getContext(), "", 0, ActionKeys.borrowSaleWaitingFinishOrder);
                break;
            case R.id.cloud_warehouse_tv_delivery:
                BorrowSendListActivity.start(getContext());
                break;
            case R.id.cloud_warehouse_rl_all_order:
                BorrowSaleOrderListActivity.start(getContext(), "", 1, ActionKeys.borrowSaleMineDeliveryOrder);
                break;
            case R.id.cloud_warehouse_rl_filter:
                // Opens the picker only when it has been built and is not already showing; in
                // every other case the toast appears.
                if (monthDialog != null && !monthDialog.isShowing())
                    monthDialog.show();
                else
                    ToastUtils.show("当前没有可选月份");
                break;
            case R.id.cloud_warehouse_ll_trading_volume:
                // Passes the current window, which is 0 and 0 until a response or a month choice
                // has set it.
                BsTransactionRecordActivity.launch(getContext(), startTime, endTime, 0);
                break;
            case R.id.trading_volume_tv_commission_tip1:
                TipPopupWindow popup = new TipPopupWindow(getActivity(), tipText, true);
                // The popup is anchored to commissionTip1, with small dp offsets converted to
                // pixels.
                popup.showRelativeToWithOffset(commissionTip1, 1, 4, ScreenUtils.dp2px(getContext(), -6.0F), ScreenUtils.dp2px(getContext(), -2.0F));
                break;
            default:
                break;
        }
    }

    /**
     * One-time setup, guarded by initialized. Adapters must exist before listeners are attached to
     * them, and both must exist before loadData, whose handlers write into the adapters and the
     * status list.
     */
    @Override
    public void onLoad() {
        if (!initialized) {
            initialized = true;
            initAdapters();
            bindListeners();
            loadData();
        }
    }
}
