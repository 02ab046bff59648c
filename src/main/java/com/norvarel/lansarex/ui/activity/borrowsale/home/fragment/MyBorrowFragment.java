/*
 * Shows the buyer side of a borrow-sale account: it loads one warehouse snapshot from the server
 * and spreads it over four lists, a membership panel and a trading-volume panel. A load starts on
 * resume, when the page becomes visible and on retry, and each run goes through loadData and then
 * bindData. The fields startAt and endAt hold the chosen month range, and later loads send it
 * again. Picking a month in the dialog makes its own request through loadMonthData, which rebinds
 * the page and saves the new range. Each bind rebuilds the shared orderStatusList and passes it to
 * BsOrderSummaryManager.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrowsale.BsCloudWarehouseData;
import com.norvarel.lansarex.net.bean.borrowsale.BsOrderStatusAmountData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BsRefundOrdeListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BorrowSendListActivity;
import com.norvarel.lansarex.ui.activity.wallet.MineBalanceActivity;
import com.norvarel.lansarex.ui.adapter.PullDownListRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.BorrowSaleStatusRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.BsInventoryDataRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.InventoryListRvAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as the click listener for the back text, the delivery text and the three header layouts,
 * and onClick tells them apart by view id.
 */
public class MyBorrowFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private TextView backText;
    private RecyclerView stockStatusList;
    private RecyclerView statusList;
    private BorrowSaleStatusRvAdapter statusAdapter;
    private BorrowSaleStatusRvAdapter stockStatusAdapter;
    private RecyclerView inventoryList;
    private InventoryListRvAdapter inventoryAdapter;
    private RelativeLayout allStockLayout;
    private RelativeLayout allOrderLayout;
    private RelativeLayout filterLayout;
    /**
     * Holds the status counts from the stock and delivery lists together. It is created once and
     * rebuilt on every bind.
     */
    private ArrayList<BsOrderStatusAmountData> orderStatusList;
    /**
     * Together with endAt, this is the active month range; 0 means no range is set yet. loadData
     * sends the range only when both are non-zero, and showMonths fills them from the first month
     * only while both are still 0.
     */
    private long startAt;
    private long endAt;
    private PullDownListRvAdapter monthListAdapter;
    /**
     * Created once, on the first response that carries at least one month, and reused after that.
     * While it is null, the filter click shows a toast instead of a dialog.
     */
    private Dialog monthDialog;
    /**
     * Holds the month list from the latest showMonthDialog call. The dialog's click listener reads
     * it at click time, so a row index always resolves against current data.
     */
    private ArrayList<BsCloudWarehouseData.BsChooseMonthData> shownMonthList;
    /**
     * Set to the chosen month's display_text only after a month load succeeds, and then copied
     * into filterMonthText.
     */
    private String currentMonthLabel = "本月";
    private TextView filterMonthText;
    private MultipleStatusView statusView;
    private RecyclerView mineInventoryList;
    private BsInventoryDataRvAdapter mineInventoryAdapter;
    private TextView deliveryText;
    private TextView tipText;
    private TextView stockLimitText;
    private TextView stockLimitTitleText;
    private TextView stockDiscountText;
    private TextView stockDiscountTitleText;
    private TextView curLimitTitleText;
    private LinearLayout curLimitLayout;
    private TextView limitCountText;
    private TextView limitCountTitleText;
    private TextView payText;
    private TextView payTitleText;
    private TextView saveCountText;
    private TextView saveTitleText;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated with no parent, and every view and adapter is set up before the root is
        // returned. Because of this, loadData and the callbacks can use the fields without null
        // checks.
        rootView = View.inflate(mContext, R.layout.fragment_my_borrow, null);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 保证每次界面显示时，都能从服务器获取最新的数据
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before createView has run. The statusView check skips
        // loading until the views exist, because loadData calls statusView.showLoading() at once.
        // If the page is both resumed and made visible, each hook starts its own request.
        if (isVisibleToUser && statusView != null) {
            // 保证每次界面显示时，都能从服务器获取最新的数据
            loadData();
        }
    }

    private void initViews() {
        // Sets the top spacer's height to the status bar height. The layout params are changed in
        // place before the view is first laid out, so that first layout uses the new height.
        View topView = rootView.findViewById(R.id.cloud_warehouse_top_view);
        int statusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        ViewGroup.LayoutParams layoutParams = topView.getLayoutParams();
        layoutParams.height = statusBarHeight;

        backText = (TextView) rootView.findViewById(R.id.cloud_warehouse_tv_back);
        deliveryText = (TextView) rootView.findViewById(R.id.cloud_warehouse_tv_delivery);
        TextView titleText = (TextView) rootView.findViewById(R.id.cloud_warehouse_tv_title);
        curLimitLayout = (LinearLayout) rootView.findViewById(R.id.ll_curLimt);
        allStockLayout = (RelativeLayout) rootView.findViewById(R.id.cloud_warehouse_rl_all_stock);
        allOrderLayout = (RelativeLayout) rootView.findViewById(R.id.cloud_warehouse_rl_all_order);
        filterLayout = (RelativeLayout) rootView.findViewById(R.id.cloud_warehouse_rl_filter);
        filterMonthText = (TextView) rootView.findViewById(R.id.cloud_warehouse_tv_filter_month);

        statusView = (MultipleStatusView) rootView.findViewById(R.id.cloud_warehouse_status_view);
        stockStatusList = (RecyclerView) rootView.findViewById(R.id.cloud_warehouse_stock_status_list);
        mineInventoryList = (RecyclerView) rootView.findViewById(R.id.cloud_warehouse_mine_inventory);
        statusList = (RecyclerView) rootView.findViewById(R.id.cloud_warehouse_status_list);
        inventoryList = (RecyclerView) rootView.findViewById(R.id.cloud_warehouse_inventory_list);
        tipText = (TextView) rootView.findViewById(R.id.tv_tip);
        stockLimitText = (TextView) rootView.findViewById(R.id.tv_stockLimit);
        stockLimitTitleText = (TextView) rootView.findViewById(R.id.tv_stockLimitText);
        stockDiscountText = (TextView) rootView.findViewById(R.id.tv_stockDiscount);
        stockDiscountTitleText = (TextView) rootView.findViewById(R.id.tv_stockDiscountText);

        curLimitTitleText = (TextView) rootView.findViewById(R.id.tv_curLimitTitle);
        limitCountText = (TextView) rootView.findViewById(R.id.tv_limitCount);
        limitCountTitleText = (TextView) rootView.findViewById(R.id.tv_limitCountText);
        payText = (TextView) rootView.findViewById(R.id.tv_pay);
        payTitleText = (TextView) rootView.findViewById(R.id.tv_payText);
        saveCountText = (TextView) rootView.findViewById(R.id.tv_saveCount);
        saveTitleText = (TextView) rootView.findViewById(R.id.tv_saveText);


        titleText.setText("我的借卖（买家）");
        initRecyclers();
        setListeners();
    }

    private void initRecyclers() {
        // The list must exist before any load, because saveOrderStatus appends to it and bindData
        // clears it.
        orderStatusList = new ArrayList<>();
        initStockStatusList();
        initMineInventoryList();
        initStatusList();
        initInventoryList();
    }

    private void initMineInventoryList() {
        // Uses a four-column grid for the current stock's title cells, which showCurrentStocking
        // fills.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        mineInventoryList.setLayoutManager(layoutManager);
        mineInventoryList.setItemAnimator(new DefaultItemAnimator());
        mineInventoryList.setHasFixedSize(true);

        mineInventoryAdapter = new BsInventoryDataRvAdapter(mineInventoryList, new ArrayList<>());
        mineInventoryAdapter.onAttachedToRecyclerView(mineInventoryList);
        mineInventoryAdapter.setLoadMoreEnabled(false);
        // Turns load-more off and shrinks its footer to zero size, then hides it, so the fixed
        // status grid never shows a paging row.
        mineInventoryAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        mineInventoryAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        mineInventoryAdapter.getLoadMoreHelper().hideView();
        mineInventoryList.setAdapter(mineInventoryAdapter);

    }

    private void initStockStatusList() {
        // The stock status grid has three columns. Its cell clicks open the order list with 0, as
        // the all-stock layout does.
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

    private void initStatusList() {
        // The delivery status grid has four columns. Its cell clicks open the order list with 1 or
        // open the refund list.
        RecyclerView.LayoutManager stockStatusLayoutManager = new GridLayoutManager(getContext(), 4);
        statusList.setLayoutManager(stockStatusLayoutManager);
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

    private void initInventoryList() {
        // With canScrollVertically returning false, this list never takes vertical scroll gestures
        // itself.
        RecyclerView.LayoutManager layoutManager1 = new FullyLinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;// 禁止滑动
            }
        };
        inventoryList.setLayoutManager(layoutManager1);
        inventoryList.setItemAnimator(new DefaultItemAnimator());
        inventoryList.setHasFixedSize(true);

        inventoryAdapter = new InventoryListRvAdapter(inventoryList, new ArrayList<BsCloudWarehouseData.BsStockingData>());
        inventoryAdapter.onAttachedToRecyclerView(inventoryList);
        inventoryAdapter.setLoadMoreEnabled(false);
        // Only the footer height is set to 0 here. Unlike the other three lists, this footer is
        // not hidden.
        inventoryAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        inventoryList.setAdapter(inventoryAdapter);
    }

    private void setListeners() {
        // A retry runs the same full load again and sends whatever month range startAt and endAt
        // hold at that moment.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        stockStatusAdapter.setOnStatusClickListener(new BorrowSaleStatusRvAdapter.OnStatusClickListener() {
            @Override
            public void onStatusClick(int position, BsCloudWarehouseData.BsDeliveryOrderData orderStatus) {
                if (orderStatus != null) {
                    // Passes the tapped status id to the order list with 0 and the waiting-finish
                    // action, the same 0 and action the all-stock layout uses with an empty id.
                    String statusId = orderStatus.status_id;
                    BorrowSaleOrderListActivity.start(getContext(), statusId, 0, ActionKeys.borrowSaleWaitingFinishOrder);
                }
            }
        });
        statusAdapter.setOnStatusClickListener(new BorrowSaleStatusRvAdapter.OnStatusClickListener() {
            @Override
            public void onStatusClick(int position, BsCloudWarehouseData.BsDeliveryOrderData orderStatus) {
                if (orderStatus != null) {
                    String statusId = orderStatus.status_id;
                    // Only this one status id goes to the refund list. Every other delivery status
                    // goes to the general order list with 1 and the delivery-order action.
                    if ("5cb86f90-e977-11e7-8823-1a000280e640".equals(statusId)) {
                        //退货状态
                        BsRefundOrdeListActivity.start(getContext(), statusId, 1);
                    } else {
                        BorrowSaleOrderListActivity.start(getContext(), statusId, 1, ActionKeys.borrowSaleMineDeliveryOrder);
                    }
                }
            }
        });
        backText.setOnClickListener(this);
        deliveryText.setOnClickListener(this);
        allStockLayout.setOnClickListener(this);
        allOrderLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
    }

    private void loadData() {
        // When no user is logged in, no request is sent and the status view keeps its current
        // state.
        if (UserInfoManager.isLoggedIn()) {
            statusView.showLoading();

            // The anonymous TypeToken subclass keeps the full generic type
            // BaseResponseBean<BsCloudWarehouseData>, which a plain class literal cannot express,
            // and passes it to the callback.
            Type responseType = new TypeToken<BaseResponseBean<BsCloudWarehouseData>>() {
            }.getType();
            HashMap<String, String> paramMaps = new HashMap<>();
            paramMaps.put("identity", "0");
            // The range is sent only when both bounds are non-zero. On the first load neither is
            // set, so the request has no range. If that response's first month has start_at=A and
            // end_at=B, showMonths stores them, and every later load sends start_at=A and
            // end_at=B.
            if (endAt != 0 && startAt != 0) {
                paramMaps.put("start_at", "" + startAt);
                paramMaps.put("end_at", "" + endAt);
            }
            String dsRepositoryV2 = UrlConstants.dsRepositoryV2;
            // This callback shows no blocking dialog. The status view's loading state is the only
            // progress shown during this request.
            HttpRequests.getWithParams(getContext(), dsRepositoryV2, paramMaps, new ExceptionCallback(responseType) {
                @Override
                public void onSuccess(Object responseObj, Call call, Response response) {
                    handleResponse((BaseResponseBean<BsCloudWarehouseData>) responseObj, call, response);
                }

                public void handleResponse(BaseResponseBean<BsCloudWarehouseData> bean, Call call, Response response) {
                    // A response whose data is null shows the empty state instead of binding.
                    BsCloudWarehouseData warehouseData = bean.data;
                    if (warehouseData != null) {
                        bindData(warehouseData);
                    } else {
                        statusView.showEmpty();
                    }
                }

                @Override
                public void onDataOrNetError(ApiException exception) {
                    LogUtils.printLong("CloudWarehouseFragment", exception.getLocalizedMessage());
                    // When the device has no network, the page shows the no-network state.
                    // Otherwise it toasts the server's error message and shows the generic error
                    // state.
                    if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                        ToastUtils.showResource(R.string.network_exception_tip);
                        statusView.showNoNetwork();
                    } else {
                        LogUtils.printLong("CloudWarehouseFragment", "请求失败" + exception);
                        ToastUtils.show(exception.getError().getMessage());
                        statusView.showError();
                    }
                }
            });
        }
    }

    /**
     * 显示云仓界面
     *
     * @param warehouseData 云仓数据
     */
    private void bindData(BsCloudWarehouseData warehouseData) {
        ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> stockOrder = warehouseData.stock_order;
        ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> deliveryOrder = warehouseData.delivery_order;
        ArrayList<BsCloudWarehouseData.BsChooseMonthData> monthList = warehouseData.month;
        ArrayList<BsCloudWarehouseData.BsStockingData> stockings = warehouseData.stocking;
        BsCloudWarehouseData.BsStockingData currentStocking = warehouseData.current_stocking;
        try {
            // The list is cleared before both show calls, because each of them appends through
            // saveOrderStatus. After the stock call, the summary holds only stock statuses; after
            // the delivery call, it holds both.
            orderStatusList.clear();
            showStockOrders(stockOrder);
            showCurrentStocking(currentStocking);
            showDeliveryOrders(deliveryOrder);
            // showMonths runs on every bind, so the dialog rows always follow the latest response.
            // It only fills startAt and endAt while both are 0.
            showMonths(monthList);
            showStockings(stockings);
            // showContent runs before the membership and trading-volume panels are filled. An
            // exception from either panel still reaches the catch below, which swaps the page to
            // the empty state.
            statusView.showContent();
            showMembershipInfo(warehouseData.quarter_membership_info);
            showTradingVolume(warehouseData.trading_volume);
        } catch (Exception e) {
            statusView.showEmpty();
        }

    }

    private void showTradingVolume(BsCloudWarehouseData.TradingVolume trading_volume) {
        // A missing trading_volume hides the whole panel. When it is present, the panel is shown
        // again and its three amounts are turned into text with String.valueOf.
        if (trading_volume != null) {
            curLimitLayout.setVisibility(View.VISIBLE);
            curLimitTitleText.setText(trading_volume.trading_volume_title);
            limitCountText.setText(String.valueOf(trading_volume.trading_volume_amount));
            limitCountTitleText.setText(trading_volume.trading_volume_text);
            payText.setText(String.valueOf(trading_volume.trading_payment_amount));
            payTitleText.setText(trading_volume.trading_payment_text);
            saveCountText.setText(String.valueOf(trading_volume.trading_discount_amount));
            saveTitleText.setText(trading_volume.trading_discount_text);
        } else {
            curLimitLayout.setVisibility(View.GONE);
        }
    }


    private void showMembershipInfo(BsCloudWarehouseData.QuarterMembershipInfo quarter_membership_info) {
        // When the membership info is null, the fields keep their earlier text. Its nested objects
        // are read without null checks, so a missing one throws into the catch in bindData.
        if (quarter_membership_info != null) {
            tipText.setText(quarter_membership_info.current_membership_level.discount_tips);
            stockLimitText.setText(String.valueOf(quarter_membership_info.quarter_trading_volume.quarter_trading_volume_amount));
            stockLimitTitleText.setText(quarter_membership_info.quarter_trading_volume.quarter_trading_volume_title);
            stockDiscountText.setText(quarter_membership_info.current_quarter_discount.discount_name);
            stockDiscountTitleText.setText(quarter_membership_info.current_quarter_discount.discount_title);
        }
    }

    /**
     * 显示库存订单的状态数据
     *
     * @param stockOrder 数据
     */
    private void showStockOrders(ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> stockOrder) {
        // The stock list is bound first, and then its counts are added to the shared status list.
        stockStatusAdapter.setData(stockOrder, 1);
        saveOrderStatus(stockOrder);
    }

    /**
     * 显示云仓的我的库存里面的当前库存数据
     */
    private void showCurrentStocking(BsCloudWarehouseData.BsStockingData currentStocking) {
        // A null current stocking leaves the title grid showing its earlier cells.
        if (currentStocking != null) {
            mineInventoryAdapter.setData(currentStocking.titleList, 1);
        }
    }

    /**
     * 显示云仓的我的配送单数据
     *
     * @param deliveryOrderData 云仓的我的配送单数据
     */
    private void showDeliveryOrders(ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> deliveryOrderData) {
        statusAdapter.setData(deliveryOrderData, 1);
        saveOrderStatus(deliveryOrderData);
    }

    /**
     * 显示月份列表
     *
     * @param monthList 月份列表
     */
    private void showMonths(ArrayList<BsCloudWarehouseData.BsChooseMonthData> monthList) {
        // A null or empty month list changes nothing: the dialog keeps its old rows, or stays
        // uncreated, and the range is left as it is.
        if (monthList == null || monthList.size() == 0) {
            return;
        }

        showMonthDialog(monthList);
        BsCloudWarehouseData.BsChooseMonthData defaultMonth = monthList.get(0);
        // The first month becomes the default range only when no range is stored yet. So a range
        // loaded through loadMonthData is not replaced on later binds.
        if (defaultMonth != null && startAt == 0 && endAt == 0) {
            startAt = defaultMonth.start_at;
            endAt = defaultMonth.end_at;
        }

    }

    private void showStockings(ArrayList<BsCloudWarehouseData.BsStockingData> stockings) {
        inventoryAdapter.setData(stockings, 1);
    }

    public void showMonthDialog(final ArrayList<BsCloudWarehouseData.BsChooseMonthData> monthList) {

        // This is stored before the rows are built, so the listener created in an earlier call
        // resolves new indexes against this list.
        shownMonthList = monthList;
        ArrayList<PullDownListDataBean> listDatas = new ArrayList<>();

        for (int i = 0; i < monthList.size(); i++) {
            BsCloudWarehouseData.BsChooseMonthData monthData = monthList.get(i);
            if (monthData != null) {
                // Each row keeps its position in monthList, and null entries are skipped without
                // renumbering. For the list [A, null, C], the rows are (0, A) and (2, C). Tapping
                // C's row gives index 2, and shownMonthList.get(2) is C.
                PullDownListDataBean dataBean = new PullDownListDataBean(i, monthData.display_text);
                listDatas.add(dataBean);
            }
        }

        // The dialog and its adapter are built only on the first call. Later calls only replace
        // the adapter's rows.
        if (monthDialog == null) {
            View monthView = View.inflate(getContext(), R.layout.dialog_month_choose, null);

            RecyclerView dialogList = (RecyclerView) monthView.findViewById(R.id.dialog_choose_list);
            RecyclerView.LayoutManager mHorizontalLayoutManager = new LinearLayoutManager(getContext());
            dialogList.setLayoutManager(mHorizontalLayoutManager);
            dialogList.setItemAnimator(new DefaultItemAnimator());
            dialogList.setHasFixedSize(true);

            // The height is fixed once, based on the month count at creation. More than five
            // months caps the list at 200dp; otherwise it wraps its content. Later calls do not
            // resize it.
            if (monthList.size() > 5) {
                dialogList.getLayoutParams().height = ScreenUtils.dp2px(getContext(), 200f);
            } else {
                dialogList.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
            }
            monthListAdapter = new PullDownListRvAdapter(dialogList, new ArrayList<PullDownListDataBean>());
            monthListAdapter.setLoadMoreEnabled(false);
            monthListAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
            monthListAdapter.getLoadMoreHelper().hideView();
            dialogList.setAdapter(monthListAdapter);

            monthListAdapter.setData(listDatas, 1);
            // The click listener is created once and resolves indexes against the monthList of the
            // latest call. Later calls only refresh the adapter's rows.
            monthListAdapter.setOnPullDownItemClickListener(new PullDownListRvAdapter.OnPullDownItemClickListener() {

                @Override
                public void onItemClick(PullDownListDataBean pullDownListDataBean) {
                    int monthIndex = pullDownListDataBean.index;
                    String monthContent = pullDownListDataBean.content;

                    // The index is checked against the current list size before get is called, so
                    // a row index past the end of the list loads nothing.
                    if (monthIndex < shownMonthList.size()) {
                        BsCloudWarehouseData.BsChooseMonthData monthData = shownMonthList.get(monthIndex);
                        loadMonthData(monthData);
                    }
                    // The dialog closes on every tap, before the month request finishes and even
                    // when no request was sent.
                    monthDialog.dismiss();
                }
            });

            monthDialog = new Dialog(getContext());
            monthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            monthDialog.setContentView(monthView);
            monthDialog.setCancelable(true);
            monthDialog.setCanceledOnTouchOutside(true);
        } else {
            // The existing dialog shows the rebuilt rows. Its listener and height stay as they
            // are.
            monthListAdapter.setData(listDatas, 1);
        }
    }

    private void loadMonthData(BsCloudWarehouseData.BsChooseMonthData monthData) {
        Type responseType = new TypeToken<BaseResponseBean<BsCloudWarehouseData>>() {
        }.getType();
        HashMap<String, String> paramMaps = new HashMap<>();
        paramMaps.put("identity", "0");
        // Both bounds come straight from the chosen month and are always sent, even if they are 0.
        paramMaps.put("start_at", "" + monthData.start_at);
        paramMaps.put("end_at", "" + monthData.end_at);
        // Month picks use UrlConstants.dsRepository, while loadData uses dsRepositoryV2. A
        // DialogCallback shows a progress dialog with this message while the request runs.
        HttpRequests.getWithParams(getContext(), UrlConstants.dsRepository, paramMaps, new DialogCallback(getActivity(), responseType, "正在获取数据中...") {
            @Override
            public void onSuccess(Object responseObj, Call call, Response response) {
                handleResponse((BaseResponseBean<BsCloudWarehouseData>) responseObj, call, response);
            }

            public void handleResponse(BaseResponseBean<BsCloudWarehouseData> bean, Call call, Response response) {
                BsCloudWarehouseData warehouseData = bean.data;
                if (warehouseData != null) {
                    // bindData runs before the new range is stored. Inside it, showMonths leaves
                    // the range alone once any range is set, so afterwards the stored range is the
                    // chosen month. Later loads from onResume send that range to dsRepositoryV2.
                    bindData(warehouseData);

                    currentMonthLabel = monthData.display_text;
                    startAt = monthData.start_at;
                    endAt = monthData.end_at;
                    filterMonthText.setText(currentMonthLabel);
                } else {
                    // A response with null data keeps the page, the range and the label as they
                    // were, and only shows a toast.
                    ToastUtils.show("获取指定月份数据失败");
                }
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                LogUtils.printLong("CloudWarehouseFragment", exception.getLocalizedMessage());
                // A failed month load shows only a toast. Unlike loadData, it never changes the
                // status view, so the last bound data stays on screen.
                if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("CloudWarehouseFragment", "请求失败" + exception);
                    ToastUtils.show(exception.getError().getMessage());
                }
            }
        });
    }

    /**
     * 存储订单状态列表响应数据
     */
    private void saveOrderStatus(ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> deliveryOrderData) {
        // A null or empty list returns before updateStatusNum, so the summary keeps what earlier
        // calls in the same bind pushed. Null entries inside the list are skipped.
        if (deliveryOrderData == null || deliveryOrderData.size() == 0) {
            return;
        }

        for (int i = 0; i < deliveryOrderData.size(); i++) {
            BsCloudWarehouseData.BsDeliveryOrderData orderStatus = deliveryOrderData.get(i);
            if (orderStatus != null) {
                // Stock and delivery statuses go into the same field. It is created once in
                // initRecyclers, cleared in bindData and appended to here, before each updateStatusNum.
                orderStatusList.add(new BsOrderStatusAmountData(orderStatus.status_id, orderStatus.status_amount));
            }
        }

        // This runs once for each non-empty list per bind. The delivery call's update includes the
        // stock entries that were added first.
        BsOrderSummaryManager.updateStatusNum(orderStatusList);
    }

    @Override
    public void onClick(View v) {
        // Each branch starts an activity or closes the page based on the clicked view's id. The
        // all-stock and all-order layouts open the order list with an empty status id.
        switch (v.getId()) {
            case R.id.cloud_warehouse_tv_back:
                getActivity().onBackPressed();
                break;
            case R.id.cloud_warehouse_rl_wait_finish:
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
                // Opens the dialog only when it exists and is not already showing. In any other
                // case, including when it is already open, the toast shows instead.
                if (monthDialog != null && !monthDialog.isShowing()) {
                    monthDialog.show();
                } else {
                    ToastUtils.show("当前没有可选月份");
                }
                break;
            default:
                break;
        }

    }
}
