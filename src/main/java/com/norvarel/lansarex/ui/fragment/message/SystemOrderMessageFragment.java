/*
 * Shows one tab of system order messages as a paged list, fetching pages by offset and swapping a
 * status view between loading, empty, error, no-network and content states. Arguments from
 * newInstance give the tab's label id, identity and an optional prefetched first page. When that
 * page is present it is bound directly; otherwise the first page is requested at once. loadData
 * sends the request, handleListData fills or extends the adapter, and only then advances offset
 * for the next page. The loading flag and the offset -1 sentinel gate every request, and each
 * request is tagged with the label id so refreshData and onDestroy can cancel it.
 */
package com.norvarel.lansarex.ui.fragment.message;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.message.SystemOrderMsgData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.message.SystemOrderMessageActivity;
import com.norvarel.lansarex.ui.adapter.message.OrderMessageRvAdapter;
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

import okhttp3.Call;
import okhttp3.Response;

public class SystemOrderMessageFragment extends BaseFragment {
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private View rootView;
    /**
     * Also appended to the request tag "SystemOrderMessageFragment" + labelId, so each tab's
     * requests are cancelled separately, and sent as the label_id parameter.
     */
    private String labelId;//当前fragment的唯一id

    private int offset;//下一页的偏移量，-1表示没有更多
    /**
     * Set before a request is sent and cleared in every callback path, so a load-more triggered
     * while a page is still in flight returns without sending a second request.
     */
    private boolean loading = false;
    /**
     * Sent unchanged as the identity request parameter.
     */
    private int identity;//当前栏目的身份
    /**
     * Prefetched first page; when non-null no initial request is made.
     */
    private SystemOrderMsgData.OrderMessageListData listData;
    private OrderMessageRvAdapter adapter;

    /**
     * listData may be null, in which case the fragment fetches its own first page once its view is
     * created.
     */
    public static SystemOrderMessageFragment newInstance(int identity, String tag, SystemOrderMsgData.OrderMessageListData listData) {
        Bundle args = new Bundle();
        SystemOrderMessageFragment fragment = new SystemOrderMessageFragment();
        args.putString(ExtraKeys.transferRequestIdKey, tag);
        args.putInt(ExtraKeys.borrowSaleRequestIdentityKey, identity);
        if (listData != null) {
            args.putSerializable(ExtraKeys.transferDataKey, listData);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bs_order, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {
            labelId = arguments.getString(ExtraKeys.transferRequestIdKey);
            identity = arguments.getInt(ExtraKeys.borrowSaleRequestIdentityKey);
            listData = (SystemOrderMsgData.OrderMessageListData) arguments.getSerializable(ExtraKeys.transferDataKey);
            LogUtils.printLong("SystemOrderMessageFragment", "当前fragment的UUID: " + labelId);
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Starts with an empty list; rows arrive through setData after binding or loading.
        adapter = new OrderMessageRvAdapter(recyclerView, new ArrayList<>(), labelId);

        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setAutoLoad(false);

        recyclerView.setAdapter(adapter);

        initListeners();

        // A prefetched page skips the first network call entirely.
        if (listData != null) {
            bindListData(listData);
        } else {
            statusView.showLoading();
            // Offset 0 marks a first-page request, so handleListData replaces the rows instead of
            // appending.
            offset = 0;
            loadData();
        }
    }

    private void initListeners() {
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                offset = 0;
                loadData();
            }
        });
        // currentPage is ignored; which page comes next is decided only by the offset field.
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                loadData();
            }
        });
    }

    @Override
    public void refreshData() {
        if (statusView != null) {
            // The old request is cancelled first so its late response cannot be applied to the
            // reset list.
            HttpRequests.cancel("SystemOrderMessageFragment" + labelId);
            statusView.showLoading();
            // Cleared because the request it guarded was just cancelled; otherwise loadData below
            // would return at once.
            loading = false;
            offset = 0;
            loadData();
        }
    }

    private void loadData() {
        // offset -1 means the server reported no more pages, so no further request is sent until a
        // refresh resets it to 0.
        if (loading || offset == -1)
            return;
        loading = true;

        // The anonymous TypeToken subclass keeps the generic type, so the parser can build
        // BaseResponseBean<SystemOrderMsgData>.
        Type type = new TypeToken<BaseResponseBean<SystemOrderMsgData>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("offset", "" + offset);
        params.put("label_id", "" + labelId);
        params.put("identity", "" + identity);

        HttpRequests.getWithTag("SystemOrderMessageFragment" + labelId, UrlConstants.messageList, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponseBean<SystemOrderMsgData> responseBean = (BaseResponseBean<SystemOrderMsgData>) o;
                handleResponse(responseBean, call, response);
            }

            public void handleResponse(BaseResponseBean<SystemOrderMsgData> responseBean, Call call, Response response) {
                SystemOrderMsgData data = responseBean.data;
                // A response with no order list is handled like a failure: empty view on the first
                // page, a retry footer on later pages.
                if (data != null && data.order_message_list != null) {
                    updateMenuTitles(data.menu_titles);
                    handleListData(data.order_message_list);
                } else {
                    // offset has not been advanced yet, so 0 here still means this was the
                    // first-page request.
                    if (offset == 0) {
                        statusView.showEmpty();
                    } else {
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                    }
                    adapter.getLoadMoreHelper().loadNextPage();
                }
                loading = false;
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("SystemOrderMessageFragment", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
                loading = false;
                // With nothing shown yet or on a first-page request, the whole screen switches to
                // an error state; otherwise the rows stay and only the footer offers a retry.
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
     * Tab titles are pushed only when the host is SystemOrderMessageActivity; under any other
     * activity they are dropped.
     */
    private void updateMenuTitles(ArrayList<SystemOrderMsgData.MenuTitleData> menu_titles) {
        if (getActivity() instanceof SystemOrderMessageActivity) {
            ((SystemOrderMessageActivity) getActivity()).updateTabTitles(menu_titles);
        }
    }

    private void bindListData(SystemOrderMsgData.OrderMessageListData data) {
        // Offset is taken before the empty check, so even an empty prefetched page sets where the
        // next request would start.
        this.offset = data.offset;
        ArrayList<SystemOrderMsgData.OrderMessageDetailData> result = data.result;
        if (result == null || result.size() == 0) {
            statusView.showEmpty();
            return;
        }
        adapter.setData(result, 1);

        // -1 means no further page, and the footer is switched to its showLoading state; any other
        // offset puts the footer in its content state.
        if (offset == -1) {
            adapter.getLoadMoreHelper().showLoading();
            adapter.getLoadMoreHelper().loadNextPage();
        } else {
            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
            adapter.getLoadMoreHelper().loadNextPage();
        }
        statusView.showContent();
    }

    private void handleListData(SystemOrderMsgData.OrderMessageListData data) {
        // Kept apart from offset because the checks below must still see the offset that was
        // requested.
        int loadedOffset = data.offset;
        ArrayList<SystemOrderMsgData.OrderMessageDetailData> result = data.result;
        // On a first-page load the rows are replaced; on later pages they are appended, and an
        // empty later page leaves the existing rows in place.
        if (offset == 0) {
            if (result == null || result.size() == 0) {
                statusView.showEmpty();
            } else {
                statusView.showContent();
                adapter.setData(result, 1);
                if (loadedOffset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        } else {
            statusView.showContent();
            if (result == null || result.size() == 0) {
                adapter.getLoadMoreHelper().showLoading();
            } else {
                adapter.setData(result);
                if (loadedOffset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        }
        adapter.getLoadMoreHelper().loadNextPage();
        // Advanced last. For example, a request with offset 0 that returns offset 20 replaces the
        // rows and sends offset=20 next; a later response with -1 stops loadData.
        offset = loadedOffset;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged for this tab once the fragment is destroyed.
        HttpRequests.cancel("SystemOrderMessageFragment" + labelId);
    }
}
