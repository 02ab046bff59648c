/*
 * Shows the orders under one tab label of the borrow-sale order list and pages through them with
 * the shared offset field. newInstance stores the order type, identity, label and an optional
 * first page, and initRecyclerView either renders that page or starts loadOrders from offset 0.
 * loadOrders serves both the first load and load-more; appendOrders tells the two apart by whether
 * offset is still 0, and handleMenuTitles passes the reply's tab counts to BsOrderSummaryManager.
 * Requests are tagged with the label so refreshData and onDestroy can cancel this tab's pending
 * ones. removeOrder drops a row locally and moves one count between tabs through updateOrderTags.
 */
package com.norvarel.lansarex.ui.fragment.borrowsale;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrderResponseData;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrderResponseData.BsMenuTitlesDetailData;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrderResponseData.BsOrderDetailData;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrderResponseData.BsOrderListData;
import com.norvarel.lansarex.net.bean.borrowsale.BsOrderStatusAmountData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleOrderListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleProListActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale.BorrowSaleOrderRvAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 *
 * 借卖订单列表某一个标签下的订单列表Fragment
 *
 */

public class BorrowSaleOrderFragment extends BaseFragment {

    private View rootView;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;

    private BorrowSaleOrderRvAdapter adapter;

    // 当前Fragment的UUID，区分Tab标签对应的Fragment
    private String label;
    // 各标签中的订单总数
    private ArrayList<BsOrderStatusAmountData> statusAmounts;
    // 订单数据
    private BsOrderListData orderListData;
    /**
     * Passed to the adapter and sent to the server as order_type.
     */
    private int orderType;

    // 借卖订单身份
    private int identity;

    /**
     * Next-page value from the server; 0 means the first page and -1 means no further page, which
     * makes loadOrders return early.
     */
    private int offset;

    // 列表数据是否正在加载中
    private boolean loading = false;

    /**
     * The uuid argument becomes this fragment's label, which is both a request parameter and the
     * suffix of the request tag.
     */
    public static BorrowSaleOrderFragment newInstance(
            int orderType, int identity, String uuid, BsOrderListData orderList) {
        Bundle args = new Bundle();
        BorrowSaleOrderFragment fragment = new BorrowSaleOrderFragment();
        args.putString(ExtraKeys.borrowSaleRequestIdKey, uuid);
        args.putInt(ExtraKeys.borrowSaleOrderTypeKey, orderType);
        args.putInt(ExtraKeys.borrowSaleRequestIdentityKey, identity);
        if (orderList != null) {
            args.putSerializable(ExtraKeys.borrowSaleDataKey, orderList);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bs_order, container, false);
        Bundle args = getArguments();
        if (args != null) {
            label = args.getString(ExtraKeys.borrowSaleRequestIdKey);
            orderType = args.getInt(ExtraKeys.borrowSaleOrderTypeKey);
            identity = args.getInt(ExtraKeys.borrowSaleRequestIdentityKey);
            orderListData = (BsOrderListData) args.getSerializable(ExtraKeys.borrowSaleDataKey);
            LogUtils.printLong("BorrowSaleProFragment", "当前fragment的UUID: " + label);
        }
        initViews();
        return rootView;
    }

    private void initViews() {
        statusView = (MultipleStatusView) rootView.findViewById(R.id.bs_order_status_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.content_view);
        initRecyclerView();
    }

    private void initRecyclerView() {
        statusAmounts = new ArrayList<>();

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapter = new BorrowSaleOrderRvAdapter(recyclerView,
                new ArrayList<BsOrderDetailData>(), orderType, identity);
        // The adapter is built here because it needs orderType and identity, which createView has
        // already read from the arguments.
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setAutoLoad(false);
        recyclerView.setAdapter(adapter);

        // initListeners registers on the adapter, so it can only run once the adapter exists.
        initListeners();
        if (orderListData != null) {
            showOrderList(orderListData);
        } else {
            statusView.showLoading();
            // Offset 0 makes appendOrders treat the reply as the first page.
            offset = 0;
            loadOrders();
        }
    }

    private void showOrderList(BsOrderListData orderList) {
        // The first page from the arguments sets the offset, so a later load-more continues from
        // where that page ended.
        offset = orderList.offset;
        ArrayList<BsOrderDetailData> orders = orderList.result;

        if (orders == null || orders.size() == 0) {
            statusView.showEmpty();
        } else {
            adapter.setData(orders, 1);

            if (offset == -1) {
                adapter.getLoadMoreHelper().showLoading();
                adapter.getLoadMoreHelper().loadNextPage();
            } else {
                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                adapter.getLoadMoreHelper().loadNextPage();
            }
            statusView.showContent();
        }
    }

    private void initListeners() {
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                // Retry always restarts from the first page and does not resume from the last
                // offset.
                offset = 0;
                loadOrders();
            }
        });
        // 加载更多
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                BorrowSaleOrderFragment.this.loadOrders();
            }
        });
    }

    @Override
    public void refreshData() {
        // statusView is only set once createView has run, so a refresh before that does nothing.
        if (statusView != null) {
            // 取消当前标签未完成的请求后重新加载
            HttpRequests.cancel("BorrowSaleProFragment" + label);
            statusView.showLoading();
            // The pending request is cancelled, so its callback may not run to clear the flag; it
            // is reset here so the guard in loadOrders lets the new request through.
            loading = false;
            offset = 0;
            loadOrders();
        }
    }

    // ------------------------------------------------ 数据处理 ----------------------------------------
     private void loadOrders() {
         // 如果正在加载更多，或者没有更多数据，则直接返回
         if (loading || offset == -1) return;

        loading = true;
        Type type = new TypeToken<BaseResponseBean<BorrowSaleOrderResponseData>>() {}.getType();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("offset", "" + offset);
        paramsMap.put("identity", "" + identity);
        paramsMap.put("order_type", "" + orderType);

        // An empty label is left out of the parameters rather than sent blank.
        if (!TextUtils.isEmpty(label)) {
            paramsMap.put("label", label);
        }

        String url;
        // One fixed label value selects the after-sale list URL; every other label, including
        // null, uses dsOrderList.
        if ("5cb86f90-e977-11e7-8823-1a000280e640".equals(label)) {
            url = UrlConstants.dsOrderAfterSaleList;
        } else {
            url = UrlConstants.dsOrderList;
        }

        // The tag joins a fixed prefix with the label, so the cancel calls in refreshData and
        // onDestroy reach only this tab's requests.
        HttpRequests.getWithTag("BorrowSaleProFragment" + label, url, paramsMap,
                new ExceptionCallback<BaseResponseBean<BorrowSaleOrderResponseData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowSaleOrderResponseData> body, Call call, Response response) {
                BorrowSaleOrderResponseData responseData = body.data;
                // A reply with no order_list shows the empty view on the first page, or keeps the
                // list and resets the footer on later pages.
                if (responseData != null && responseData.order_list != null) {
                    // 更新各个标签汇总信息
                    handleMenuTitles(responseData.menu_titles);
                    // 显示订单列表
                    appendOrders(responseData.order_list);
                } else {
                    if (offset == 0) {
                        statusView.showEmpty();
                    } else {
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                    }
                    adapter.getLoadMoreHelper().loadNextPage();
                }
                // Cleared only after the UI update, so no load-more can start while the reply is
                // being applied.
                loading = false;

                notifyActivityLoaded();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("BorrowSaleProFragment", e.getLocalizedMessage());
                notifyActivityLoaded();
                ToastUtils.show(e.getError().getMessage());
                loading = false;

                // A failure replaces the list with a full-screen view when no rows are shown or
                // this was the first page; otherwise the rows stay and the footer is reset so the
                // page can be retried.
                if (adapter.getData() == null || adapter.getData().size() == 0 || offset == 0) {
                    if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                        statusView.showNoNetwork();
                    } else {
                        statusView.showError();
                    }
                } else {
                    statusView.showContent();
                    adapter.getLoadMoreHelper().retryLoad();
                    adapter.getLoadMoreHelper().loadNextPage();
                }
            }
        });
    }

    /**
     * Counts are replaced only when the server sends a non-empty list, and null entries are
     * skipped; tab titles are refreshed either way when the host is BorrowSaleOrderListActivity.
     */
    private void handleMenuTitles(ArrayList<BsMenuTitlesDetailData> list) {
        if (list != null && list.size() != 0) {
            statusAmounts.clear();
            for (int i = 0; i < list.size(); i++) {
                BsMenuTitlesDetailData data = list.get(i);
                if (data == null) continue;
                statusAmounts.add(new BsOrderStatusAmountData(data.label_id, data.count));
            }
            // 根据返回的接口数据在本地记录一份
            BsOrderSummaryManager.updateStatusNum(statusAmounts);
        }

        if (getActivity() instanceof BorrowSaleOrderListActivity) {
            ((BorrowSaleOrderListActivity) getActivity()).updateTabTitles();
        }
    }

    /**
     * Called after both success and failure, so the host's location control is enabled once the
     * request finishes either way.
     */
    private void notifyActivityLoaded() {
        if (getActivity() instanceof BorrowSaleProListActivity) {
            ((BorrowSaleProListActivity) getActivity()).setLocationEnabled();
        }
    }

    private void appendOrders(BsOrderListData orderList) {
         // 当前列表如果还有下一页，offset为下一页的参数，如果加载到了最后一页，offset为-１
        int newOffset = orderList.offset;
        ArrayList<BsOrderDetailData> orders = orderList.result;
        // Offset 0 means this reply answers a first-page request (initial load, retry or refresh).
        if (offset == 0) {
            offset = newOffset;

            if (orders == null || orders.size() == 0) {
                statusView.showEmpty();
                // The empty first page still updates the footer, and offset keeps the server's
                // value.
                adapter.getLoadMoreHelper().loadNextPage();
                return;
            } else {
                statusView.showContent();
                adapter.setData(orders, 1);
            }
            if (offset == -1) {
                adapter.getLoadMoreHelper().showLoading();
            } else {
                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
            }
            // Example: a first reply with offset 10 and 10 orders sets offset to 10, so the next
            // loadOrders sends offset=10; a reply with offset -1 and 5 orders goes through the
            // one-argument setData and blocks further requests.
            adapter.getLoadMoreHelper().loadNextPage();
            return;
        }

        statusView.showContent();
        offset = newOffset;
        // A later page with no orders still takes the new offset, so an offset of -1 ends paging
        // even without rows.
        if (orders == null || orders.size() == 0) {
            adapter.getLoadMoreHelper().showLoading();
        } else {
            adapter.setData(orders);

            if (offset == -1) {
                adapter.getLoadMoreHelper().showLoading();
            } else {
                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
            }
        }
        adapter.getLoadMoreHelper().loadNextPage();
    }

    // 本地移除订单，并更新标签下的订单数目；targetLabel为空时只减少当前标签的订单数目
    public void removeOrder(int position, String targetLabel) {
        // Any exception from the list change or the count update is swallowed, so this method
        // never throws to its caller.
        try {
            List<BsOrderDetailData> orders = adapter.getData();
            // A position outside the list removes nothing, but the tag counts are still
            // updated.
            if (orders != null && position >= 0 && position <= orders.size() - 1) {
                orders.remove(position);
                adapter.notifyDataSetChanged();
                if (orders.size() == 0) {
                    statusView.showEmpty();
                }
            }

            // This fragment's own label is always the source, so the count moves out of the tab
            // being shown.
            updateOrderTags(label, targetLabel);
        } catch (Exception e) {}
    }

    /**
     * Nothing changes when the source is empty or equals the target; for example, moving from
     * label A to B lowers A's count by one and raises B's by one, while an empty target only
     * lowers A.
     */
    public void updateOrderTags(String sourceLabel, String targetLable) {
        // 更新标签下的订单数目
        if (!TextUtils.isEmpty(sourceLabel)) {
            if (TextUtils.isEmpty(targetLable)) {
                BsOrderSummaryManager.minusStatusNum(sourceLabel);
            } else {
                // 减少源标签的订单数目，添加到目标标签下去
                if (!sourceLabel.equals(targetLable)) {
                    BsOrderSummaryManager.minusStatusNum(sourceLabel);
                    BsOrderSummaryManager.addStatusNum(targetLable);
                }
            }
        }
    }

    // 查找某条订单的索引号
    public int indexOfOrder(String orderId) {
        // An empty id returns -1 without scanning; null rows are skipped and the first matching
        // index is returned.
        if (!TextUtils.isEmpty(orderId)) {
            List<BsOrderDetailData> orders = adapter.getData();
            for (int i = 0; i < orders.size(); i++) {
                BsOrderDetailData data = orders.get(i);
                if (data != null && orderId.equals(data.order_id)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels this tab's tagged requests when the fragment is destroyed.
        HttpRequests.cancel("BorrowSaleProFragment" + label);
    }
}
