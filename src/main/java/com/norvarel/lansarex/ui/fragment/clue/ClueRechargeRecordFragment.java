/*
 * Shows a vertical list of clue order records, fetched 20 at a time by data_offset. It either
 * binds a ClueOrderData passed in the arguments or loads offset 0, and scrolling asks for later
 * pages until the server reports -1. The loading flag prevents overlapping requests. Each change
 * to the loading, empty, error or no-network screen is followed by showStatusPadding, which
 * repositions that screen's content. Requests carry the class name as a tag, and onDestroy cancels
 * by that tag.
 */
package com.norvarel.lansarex.ui.fragment.clue;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.clue.ClueOrderData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.adapter.clue.ClueRechargeRecordRvAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 线索充值记录Fragment
 */

public class ClueRechargeRecordFragment extends BaseFragment {


    private View view;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;

    private ClueRechargeRecordRvAdapter adapter;

    /**
     * A first page handed in through the arguments; when it is null createView's setup requests
     * offset 0 instead.
     */
    private ClueOrderData clueOrderData;

    /**
     * Next data_offset to request, taken from the server; 0 means the reply replaces the list, and
     * -1 makes loadData return without sending.
     */
    private int offset;

    // 当前存在加载数据
    private boolean loading = false;


    /**
     * The data is stored only when non-null, so createView reads back null and triggers a network
     * load.
     */
    public static ClueRechargeRecordFragment newInstance(ClueOrderData data) {
        Bundle args = new Bundle();
        ClueRechargeRecordFragment fragment = new ClueRechargeRecordFragment();

        if (data != null) {
            args.putSerializable("extra_record_data", data);
        }
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_clue_recharge_record, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Must be read before initViews, since initRecycler branches on it.
            clueOrderData = (ClueOrderData) args.getSerializable("extra_record_data");
        }
        initViews();
        return view;
    }

    private void initViews() {
        statusView = (MultipleStatusView) view.findViewById(R.id.clue_record_status_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.content_view);
        initRecycler();
    }


    /**
     * Listeners are bound before the first bind or load so the load-more and retry hooks exist
     * when results arrive.
     */
    private void initRecycler() {


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setHasFixedSize(true);


        adapter = new ClueRechargeRecordRvAdapter(recyclerView, new ArrayList<ClueOrderData.ClueOrderDetailData>());
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setAutoLoad(false);
        recyclerView.setAdapter(adapter);


        bindListeners();

        // clueOrderData等于null，则加载数据
        if (clueOrderData == null) {
            statusView.showLoading();
            // Each full-screen state change is paired with showStatusPadding for the matching
            // view: 1 after showLoading, 2 after showEmpty, 3 after showError, 4 after
            // showNoNetwork.
            showStatusPadding(1);
            offset = 0;
            loadData();
        } else {
            bindData(clueOrderData);
        }
    }


    /**
     * 直接绑定传过来的数据
     */
    private void bindData(ClueOrderData clueOrderData) {

        // Binds the passed-in page without a request and takes its data_offset as the next one.
        // Offset -1 sets the footer to loading, anything else to content, and an empty or null
        // list shows the empty screen.
        offset = clueOrderData.data_offset;
        ArrayList<ClueOrderData.ClueOrderDetailData> list = clueOrderData.list;
        if (list != null && list.size() != 0) {
            adapter.setData(list, 1);
            if (offset == -1) {
                adapter.getLoadMoreHelper().showLoading();
                adapter.getLoadMoreHelper().loadNextPage();
            } else {
                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                adapter.getLoadMoreHelper().loadNextPage();
            }
            statusView.showContent();
        } else {
            statusView.showEmpty();
            showStatusPadding(2);
        }
    }


    private void bindListeners() {
        // 空数据和错误的 重试点击事件
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts at offset 0 so the reply goes through the first-page branch and
                // replaces the list.
                statusView.showLoading();
                showStatusPadding(1);
                offset = 0;
                loadData();
            }
        });

        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // Duplicate scroll triggers are absorbed by the guards at the top of loadData.
                loadData();
            }
        });
    }


    /**
     * Sends data_offset and a fixed data_limit of 20 when no request is in flight and paging has
     * not ended. For example, after a page that returned data_offset 20, the next scroll sends
     * data_offset=20, data_limit=20.
     */
    private void loadData() {
        if (loading) {
            return;
        }
        // 没有更多数据
        if (offset == -1) {
            return;
        }
        // 标志正在加载
        loading = true;


        Type type = new TypeToken<BaseResponseBean<ClueOrderData>>(){}.getType();
        HashMap<String, String> paramsMap = new HashMap<>();

        paramsMap.put("data_offset", offset+"");
        paramsMap.put("data_limit", "20");

        // The tag must match the one onDestroy cancels, or requests would outlive the fragment.
        HttpRequests.getWithTag("ClueRechargeRecordFragment",
                "https://mall.example/shop-api/v1/clue/order/list",
                paramsMap,
                new ExceptionCallback<BaseResponseBean<ClueOrderData>>(type) {
                    @Override
                    public void onSuccess(BaseResponseBean<ClueOrderData> result, Call call, Response response) {
                        ClueOrderData clueOrderData = result.data;
                        // Without a list the offset is not advanced: at offset 0 the empty screen
                        // shows, while later pages keep the rows and let the footer retry the same
                        // page.
                        if (clueOrderData == null || clueOrderData.list == null) {
                            // 没有数据
                            if (offset == 0) {
                                statusView.showEmpty();
                                showStatusPadding(2);
                            } else {
                                statusView.showContent();
                                adapter.getLoadMoreHelper().retryLoad();
                            }
                            adapter.getLoadMoreHelper().loadNextPage();
                        } else {
                            appendData(clueOrderData);
                        }
                        // Cleared after the views are updated, so a scroll event during the update
                        // cannot start an overlapping request.
                        loading = false;
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong("ClueRechargeRecordFragment", e.getLocalizedMessage());
                        ToastUtils.show(e.getError().getMessage());
                        loading = false;
                        // 上拉刷新失败时，没有数据，显示错误或者无网络状态
                        if (adapter.getData() != null && adapter.getData().size() != 0 && offset != 0) {
                            statusView.showContent();
                            adapter.getLoadMoreHelper().retryLoad();
                            adapter.getLoadMoreHelper().loadNextPage();
                            return;
                        }
                        if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                            statusView.showNoNetwork();
                            showStatusPadding(4);
                        } else {
                            statusView.showError();
                            showStatusPadding(3);
                        }
                    }

                });
    }


    /**
     * The branches test offset, which still holds the value the request was sent with. For
     * example, a request at 0 returning 20 records and data_offset 20 takes the first-page branch,
     * and offset then becomes 20. A reply with -1 sets the footer to loading and ends paging.
     */
    private void appendData(ClueOrderData bean) {
        int newOffset = bean.data_offset;
        ArrayList<ClueOrderData.ClueOrderDetailData> list = bean.list;
        if (offset == 0) {
            // 第一次加载
            if (list == null || list.size() == 0) {
                statusView.showEmpty();
                showStatusPadding(2);
            } else {
                statusView.showContent();
                adapter.setData(list, 1);
                if (newOffset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        } else {
            statusView.showContent();
            if (list == null || list.size() == 0) {
                adapter.getLoadMoreHelper().showLoading();
            } else {
                adapter.setData(list);
                if (newOffset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        }
        adapter.getLoadMoreHelper().loadNextPage();
        // Assigned last so the branches above see the request's own offset.
        offset = newOffset;
    }

    /**
     * Each type looks up its own view from statusView and its own inner layout id, then centres
     * that layout horizontally with a 45 dp top padding. A null status view is skipped, and a type
     * outside 1 to 4 changes nothing.
     */
    private void showStatusPadding(int statusViewType) {
        if (statusViewType == 1) {
            View loadingView = statusView.getStatusView(1);
            if (loadingView != null) {
                LinearLayout ll = (LinearLayout) loadingView.findViewById(R.id.loading_view);
                ll.setGravity(Gravity.CENTER_HORIZONTAL);
                ll.setPadding(0, ScreenUtils.dp2px(getContext(), 45.0F), 0, 0);
            }
        } else if (statusViewType == 2) {
            View loadingView = statusView.getStatusView(2);
            if (loadingView != null) {
                LinearLayout ll = (LinearLayout) loadingView.findViewById(R.id.ll_empty_retry);
                ll.setGravity(Gravity.CENTER_HORIZONTAL);
                ll.setPadding(0, ScreenUtils.dp2px(getContext(), 45.0F), 0, 0);
            }
        } else if (statusViewType == 3) {
            View loadingView = statusView.getStatusView(3);
            if (loadingView != null) {
                LinearLayout ll = (LinearLayout) loadingView.findViewById(R.id.ll_error_retry);
                ll.setGravity(Gravity.CENTER_HORIZONTAL);
                ll.setPadding(0, ScreenUtils.dp2px(getContext(), 45.0F), 0, 0);
            }
        } else if (statusViewType == 4) {
            View loadingView = statusView.getStatusView(4);
            if (loadingView != null) {
                LinearLayout ll = (LinearLayout) loadingView.findViewById(R.id.ll_no_network_retry);
                ll.setGravity(Gravity.CENTER_HORIZONTAL);
                ll.setPadding(0, ScreenUtils.dp2px(getContext(), 45.0F), 0, 0);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling by tag stops the pending list request once the fragment is destroyed.
        HttpRequests.cancel("ClueRechargeRecordFragment");
    }



}
