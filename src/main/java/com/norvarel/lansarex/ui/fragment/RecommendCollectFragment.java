/*
 * Lists the user's collected recommendations in a paged, drag-selectable list and lets them be
 * deleted in bulk. initViews finds the views and wires the adapter, initData fetches page 1, and
 * the adapter's load-more listener fetches further pages through loadPage, which shares the page
 * counter with onLoadFailed. Item clicks, long presses and selection changes go to the host
 * activity through subFragmentCallback with numeric result codes. The host drives edit mode,
 * select-all and deletion through the EditablePage methods. The items list is shared with the
 * adapter, so deleteSelected removes entries from it directly.
 */
package com.norvarel.lansarex.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.extend.GetMoreExtendListResponseBean;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.activity.MyCollectionActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.adapter.MyRecommendCollectAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.DragSelectRecyclerView;
import com.norvarel.lansarex.ui.base.whmbase.EmptyStateView;
import com.norvarel.lansarex.ui.base.whmbase.EmptyTipView;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.ui.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.whmbase.SubFragment;
import com.norvarel.lansarex.ui.custom.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RecommendCollectFragment extends MingBaseFragment implements MyCollectionActivity.EditablePage, CustomNetErrorWeight.OnRetryListener {
    /**
     * Number of the most recently requested page, starting at 1; loadPage advances it before a
     * load-more request and onLoadFailed steps it back if that request fails, so page 2 loaded,
     * then a failed load of page 3, leaves it at 2.
     */
    private int page = 1;
    private DragSelectRecyclerView recyclerView;
    private MyRecommendCollectAdapter adapter;
    /**
     * Backing list handed to the adapter in initAdapter; deleteSelected reads selected rows from
     * it by index and removes them from this same list.
     */
    private List<MoreExtendListDetailData> items;
    private SwipeRefreshLayout refreshLayout;
    private boolean editMode = false;
    /**
     * Set only when the host activity implements SubFragmentCallback; every result code this
     * fragment reports goes through it.
     */
    private SubFragment.SubFragmentCallback subFragmentCallback;
    private EmptyStateView emptyViewProvider;
    private CustomNetErrorWeight netErrorView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recommend_collect;
    }

    /**
     * 初始化界面;
     *
     * @param rootView
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        recyclerView = (DragSelectRecyclerView) rootView.findViewById(R.id.fragment_home_rv_recommend);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        netErrorView = (CustomNetErrorWeight) findView(R.id.error_view);
        netErrorView.setOnNetErrorViewClick(this);
        initAdapter();

        if (getActivity() instanceof SubFragment.SubFragmentCallback) {
            subFragmentCallback = (SubFragment.SubFragmentCallback) getActivity();
        }
    }

    private void initAdapter() {
        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The empty-state tip is created hidden and added as a footer, so it shows inside the list
        // only once a load or a delete leaves no items.
        emptyViewProvider = new EmptyTipView(getActivity());
        emptyViewProvider.hide();
        emptyViewProvider.setContent("您当前没有收藏的产品");

        adapter = new MyRecommendCollectAdapter(recyclerView, items);
        adapter.addFooterView(emptyViewProvider.getView());
        adapter.onAttachedToRecyclerView(recyclerView);
        // Scrolling to the end asks for the next page; loadPage(true) bumps page before the
        // request is made.
        adapter.setLoadMoreListener(recyclerView, new MutiRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int lastPosition) {

                loadPage(true);
            }
        });
        recyclerView.setAdapter(adapter);

        adapter.setLoadMore(new MyRecommendCollectAdapter.OnCollectActionListener() {
            @Override
            public void onClick(int pos, MoreExtendListDetailData data) {
                // Outside the collection activity's select mode a tap opens the detail screen; in
                // select mode the tapped item is sent to the host as result code 4 under the
                // "info" key instead.
                if (!(getActivity() instanceof MyCollectionActivity) || !((MyCollectionActivity) getActivity()).isSelectMode()) { //编辑模式没打开
                    RecommendDetailActivity.startWithId(context, data.id);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", data);
                    subFragmentCallback.onTabResult(RecommendCollectFragment.this, 4, bundle);
                }
            }

            @Override
            public void onItemLongClick(int pos) {
                // A long press tells the host with code 1, starts drag selection at the pressed
                // row and turns on edit mode; it is ignored when select mode is already on.
                if (!(getActivity() instanceof MyCollectionActivity) || !((MyCollectionActivity) getActivity()).isSelectMode()) {
                    subFragmentCallback.onTabResult(RecommendCollectFragment.this, 1, null);
                    recyclerView.setDragSelectActive(true, pos);
                    setEditMode(true);
                }
            }

            @Override
            public void onSelectionChanged(int count) {
                // Each selection change reports the new count to the host as code 2, with isShow
                // always true.
                Bundle bundle = new Bundle();
                bundle.putInt("count", count);
                bundle.putBoolean("isShow", true);
                subFragmentCallback.onTabResult(RecommendCollectFragment.this, 2, bundle);
            }
        });

    }

    @Override
    protected void initData() {
        // Pull-to-refresh stays disabled; the spinner only marks the first-page load and is
        // stopped in success or onLoadFailed.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
        loadPage(false);
    }

    /**
     * Selects or clears every row in the adapter; a call before initAdapter has run does nothing.
     */
    public void setAllSelected(boolean selected) {
        if (adapter != null) {
            if (selected) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        }
    }

    private void loadPage(final boolean addPage) {
        if (addPage) {
            page++;
        }
        // 页码
        HttpParams params = new HttpParams();
        params.clear();
        params.put("page", page);
        // Fixed page size of 20 items per request.
        params.put("pageCount", 20);
        HttpRequester requester = new HttpRequester<GetMoreExtendListResponseBean>(getActivity());
        requester.postForClass(UrlConstants.postCollect, params, GetMoreExtendListResponseBean.class, "wang");
        requester.setListener(new HttpRequester.ResultCallback<GetMoreExtendListResponseBean>() {
            @Override
            public void errorDueToVerify(GetMoreExtendListResponseBean response) {
                onLoadFailed(addPage);
            }

            @Override
            public void errorDueToOthers(GetMoreExtendListResponseBean response) {
                onLoadFailed(addPage);
            }

            @Override
            public void errorDueToNull(String msg) {
                onLoadFailed(addPage);
            }

            @Override
            public void success(GetMoreExtendListResponseBean response) {
                if (response != null) {
                    netErrorView.hide();
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.updateData(response.data.results, page);
                    adapter.notifyDataSetChanged();

                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    // Only an empty first page counts as no collections: the empty tip is sized to
                    // half the screen height (a 1920 px screen gives 960 px) and the load-more
                    // helper is put in its loading state; any other result reports code 1 to the
                    // host.
                    if (page == 1 && response.data.results.size() == 0) {
                        emptyViewProvider.showWithHeight(ScreenUtils.getScreenHeight(getActivity()) / 2);
                        adapter.getLoadMoreHelper().showLoading();
                    } else {
                        subFragmentCallback.onTabResult(RecommendCollectFragment.this, 1, null);
                    }

                }
            }

            @Override
            public void failure(Call call, Response response, Exception ex) {
                onLoadFailed(addPage);
            }
        });
    }

    /**
     * A failed first load hides the list and shows the network error view; a failed load-more
     * keeps the list and steps the page back so it is requested again.
     */
    private void onLoadFailed(boolean addPage) {
        refreshLayout.setRefreshing(false);
        if (addPage) {
            page--;
        } else {
            recyclerView.setVisibility(View.GONE);
            netErrorView.show();
        }
    }

    @Override
    public void setEditMode(boolean editMode) {

        this.editMode = editMode;
        adapter.setEditMode(editMode);
        if (!editMode) {
            adapter.clearSelection();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void deleteSelected() {
        // An empty selection skips the request and just reports code 3 to the host.
        Integer[] selectedIndexes = adapter.getSelectedItems();
        if (selectedIndexes.length == 0) {
            subFragmentCallback.onTabResult(RecommendCollectFragment.this, 3, null);
        } else {
            List<Integer> messageIds = new ArrayList<>();
            final List<MoreExtendListDetailData> deleteList = new ArrayList<>();
            for (int i = 0; i < selectedIndexes.length; i++) {
                // Selected indexes at or beyond items.size() are dropped, so rows the adapter
                // counts past the loaded items are never deleted.
                if (selectedIndexes[i] < items.size()) {
                    deleteList.add(items.get(selectedIndexes[i]));
                    messageIds.add(items.get(selectedIndexes[i]).id);
                }
            }
            Gson gson = new Gson();
            // The ids go up as a JSON array string, so ids 12 and 37 become "[12,37]" in
            // post_id_list, sent with operation set to cancel.
            String json = gson.toJson(messageIds);
            LogUtils.printLong("wang", "上传的json:" + json);


            // The blocking tip dialog is dismissed in every callback path below.
            final Dialog dialogTip = DialogHelper.createTipDialog(getActivity(), "正在删除");
            dialogTip.show();
            HttpRequester requester = new HttpRequester<BaseResponseBean<Object>>(getActivity());
            HttpParams params = new HttpParams();
            params.put("operation", "cancel");
            params.put("post_id_list", json);
            Type type = new TypeToken<BaseResponseBean<Object>>() {
            }.getType();
            requester.postForType(UrlConstants.postCollectListCancel, params, type, "wang");
            requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
                @Override
                public void errorDueToVerify(BaseResponseBean<Object> response) {
                    dialogTip.dismiss();
                }

                @Override
                public void errorDueToOthers(BaseResponseBean<Object> response) {
                    ToastUtils.show(response.err_msg);
                    dialogTip.dismiss();
                }

                @Override
                public void errorDueToNull(String msg) {
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                    dialogTip.dismiss();
                }

                @Override
                public void success(BaseResponseBean<Object> response) {

                    // The same objects collected in deleteList are removed from the shared list,
                    // then selection is cleared and, if nothing is left, the empty tip is shown at
                    // the refresh layout's full height.
                    items.removeAll(deleteList);
                    adapter.notifyDataSetChanged();
                    adapter.clearSelection();
                    if (items.size() == 0) {
                        emptyViewProvider.showWithHeight(refreshLayout.getHeight());
                        adapter.getLoadMoreHelper().showLoading();
                    }
                    // Edit mode ends and the host gets code 3, the same code sent for an empty
                    // selection.
                    setEditMode(false);
                    subFragmentCallback.onTabResult(RecommendCollectFragment.this, 3, null);
                    dialogTip.dismiss();
                    ToastUtils.show("删除成功");
                }

                @Override
                public void failure(Call call, Response response, Exception ex) {
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                    dialogTip.dismiss();
                }
            });

        }
    }

    @Override
    public int getSelectedCount() {
        // Capped at the number of loaded items so the count never exceeds what deleteSelected
        // could remove.
        return (adapter.getSelectedCount() > items.size()) ? items.size() : adapter.getSelectedCount();
    }

    @Override
    public void refreshItems() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Likewise capped at items.size(), so any extra row the adapter reports beyond the loaded
        // items is not counted.
        return (adapter.getItemCount() > items.size()) ? items.size() : adapter.getItemCount();
    }

    @Override
    public void setAllChecked(boolean isSelected) {
        // Delegates to setAllSelected for the EditablePage interface.
        setAllSelected(isSelected);
    }
}
