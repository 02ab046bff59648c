/*
 * Shows the supplier's cloud-warehouse home page and lets the user narrow it to one month. After
 * onCreate binds the views and sets up the stock, order-status and inventory lists, loadData posts
 * to UrlConstants.dsRepository, and showData spreads the reply across the badges, the lists and
 * the month dialog. The fields startAt and endAt hold the chosen range and are shared by the first
 * load, retries, month loads and the sales summary screen. Picking a month in the dialog calls
 * loadMonthData, which redraws the page and stores the new range only after a successful reply.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrowsale.BsCloudWarehouseData;
import com.norvarel.lansarex.net.bean.borrowsale.BsOrderStatusAmountData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.PullDownListRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.BorrowSaleStatusRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.BsInventoryDataRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.InventoryListRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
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

/**
 * 我是供应商-云仓
 * 借售供应商模块首页（云仓界面）
 */

public class VendorCloudWarehouseActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvBack;
    private TextView tvTitle;
    private LinearLayout llInventory;
    private TextView tvInventoryTitle;
    private RecyclerView stockingList;
    private RelativeLayout rlAllOrder;
    private RecyclerView deliveryList;

    private TextView tvWaitSendTitle;
    private TextView tvWaitSendTip;
    private TextView tvWaitSendNum;

    private TextView tvWaitFinishTitle;
    private TextView tvWaitFinishTip;
    private TextView tvWaitFinishNum;

    private LinearLayout llTradingVolume;
    private TextView tvTradingVolumeTitle;
    private TextView tvTradingVolumeContent;
    private TextView tvTradingVolumeDesc;

    private RecyclerView inventoryList;
    private MultipleStatusView statusView;

    private RelativeLayout rlWaitFinish;
    private RelativeLayout rlWaitSend;
    private RelativeLayout rlFilter;      //筛选月份
    private TextView tvFilterMonth;       //筛选月份
    private Dialog monthDialog;           //选择月份弹层
    private PullDownListRvAdapter monthAdapter;        //月份选择列表
    /**
     * The month list from the latest reply; the dialog's click listener looks up entries here by
     * index.
     */
    private ArrayList<BsCloudWarehouseData.BsChooseMonthData> monthChoices;
    /**
     * Null until a reply has been shown; handed to the order list as its tag when the
     * waiting-delivery row is tapped.
     */
    private String waitingDeliveryUuid;   //待发货订单uuid
    private String waitingFinishUuid;     //待完成订单uuid

    /**
     * Reused list of status id and amount pairs, rebuilt from each non-empty delivery_order reply.
     */
    private ArrayList<BsOrderStatusAmountData> statusAmounts;

    private BorrowSaleStatusRvAdapter deliveryAdapter;
    private InventoryListRvAdapter inventoryAdapter;
    private BsInventoryDataRvAdapter stockingAdapter;

    /**
     * Zero in both startAt and endAt means no range has been chosen yet, so requests leave the
     * dates out and the server picks the period.
     */
    private long startAt;
    private long endAt;
    /**
     * Only written to the filter text after a month load succeeds.
     */
    private String monthLabel = "本月";

    /**
     * The slide animation is applied only when the caller is an Activity, since
     * overridePendingTransition is an Activity method.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, VendorCloudWarehouseActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are found first, then the lists are built (which also starts the first request),
        // then listeners are attached to the views and adapters built above.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_warehouse);

        findViews();
        initLists();
        bindListeners();
    }

    //查找界面控件
    private void findViews() {
        // Each view is cast to the type the fields below expect; a layout whose view of that id
        // has another type would fail here.
        tvBack = (TextView) findViewTyped(R.id.vendor_warehouse_tv_back);
        tvTitle = (TextView) findViewTyped(R.id.vendor_warehouse_tv_title);
        llInventory = (LinearLayout) findViewTyped(R.id.vendor_warehouse_ll_inventory);
        tvInventoryTitle = (TextView) findViewTyped(R.id.vendor_warehouse_tv_inventory_title);
        stockingList = (RecyclerView) findViewTyped(R.id.vendor_warehouse_stocking_list);
        rlAllOrder = (RelativeLayout) findViewTyped(R.id.vendor_warehouse_rl_all_order);
        deliveryList = (RecyclerView) findViewTyped(R.id.vendor_warehouse_delivery_list);

        rlWaitSend = (RelativeLayout) findViewTyped(R.id.vendor_warehouse_rl_wait_send);
        tvWaitSendTitle = (TextView) findViewTyped(R.id.waiting_send_tv_title);
        tvWaitSendNum = (TextView) findViewTyped(R.id.waiting_send_tv_num);
        tvWaitSendTip = (TextView) findViewTyped(R.id.waiting_send_tv_tip);

        rlWaitFinish = (RelativeLayout) findViewTyped(R.id.vendor_warehouse_rl_wait_finish);
        tvWaitFinishTitle = (TextView) findViewTyped(R.id.waiting_finish_tv_title);
        tvWaitFinishNum = (TextView) findViewTyped(R.id.waiting_finish_tv_num);
        tvWaitFinishTip = (TextView) findViewTyped(R.id.waiting_finish_tv_tip);

        rlFilter = (RelativeLayout) findViewTyped(R.id.vendor_warehouse_rl_filter);
        tvFilterMonth = (TextView) findViewTyped(R.id.vendor_warehouse_tv_filter_month);

        llTradingVolume = (LinearLayout) findViewTyped(R.id.vendor_warehouse_ll_trading_volume);
        tvTradingVolumeTitle = (TextView) findViewTyped(R.id.trading_volume_tv_title);
        tvTradingVolumeContent = (TextView) findViewTyped(R.id.trading_volume_tv_content);
        tvTradingVolumeDesc = (TextView) findViewTyped(R.id.trading_volume_tv_desc);

        inventoryList = (RecyclerView) findViewTyped(R.id.vendor_warehouse_inventory_list);
        statusView = (MultipleStatusView) findViewTyped(R.id.vendor_warehouse_status_view);
        tvTitle.setText("示例优品订单（卖家）");
    }

    //初始化列表
    private void initLists() {
        // Created before any reply arrives, since updateStatusAmounts clears and refills it in
        // place.
        statusAmounts = new ArrayList<>();
        //库存全盘
        GridLayoutManager managerStocking = new GridLayoutManager(this, 4);
        stockingList.setLayoutManager(managerStocking);
        stockingList.setItemAnimator(new DefaultItemAnimator());
        stockingList.setHasFixedSize(true);
        stockingAdapter = new BsInventoryDataRvAdapter(stockingList, new ArrayList<BsCloudWarehouseData.BsTitleListData>());
        // Each adapter here is attached to its RecyclerView by hand before setAdapter, then its
        // load-more footer is turned off, shrunk to zero size and hidden, so only the data rows
        // take up space.
        stockingAdapter.onAttachedToRecyclerView(stockingList);
        stockingAdapter.setLoadMoreEnabled(false);
        stockingAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        stockingAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        stockingAdapter.getLoadMoreHelper().hideView();
        stockingList.setAdapter(stockingAdapter);

        //订单金额展示区
        initDeliveryList();

        //库存列表初始化
        FullyLinearLayoutManager managerInventory = new FullyLinearLayoutManager(this) {
            // Vertical scrolling is turned off for the inventory list, so it does not scroll on
            // its own inside the page.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        inventoryList.setLayoutManager(managerInventory);
        inventoryList.setItemAnimator(new DefaultItemAnimator());
        inventoryList.setHasFixedSize(true);
        inventoryAdapter = new InventoryListRvAdapter(inventoryList, new ArrayList<BsCloudWarehouseData.BsStockingData>());
        inventoryAdapter.onAttachedToRecyclerView(inventoryList);
        inventoryAdapter.setLoadMoreEnabled(false);
        inventoryAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        inventoryList.setAdapter(inventoryAdapter);

        //加载界面数据
        loadData();
    }

    private void initDeliveryList() {

        // Two cells per row for the order-status amounts.
        GridLayoutManager managerTrading = new GridLayoutManager(this, 2);
        deliveryList.setLayoutManager(managerTrading);
        deliveryList.setItemAnimator(new DefaultItemAnimator());
        deliveryList.setHasFixedSize(true);
        deliveryAdapter = new BorrowSaleStatusRvAdapter(deliveryList, new ArrayList<BsCloudWarehouseData.BsDeliveryOrderData>());
        deliveryAdapter.onAttachedToRecyclerView(deliveryList);
        deliveryAdapter.setLoadMoreEnabled(false);
        deliveryAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        deliveryAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        deliveryAdapter.getLoadMoreHelper().hideView();
        deliveryList.setAdapter(deliveryAdapter);
    }

    //绑定监听器
    private void bindListeners() {
        // The retry button on the error or no-network view repeats the full-page load with
        // whatever range is stored.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载界面数据
                loadData();
            }
        });

        deliveryAdapter.setOnStatusClickListener(new BorrowSaleStatusRvAdapter.OnStatusClickListener() {
            @Override
            public void onStatusClick(int position, BsCloudWarehouseData.BsDeliveryOrderData orderData) {
                // A null item is ignored; otherwise its status_id becomes the order list's tag, so
                // the list opens filtered to that status.
                if (orderData != null) {
                    String orderTag = orderData.status_id;
                    BorrowSaleOrderListActivity.start(VendorCloudWarehouseActivity.this, orderTag, 1, ActionKeys.borrowSaleVendorDeliveryOrder);
                }
            }
        });

        stockingAdapter.setOnInventoryClickListener(new BsInventoryDataRvAdapter.OnInventoryClickListener() {
            @Override
            public void onInventoryClick(int pos, BsCloudWarehouseData.BsTitleListData titleList) {
                // Every stock-check cell opens the same stocking screen; the position and item are
                // not used.
                BorrowSaleStockingActivity.start((Context) VendorCloudWarehouseActivity.this);
            }
        });

        tvBack.setOnClickListener(this);
        llInventory.setOnClickListener(this);
        rlWaitSend.setOnClickListener(this);
        rlWaitFinish.setOnClickListener(this);
        rlAllOrder.setOnClickListener(this);
        rlFilter.setOnClickListener(this);
        llTradingVolume.setOnClickListener(this);
    }

    private void loadData() {
        statusView.showLoading();
        // The TypeToken keeps the generic BaseResponseBean<BsCloudWarehouseData> type so the
        // callback can parse data into that class.
        Type type = new TypeToken<BaseResponseBean<BsCloudWarehouseData>>() {
        }.getType();
        HashMap<String, String> map = new HashMap<>();
        // identity is always "1" on this page.
        map.put("identity", "1");
        // Dates are sent only when both ends are set; after the first successful reply
        // updateMonthRange fills them from the first month, so a retry then asks for that month.
        if (endAt != 0 && startAt != 0) {
            map.put("start_at", startAt + "");
            map.put("end_at", endAt + "");
        }
        HttpRequests.postWithParams(this, UrlConstants.dsRepository, map, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                // The parsed object arrives untyped and is cast to the raw bean before
                // handleResponse reads data.
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<BsCloudWarehouseData> response, Call call, okhttp3.Response rawResponse) {
                BsCloudWarehouseData data = response.data;
                // A reply with no data body shows the empty view instead of content.
                if (data != null) {
                    showData(data);
                } else {
                    //代表数据有异常
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException ex) {
                LogUtils.printLong("VendorCloudWarehouseActivity", ex.getLocalizedMessage());
                // No network shows the no-network view with its own toast; any other failure shows
                // the server's error message and the error view, and both keep the retry button.
                if (!NetworkStateUtils.isNetworkAvailable(VendorCloudWarehouseActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("VendorCloudWarehouseActivity", "请求失败" + ex);
                    ToastUtils.show(ex.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    private void showData(BsCloudWarehouseData cloudWarehouseData) {
        BsCloudWarehouseData.BsWaitingFinishOrderData waitingFinishOrderData = cloudWarehouseData.waiting_finish_order;     //待完成订单
        BsCloudWarehouseData.BsWaitingDeliveryOrderData waitingDeliveryOrderData = cloudWarehouseData.waiting_delivery_order;//待发货订单
        ArrayList<BsCloudWarehouseData.BsChooseMonthData> monthDatas = cloudWarehouseData.month;                          //月份选择列表
        ArrayList<BsCloudWarehouseData.BsStockingData> stockingDatas = cloudWarehouseData.stocking;                       //库存列表
        BsCloudWarehouseData.BsStockingData stockingData = cloudWarehouseData.factory_check;                                                 //库存全盘
        ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> deliveryOrderDatas = cloudWarehouseData.delivery_order;

        // Content is shown only when the stocking list, both waiting blocks and factory_check are
        // all present; delivery_order and month may be missing. Any of the four missing gives the
        // empty view and leaves the old widgets as they were.
        if (stockingDatas != null && waitingFinishOrderData != null && waitingDeliveryOrderData != null && stockingData != null) {
            showWaitingFinish(waitingFinishOrderData);
            showWaitingDelivery(waitingDeliveryOrderData);
            // Runs before updateMonthRange and is given delivery_order as is, so a null list
            // reaches the adapter and updateStatusAmounts leaves the stored amounts unchanged.
            showDeliveryOrders(deliveryOrderDatas);
            // Must run before a month range is stored by loadMonthData, because it only fills
            // startAt and endAt while both are still zero.
            updateMonthRange(monthDatas);
            showFactoryCheck(stockingData);
            showInventory(stockingDatas);
            statusView.showContent();
        } else {
            statusView.showEmpty();
        }
    }

    private void showDeliveryOrders(ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> orderDatas) {
        deliveryAdapter.setData(orderDatas, 1);
        updateStatusAmounts(orderDatas);
    }

    //记录各订单状态的数量
    private void updateStatusAmounts(ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> orderDatas) {
        // A null or empty list skips the update, so the amounts from the last non-empty reply stay
        // in place and in BsOrderSummaryManager.
        if (orderDatas != null && orderDatas.size() != 0) {
            statusAmounts.clear();
            for (int i = 0; i < orderDatas.size(); i++) {
                BsCloudWarehouseData.BsDeliveryOrderData orderData = orderDatas.get(i);
                // Null entries are skipped, so with three entries where one is null, two pairs are
                // stored.
                if (orderData != null) {
                    statusAmounts.add(new BsOrderStatusAmountData(orderData.status_id, orderData.status_amount));
                }
            }
            BsOrderSummaryManager.updateStatusNum(statusAmounts);
        }
    }

    private void showFactoryCheck(BsCloudWarehouseData.BsStockingData bsInventoryData) {
        showStocking(bsInventoryData);
    }

    //更新月份选择范围
    private void updateMonthRange(ArrayList<BsCloudWarehouseData.BsChooseMonthData> monthData) {
        // With no months the dialog is never built, and the filter row shows the no-months toast.
        if (monthData != null && monthData.size() != 0) {
            showMonthDialog(monthData);
            BsCloudWarehouseData.BsChooseMonthData firstData = monthData.get(0);
            // Only the first reply sets the range: for example, if month[0] spans start_at 1000 to
            // end_at 2000 and nothing is stored yet, startAt becomes 1000 and endAt 2000; later
            // replies leave it alone.
            if (firstData != null && startAt == 0 && endAt == 0) {
                startAt = firstData.start_at;
                endAt = firstData.end_at;
            }
        }
    }

    //展示库存列表
    private void showInventory(ArrayList<BsCloudWarehouseData.BsStockingData> stockingData) {
        inventoryAdapter.setData(stockingData, 1);
    }

    //库存盘
    private void showStocking(BsCloudWarehouseData.BsStockingData stockingData) {
        if (stockingData != null) {
            String title = stockingData.title;
            ArrayList<BsCloudWarehouseData.BsTitleListData> stockingList = stockingData.titleList;
            // A blank title falls back to the default stock-check text.
            tvInventoryTitle.setText(TextUtils.isEmpty(title) ? "库存盘点" : title);
            stockingAdapter.setData(stockingList, 1);
        }
    }

    //展示待发货订单数据
    private void showWaitingDelivery(BsCloudWarehouseData.BsWaitingDeliveryOrderData orderData) {
        // The caller has already checked orderData for null.
        int num = orderData.waiting_delivery_num;
        String title = orderData.waiting_delivery_text;
        String tip = orderData.waiting_delivery_tip;
        waitingDeliveryUuid = orderData.waiting_delivery_uuid;
        tvWaitSendTitle.setText(TextUtils.isEmpty(title) ? "待发货订单" : title);
        tvWaitSendTip.setText(TextUtils.isEmpty(tip) ? "您当前没有需发货订单" : tip);
        // The badge is hidden for zero or negative counts and capped in text: 7 shows "7", 99
        // shows "99", 150 shows "99+".
        if (num > 0) {
            tvWaitSendNum.setText(num > 99 ? "99+" : num + "");
            tvWaitSendNum.setVisibility(View.VISIBLE);
        } else {
            tvWaitSendNum.setVisibility(View.GONE);
        }
    }

    //展示待完成订单数据
    private void showWaitingFinish(BsCloudWarehouseData.BsWaitingFinishOrderData orderData) {
        String title = orderData.waiting_finish_text;
        int num = orderData.waiting_finish_num;
        String tip = orderData.waiting_finish_tip;
        // Kept for the waiting-finish row's click, which opens the order list with this tag.
        waitingFinishUuid = orderData.waiting_finish_uuid;
        tvWaitFinishTitle.setText(TextUtils.isEmpty(title) ? "待完成交易" : title);
        tvWaitFinishTip.setText(TextUtils.isEmpty(tip) ? "您当前没有未完成订单" : tip);
        // Same badge rule as the waiting-delivery count: hidden at 0 or less, "99+" above 99.
        if (num > 0) {
            tvWaitFinishNum.setText(num > 99 ? "99+" : num + "");
            tvWaitFinishNum.setVisibility(View.VISIBLE);
        } else {
            tvWaitFinishNum.setVisibility(View.GONE);
        }
    }

    //月份选择框
    public void showMonthDialog(final ArrayList<BsCloudWarehouseData.BsChooseMonthData> monthList) {
        monthChoices = monthList;
        ArrayList<PullDownListDataBean> datas = new ArrayList<>();
        for (int i = 0; i < monthList.size(); i++) {
            BsCloudWarehouseData.BsChooseMonthData data = monthList.get(i);
            if (data != null) {
                // Each item keeps its position in monthList as its index even when earlier entries
                // are null; for example, with [A, null, C], C is stored with index 2, so the click
                // looks up monthChoices.get(2) and gets C.
                datas.add(new PullDownListDataBean(i, data.display_text));
            }
        }
        // The dialog is built only once. Later calls only swap the item list, and the click
        // listener reads the monthList passed on the latest call.
        if (monthDialog == null) {
            View view = View.inflate(this, R.layout.dialog_month_choose, null);
            RecyclerView chooseList = (RecyclerView) view.findViewById(R.id.dialog_choose_list);
            chooseList.setLayoutManager(new LinearLayoutManager(this));
            chooseList.setItemAnimator(new DefaultItemAnimator());
            chooseList.setHasFixedSize(true);
            // The height is decided only when the dialog is first built: more than five months
            // caps the list at 200dp, otherwise it wraps its rows. Later replies with a different
            // count keep the first height.
            if (monthList.size() > 5) {
                chooseList.getLayoutParams().height = ScreenUtils.dp2px(this, 200.0F);
            } else {
                chooseList.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            monthAdapter = new PullDownListRvAdapter(chooseList, new ArrayList<PullDownListDataBean>());
            monthAdapter.setLoadMoreEnabled(false);
            monthAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
            monthAdapter.getLoadMoreHelper().hideView();
            chooseList.setAdapter(monthAdapter);
            monthAdapter.setData(datas, 1);
            monthAdapter.setOnPullDownItemClickListener(new PullDownListRvAdapter.OnPullDownItemClickListener() {
                @Override
                public void onItemClick(PullDownListDataBean itemData) {
                    // monthTitle is read but the stored label comes from the clicked month's
                    // display_text in loadMonthData.
                    int index = itemData.index;
                    String monthTitle = itemData.content;
                    // The clicked index is checked against the latest list before use. The
                    // dialog is dismissed either way.
                    if (index < monthChoices.size()) {
                        BsCloudWarehouseData.BsChooseMonthData clickData = monthChoices.get(index);
                        loadMonthData(clickData);
                    }
                    monthDialog.dismiss();
                }
            });

            // No title bar, and a back press or a touch outside closes the dialog without loading
            // anything.
            monthDialog = new Dialog(this);
            monthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            monthDialog.setContentView(view);
            monthDialog.setCancelable(true);
            monthDialog.setCanceledOnTouchOutside(true);
        } else {
            // The existing dialog keeps its view and listener and only gets the new month items.
            monthAdapter.setData(datas, 1);
        }
    }

    //根据月份加载数据
    private void loadMonthData(final BsCloudWarehouseData.BsChooseMonthData month) {
        Type type = new TypeToken<BaseResponseBean<BsCloudWarehouseData>>() {
        }.getType();
        HashMap<String, String> map = new HashMap<>();
        // Unlike loadData, the dates are always sent here, taken from the picked month and not
        // from startAt and endAt.
        map.put("identity", "1");
        map.put("start_at", month.start_at + "");
        map.put("end_at", month.end_at + "");
        HttpRequests.postWithParams(this, UrlConstants.dsRepository, map, new DialogCallback(this, type, "正在获取数据中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<BsCloudWarehouseData> response, Call call, okhttp3.Response rawResponse) {
                BsCloudWarehouseData data = response.data;
                // showData runs before the range is stored, so updateMonthRange sees the old
                // non-zero range and does not replace it with the first month.
                if (data != null) {
                    showData(data);
                    // The picked month becomes the stored range only on a reply with data, so
                    // later retries and the sales summary use it; on a missing body the old range
                    // and label stay.
                    monthLabel = month.display_text;
                    startAt = month.start_at;
                    endAt = month.end_at;
                    tvFilterMonth.setText(monthLabel);
                } else {
                    ToastUtils.show("获取指定月份数据失败");
                }
            }

            @Override
            public void onDataOrNetError(ApiException ex) {
                LogUtils.printLong("VendorCloudWarehouseActivity", ex.getLocalizedMessage());
                // A failed month load only toasts; the page keeps showing the previous content and
                // range, and the status view is not changed.
                if (!NetworkStateUtils.isNetworkAvailable(VendorCloudWarehouseActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("VendorCloudWarehouseActivity", "请求失败" + ex);
                    ToastUtils.show(ex.getError().getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vendor_warehouse_tv_back:
                onBackPressed();
                break;
            case R.id.vendor_warehouse_ll_inventory:
                //库存全盘
                BorrowSaleStockingActivity.start((Context) this);
                break;
            // The tag is null if no reply has been shown yet.
            case R.id.vendor_warehouse_rl_wait_send:
                //待发货订单;
                BorrowSaleOrderListActivity.start(this, waitingDeliveryUuid, 1, ActionKeys.borrowSaleVendorDeliveryOrder);
                break;
            case R.id.vendor_warehouse_rl_wait_finish:
                //待完成订单;
                BorrowSaleOrderListActivity.start(this, waitingFinishUuid, 1, ActionKeys.borrowSaleVendorDeliveryOrder);
                break;
            case R.id.vendor_warehouse_rl_all_order:
                //全部订单
                BorrowSaleOrderListActivity.start(this, "", 1, ActionKeys.borrowSaleVendorDeliveryOrder);
                break;
            case R.id.vendor_warehouse_rl_filter:
                //筛选月份
                if (monthDialog != null && !monthDialog.isShowing()) {
                    monthDialog.show();
                } else {
                    ToastUtils.show("当前没有可选月份");
                }
                break;
            case R.id.vendor_warehouse_ll_trading_volume:
                //购销存总览
                SalesVolumeSummaryActivity.start(this, startAt, endAt, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses end the screen through the base class's slide helper instead of the default
        // handling.
        finishActivityWithSlide(this);
    }
}
