/*
 * Shows the paged after-sales order list and opens a detail screen for a tapped order. onCreate
 * builds the views; initRecyclerView then resets offset and fires the first loadOrders, and only
 * after that does setListeners wire the retry view, the adapter's load-more callback and item
 * clicks. Every fetch goes through loadOrders, which the loading flag limits to one request at a
 * time. Its callback checks offset to tell the first page, which drives the full-screen
 * MultipleStatusView, from an appended page, which drives the LoadMoreFooter2; it then stores the
 * server's next offset. onDestroy cancels requests using the same tag string that loadOrders
 * sends.
 */
package com.norvarel.lansarex.ui.activity.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.util.MsgUnreadHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.TradeOperationHelper;
import com.norvarel.lansarex.helper.image.TrendingPopupHelper;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.transaction.OrderListResponseBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.transaction.TransactionsRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述:售后列表
 */
public class CustomerServiceListActivity extends BaseActivity implements View.OnClickListener{
    private MultipleStatusView statusView;
    private ImageView ivBack;
    private TextView tvOperation;
    private RecyclerView recyclerView;

    /**
     * Created lazily on the first menu tap and reused afterwards, so later taps only refresh its
     * unread count.
     */
    private DropDownPopup menuPopup;// 要显示的popup
    private TransactionsRecyclerViewAdapter adapter;
    /**
     * 此参数标示是否加载更多的下一页
     */
    private int offset = 0;

    /**
     * 判断是否正在加载，true:正在加载，false：没有加载
     */
    private boolean loading;

    /**
     * 跳转到此界面
     */
    public static void start(Context context) {
        // The slide transition is applied only when the caller is an Activity, because
        // overridePendingTransition exists only on Activity; other contexts start the screen
        // without it.
        Intent intent = new Intent(context, CustomerServiceListActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim
                    .slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_list);
        findViews();
        initRecyclerView();
        // Listeners are attached after initRecyclerView because they need the adapter it creates.
        // By this point the first request has already been sent.
        setListeners();
    }

    private void findViews() {
        ivBack = (ImageView) findViewTyped(R.id.customer_service_list_iv_back);
        tvOperation = (TextView) findViewTyped(R.id.customer_service_list_tv_operation);
        statusView = (MultipleStatusView) findViewTyped(R.id.customer_service_list_status_view);
        recyclerView = (RecyclerView) findViewTyped(R.id.content_view);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The adapter starts with an empty list that the first response fills; the same
        // LocationHelper mode is also sent as the identity parameter in loadOrders.
        adapter = new TransactionsRecyclerViewAdapter(recyclerView, new ArrayList<OrderListResponseBean.OrderListDetailData>(), this,
                LocationHelper.getMode(this), 0);
        adapter.onAttachedToRecyclerView(recyclerView);
        // Enables the load-more footer whose helper the response handler later switches between
        // showContent, showLoading and retryLoad.
        adapter.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);

        // Reset so the first response is handled as the first page, which is what picks the
        // full-screen status views over the footer.
        offset = 0;
        statusView.showLoading();
        loadOrders();
    }

    private void setListeners() {
        ivBack.setOnClickListener(this);
        tvOperation.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the flag as well as the offset, so a retry always starts a first-page
                // request even if an earlier request never reported back.
                loading = false;
                offset = 0;
                statusView.showLoading();
                loadOrders();
            }
        });
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // Uses whatever offset the last successful response stored; if a request is still
                // running, the loading guard drops this call.
                loadOrders();
            }
        });
        adapter.setOnItemClickListener(new TransactionsRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, OrderListResponseBean.OrderListDetailData data) {
                // The detail screen receives only the order number of the tapped row.
                CustomerServiceDetailActivity.start(CustomerServiceListActivity.this, data.order_number);
            }
        });
    }

    /**
     * 加载订单列表
     */
    private void loadOrders() {
        if (!loading) {
            loading = true;
            // The anonymous TypeToken subclass keeps the generic argument, so ExceptionCallback
            // can parse into BaseResponseBean<OrderListResponseBean> and onSuccess can cast to it.
            Type type = new TypeToken<BaseResponseBean<OrderListResponseBean>>() {
            }.getType();
            HashMap<String,String> params = new HashMap<>();
            // identity is the LocationHelper mode as a string; offset selects the page.
            params.put("identity",LocationHelper.getMode(this)+"");
            params.put("offset", offset + "");
            params.put("app_tag_id",TradeOperationHelper.codeStage6+"");
            // The tag must match the string given to HttpRequests.cancel in onDestroy for this
            // request to be cancelled with the screen.
            HttpRequests.getWithTag("CustomerServiceListActivity",UrlConstants.tradingOrder, params, new ExceptionCallback(type) {
                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    BaseResponseBean<OrderListResponseBean> result = (BaseResponseBean<OrderListResponseBean>) o;
                    handleOrdersResponse(result, call, response);
                }

                @SuppressWarnings("unchecked")
                public void handleOrdersResponse(BaseResponseBean<OrderListResponseBean> result, Call call, Response response) {
                    OrderListResponseBean orderListResponseBean =result.data;
                    if (orderListResponseBean != null) {
                        int newOffset = orderListResponseBean.offset;
                        ArrayList<OrderListResponseBean.OrderListDetailData> orderList = orderListResponseBean.result;
                        // 记录状态
                        if (offset == 0) {// 首页，加载初始状态
                            // A first page with no rows shows the empty screen and leaves the
                            // footer untouched.
                            if (orderList == null || orderList.size() == 0) {// 空页面
                                statusView.showEmpty();
                            } else {// 正常显示
                                statusView.showContent();
                                // A page counts as the last one when it holds fewer than 20 rows
                                // or the server returns offset -1; for example 12 rows puts the
                                // footer in showLoading, while 20 rows with offset 20 puts it in
                                // showContent. The first page uses the two-argument setData, later
                                // pages the one-argument form.
                                adapter.setData(orderList,1);
                                // 判断是否有更多，如果没有则显示loading，否则显示自动
                                if (orderList.size() < 20 || newOffset ==-1) {
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                                } else {
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                                }
                            }
                        } else {// 附加一页的状态，要处理statusView的隐藏失败以及loadmoreFooter的状态
                            // Content is shown even when this page is empty, because rows from
                            // earlier pages are still listed.
                            statusView.showContent();
                            // An empty later page is treated like a short one: the footer goes to
                            // showLoading and no rows are added.
                            if (orderList == null || orderList.size() == 0) {// 没有更多数据
                                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                            } else {// 数据正常
                                adapter.setData(orderList);
                                // 判断是否有更多，如果没有则显示loading，否则显示自动
                                if (orderList.size() < 20 || newOffset ==-1) {
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                                } else {
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                                }
                            }

                        }
                        // 记录状态、显示loadMore界面
                        adapter.getLoadMoreHelper().loadNextPage();
                        // Stored only after the branches above, which still test the old offset to
                        // tell the first page from an appended one; e.g. a first page answered
                        // with offset 20 stores 20 for the next load-more.
                        offset = newOffset;
                    } else {// 加载下一页失败
                        if (offset == 0) {// 首页加载数据出错
                            // Without a data field the first page falls back to the empty view
                            // rather than the error view; loadNextPage below still runs on this
                            // path, as on the success path.
                            statusView.showEmpty();
                        } else {
                            statusView.showContent();
                            //不是首页，加载出错按钮
                            adapter.getLoadMoreHelper().retryLoad();
                        }
                        adapter.getLoadMoreHelper().loadNextPage();
                    }
                    // Released here on success; onDataOrNetError releases it on failure.
                    loading = false;
                }
                @Override
                public void onDataOrNetError(ApiException result) {
                    // Released before any view work, so the retry view or the footer can start a
                    // new request.
                    loading = false;
                    LogUtils.printLong("CustomerServiceListActivity", result.getMessage());
                    // The log gets the exception's own message, while the toast shows the message
                    // of the error object it carries.
                    ToastUtils.show(result.getError().getMessage());
                    // Counted as a later-page failure only when rows are already shown and offset
                    // is not 0; the footer then offers a retry and the rows stay. Otherwise the
                    // whole screen shows no-network when offline and the generic error view when
                    // online.
                    if (adapter.getData() != null && adapter.getData().size() != 0 && offset != 0){//不是首页出错
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                        adapter.getLoadMoreHelper().loadNextPage();
                    } else {// 联网出错 || dataError && 首页，显示网络失败界面
                        if (!NetworkStateUtils.isNetworkAvailable(CustomerServiceListActivity.this)) {
                            statusView.showNoNetwork();
                        } else {// 首页网络失败
                            statusView.showError();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.customer_service_list_iv_back:
                onBackPressed();
                break;
            case R.id.customer_service_list_tv_operation:
                showMenu();
                break;
        }
    }

    /**
     * 显示popMenu
     *
     */
    private void showMenu() {
        if (menuPopup == null) {
            menuPopup = TrendingPopupHelper.showSimpleOperationPopup(this);
        }
        // The unread total is read from NoticeManager's cached bean on every tap, so a reused
        // popup still shows a current count.
        int unreadCount = MsgUnreadHelper.getTotalUnreadCount(NoticeManager.getCachedBean());
        TrendingPopupHelper.setUnreadCount(menuPopup, unreadCount);
        // Anchored to the operation text; the last two offsets are each minus 8dp, converted to
        // pixels for this screen's density.
        menuPopup.showAsDropDown(tvOperation, 2, 4, -ScreenUtils.dp2px(this, 8.0F), -ScreenUtils.dp2px(this, 8.0F));
    }

    @Override
    public void onBackPressed() {
        // Finishes through the base class's slide exit instead of the default back handling,
        // matching the slide used in start.
        finishActivityWithSlide(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same tag as in loadOrders, so the pending order request is cancelled together with the
        // screen.
        HttpRequests.cancel("CustomerServiceListActivity");
    }
}
