/*
 * Shows the user's collected factories in a drag-select list loaded ten per page, and lets the
 * host activity drive edit mode, select-all and batch deletion. initView binds the views and
 * builds the adapter, and loadData fetches page 1. The adapter's load-more callback fetches later
 * pages through requestFactories, which shares the page counter with onLoadFailed. A click either
 * hands the bean back to the host in select-only mode or opens a detail web page, and a long press
 * starts drag selection and edit mode. Every change is reported to the host through
 * onFragmentResult with integer codes 1 to 4.
 */
package com.norvarel.lansarex.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.FactoryWebViewActivity;
import com.norvarel.lansarex.activity.MyCollectionActivity;
import com.norvarel.lansarex.adapter.FactoryCollectAdapter;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.base.whmbase.DefaultEmptyStateView;
import com.norvarel.lansarex.base.whmbase.DragSelectListener;
import com.norvarel.lansarex.base.whmbase.DragSelectRecyclerView;
import com.norvarel.lansarex.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.base.whmbase.SubFragment;
import com.norvarel.lansarex.bean.FactoryCollectBean;
import com.norvarel.lansarex.utils.ApiUrls;
import com.norvarel.lansarex.utils.BroadcastActions;
import com.norvarel.lansarex.utils.DialogUtils;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.improve.user.UserManager;
import com.norvarel.lansarex.improve.widget.CustomNetErrorWeight;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * desc: 我的收藏——厂商
 */
public class FactoryCollectFragment extends MingBaseFragment implements MyCollectionActivity.SelectablePageController, CustomNetErrorWeight.NetErrorViewClickListener {
    private DragSelectRecyclerView recyclerView;
    private FactoryCollectAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private CustomNetErrorWeight netErrorView;

    /**
     * Page last requested. It starts at 1, is raised before each load-more request and lowered
     * again when that request fails.
     */
    private int page = 1;
    private boolean editMode = false;

    /**
     * Backing list given to the adapter. deleteSelected maps selected adapter positions to entries
     * here, and removes the deleted entries after the server confirms.
     */
    private List<FactoryCollectBean> collectList;
    /**
     * Header view that shows the empty text. Its height is set whenever the list turns out to be
     * empty.
     */
    private DragSelectListener emptyView;
    /**
     * Host callback for results, assigned only when the activity implements
     * FragmentResultListener.
     */
    private SubFragment.FragmentResultListener fragmentListener;

    @Override
    protected void initView(View view) {
        super.initView(view);
        recyclerView = (DragSelectRecyclerView) view.findViewById(R.id.fragment_home_rv_recommend);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        netErrorView = (CustomNetErrorWeight) findView(R.id.error_view);
        netErrorView.setOnNetErrorViewClick(this);
        initList();
        // If the host activity does not implement the interface, this field stays null.
        if (getActivity() instanceof SubFragment.FragmentResultListener) {
            fragmentListener = (SubFragment.FragmentResultListener) getActivity();
        }
    }

    private void initList() {
        collectList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        emptyView = new DefaultEmptyStateView(getActivity());
        emptyView.init();
        emptyView.setEmptyText("您当前没有收藏的工厂");
        adapter = new FactoryCollectAdapter(recyclerView, collectList);
        // The empty-state view is added as the adapter's header, so it sits above the rows.
        adapter.addHeaderView(emptyView.getView());
        adapter.onAttachedToRecyclerView(recyclerView);
        // nextPageNo is ignored. The fragment counts pages itself in page.
        adapter.addLoadMoreListener(recyclerView, new MutiRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int nextPageNo) {
                requestFactories(true);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setListener(new FactoryCollectAdapter.OnCollectActionListener() {
            @Override
            public void onClick(int position, FactoryCollectBean info) {
                // Select-only mode is read from the host on every click, so the host can switch it
                // at any time.
                boolean isForSelected = false;
                if (getActivity() instanceof MyCollectionActivity) {
                    isForSelected = ((MyCollectionActivity) getActivity()).isSelectOnly();
                }
                if (isForSelected) {
                    Bundle bundle = new Bundle();
                    // Code 4 returns the clicked bean to the host under the key "info", and no
                    // page is opened.
                    bundle.putSerializable("info", info);
                    fragmentListener.onFragmentResult(FactoryCollectFragment.this, 4, bundle);
                } else {
                    // Cuts off a previous "&acc_id" and everything after it, so the parameters
                    // added below are not doubled. For example, "x?id=5&acc_id=9&nav_px=72"
                    // becomes "x?id=5". The field is changed on the bean itself.
                    if (info.factory_url.contains("&acc_id")) {
                        info.factory_url = info.factory_url.substring(0, info.factory_url.indexOf("&acc_id"));
                    }
                    // nav_px is the status bar height in dp plus 48. A 24 dp status bar gives 72.
                    String url = info.factory_url +
                            "&user_id=" + UserManager.getUserId() + "&acc_id=" + UserManager.getUserInfo().imAccountInfo.acc_id
                            + "&nav_px=" + (ScreenUtils.px2dp(getActivity(), ScreenUtils.getStatusBarHeight(getActivity())) + 48);
                    LogUtil2.d("dev", "url:" + url);
                    Intent intent = FactoryWebViewActivity.createIntent(getActivity(), url, "", BroadcastActions.FACTORY_DETAIL);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongPress(int position) {
                // Code 1 tells the host first. Drag selection then starts at the pressed row, and
                // the list enters edit mode.
                fragmentListener.onFragmentResult(FactoryCollectFragment.this, 1, null);
                recyclerView.setDragSelectActive(true, position);
                setEditMode(true);
            }

            @Override
            public void onSelectionChanged(int count) {
                // Code 2 sends the new selected count, with isShow set to true.
                Bundle bundle = new Bundle();
                bundle.putInt("count", count);
                bundle.putBoolean("isShow", true);
                fragmentListener.onFragmentResult(FactoryCollectFragment.this, 2, bundle);
            }
        });
    }

    @Override
    protected void loadData() {
        // Pull-to-refresh is turned off and the spinner shown only while the first page loads.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
        requestFactories(false);
    }


    /**
     * Despite its name, a true argument selects every row and false clears the selection. It does
     * nothing before initView has built the adapter.
     */
    public void finishLoading(boolean has_more) {
        if (adapter != null) {
            if (has_more) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        }
    }

    /**
     * desc:我的收藏——获取收藏列表
     */
    private void requestFactories(final boolean isLoadMore) {
        // Only load-more advances the page. A failed load-more steps it back so the page is
        // requested again.
        if (isLoadMore) {
            page++;
        }
        // The page size is fixed at 10 rows per request.
        String url = ApiUrls.FACTORY_COLLECT + "?page=" + page + "&pageCount=10&user_id=" + UserManager.getUserId();
        Type type = new TypeToken<BaseResponse<List<FactoryCollectBean>>>() {
        }.getType();
        HttpRequest<BaseResponse<List<FactoryCollectBean>>> request = new HttpRequest<>(getActivity());
        request.request(url, type, "dev");

        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<List<FactoryCollectBean>>>() {
            @Override
            public void onSuccess(BaseResponse<List<FactoryCollectBean>> response) {
                if (response != null) {
                    netErrorView.hide();
                    recyclerView.setVisibility(View.VISIBLE);
                    // The current page number is passed with the rows, so the adapter gets both
                    // the data and its page.
                    adapter.setData(response.data, page);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    // Pull-to-refresh stays disabled after a load, so new pages come only through
                    // load-more.
                    refreshLayout.setEnabled(false);
                    // An empty first page shows the empty view at half the screen height. Any
                    // other successful page sends code 1 to the host.
                    if (page == 1 && response.data.size() == 0) {
                        emptyView.setHeight(ScreenUtils.getScreenHeight(getActivity()) / 2);
                        adapter.getStateFooter().showEmpty();
                    } else {
                        fragmentListener.onFragmentResult(FactoryCollectFragment.this, 1, null);
                    }
                }
            }

            @Override
            public void onUnhandledResponse(BaseResponse<List<FactoryCollectBean>> response) {
                // Each of the four failure callbacks leads to onLoadFailed with the same
                // isLoadMore flag.
                onLoadFailed(isLoadMore);
            }

            @Override
            public void onErrorResponse(BaseResponse<List<FactoryCollectBean>> response) {
                onLoadFailed(isLoadMore);
            }

            @Override
            public void onError(String error) {
                onLoadFailed(isLoadMore);
            }

            @Override
            public void onFailure(Call call, Response response, Exception error) {
                onLoadFailed(isLoadMore);
            }
        });
    }

    /**
     * A failed first load hides the list and shows the network error view; a failed load-more
     * keeps the list and steps the page back so it is requested again.
     */
    private void onLoadFailed(boolean isLoadMore) {
        // The spinner is stopped on every failure, whatever the kind of request.
        refreshLayout.setRefreshing(false);
        if (isLoadMore) {
            page--;
        } else {
            recyclerView.setVisibility(View.GONE);
            netErrorView.show();
        }
    }

    @Override
    public void setEditMode(boolean edit) {
        // Leaving edit mode clears the selection. Entering it redraws every row, so the rows show
        // their edit state.
        editMode = edit;
        adapter.setEditMode(edit);
        if (!edit) {
            adapter.clearSelection();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_collect;
    }

    @Override
    public void onRetryClick() {

    }

    @Override
    public void deleteSelected() {
        // With nothing selected, only code 3 is sent to the host and no request is made.
        Integer[] selections = adapter.getSelectedPositions();
        if (selections.length == 0) {
            fragmentListener.onFragmentResult(this, 3, null);
        } else {
            List<Integer> ids = new ArrayList<>();
            final List<FactoryCollectBean> selectedList = new ArrayList<>();
            for (int i = 0; i < selections.length; i++) {
                // Positions at or beyond the size of collectList are skipped. For a list of 3 with
                // selections {0, 2, 5}, only rows 0 and 2 are sent.
                if (selections[i] < collectList.size()) {
                    selectedList.add(collectList.get(selections[i]));
                    ids.add(collectList.get(selections[i]).serial_number);
                }
            }

            Gson gson = new Gson();
            // The serial numbers are sent as a JSON array such as [12,34] in factory_id_list, with
            // operation "cancel".
            String factoryStringList = gson.toJson(ids);
            // The loading dialog stays up until one of the callbacks below dismisses it.
            final Dialog dialog = DialogUtils.createLoadingDialog(getActivity(), "正在删除");
            dialog.show();
            /**
             * desc: 我的收藏——取消收藏
             */
            String url = ApiUrls.FACTORY_COLLECT;
            HttpRequest<BaseResponse<Object>> request = new HttpRequest<>(getActivity());
            HttpParams params = new HttpParams();
            params.put("operation", "cancel", new boolean[0]);
            params.put("factory_id_list", factoryStringList, new boolean[0]);
            LogUtil2.d("dev", "json:" + factoryStringList);
            params.put("user_id", UserManager.getUserId(), new boolean[0]);

            Type type = new TypeToken<BaseResponse<Object>>() {
            }.getType();
            request.request(url, params, type, "dev");
            request.setCallback(new HttpRequest.HttpCallback<BaseResponse<Object>>() {
                @Override
                public void onSuccess(BaseResponse<Object> response) {
                    // removeAll matches beans by equals, removing the same objects that were
                    // collected from the list above.
                    collectList.removeAll(selectedList);
                    adapter.notifyDataSetChanged();
                    adapter.clearSelection();
                    if (collectList.size() == 0) {
                        // When the list becomes empty, the empty view takes the full height of the
                        // refresh layout.
                        emptyView.setHeight(refreshLayout.getHeight());
                        adapter.getStateFooter().showEmpty();
                    }
                    // Leaving edit mode comes before code 3 is sent, so the host is told only
                    // after the selection has been cleared.
                    setEditMode(false);
                    fragmentListener.onFragmentResult(FactoryCollectFragment.this, 3, null);
                    dialog.dismiss();
                    ToastUtils.show("删除成功");
                }

                @Override
                public void onUnhandledResponse(BaseResponse<Object> response) {
                    // An unhandled response only closes the dialog, with no message shown.
                    dialog.dismiss();
                }

                @Override
                public void onErrorResponse(BaseResponse<Object> response) {
                    // A server error shows the err_msg from the response. The two network failure
                    // cases below show a fixed string instead.
                    ToastUtils.show(response.err_msg);
                    dialog.dismiss();
                }

                @Override
                public void onError(String error) {
                    ToastUtils.show(R.string.request_netword_failure_tips2);
                    dialog.dismiss();
                }

                @Override
                public void onFailure(Call call, Response response, Exception error) {
                    ToastUtils.show(R.string.request_netword_failure_tips2);
                    dialog.dismiss();
                }
            });
        }
    }


    @Override
    public int getSelectedCount2() {
        // The count is capped at the number of beans. If the adapter reports 5 selected while the
        // list holds 3, the method returns 3.
        int count = adapter.getSelectedCount();
        return count > collectList.size() ? collectList.size() : count;
    }

    @Override
    public void refresh() {
        // Only redraws the rows; no new request is made.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount2() {
        // Capped at the number of beans in the same way, so adapter rows beyond the list, such as
        // the header, are not counted.
        int count = adapter.getItemCount();
        return count > collectList.size() ? collectList.size() : count;
    }

    @Override
    public void selectAll(boolean force) {
        // Delegates to finishLoading, so force set to true selects every row and false clears the
        // selection.
        finishLoading(force);
    }
}
