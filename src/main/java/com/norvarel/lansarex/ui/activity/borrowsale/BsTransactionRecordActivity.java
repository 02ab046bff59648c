/*
 * Shows a transaction record screen: a summary of trading volume and rebate, an order count, and a
 * paged list of orders for the time range and identity passed in by launch. onCreate reads those
 * extras, finds the views, builds the list and fires the first loadRecords. setListeners then
 * routes the retry button and the adapter's load-more callback back into loadRecords. loadRecords
 * and bindRecordData share the offset cursor and the loading flag: offset starts at 0, is replaced
 * by the offset each response returns, and -1 stops further requests.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrderResponseData;
import com.norvarel.lansarex.net.bean.borrowsale.BsCloudWarehouseData;
import com.norvarel.lansarex.net.bean.borrowsale.BsTransactioRecordData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.borrowsale.TransactionsRecordRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.popupTip.TipPopupWindow;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 交易记录
 */
public class BsTransactionRecordActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvBack;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;

    private TextView tvDate;//交易额标题
    private TextView tvAmount;//交易额
    private TextView tvAmountDesc;//交易额描述

    private TextView tvRebate;//返点金额
    private TextView tvRebateTip1;//tip
    private TextView tvRebateTip2;//tip提示
    private TextView tvRebateTip3;//tip提示

    private TextView tvTransactionNum;//交易笔数

    /**
     * Paging cursor sent as the offset parameter; 0 means the first page, and -1, copied from a
     * response, blocks further requests until retry resets it.
     */
    private int offset = 0;
    /**
     * Request filters copied from the launching intent; each is 0 when its extra is absent.
     */
    private int identity;
    private long startTime;
    private long endTime;

    /**
     * True while a request is in flight, so load-more and retry cannot start a second one; both
     * callbacks clear it.
     */
    private boolean loading;
    private TransactionsRecordRvAdapter adapter;
    /**
     * Holds the last page of orders received and is replaced on each bind that has an order_list.
     */
    private ArrayList<BorrowSaleOrderResponseData.BsOrderDetailData> orderList;
    /**
     * Null until the first bind, so the tip popup shows whatever bindTradingVolume last stored.
     */
    private String profitHelp;//返点文案

    /**
     * Stores the range and identity under the keys that onCreate reads back with a default of 0.
     */
    public static void launch(Context context, long start_time, long end_time, int identity) {
        Intent intent = new Intent(context, BsTransactionRecordActivity.class);
        intent.putExtra(ExtraKeys.transactionRecordStartTimeKey, start_time);
        intent.putExtra(ExtraKeys.transactionRecordEndTimeKey, end_time);
        intent.putExtra(ExtraKeys.borrowSaleRequestIdentityKey, identity);
        // overridePendingTransition exists only on Activity, so the slide animation is applied
        // only when the context is one. Any other context starts the screen in a new task.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_record);

        // The extras must be read before initRecyclerView, because it starts the first request,
        // which sends these values.
        Intent intent = getIntent();
        startTime = intent.getLongExtra(ExtraKeys.transactionRecordStartTimeKey, 0);
        endTime = intent.getLongExtra(ExtraKeys.transactionRecordEndTimeKey, 0);
        identity = intent.getIntExtra(ExtraKeys.borrowSaleRequestIdentityKey, 0);

        // Order matters: findViews supplies recyclerView and statusView to initRecyclerView, which
        // creates the adapter that setListeners attaches the load-more listener to.
        findViews();
        initRecyclerView();
        setListeners();
    }

    private void findViews() {
        tvBack = (TextView) findViewTyped(R.id.record_tv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.record_status_view);
        recyclerView = (RecyclerView) findViewTyped(R.id.record_list);

        tvDate = (TextView) findViewById(R.id.record_tv_date);
        tvAmount = (TextView) findViewById(R.id.record_tv_amount);
        tvAmountDesc = (TextView) findViewById(R.id.record_tv_amount_desc);

        tvRebate = (TextView) findViewById(R.id.record_tv_rebate);
        tvRebateTip1 = (TextView) findViewById(R.id.record_tv_rebate_tip1);
        tvRebateTip2 = (TextView) findViewById(R.id.record_tv_rebate_tip2);
        tvRebateTip3 = (TextView) findViewById(R.id.record_tv_rebate_tip3);

        tvTransactionNum = (TextView) findViewById(R.id.record_tv_transaction_num);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new TransactionsRecordRvAdapter(recyclerView, new ArrayList<BorrowSaleOrderResponseData.BsOrderDetailData>());
        // Pages are requested only through the load-more listener added in setListeners.
        adapter.setAutoLoad(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // The full-screen loading state stays until the first response replaces it with content,
        // empty, error or no-network.
        statusView.showLoading();
        loadRecords();
    }

    private void setListeners() {
        tvBack.setOnClickListener(this);
        tvRebateTip1.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts from the first page; resetting offset also clears a -1 end marker
                // that would otherwise make loadRecords return at once.
                offset = 0;
                statusView.showLoading();
                loadRecords();
            }
        });

        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // currentPage is not used; the next page is chosen by the offset stored from the
                // last response.
                loadRecords();
            }
        });
    }

    private void loadRecords() {
        // Both guards return silently: one request at a time, and none after the server has
        // reported the end with offset -1.
        if (loading) return;
        if (offset == -1) return;
        loading = true;
        // The TypeToken gives the callback the full generic type, so the body parses into a
        // BaseResponseBean wrapping BsTransactioRecordData.
        final Type type = new TypeToken<BaseResponseBean<BsTransactioRecordData>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // All values are sent as strings; for example, after a response with offset 20 the next
        // call sends offset=20 with the same start_at, end_at and identity.
        params.put("offset", "" + offset);
        params.put("start_at", "" + startTime);
        params.put("end_at", "" + endTime);
        params.put("identity", "" + identity);
        HttpRequests.getWithParams(this, UrlConstants.repositoryMonthOrderCheckList, params,
                new ExceptionCallback<BaseResponseBean<BsTransactioRecordData>>(type) {
                    @Override
                    public void onSuccess(BaseResponseBean<BsTransactioRecordData> data, Call call, Response response) {
                        BsTransactioRecordData orderListData = data.data;
                        // A body with no data or no order_list leaves offset untouched, so a later
                        // load-more requests the same offset again.
                        if (orderListData == null || orderListData.order_list == null) {
                            //没有数据
                            if (offset == 0) {
                                statusView.showEmpty();
                            } else {
                                statusView.showContent();
                                adapter.getLoadMoreHelper().retryLoad();
                            }
                            // Runs in both empty cases, first page or not.
                            adapter.getLoadMoreHelper().loadNextPage();
                        } else {
                            bindRecordData(orderListData);
                        }
                        loading = false;
                    }

                    @Override
                    public void onDataOrNetError(ApiException exception) {
                        LogUtils.printLong("BsTransactionRecordActivity", exception.getLocalizedMessage());
                        loading = false;
                        // Without a connection the no-network state is shown; any other failure
                        // shows the server's message and the error state.
                        if (!NetworkStateUtils.isNetworkAvailable(BsTransactionRecordActivity.this)) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                            statusView.showNoNetwork();
                        } else {
                            LogUtils.printLong("BsTransactionRecordActivity", "请求失败" + exception);
                            ToastUtils.show(exception.getError().getMessage());
                            statusView.showError();
                        }
                    }
                });
    }

    private void bindRecordData(BsTransactioRecordData data) {
        BorrowSaleOrderResponseData.BsOrderListData order_list = data.order_list;
        BsCloudWarehouseData.BsTradingVolumeData trading_volume = data.trading_volume;
        // Without trading_volume the whole screen shows empty even when order_list holds orders,
        // and neither offset nor the order count is updated.
        if (trading_volume == null) {
            statusView.showEmpty();
        } else {
            bindTradingVolume(trading_volume);
            // offset is advanced only inside this branch, so when order_list is null it keeps its
            // old value.
            if (order_list != null) {
                orderList = order_list.result;
                // offset still holds the value sent with this request, so 0 here means this
                // response is the first page.
                if (offset == 0) {
                    statusView.showContent();
                    // An empty first page hides the list entirely while the summary header stays
                    // visible.
                    if (orderList == null || orderList.size() == 0) {
                        adapter.getLoadMoreHelper().showLoading();
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        // The first page goes through the two-argument setData with 1; later pages
                        // use the one-argument form.
                        adapter.setData(orderList, 1);
                        // A returned offset of -1 marks the last page and leaves the footer in its
                        // showLoading state instead of showContent.
                        if (order_list.offset == -1) {
                            adapter.getLoadMoreHelper().showLoading();
                        } else {
                            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    statusView.showContent();
                    recyclerView.setVisibility(View.VISIBLE);
                    if (orderList == null || orderList.size() == 0) {
                        adapter.getLoadMoreHelper().showLoading();
                    } else {
                        adapter.setData(orderList);
                        if (order_list.offset == -1) {
                            adapter.getLoadMoreHelper().showLoading();
                        } else {
                            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                        }
                    }
                }
                adapter.getLoadMoreHelper().loadNextPage();
                // Stored last, because the offset == 0 checks above must see the offset of the
                // request just answered; for example, request 0 and response 15 make the next
                // request send 15, and a response of -1 ends paging.
                offset = order_list.offset;
            }
            // The count comes from the response's order_num, not from how many rows have been
            // loaded.
            tvTransactionNum.setText("进货共 " + data.order_num + " 笔"); //进货数量统计
        }
    }

    private void bindTradingVolume(BsCloudWarehouseData.BsTradingVolumeData tradingVolume) {
        // Each text falls back to a fixed default when the server sends null or empty; for
        // example, an empty trading_volume_amount shows "0".
        if (tradingVolume != null) {
            String profit = tradingVolume.profit;
            // Kept in a field because the tip popup reads it later in onClick.
            profitHelp = tradingVolume.profit_help;
            String profit_text = tradingVolume.profit_text;
            String profit_tip = tradingVolume.profit_tip;
            int tip_isvisible = tradingVolume.tip_isvisible;
            int profit_isvisible = tradingVolume.profit_isvisible;

            String trading_volume_amount = tradingVolume.trading_volume_amount;
            String trading_volume_text = tradingVolume.trading_volume_text;
            String trading_volume_title = tradingVolume.trading_volume_title;

            tvDate.setText(TextUtils.isEmpty(trading_volume_title) ? "交易额" : trading_volume_title);
            tvAmount.setText(TextUtils.isEmpty(trading_volume_amount) ? "0" : trading_volume_amount);
            tvAmountDesc.setText(TextUtils.isEmpty(trading_volume_text) ? "交易金额(元)" : trading_volume_text);

            tvRebate.setText(TextUtils.isEmpty(profit) ? "0" : profit);
            tvRebateTip1.setText(TextUtils.isEmpty(profit_text) ? "返点金额" : profit_text);

            // A nonzero profit_isvisible shows the amount, with tip2 controlled by tip_isvisible;
            // zero hides the amount but keeps its space (INVISIBLE) and shows profit_tip in tip3
            // instead, ignoring tip_isvisible.
            if (profit_isvisible != 0) {
                tvRebate.setVisibility(View.VISIBLE);
                tvRebateTip3.setVisibility(View.INVISIBLE);
                if (tip_isvisible != 0) {
                    tvRebateTip2.setText(TextUtils.isEmpty(profit_tip) ? "" : profit_tip);
                    tvRebateTip2.setVisibility(View.VISIBLE);
                } else {
                    tvRebateTip2.setVisibility(View.GONE);
                }
            } else {
                tvRebateTip3.setText(TextUtils.isEmpty(profit_tip) ? "" : profit_tip);
                tvRebate.setVisibility(View.INVISIBLE);
                tvRebateTip3.setVisibility(View.VISIBLE);
                tvRebateTip2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_tv_back:
                onBackPressed();
                break;
            case R.id.record_tv_rebate_tip1:
                // 提示
                TipPopupWindow popupWindow = new TipPopupWindow(this, profitHelp, true);
                // The x and y offsets are given in dp and converted to pixels for this screen's
                // density.
                popupWindow.showRelativeToWithOffset(tvRebateTip1, 1, 4,
                        ScreenUtils.dp2px(this, -6.0F), ScreenUtils.dp2px(this, -2.0F));

                break;
        }
    }
}
