/*
 * Shows the user's collected recommendation items in a paged drag-select list and lets a host
 * activity drive selection and batch removal. initViews wires the views and takes the host as a
 * FragmentResultListener. lazyLoad fetches the first page and the load-more listener fetches later
 * pages, both through requestData, which feeds results into the adapter or, on failure, into
 * onLoadFailed. The host hears of changes through onFragmentResult codes: 1 after a long press or
 * a non-empty load, 2 with a new selection count, 3 after a delete finishes or has nothing to
 * delete, and 4 with an item picked in select-only mode. deleteSelected sends the chosen ids to
 * the server and trims the list only after the server confirms.
 */
package com.norvarel.lansarex.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.MyCollectionActivity;
import com.norvarel.lansarex.activity.RecommendDetailActivity;
import com.norvarel.lansarex.adapter.MyRecommendCollectAdapter;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.base.whmbase.DefaultEmptyStateView;
import com.norvarel.lansarex.base.whmbase.DragSelectListener;
import com.norvarel.lansarex.base.whmbase.DragSelectRecyclerView;
import com.norvarel.lansarex.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.base.whmbase.SubFragment;
import com.norvarel.lansarex.bean.extend.ExtendListResponse;
import com.norvarel.lansarex.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.improve.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.ScreenUtils;
import com.norvarel.lansarex.util.ToastUtils;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RecommendCollectFragment extends MingBaseFragment implements MyCollectionActivity.SelectablePageController,CustomNetErrorWeight.NetErrorViewClickListener {
    private DragSelectRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MyRecommendCollectAdapter adapter;
    private DragSelectListener emptyViewHelper;
    /**
     * Host activity, set in initViews only when it implements FragmentResultListener; every host
     * notification in this class goes through it.
     */
    private SubFragment.FragmentResultListener subFragmentCallback;
    /**
     * List handed to the adapter in initRecyclerView; deleteSelected maps the adapter's selected
     * positions back into it by index, so the two must stay in the same order.
     */
    private List<MoreExtendListDetailData> items;
    /**
     * One-based number of the page last requested; requestData raises it for a load-more and
     * onLoadFailed lowers it again if that load fails.
     */
    private int page = 1;
    private boolean isRefreshing = false;
    private CustomNetErrorWeight errorView;
    @Override
    protected void initViews(View root) {
        super.initViews(root);
        recyclerView = (DragSelectRecyclerView) root.findViewById(R.id.fragment_home_rv_recommend);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        errorView = (CustomNetErrorWeight) findView(R.id.error_view);
        errorView.setOnNetErrorViewClick(this);
        initRecyclerView();
        // The cast is guarded, so a host that does not implement the listener leaves the callback
        // null.
        if(getActivity() instanceof SubFragment.FragmentResultListener) {
            subFragmentCallback = (SubFragment.FragmentResultListener) getActivity();
        }
    }

    private void initRecyclerView() {
        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        emptyViewHelper = new DefaultEmptyStateView(getActivity());
        emptyViewHelper.init();
        emptyViewHelper.setEmptyText("您当前没有收藏的产品");
        adapter = new MyRecommendCollectAdapter(recyclerView, items);
        adapter.setEmptyView(emptyViewHelper.getView());
        adapter.onAttachedToRecyclerView(recyclerView);
        // Reaching the end of the list fetches the following page; the currentPage argument is not
        // used, and the fragment's own page counter decides which page is sent.
        adapter.addLoadMoreListener(recyclerView, new MutiRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                requestData(true);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setItemListener(new MyRecommendCollectAdapter.ItemOperationListener() {
            @Override
            public void onClick(int position,MoreExtendListDetailData info) {
                // Select-only mode is read from the host on each click, so it follows whatever the
                // activity reports at that moment; hosts other than MyCollectionActivity always
                // open the detail screen.
                boolean isSelectOnly = false;
                if(getActivity() instanceof MyCollectionActivity){
                    isSelectOnly = ((MyCollectionActivity)getActivity()).isSelectOnly();
                }
                if(isSelectOnly){
                    Bundle bd = new Bundle();
                    bd.putSerializable("info",info);
                    // Code 4 hands the tapped item back to the host under the key info instead of
                    // navigating.
                    subFragmentCallback.onFragmentResult(RecommendCollectFragment.this,4,bd);
                }else{
                    RecommendDetailActivity.start(context,info.id);
                }
            }

            @Override
            public void onItemLongClick(int position) {
                // A long press tells the host (code 1), starts drag selection at the pressed row
                // and switches the adapter into select mode.
                subFragmentCallback.onFragmentResult(RecommendCollectFragment.this, 1, null);
                recyclerView.setDragSelectActive(true,position);
                setEditMode(true);
            }

            @Override
            public void onSelectionChanged(int selectedCount) {
                // Code 2 reports the running selection count, with isShow always true.
                Bundle bd = new Bundle();
                bd.putInt("count", selectedCount);
                bd.putBoolean("isShow", true);
                subFragmentCallback.onFragmentResult(RecommendCollectFragment.this, 2, bd);
            }

        });
    }
    @Override
    protected void lazyLoad() {
        //刷新控件初始化
        refreshLayout.setEnabled(false);
        // Pull-to-refresh stays disabled; the spinner serves only as a loading indicator until the
        // first response arrives.
        refreshLayout.setRefreshing(true);
        // A non-load-more call leaves page unchanged, so this first load requests page 1 only
        // while page still holds its initial value.
        requestData(false);
    }

    /**
     * Reached through selectAll: true marks every row and false clears the selection; nothing
     * happens before the adapter exists.
     */
    public void updateLoadingState(boolean isSelectedAll) {
        if (adapter != null) {
            if (isSelectedAll) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        }
    }
    private void requestData(final boolean isLoadMore){
        /***************************************************************************************
         * 这里获取网络商品数据                                                                   *
         ***************************************************************************************/
        if(isLoadMore) page++;
        // A load-more has already raised page before the parameters are built, so page is the
        // number being fetched; for example, after page 1 the next load-more sends page=2 with
        // pageCount=10.
        HttpParams params = new HttpParams();
        params.clear();
        params.put("page", page, new boolean[0]);
        params.put("pageCount", 10, new boolean[0]);
        HttpRequest<ExtendListResponse> httpRequest = new HttpRequest<ExtendListResponse>(getActivity());
        httpRequest.request(ApiUrls.RECOMMEND_COLLECT_LIST, params, ExtendListResponse.class, "dev");
        httpRequest.setCallback(new HttpRequest.HttpCallback<ExtendListResponse>() {
            @Override
            public void onRequestFailure(String msg) {
                onLoadFailed(isLoadMore);
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                //设置缺省状态
                onLoadFailed(isLoadMore);
            }
            @Override
            public void onResultSuccess(ExtendListResponse result) {
                if(result != null) {
                    errorView.hide();
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setData(result.data.results, page);
                    adapter.notifyDataSetChanged();
                    //设置刷新状态
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    // An empty first page shows the empty-state view at half the screen height;
                    // any non-empty page, or an empty later page, notifies the host with code 1
                    // instead.
                    if(page == 1 && result.data.results.size() == 0){
                        emptyViewHelper.setViewHeight(ScreenUtils.getScreenHeight(getActivity()) / 2);
                        adapter.getEmptyWrapper().showEmpty();
                    }else {
                        subFragmentCallback.onFragmentResult(RecommendCollectFragment.this,1,null);
                    }
                }
            }
            @Override
            public void onResultOther(ExtendListResponse result) {
                onLoadFailed(isLoadMore);
            }
            @Override
            public void onResultError(ExtendListResponse result) {
                onLoadFailed(isLoadMore);
            }
        });
    }
    /**
     * Every failure callback ends here. It stops the spinner, and for a load-more it undoes the
     * increment so the next attempt asks for the same page (page 3 fails, page returns to 2, and
     * the retry requests 3 again). A failed first load hides the list and shows the error view
     * instead.
     */
    private void onLoadFailed(boolean isLoadMore) {
        refreshLayout.setRefreshing(false);
        if (isLoadMore) {
            page--;
        } else {
            recyclerView.setVisibility(View.GONE);
            errorView.show();
        }
    }
    @Override
    public void setEditMode(boolean isEditMode) {
        this.isRefreshing = isEditMode;
        adapter.setSelectMode(isEditMode);
        // Leaving edit mode also drops any selection; entering it only redraws the rows so they
        // show their select state.
        if (!isEditMode) {
            adapter.clearSelection();
        } else {
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_recommend_collect;
    }


    @Override
    public void onRetryClick() {
    }

    @Override
    public void deleteSelected() {
        // Positions come from the adapter's selection; with none selected, code 3 goes to the host
        // at once and no server call is made.
        Integer[] deleteIndexs = adapter.getSelectedPositions();
        if (deleteIndexs.length == 0) {
            subFragmentCallback.onFragmentResult(RecommendCollectFragment.this, 3, null);
        } else {
            final List<Integer> postIdList = new ArrayList<>();
            final List<MoreExtendListDetailData> deleteItems = new ArrayList<>();
            for(int i = 0; i < deleteIndexs.length; i++){
                // Positions at or past the end of items are skipped, so only loaded data rows are
                // sent and later removed.
                if(deleteIndexs[i] < items.size()) {
                    deleteItems.add(items.get(deleteIndexs[i]));
                    postIdList.add(items.get(deleteIndexs[i]).id);
                }
            }

            // The ids go to the server as a JSON array string; for example, ids 12 and 15 become
            // [12,15] under post_id_list, sent with operation cancel.
            String postIdListJson = new Gson().toJson(postIdList);
            LogUtil2.d("dev","上传的json:"+postIdListJson);

            final Dialog dialog = DialogUtils.showProgressDialog(getActivity(), "正在删除");
            dialog.show();
            //取消收藏所选条目
            HttpRequest<BaseResponse<Object>> request = new HttpRequest<BaseResponse<Object>>(getActivity());
            HttpParams params = new HttpParams();
            params.put("operation", "cancel", new boolean[0]);
            params.put("post_id_list", postIdListJson, new boolean[0]);
            Type type = new TypeToken<BaseResponse<Object>>() {
            }.getType();
            request.request(ApiUrls.RECOMMEND_COLLECT_OPERATION, params, type, "dev");
            request.setCallback(new HttpRequest.HttpCallback<BaseResponse<Object>>() {
                @Override
                public void onRequestFailure(String msg) {
                    ToastUtils.show(R.string.request_netword_failure_tips2);
                    dialog.dismiss();
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    ToastUtils.show(R.string.request_netword_failure_tips2);
                    dialog.dismiss();
                }

                @Override
                public void onResultSuccess(BaseResponse<Object> result) {
                    // Rows are removed from items by equality only after the server confirms, so a
                    // failed request leaves both the list and the selection as they were.
                    items.removeAll(deleteItems);
                    adapter.notifyDataSetChanged();
                    adapter.clearSelection();
                    // When nothing remains, the empty view takes the refresh layout's full height
                    // rather than the half-screen height used after a load.
                    if (items.size() == 0) {
                        emptyViewHelper.setViewHeight(refreshLayout.getHeight());
                        adapter.getEmptyWrapper().showEmpty();
                    }
                    // Edit mode ends and the host gets code 3 before the dialog closes and the
                    // success toast appears.
                    setEditMode(false);
                    subFragmentCallback.onFragmentResult(RecommendCollectFragment.this, 3, null);
                    dialog.dismiss();
                    ToastUtils.show("删除成功");
                }

                @Override
                public void onResultOther(BaseResponse<Object> result) {
                    // Other results only close the dialog, with no message and no change to the
                    // list.
                    dialog.dismiss();
                }

                @Override
                public void onResultError(BaseResponse<Object> result) {
                    // A server error shows its err_msg; the list and selection stay unchanged.
                    ToastUtils.show(result.err_msg);
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public int getSelectedCount2() {
        // Caps the adapter's selected count at the number of loaded items; for example, an adapter
        // reporting 11 with 10 items yields 10.
        return adapter.getSelectedCount() > items.size()?items.size():adapter.getSelectedCount();
    }

    @Override
    public void refresh() {
        // Only redraws from the current data; no request is made.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount2() {
        // Applies the same cap to the total row count, so rows beyond the loaded items are not
        // counted.
        return adapter.getItemCount() > items.size()?items.size():adapter.getItemCount();
    }

    @Override
    public void selectAll(boolean isSelectedAll) {
        updateLoadingState(isSelectedAll);
    }
}
