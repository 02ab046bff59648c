/*
 * Shows a paged list of clue cost records, seeded either from a ClueCostData passed in the
 * arguments or from a first request at offset 0. createView reads the arguments and builds the
 * list. Later pages are fetched by loadData when the adapter's load-more listener fires, and each
 * reply goes through handleResponseData, which updates the adapter, the footer and the next
 * dataOffset. dataOffset and loading are shared by all of these: a fetch starts only while loading
 * is false and dataOffset is not -1, so one request runs at a time and -1 ends paging.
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
import com.norvarel.lansarex.net.bean.clue.ClueCostData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.account.UserCardActivityNew;
import com.norvarel.lansarex.ui.adapter.clue.ClueUsedRecordRvAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ClueUsedRecordFragment extends BaseFragment {

    private View rootView;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private ClueUsedRecordRvAdapter adapter;
    /**
     * Offset sent as data_offset on the next request, taken from the server's data_offset in each
     * reply; 0 marks the first page and -1 makes loadData return without fetching.
     */
    private int dataOffset;
    /**
     * True while a request is in flight; both callbacks clear it so the next load can start.
     */
    private boolean loading;
    /**
     * First page handed in through newInstance; it stays null when the fragment must fetch that
     * page itself.
     */
    private ClueCostData costData;

    /**
     * Stores costData under extra_record_data only when it is non-null, so createView then reads
     * null and initRecyclerView falls back to a network load.
     */
    public static ClueUsedRecordFragment newInstance(ClueCostData costData) {
        Bundle args = new Bundle();
        ClueUsedRecordFragment fragment = new ClueUsedRecordFragment();
        if (costData != null) {
            args.putSerializable("extra_record_data", costData);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clue_used_record, container, false);
        Bundle bundle = getArguments();
        if (bundle != null) {
            costData = (ClueCostData) bundle.getSerializable("extra_record_data");
        }
        initViews();
        return rootView;
    }

    private void initViews() {
        statusView = (MultipleStatusView) rootView.findViewById(R.id.clue_record_status_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.content_view);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new ClueUsedRecordRvAdapter(recyclerView, new ArrayList<>());
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setAutoLoad(false);
        adapter.setUsedRecordListener(new ClueUsedRecordRvAdapter.UsedRecordListener() {
            @Override
            public void onRecordClick(int position, ClueCostData.ClueCostDetailData itemData) {
                // itemData.user is dereferenced here, so each clicked record needs a non-null
                // user.
                UserCardActivityNew.startWithScene(mContext, itemData.user.acc_id, true);
            }
        });
        recyclerView.setAdapter(adapter);
        // Listeners are set before the first data is bound or fetched, so a retry click or
        // load-more request can be handled as soon as anything shows.
        initListeners();
        if (costData != null) {
            bindData(costData);
        } else {
            // Without seed data the full-page loading state is shown and padded, and the first
            // page is requested from offset 0.
            statusView.showLoading();
            setStatusLayout(1);
            dataOffset = 0;
            loadData();
        }
    }

    /**
     * 填充第一次加载的数据
     */
    private void bindData(ClueCostData bean) {
        // Adopts the seed's offset so the next load continues after it; if it is -1, loadData
        // returns at once and no further pages are fetched.
        dataOffset = bean.data_offset;
        ArrayList<ClueCostData.ClueCostDetailData> data = bean.list;
        if (data == null || data.size() == 0) {
            statusView.showEmpty();
            setStatusLayout(2);
        } else {
            // A first page goes through setData with 1, here and in handleResponseData; later
            // pages use the one-argument setData.
            adapter.setData(data, 1);
            // The footer follows the offset: -1 calls showLoading on the helper, any other value
            // the footer's showContent; both then call loadNextPage.
            if (dataOffset == -1) {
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
        // A retry restarts from the first page through the same steps as the initial load.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                setStatusLayout(1);
                dataOffset = 0;
                loadData();
            }
        });
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                loadData();
            }
        });
    }

    private void loadData() {
        // Skips the call while a request is pending or once the server has answered with offset
        // -1.
        if (loading || dataOffset == -1) {
            return;
        }
        loading = true;
        Type type = new TypeToken<BaseResponseBean<ClueCostData>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // Example: after a reply with data_offset 40, the next request sends data_offset=40 and
        // data_limit=20.
        params.put("data_offset", "" + dataOffset);
        params.put("data_limit", "20");
        HttpRequests.getWithTag("ClueUsedRecordFragment", "https://shop.example/shop-api/v1/clue/cost/list", params, new ExceptionCallback<BaseResponseBean<ClueCostData>>(type) {

            @Override
            public void onSuccess(BaseResponseBean<ClueCostData> data, Call call, Response response) {
                ClueCostData bean = data.data;
                // A reply without data or without a list shows the empty state on the first page;
                // on a later page the existing items stay and the footer is set to retry.
                if (bean == null || bean.list == null) {
                    if (dataOffset == 0) {
                        statusView.showEmpty();
                    } else {
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                    }
                    adapter.getLoadMoreHelper().loadNextPage();
                } else {
                    handleResponseData(bean);
                }
                // Cleared only after the reply is handled, when handleResponseData has already
                // moved dataOffset.
                loading = false;
            }

            @Override
            public void onDataOrNetError(ApiException ex) {
                LogUtils.debug("ClueUsedRecordFragment", ex.getLocalizedMessage());
                ToastUtils.show(ex.getError().getMessage());
                loading = false;
                // With nothing listed yet or on the first page, the whole view shows the
                // no-network or the error state, chosen by current connectivity; otherwise loaded
                // items stay and only the footer offers a retry.
                if (adapter.getData() == null || adapter.getData().size() == 0 || dataOffset == 0) {
                    if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                        statusView.showNoNetwork();
                        setStatusLayout(4);
                    } else {
                        statusView.showError();
                        setStatusLayout(3);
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
     * 填充接口返回数据
     */
    private void handleResponseData(ClueCostData bean) {
        // The server's next offset is held here and written to dataOffset only at the end, because
        // the branches below test dataOffset to tell a first page (0) from a later one.
        int data_offset = bean.data_offset;
        ArrayList<ClueCostData.ClueCostDetailData> list = bean.list;
        if (dataOffset == 0) {
            if (list == null || list.size() == 0) {
                statusView.showEmpty();
                setStatusLayout(2);
            } else {
                statusView.showContent();
                adapter.setData(list, 1);
                if (data_offset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        } else {
            // 加载更多网络请求成功
            statusView.showContent();
            // An empty later page leaves the listed items untouched and only changes the footer.
            if (list == null || list.size() == 0) {
                adapter.getLoadMoreHelper().showLoading();
            } else {
                adapter.setData(list);
                if (data_offset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        }
        adapter.getLoadMoreHelper().loadNextPage();
        // Example: a first reply with data_offset 20 sets dataOffset to 20 for the next load; a
        // reply with -1 stops paging.
        dataOffset = data_offset;
    }

    /**
     * 设置各个不同状态布局
     */
    private void setStatusLayout(int flag) {
        // Each flag fetches the status view of the same number and centres its inner layout
        // horizontally with a 45 dp top padding: 1 the loading view, 2 the empty view, 3 the error
        // view, 4 the no-network view. A missing view or any other flag leaves layouts unchanged.
        if (flag == 1) {
            View view = statusView.getStatusView(1);
            if (view != null) {
                LinearLayout loadingView = (LinearLayout) view.findViewById(R.id.loading_view);
                loadingView.setGravity(Gravity.CENTER_HORIZONTAL);
                loadingView.setPadding(0, ScreenUtils.dp2px(getContext(), 45), 0, 0);
            }
        } else if (flag == 2) {
            View view = statusView.getStatusView(2);
            if (view != null) {
                LinearLayout emptyView = (LinearLayout) view.findViewById(R.id.ll_empty_retry);
                emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
                emptyView.setPadding(0, ScreenUtils.dp2px(getContext(), 45), 0, 0);
            }
        } else if (flag == 3) {
            View view = statusView.getStatusView(3);
            if (view != null) {
                LinearLayout errorView = (LinearLayout) view.findViewById(R.id.ll_error_retry);
                errorView.setGravity(Gravity.CENTER_HORIZONTAL);
                errorView.setPadding(0, ScreenUtils.dp2px(getContext(), 45), 0, 0);
            }
        } else if (flag == 4) {
            View view = statusView.getStatusView(4);
            if (view != null) {
                LinearLayout networkView = (LinearLayout) view.findViewById(R.id.ll_no_network_retry);
                networkView.setGravity(Gravity.CENTER_HORIZONTAL);
                networkView.setPadding(0, ScreenUtils.dp2px(getContext(), 45), 0, 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any request still carrying this fragment's tag once the fragment is destroyed.
        HttpRequests.cancel("ClueUsedRecordFragment");
    }

}
