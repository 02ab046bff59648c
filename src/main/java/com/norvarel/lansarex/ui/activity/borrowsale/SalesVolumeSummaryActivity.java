/*
 * Shows a header that summarizes trading volume and rebate for a time range, followed by a list of
 * purchase orders for that range that loads one page at a time. onCreate reads the range and
 * identity from the intent, binds the views, and initRecyclerView starts the first request. Each
 * loadData call sends the current pageOffset. A successful response goes to bindSummary, which
 * fills the header through bindTradingVolume, places the page in the adapter, and takes the next
 * offset from the server. The requesting flag and an offset of -1 stop further calls, while retry
 * and load-more both go back through loadData.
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
import com.norvarel.lansarex.net.bean.borrowsale.BsCloudWarehouseData;
import com.norvarel.lansarex.net.bean.borrowsale.SalesVolumeSummaryData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.borrowsale.SalesVolumeSummaryRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 进货总额汇总列表页
 */

public class SalesVolumeSummaryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SalesVolumeSummaryActivity";
    private MultipleStatusView statusView;
    private TextView backTv;
    private TextView titleTv;
    private TextView dateTv;
    private TextView amountTv;
    private TextView amountDescTv;
    private TextView rebateTv;
    private TextView rebateTip1Tv;
    private TextView rebateTip2Tv;
    private TextView rebateTip3Tv;
    private TextView transactionNumTv;
    private RecyclerView listView;
    private SalesVolumeSummaryRvAdapter adapter;

    /**
     * Range bounds taken from the intent, 0 when the extra is missing, and sent as the decimal
     * strings start_at and end_at.
     */
    private long startAt;
    private long endAt;
    /**
     * Holds only the latest page's result and is replaced on every bind.
     */
    private ArrayList<SalesVolumeSummaryData.BsSalesOrderDetailData> orderDetails;
    /**
     * Sent as the identity parameter on every request; defaults to 0 when the extra is absent.
     */
    private int identity;
    private String profitHelp;
    /**
     * Offset used by the next request: 0 is the first page, then the value the server returned in
     * order_list.offset, and -1 means no more pages, which makes loadData return at once.
     */
    private int pageOffset = 0;
    /**
     * True while a request is in flight; both callbacks clear it, so overlapping loadData calls
     * are dropped.
     */
    private boolean requesting;

    /**
     * Passes the range and identity as extras; the slide animation is applied only when context is
     * an Activity, because overridePendingTransition exists only there.
     */
    public static void start(Context context, long startAt, long endAt, int identity) {
        Intent intent = new Intent(context, SalesVolumeSummaryActivity.class);
        intent.putExtra(ExtraKeys.transactionRecordStartTimeKey, startAt);
        intent.putExtra(ExtraKeys.transactionRecordEndTimeKey, endAt);
        intent.putExtra(ExtraKeys.borrowSaleRequestIdentityKey, identity);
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
        setContentView(R.layout.activity_sales_volume_summary);

        Intent intent = getIntent();
        startAt = intent.getLongExtra(ExtraKeys.transactionRecordStartTimeKey, 0L);
        endAt = intent.getLongExtra(ExtraKeys.transactionRecordEndTimeKey, 0L);
        identity = intent.getIntExtra(ExtraKeys.borrowSaleRequestIdentityKey, 0);

        findViews();
        initRecyclerView();
        setListeners();
    }

    /**
     * Hides the record_ll_rebate row and shows the header's bottom line whatever the server
     * returns.
     */
    private void findViews() {
        backTv = (TextView) findViewTyped(R.id.summary_tv_back);
        titleTv = (TextView) findViewTyped(R.id.summary_tv_title);
        statusView = (MultipleStatusView) findViewTyped(R.id.summary_status_view);
        listView = (RecyclerView) findViewTyped(R.id.summary_list);
        dateTv = (TextView) findViewById(R.id.record_tv_date);
        amountTv = (TextView) findViewById(R.id.record_tv_amount);
        amountDescTv = (TextView) findViewById(R.id.record_tv_amount_desc);
        rebateTv = (TextView) findViewById(R.id.record_tv_rebate);
        rebateTip1Tv = (TextView) findViewById(R.id.record_tv_rebate_tip1);
        rebateTip2Tv = (TextView) findViewById(R.id.record_tv_rebate_tip2);
        rebateTip3Tv = (TextView) findViewById(R.id.record_tv_rebate_tip3);
        transactionNumTv = (TextView) findViewById(R.id.record_tv_transaction_num);
        findViewTyped(R.id.record_ll_rebate).setVisibility(View.GONE);
        findViewTyped(R.id.record_header_bottom_line).setVisibility(View.VISIBLE);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        listView.setLayoutManager(manager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setHasFixedSize(true);
        adapter = new SalesVolumeSummaryRvAdapter(listView, new ArrayList<>());
        // Auto-load is off, so further pages come only through the load-more listener added in
        // setListeners.
        adapter.setAutoLoad(false);
        listView.setNestedScrollingEnabled(true);
        listView.setAdapter(adapter);
        // The status view stays in its loading state until one of the request callbacks replaces
        // it.
        statusView.showLoading();
        loadData();
    }

    private void setListeners() {
        backTv.setOnClickListener(this);
        rebateTip1Tv.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts from the first page, so the response takes the first-page branch and
                // offset -1 no longer blocks loading.
                pageOffset = 0;
                statusView.showLoading();
                loadData();
            }
        });
        adapter.addLoadMoreListener(listView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                // The page argument is ignored; the request position comes only from pageOffset.
                loadData();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Returns while a request is pending or after the server reported the last page.
        if (requesting || pageOffset == -1) {
            return;
        }
        requesting = true;
        // The anonymous TypeToken subclass keeps the full generic type so the callback can parse
        // the nested response.
        Type type = new TypeToken<BaseResponseBean<SalesVolumeSummaryData>>() {
        }.getType();
        // Every value is a string; the first request, for example, sends offset "0" together with
        // the stored range and identity.
        HashMap params = new HashMap<>();
        params.put("offset", pageOffset + "");
        params.put("start_at", startAt + "");
        params.put("end_at", endAt + "");
        params.put("identity", identity + "");

        HttpRequests.getWithParams(this, UrlConstants.repositoryMonthOrderCheckList, params, new ExceptionCallback<BaseResponseBean<SalesVolumeSummaryData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<SalesVolumeSummaryData> baseResponseBean, Call call, Response response) {
                SalesVolumeSummaryData data = baseResponseBean.data;
                // The response counts as usable only when both data and order_list are present;
                // otherwise pageOffset stays unchanged.
                if (data != null && data.order_list != null) {
                    bindSummary(data);
                } else {
                    // An unusable first page shows the empty state, while on a later page the
                    // earlier rows stay visible and the footer is reset.
                    if (pageOffset == 0) {
                        statusView.showEmpty();
                    } else {
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                    }
                    adapter.getLoadMoreHelper().loadNextPage();
                }
                // Cleared only after binding, so any loadData call made during binding is ignored
                // by the guard.
                requesting = false;
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong(TAG, e.getLocalizedMessage());
                requesting = false;
                // Network availability decides between the no-network state and the general error
                // state; either way pageOffset is kept, so a load-more retries the same offset.
                if (!NetworkStateUtils.isNetworkAvailable(SalesVolumeSummaryActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong(TAG, "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    /**
     * 数据绑定
     *
     * @param data 数据
     */
    private void bindSummary(SalesVolumeSummaryData data) {
        // The header, the list and the order count are all bound only when trading_volume is
        // present; without it the empty state is shown and the offset does not advance.
        SalesVolumeSummaryData.OrderList orderList = data.order_list;
        BsCloudWarehouseData.BsTradingVolumeData tradingVolumeData = data.trading_volume;
        if (tradingVolumeData != null) {
            bindTradingVolume(tradingVolumeData);

            if (orderList != null) {
                orderDetails = orderList.result;
                // The first page uses the two-argument setData, while later pages use the
                // one-argument form.
                if (pageOffset == 0) {
                    statusView.showContent();
                    // An empty first page hides the list entirely.
                    if (orderDetails == null || orderDetails.size() == 0) {
                        adapter.getLoadMoreHelper().showLoading();
                        listView.setVisibility(View.GONE);
                    } else {
                        adapter.setData(orderDetails, 1);
                        //没有更多数据
                        if (orderList.offset == -1) {
                            adapter.getLoadMoreHelper().showLoading();
                        } else {
                            //重置语句并显示
                            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                            listView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    statusView.showContent();
                    // Later pages always make the list visible, including a page with no rows.
                    listView.setVisibility(View.VISIBLE);
                    if (orderDetails == null || orderDetails.size() == 0) {
                        adapter.getLoadMoreHelper().showLoading();
                    } else {
                        adapter.setData(orderDetails);
                        if (orderList.offset == -1) {
                            adapter.getLoadMoreHelper().showLoading();
                        } else {
                            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                        }
                    }
                }
                adapter.getLoadMoreHelper().loadNextPage();
                // Example: the server returns offset 20, so the next request sends "20"; if it
                // returns -1, every later loadData call returns at the guard.
                pageOffset = orderList.offset;
            }
            // Example: an order_num of 5 shows "进货共 5 笔".
            transactionNumTv.setText("进货共 " + data.order_num + " 笔");
        } else {
            statusView.showEmpty();
        }
    }

    /**
     * Each text field falls back to a fixed default when it is empty, and the two visibility flags
     * count as true for any nonzero value.
     */
    private void bindTradingVolume(BsCloudWarehouseData.BsTradingVolumeData tradingVolumeData) {
        if (tradingVolumeData != null) {
            String profit = tradingVolumeData.profit;
            profitHelp = tradingVolumeData.profit_help;
            String profit_text = tradingVolumeData.profit_text;
            String profit_tip = tradingVolumeData.profit_tip;
            int tip_isvisible = tradingVolumeData.tip_isvisible;
            int profit_isvisible = tradingVolumeData.profit_isvisible;
            String trading_volume_amount = tradingVolumeData.trading_volume_amount;
            String trading_volume_text = tradingVolumeData.trading_volume_text;
            String trading_volume_title = tradingVolumeData.trading_volume_title;
            dateTv.setText(TextUtils.isEmpty(trading_volume_title) ? "交易额" : trading_volume_title);
            amountTv.setText(TextUtils.isEmpty(trading_volume_amount) ? "0" : trading_volume_amount);
            amountDescTv.setText(TextUtils.isEmpty(trading_volume_text) ? "交易金额(元)" : trading_volume_text);
            rebateTv.setText(TextUtils.isEmpty(profit) ? "0" : profit);
            rebateTip1Tv.setText(TextUtils.isEmpty(profit_text) ? "返点金额" : profit_text);

            // When profit is visible, tip3 becomes INVISIBLE, which keeps its space, and tip2 is
            // shown only if tip_isvisible is set; when profit is hidden, profit_tip moves to tip3
            // and tip2 is removed.
            if (profit_isvisible != 0) {
                rebateTv.setVisibility(View.VISIBLE);
                rebateTip3Tv.setVisibility(View.INVISIBLE);
                if (tip_isvisible != 0) {
                    rebateTip2Tv.setText(TextUtils.isEmpty(profit_tip) ? "" : profit_tip);
                    rebateTip2Tv.setVisibility(View.VISIBLE);
                } else {
                    rebateTip2Tv.setVisibility(View.GONE);
                }
            } else {
                rebateTip3Tv.setText(TextUtils.isEmpty(profit_tip) ? "" : profit_tip);
                rebateTv.setVisibility(View.INVISIBLE);
                rebateTip3Tv.setVisibility(View.VISIBLE);
                rebateTip2Tv.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Only the back view is handled here; any other clicked view falls through without action.
        switch (v.getId()) {
            case R.id.summary_tv_back:
                onBackPressed();
                break;
        }
    }
}
