/*
 * Shows one tab of the user's trading orders, chosen by identity and appTagId, as a paged list
 * with pull-to-refresh, a retry button and load-more. Every load goes through loadOrders, which
 * the loading flag limits to one request at a time and which pages by the offset the server
 * returns, starting from 0. Requests are tagged with the tab id, so each reset path (becoming
 * visible, pulling, refresh) cancels the request in flight, clears loading and resets offset
 * before loading again. When an order is changed elsewhere, onOrderUpdated patches or removes its
 * row and moves the cached per-status counts in UserOrderSummaryManager.
 */
package com.norvarel.lansarex.ui.fragment.transaction;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.TradeOperationHelper;
import com.norvarel.lansarex.module.cache.UserOrderSummaryManager;
import com.norvarel.lansarex.net.bean.transaction.OrderListResponseBean;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.deal.order_detail.OrderDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.CustomerServiceDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.TradingOrderListActivity;
import com.norvarel.lansarex.ui.adapter.transaction.TransactionsRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class TradingOrderListFragment extends BaseFragment {
    private View rootView;
    /**
     * Read from the arguments in createView, defaulting to LocationHelper.MODE_DEFAULT, and sent
     * as the identity request parameter.
     */
    private int identity;
    /**
     * The status tab id. It is sent as app_tag_id, forms part of the request tag, and serves as
     * the old group when a removed order's counts are moved.
     */
    private int appTagId;

    private TransactionsRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MultipleStatusView statusView;

    /**
     * After each response with data, this takes the server's offset. An offset of -1 stops further
     * paging, and 0 makes the next load a first page.
     */
    private int offset = 0;// 服务器分页的关键字段，默认为0

    /**
     * True while a request is in flight, and loadOrders returns at once while it is set. The reset
     * paths clear it after cancelling, because a cancelled request could otherwise leave it set
     * and block the new load.
     */
    private boolean loading;

    /**
     * Stores identity and the tab id in the arguments that createView reads back.
     */
    public static TradingOrderListFragment newInstance(int identity, int appTagId) {
        Bundle args = new Bundle();
        args.putInt(ExtraKeys.currentIdentityKey, identity);
        args.putInt(ExtraKeys.transactionStatusKey, appTagId);
        TradingOrderListFragment fragment = new TradingOrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_trading_pro_list, container, false);
        Bundle args = getArguments();
        if (args != null) {
            identity = args.getInt(ExtraKeys.currentIdentityKey, LocationHelper.MODE_DEFAULT);
            appTagId = args.getInt(ExtraKeys.transactionStatusKey, TradingOrderListActivity.defaultPage);
            LogUtils.printLong("TradingOrderListFragment", "当前fragment的状态: " + appTagId);
        }
        initViews();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // statusView is null until createView has run, so a visibility change before that is
        // ignored and the first load comes from initViews instead. After that, each time the tab
        // becomes visible it reloads from the first page and asks the host activity to reload the
        // order summary.
        if (isVisibleToUser && statusView != null) {
            HttpRequests.cancel("TradingOrderListFragment"+appTagId);
            loading = false;
            offset = 0;
            statusView.showLoading();
            if (getActivity() instanceof TradingOrderListActivity){
                ((TradingOrderListActivity) getActivity()).loadOrderSummary();
            }
            loadOrders();
        }
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        statusView = (MultipleStatusView) rootView.findViewById(R.id.fragment_transactions_status_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.content_view);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The adapter starts empty, and rows arrive only through setData in loadOrders.
        adapter = new TransactionsRecyclerViewAdapter(recyclerView, new ArrayList<OrderListResponseBean.OrderListDetailData>(), getActivity(), identity, appTagId);
        adapter.onAttachedToRecyclerView(recyclerView);

        adapter.setLoadMoreEnabled(true);
        recyclerView.setAdapter(adapter);

        bindListeners();

        statusView.showLoading();

        // The initial load runs here, so a fragment created while already visible still loads
        // once.
        loadOrders();

    }

    private void bindListeners() {
        // 下拉刷新回调
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The same reset as refresh(): cancel, clear loading and restart at offset 0. The
                // spinner stays on until the response or error handler turns it off.
                HttpRequests.cancel("TradingOrderListFragment"+appTagId);
                loading = false;
                refreshLayout.setRefreshing(true);
                offset = 0;
                loadOrders();
            }
        });

        // loadStatusView: 重试的回调
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading = false;
                offset = 0;
                statusView.showLoading();
                loadOrders();
            }
        });

        // RecyclerViewAdapter上拉加载的回调
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int prePagePosition) {
                loadOrders();
            }
        });

        // On the codeStage6 tab a row opens the after-sales detail. On every other tab it opens
        // the regular order detail together with the row position.
        adapter.setOnItemClickListener(new TransactionsRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position, OrderListResponseBean.OrderListDetailData bean) {
                if (appTagId == TradeOperationHelper.codeStage6) {
                    // 售后订单走售后订单详情页
                    CustomerServiceDetailActivity.start(getContext(), bean.order_number);
                } else {
                    OrderDetailActivity.startWithPosition(getContext(), bean.order_number, position);
                }

            }
        });
    }


    private void loadOrders() {
        if (!loading) { // 请求状态判断
            loading = true;
            // 请求参数
            Type type = new TypeToken<BaseResponseBean<OrderListResponseBean>>() {
            }.getType();
            HashMap<String, String> params = new HashMap<>();
            params.put("identity", identity + "");
            // offset is the current paging position, so a repeated call with no new response in
            // between asks for the same page again.
            params.put("offset", offset + "");
            params.put("app_tag_id", appTagId + "");
            // The tag joins a fixed prefix with appTagId and matches the cancel calls, so each tab
            // cancels only its own requests.
            HttpRequests.getWithTag("TradingOrderListFragment"+appTagId, UrlConstants.tradingOrder, params, new ExceptionCallback(type) {

                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    handleResponse((BaseResponseBean) o, call, response);
                }

                public void handleResponse(BaseResponseBean<OrderListResponseBean> response, Call call, Response realResponse) {
                    // 网络访问正常
                    // 细分逻辑
                    OrderListResponseBean responseData = response.data;
                    if (responseData != null) {// 数据正常
                        // newOffset is stored only at the end, so the branches below still compare
                        // against the offset this request used.
                        int newOffset = responseData.offset;
                        ArrayList<OrderListResponseBean.OrderListDetailData> orders = responseData.result;
                        if (offset == 0) { // offset == 0，刷新
                            if (orders == null || orders.size() == 0) { //首页查询到空列表 状态页显示空
                                statusView.showEmpty();
                            } else { // 首页查询到正常列表，显示内容
                                statusView.showContent();
                                adapter.setData(orders, 1);
                                // Load-more stays open only for a full page of 20 with an offset
                                // other than -1. For example, 20 orders with newOffset 20
                                // continue, while 12 orders, or any count with newOffset -1, mark
                                // the last page.
                                if (orders.size() >= 20 && newOffset != -1) { // 继续加载的条件
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                                } else { // 加载到了最后一页
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                                }
                            }
                        } else { // offset != 0，分页
                            statusView.showContent();
                            if (orders == null || orders.size() == 0) {
                                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                            } else {
                                adapter.setData(orders);
                                if (orders.size() >= 20 && newOffset != -1) { // 继续加载的条件
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                                } else { // 加载到了最后一页
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                                }
                            }
                        }
                        // loadNextPage runs after every response that carries data, whichever
                        // footer state was set above.
                        adapter.getLoadMoreHelper().loadNextPage();
                        // Offset advances only here, on non-null data. Every failure path keeps
                        // it, so a retry asks for the same page.
                        offset = newOffset;
                    } else {
                        // 数据不正常
                        if (offset == 0) { // offset == 0，刷新：展示空白页
                            statusView.showEmpty();
                        } else { // offset != 0，加载分页 RecyclerView展示加载页
                            statusView.showContent();
                            adapter.getLoadMoreHelper().retryLoad();
                        }
                        adapter.getLoadMoreHelper().loadNextPage();
                    }
                    loading = false;
                    // Clears the pull spinner in every outcome of a call that reached the server.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                    // 1.防止重复刷新
                    loading = false;
                    // 2.当前是否是下拉刷新，退出
                    refreshLayout.setRefreshing(false);
                    // 3.刷新的错误提示
                    LogUtils.printLong("TradingOrderListFragment", e.getMessage());
                    ToastUtils.show(e.getError().getMessage());
                    // 4.刷新错误的UI显示
                    if (adapter.getData() != null && adapter.getData().size() != 0 && offset != 0) {
                        // 分页加载出错，列表中显示重试
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                        adapter.getLoadMoreHelper().loadNextPage();
                    } else if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                        statusView.showNoNetwork();
                    } else {
                        statusView.showError();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops this tab's pending request once the fragment is destroyed.
        HttpRequests.cancel("TradingOrderListFragment"+appTagId);
    }

    /**
     * The public form of pull-to-refresh, which also turns the spinner on.
     */
    public void refresh() {
        HttpRequests.cancel("TradingOrderListFragment"+appTagId);
        loading = false;
        refreshLayout.setRefreshing(true);
        offset = 0;
        loadOrders();
    }

    // 操作更新订单后，更新当前订单信息
    public void onOrderUpdated(int positionInList, TradingOperationResponseData newData) {
        List<OrderListResponseBean.OrderListDetailData> resultList = adapter.getData();
        // positionInList must index adapter.getData(). An out-of-range position changes no data
        // but still redraws the list.
        if (resultList != null && positionInList <= resultList.size() - 1) {
            OrderListResponseBean.OrderListDetailData oldData = resultList.get(positionInList);
            if (oldData != null) {
                // If the row holds the same order number, counts move from the old status group to
                // the new one and the row's fields are overwritten in place, so moving from group
                // A to group B decrements A and increments B. A different order or a null row is
                // removed instead, with this tab's appTagId as the old group.
                if (TextUtils.equals(newData.order_number, oldData.order_number)) {
                    // 维护缓存的订单状态数量分组
                    syncOrderCounts(TradeOperationHelper.getCodeGroup(oldData.state_fake_id)
                            , TradeOperationHelper.getCodeGroup(newData.state_fake_id));
                    // 更新Data
                    oldData.order_remark_info = newData.order_remark_info;
                    oldData.next_payment_info = newData.next_payment_info;
                    // state_fake_id is overwritten only after syncOrderCounts has read the old
                    // value, which keeps the old group correct.
                    oldData.state_fake_id = newData.state_fake_id;
                    oldData.state_text = newData.state_text;
                    oldData.order_number = newData.order_number;
                } else {
                    // 从索引位置删除数据
                    removeOrder(positionInList, TradeOperationHelper.getCodeGroup(newData.state_fake_id));
                }
            } else {
                // 从索引位置删除数据
                removeOrder(positionInList, TradeOperationHelper.getCodeGroup(newData.state_fake_id));
            }
        }

        // Redraws the whole list and shows the empty view once no rows remain.
        adapter.notifyDataSetChanged();
        if (resultList.size() == 0) {
            statusView.showEmpty();
        }
    }

    /**
     * 根据索引位置 删除RecyclerView中的对应项，和缓存的订单状态数量
     */
    public void removeOrder(int removedPosition, int newAppTagId) {
        List<OrderListResponseBean.OrderListDetailData> resultList = adapter.getData();
        if (resultList != null && removedPosition <= resultList.size() - 1) {
            resultList.remove(removedPosition);
            adapter.notifyDataSetChanged();
            if (resultList.size() == 0) {
                statusView.showEmpty();
            }
        }
        // Counts are moved even when the position was out of range, and the old group passed here
        // is always this tab's appTagId.
        syncOrderCounts(appTagId, newAppTagId);
    }

    public void syncOrderCounts(int oldAppTagId, int newAppTagId) {
        // Equal groups leave the counts unchanged. Otherwise one order moves from the old group's
        // count to the new group's count, under the current LocationHelper mode.
        if (oldAppTagId != newAppTagId) {
            UserOrderSummaryManager.minusStatusNum(oldAppTagId, LocationHelper.getMode(mContext));
            UserOrderSummaryManager.addStatusNum(newAppTagId, LocationHelper.getMode(mContext));
        }
    }
}
