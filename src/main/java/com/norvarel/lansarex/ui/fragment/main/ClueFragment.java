/*
 * Shows a paged list of clue cards loaded from the server, with sort and filter drop-downs and
 * star and hide actions on each row. loadClueList is the one entry point for fetching: it writes
 * the offset and page size into the shared requestParams map, merges any sort or filter change,
 * and sends the response to onClueListLoaded and bindClueList or to onLoadError. The offset field
 * holds the next page start reported by the server, and -1 ends paging; the loading flag blocks
 * overlapping requests and the popups while a fetch is pending. Before a sort or filter change,
 * the old offset and value are saved so restoreParams can put them back when the request is
 * refused, fails or is cancelled. A broadcast receiver either reloads the list or patches one
 * row's user data.
 */
package com.norvarel.lansarex.ui.fragment.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ClueFilterPopupHelper;
import com.norvarel.lansarex.net.bean.clue.ClueDetailData;
import com.norvarel.lansarex.net.bean.clue.ClueListData;
import com.norvarel.lansarex.net.bean.clue.ClueUserData;
import com.norvarel.lansarex.net.bean.clue.post.PostClueOperateJsonBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.account.UserCardActivityNew;
import com.norvarel.lansarex.ui.adapter.clue.ClueCardRvAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.animation.AnimationCallbacks;
import com.norvarel.lansarex.ui.custom.recyclerview.animation.CustomItemAnimator;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ClueFragment  extends BaseFragment implements View.OnClickListener{


    /**
     * Anchor view under which both the sort and the filter popups drop down.
     */
    private RelativeLayout filterLayout;
    private TextView sortText;
    private TextView targetUserText;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private ClueCardRvAdapter adapter;
    private View rootView;

    /**
     * Query map shared by every list request; it is created in initRecyclerView, so a chosen sort
     * or filter stays in effect for later pages and refreshes.
     */
    private HashMap<String, String> requestParams;
    /**
     * Set when a list request starts and cleared by onClueListLoaded, onLoadError or a cancelled
     * dialog; while true, loadClueList and refresh do nothing and the popups stay closed.
     */
    private boolean loading = false;
    /**
     * Stays true until a response arrives with non-null data; it decides between the error screen
     * and keeping the content when a later request fails.
     */
    private boolean firstPage = true;
    private int offset; //下一页的offset  -1表示没有更多数据了
    /**
     * Offset in effect before a sort or filter change reset it to 0; restoreParams puts it back.
     */
    private int savedOffset;
    /**
     * Sort and filter values held in requestParams just before a new one was merged; they can be
     * null if none was set, and restoreParams then writes null back.
     */
    private String savedSort;
    private String savedFilter;
    /**
     * Value of the filter option marked selected in the last first-page response;
     * updateListAfterOperation compares it to decide whether an operated row leaves the list.
     */
    private String currentFilter;

    //排序
    private DropDownPopup sortPopup;
    //筛选
    private DropDownPopup filterPopup;


    /**
     * Row index of the last star or hide result, set at the start of updateListAfterOperation.
     */
    private int selectedPosition;

    /**
     * Kept so prepareRemove can be called before each removal; its remove callback rebinds the
     * list and shows the empty view when no rows are left.
     */
    private CustomItemAnimator itemAnimator;

    private ClueFragmentReceive receiver;

    /**
     * Attaches an empty argument bundle, so getArguments is non-null for fragments built this way.
     */
    public static ClueFragment newInstance() {
        ClueFragment fragment = new ClueFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_clue,container,false);
        if (getArguments() != null) {

        }
        initViews(rootView);
        return rootView;
    }


    /**
     * Each time the page becomes visible, the list reloads from offset 0; refresh does nothing
     * before the views exist, because statusView and requestParams are still null then.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser){
            refresh();
        }
    }

    /**
     * Binds the views, sets up the list and listeners, then starts the first page behind the
     * loading screen.
     */
    private void initViews(View view) {
        filterLayout = (RelativeLayout) view.findViewById(R.id.fragment_clue_rl_filter);
        sortText = (TextView) view.findViewById(R.id.fragment_clue_tv_sort);
        targetUserText = (TextView) view.findViewById(R.id.fragment_clue_tv_target_user);
        statusView = (MultipleStatusView) view.findViewById(R.id.fragment_clue_status_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_clue_list);

        initRecyclerView();
        initListeners();
        statusView.showLoading();
        offset = 0;
        // With null params, the first request carries only data_offset and data_limit.
        loadClueList(false, 0, null);
    }

    /**
     * Also creates requestParams, so it must run before any call to loadClueList.
     */
    private void initRecyclerView() {
        requestParams = new HashMap<>();

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setHasFixedSize(true);

        adapter = new ClueCardRvAdapter(recyclerView, new ArrayList<ClueDetailData>());
        // 需要手动调用此方法来确保 RecyclerView 被附加到 LoadMoreHelper .
        adapter.onAttachedToRecyclerView(recyclerView);
        // 禁用自动加载
        adapter.setAutoLoad(false);
        recyclerView.setAdapter(adapter);

        // The remove callback schedules a full rebind 188 ms later, matching the remove duration
        // set below; if the removal left the list empty, the empty view is shown at once.
        itemAnimator = new CustomItemAnimator(1.0f, new AnimationCallbacks.Listener() {
            @Override
            public void onAddFinished() {

            }

            @Override
            public void onRemoveFinished() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                },188);

                if (adapter.getData() == null || adapter.getData().size() == 0) {
                    statusView.showEmpty();
                }
            }
        });
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.getItemAnimator().setRemoveDuration(188);
        //注册广播
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new ClueFragmentReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.ACTION_REFRESH_CLUE_LIST);
        // The second action registered here is the one handled by the row-update branch in
        // onReceive.
        filter.addAction("");
        getActivity().registerReceiver(receiver, filter);

    }

    /**
     * Retry reloads from offset 0 with the current params; load-more continues from the stored
     * offset with type 0, so nothing is saved or restored.
     */
    private void initListeners() {
        sortText.setOnClickListener(this);
        targetUserText.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                offset = 0;
                loadClueList(false, 0, requestParams);
            }
        });
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // The position argument is ignored: the offset field picks the page, and once it
                // is -1, loadClueList refuses the call.
                loadClueList(false, 0, requestParams);
            }
        });

        adapter.setOperationListener(new ClueCardRvAdapter.OperationListener() {
            @Override
            public void onOperationSelected(int position, ClueDetailData clueDetailData, int type) {
                operateClue(position, clueDetailData, type);
            }

            @Override
            public void onItemClick(int position, ClueDetailData clueDetailData) {
                UserCardActivityNew.startWithScenePosition(getActivity(), clueDetailData.user.acc_id, true, position);
            }
        });
    }

    /**
     * isLoadSorted chooses between a progress-dialog callback and a silent one; type is 0 for a
     * plain load, 1 for a sort change and 2 for a filter change. Example: choosing sort value s
     * after a reset to offset 0 saves the old sort, then sends sort=s, data_offset=0 and
     * data_limit=10 along with any filter already in the map.
     */
    private void loadClueList(final boolean isLoadSorted, final int type, HashMap<String, String> params) {
        // A refused call still rolls back a sort or filter change whose listener already set
        // offset to 0; for type 0, restoreParams changes nothing.
        if (loading || offset == -1) {
            restoreParams(type);
            return;
        }

        loading = true;
        requestParams.put("data_offset", offset + "");
        requestParams.put("data_limit", 10 + "");
        // The old value must be read before putAll below, or the saved value would already be the
        // new one.
        if (type == 1) {
            //未加载排序前，保存sort
            savedSort = requestParams.get("sort");
        }
        if (type == 2) {
            //未加载筛选前，保存filter
            savedFilter = requestParams.get("filter");
        }
        // The identity check skips merging the map into itself when callers pass requestParams.
        if (params != null && requestParams != params) {
            requestParams.putAll(params);
        }

        // The TypeToken keeps the generic type, so the body is parsed into
        // BaseResponseBean<ClueListData>.
        Type type1 = new TypeToken<BaseResponseBean<ClueListData>>() {
        }.getType();
        if (!isLoadSorted) {
            // Every list request carries the ClueFragment tag, which onDestroy uses to cancel
            // them.
            HttpRequests.getWithTag(
                    "ClueFragment",
                    "https://api.store.example/shop-api/v1/clue/list",
                    requestParams,
                    new ExceptionCallback(type1) {
                        @Override
                        public void onSuccess(Object o, Call call, Response response) {
                            handleResponse((BaseResponseBean) o, call, response);
                        }

                        public void handleResponse(BaseResponseBean<ClueListData> responseBean, Call call, Response response) {
                            onClueListLoaded(isLoadSorted,type, responseBean);
                        }

                        @Override
                        public void onDataOrNetError(ApiException apiException) {
                            onLoadError(isLoadSorted, type, apiException);
                        }
                    });
        } else {
            // The dialog shows the filtering message for type 2 and the sorting message otherwise.
            HttpRequests.getWithTag(
                    "ClueFragment",
                    "https://api.store.example/shop-api/v1/clue/list",
                    requestParams,
                    new DialogCallback(
                            getActivity(),
                            type1,
                            type == 2 ? "正在筛选数据中..." : "正在排序中...") {
                        @Override
                        public void onSuccess(Object o, Call call, Response response) {
                            handleResponse((BaseResponseBean) o, call, response);
                        }

                        public void handleResponse(BaseResponseBean<ClueListData> responseBean, Call call, Response response) {
                            onClueListLoaded(isLoadSorted,type, responseBean);
                        }

                        @Override
                        public void onDataOrNetError(ApiException apiException) {
                            onLoadError(isLoadSorted,type, apiException);
                        }

                        // Cancelling the dialog clears the busy flag and rolls back the pending
                        // sort or filter and its offset, the same way the failure path does.
                        @Override
                        public void onRequestCancel() {
                            super.onRequestCancel();
                            loading = false;
                            restoreParams(type);
                        }
                    });
        }

    }

    //刷新
    public void refresh(){
        if(statusView != null && requestParams != null && !loading){
            statusView.showLoading();
            offset = 0;
            loadClueList(false,0,requestParams);
        }
    }

    /**
     * 加载成功  onSuccess
     * */
    private void onClueListLoaded(boolean isLoadSorted,int type,BaseResponseBean<ClueListData> responseBean){
        final ClueListData data = responseBean.data;
        if (data != null) {
            bindClueList(data);
            firstPage = false;
        } else {
            if (firstPage) {
                statusView.showError();
            } else {
                statusView.showContent();
            }
        }
        loading = false;
    }

    /**
     * The offset field, not the response, decides the mode: at 0 the rows are replaced, the list
     * scrolls to the top and the sort and filter options are rebound; otherwise the rows are
     * appended. Example: a request at offset 0 that returns data_offset 10 makes the next
     * load-more send data_offset=10, and a returned -1 stops paging.
     */
    private void bindClueList(final ClueListData data) {
        int dataOffset = data.data_offset;
        ArrayList<ClueDetailData> list = data.list;

        if (offset == 0) {
            if (list == null || list.size() == 0) {
                statusView.showEmpty();
            } else {
                statusView.showContent();
                adapter.setData(list, 1);
                recyclerView.scrollToPosition(0);


                if (dataOffset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    // Assumes the adapter's load-more helper is a LoadMoreFooter2; any other
                    // helper makes this cast throw.
                    LoadMoreFooter2 footer = (LoadMoreFooter2) adapter.getLoadMoreHelper();
                    footer.showContent();
                }
            }

            // The sort and filter options are rebound only from first-page responses.
            bindSortList(data);
            bindFilterList(data);

        } else {
            statusView.showContent();

            if (list == null || list.size() == 0) {
                adapter.getLoadMoreHelper().showLoading();
            } else {
                adapter.setData(list);
                if (dataOffset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    LoadMoreFooter2 footer = (LoadMoreFooter2) adapter.getLoadMoreHelper();
                    footer.showContent();
                }
            }
        }
        // Called for every bound response, whether it replaced the rows or appended to them.
        adapter.getLoadMoreHelper().loadNextPage();

        // Updated last, so the branches above still see the offset that was requested.
        offset = dataOffset;

    }


    /**
     * The label takes the name of the item with is_select 1, and the last such item wins if
     * several are marked. The popup is built once and then updated in place; a null or empty list
     * leaves both the label and the popup unchanged.
     */
    private void bindSortList(final ClueListData data) {
        ArrayList<ClueListData.ClueFilterDetailData> sortList = data.sort_list;
        if (sortList == null || sortList.size() == 0) {
            return;
        }

        for (ClueListData.ClueFilterDetailData item : sortList) {
            if (item != null && item.is_select == 1) {
                sortText.setText(item.name);
            }
        }

        if (sortPopup == null) {
            showSortPopup(sortList);
        } else {
            ClueFilterPopupHelper.updateFilterList(sortPopup, sortList);
        }
    }

    /**
     * Choosing a sort saves the current offset, restarts from 0 and sends only the sort key;
     * because loadClueList merges it into requestParams, the current filter is kept.
     */
    private void showSortPopup(ArrayList<ClueListData.ClueFilterDetailData> sortList) {
        sortPopup = ClueFilterPopupHelper.createFilterPopup(
                getContext(),
                sortList,
                1,
                new ClueFilterPopupHelper.OnFilterSelectedListener() {
                    @Override
                    public void onFilterSelected(ClueListData.ClueFilterDetailData selectedFilter, int filterType) {
                        if (filterType == 1) {
                            savedOffset = offset;
                            offset = 0;
                            HashMap<String, String> sortParams = new HashMap<>();
                            sortParams.put("sort", selectedFilter.value);
                            loadClueList(true, 1, sortParams);
                        }
                    }
                }
        );
    }


    /**
     * Works like bindSortList but also records the selected value in currentFilter.
     */
    private void bindFilterList(final ClueListData data) {
        ArrayList<ClueListData.ClueFilterDetailData> filterList = data.filter_list;
        if (filterList == null || filterList.size() == 0) {
            return;
        }

        for (ClueListData.ClueFilterDetailData item : filterList) {
            if (item != null && item.is_select == 1) {
                currentFilter = item.value;
                targetUserText.setText(item.name);
            }
        }
        if (filterPopup == null) {
            showFilterPopup(filterList);
        } else {
            ClueFilterPopupHelper.updateFilterList(filterPopup, filterList);
        }


    }

    /**
     * A filter choice follows the same save, reset and merge steps as a sort choice, using type 2.
     */
    private void showFilterPopup(ArrayList<ClueListData.ClueFilterDetailData> filterList) {
        filterPopup = ClueFilterPopupHelper.createFilterPopup(
                getContext(),
                filterList,
                2, new ClueFilterPopupHelper.OnFilterSelectedListener() {
                    @Override
                    public void onFilterSelected(ClueListData.ClueFilterDetailData selectedFilter, int filterType) {
                        if (filterType == 2) {
                            savedOffset = offset;
                            offset = 0;
                            HashMap<String, String> filterParams = new HashMap<>();
                            filterParams.put("filter", selectedFilter.value);
                            loadClueList(true, 2, filterParams);

                        }
                    }
                });
    }

    /**
     * When the list is empty or the failed request started at offset 0, a full-screen no-network
     * or error view appears if no rows are shown yet, and the rows stay otherwise. A failed later
     * page puts the footer into retry. Example: with 10 rows shown, a failed sort sees offset 0
     * and a loaded page, so the content stays and the old sort and offset are then restored.
     */
    private void onLoadError(boolean isLoadSorted,int type, ApiException apiException) {
        LogUtils.printLong("ClueFragment", "请求失败" + apiException);
        loading = false;
        ToastUtils.show(apiException.getError().getMessage());
        if (adapter.getData() == null || adapter.getData().size() == 0 || offset == 0) {
            if (firstPage || adapter.getData() == null || adapter.getData().size() == 0) {
                if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                    statusView.showNoNetwork();
                } else {
                    statusView.showError();
                }
            } else {
                statusView.showContent();
            }
        } else {
            adapter.getLoadMoreHelper().retryLoad();
            adapter.getLoadMoreHelper().loadNextPage();
            statusView.showContent();

        }
        if (isLoadSorted) {
            restoreParams(type);
        }
    }

    /**
     * Does nothing for type 0; it writes the saved value back even when that value is null.
     */
    private void restoreParams(int type) {
        switch (type) {
            case 1:
                offset = savedOffset;
                requestParams.put("sort", savedSort);
                break;
            case 2:
                offset = savedOffset;
                requestParams.put("filter", savedFilter);
                break;
        }
    }


    /**
     * Each label toggles its popup under filterLayout; taps are ignored with a toast while
     * loading, or when the server has sent no options yet and the popup was never built.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_clue_tv_sort:
                if (!loading) {
                    if (sortPopup != null) {
                        if (ClueFilterPopupHelper.isFilterShowing(sortPopup)) {
                            sortPopup.dismiss();
                        } else {
                            sortPopup.showAsDropDown(filterLayout, 2, 0, 0, 0);
                        }
                    } else {
                        ToastUtils.show("无其他排序类型");
                    }
                } else {
                    ToastUtils.show("正在获取排序类型");
                }
                break;
            case R.id.fragment_clue_tv_target_user:
                if (!loading) {
                    if (filterPopup != null) {
                        if (ClueFilterPopupHelper.isFilterShowing(filterPopup)) {
                            filterPopup.dismiss();
                        } else {
                            filterPopup.showAsDropDown(filterLayout, 2, 0, 0, 0);
                        }
                    } else {
                        ToastUtils.show("无其他筛选类型");
                    }
                } else {
                    ToastUtils.show("正在获取筛选类型");
                }
                break;
        }
    }

    /**
     * 执行操作
     *
     * @param itemPosition
     * @param clueDetailData
     * @param type           1 星标  2 隐藏
     */
    private void operateClue(final int itemPosition, final ClueDetailData clueDetailData, final int type) {
        String url = "";
        String requestStr = "";
        String tip = "";
        ActionRequest actionRequest;
        if (type == 1) {
            actionRequest = new ActionRequest<>();
            int collect_value = clueDetailData.is_collect == 1 ? 0 : 1;
            PostClueOperateJsonBean.ClueCollectJsonBean requestBean = new PostClueOperateJsonBean.ClueCollectJsonBean(clueDetailData.user_id, collect_value);
            actionRequest.data = requestBean;
            requestStr = new Gson().toJson(actionRequest);
            url = "https://api.store.example/shop-api/v1/clue/collect";
            tip = clueDetailData.is_collect == 1 ? "正在取消星标用户..." : "正在设置星标用户...";
        } else if (type == 2) {
            actionRequest = new ActionRequest<>();
            int hide_value = clueDetailData.is_block == 1 ? 0 : 1;
            PostClueOperateJsonBean.ClueHideJsonBean requestBean =
                    new PostClueOperateJsonBean.ClueHideJsonBean(clueDetailData.user_id, hide_value);
            actionRequest.data = requestBean;
            requestStr = new Gson().toJson(actionRequest);
            url = "https://api.store.example/shop-api/v1/clue/block";
            tip = clueDetailData.is_block == 1 ? "正在取消隐藏用户..." : "正在隐藏此用户...";
        }

        Type type1 = new TypeToken<BaseResponseBean<PostClueOperateJsonBean.ClueOperateWrapper>>() {
        }.getType();
        HttpRequests.postUrl(
                getContext(),
                url,
                requestStr,
                new DialogCallback(getActivity(), type1, tip) {

                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleResponse((BaseResponseBean) o, call, response);
                    }

                    // The row is updated from the record the server returns, not by flipping the
                    // flag locally; if no record comes back, a failure toast is shown.
                    public void handleResponse(BaseResponseBean<PostClueOperateJsonBean.ClueOperateWrapper> responseBean, Call call, Response response) {
                        PostClueOperateJsonBean.ClueOperateWrapper operateWrapper = responseBean.data;
                        if (operateWrapper != null && operateWrapper.clue != null) {
                            updateListAfterOperation(itemPosition, operateWrapper.clue, type);
                        } else {
                            ToastUtils.show("操作失败,请重试");
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException apiException) {
                        LogUtils.printLong("ClueFragment" , apiException.getLocalizedMessage());
                        ToastUtils.show(apiException.getError().getMessage());
                    }
                }
        );
    }

    /**
     * @param type 1 星标  2 隐藏
     */
    private void updateListAfterOperation(int itemPosition, ClueDetailData operateResultDetailData, int type) {

        selectedPosition = itemPosition;

        // Returns when the position is no longer in the list, for example after a reload shortened
        // it.
        if (adapter.getData() == null || itemPosition >= adapter.getData().size()) {
            return;
        }


        if (TextUtils.equals(currentFilter, "valid_user")) {
            if (type == 2) {
                List<ClueDetailData> data = adapter.getData();
                ClueDetailData selectedUser = data.get(selectedPosition);
                // The row changes only if the user at that position still matches the returned
                // user_id, so if the list was reloaded and another user sits there, nothing
                // happens.
                if (selectedUser != null && selectedUser.user_id == operateResultDetailData.user_id) {
                    data.remove(selectedPosition);
                    itemAnimator.prepareRemove();
                    adapter.notifyItemRemoved(selectedPosition);
                }
            } else {
                List<ClueDetailData> data = adapter.getData();
                ClueDetailData selectedUser = data.get(selectedPosition);
                if (selectedUser != null && selectedUser.user_id == operateResultDetailData.user_id) {
                    data.remove(selectedPosition);
                    // Removing and inserting at the same index replaces the element, and
                    // notifyItemChanged redraws only that row.
                    data.add(selectedPosition, operateResultDetailData);
                    adapter.notifyItemChanged(selectedPosition);
                }
            }
        } else if (TextUtils.equals(currentFilter, "collect_user")) {
            //星标用户
            List<ClueDetailData> data = adapter.getData();
            ClueDetailData selectedUser = data.get(selectedPosition);
            if (type == 1) {
                if (selectedUser != null && selectedUser.user_id == operateResultDetailData.user_id) {
                    data.remove(selectedPosition);
                    itemAnimator.prepareRemove();
                    adapter.notifyItemRemoved(selectedPosition);
                }
            } else if (type == 2) {
                if (selectedUser != null && selectedUser.user_id == operateResultDetailData.user_id) {
                    data.remove(selectedPosition);
                    itemAnimator.prepareRemove();
                    adapter.notifyItemRemoved(selectedPosition);
                }
            }
        } else if (TextUtils.equals(currentFilter, "block_user")) {
            //隐藏用户
            List<ClueDetailData> data = adapter.getData();
            ClueDetailData selectedUser = data.get(selectedPosition);
            if (type == 2) {
                if (selectedUser != null && selectedUser.user_id == operateResultDetailData.user_id) {
                    data.remove(selectedPosition);
                    itemAnimator.prepareRemove();
                    adapter.notifyItemRemoved(selectedPosition);
                }

            } else if (type == 1) {
                if (selectedUser != null && selectedUser.user_id == operateResultDetailData.user_id) {
                    data.remove(selectedPosition);
                    itemAnimator.prepareRemove();
                    adapter.notifyItemRemoved(selectedPosition);
                }

            }
        }
    }

    


    /**
     * Cancels list requests sent with the ClueFragment tag and unregisters the broadcast receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpRequests.cancel("ClueFragment");

        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }

    }

    /**
     * As an inner class, it reaches the fragment's adapter and refresh. A refresh broadcast is
     * ignored while a load is running, because refresh checks the loading flag.
     */
    public class ClueFragmentReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ActionKeys.ACTION_REFRESH_CLUE_LIST.equals(action)) {
                refresh();


            }

            if(action.equals("")){
                //更新条目的用户数据
                int position = intent.getIntExtra("item_position", -1);

                List<ClueDetailData> list = adapter.getData();
                // A missing item_position gives -1 and is rejected here, along with any index past
                // the end of the list.
                if(list == null || list.size() <= position || position < 0){
                    return;
                }
                Object userExtra;
                // getSerializableExtra can throw a RuntimeException when the extra cannot be
                // deserialized; the broadcast is then ignored.
                try {
                    userExtra = intent.getSerializableExtra("user_data");
                } catch (RuntimeException e) {
                    return;
                }
                // A value of another type is ignored, but a missing extra passes this check and
                // sets the row's user to null.
                if (userExtra != null && !(userExtra instanceof ClueUserData)) {
                    return;
                }
                ClueUserData userData = (ClueUserData) userExtra;
                ClueDetailData clueDetailData = list.get(position);
                clueDetailData.user = userData;
                clueDetailData.is_auth = 1;

                // Removing and re-inserting the same object keeps the list order, and
                // notifyItemChanged redraws the row with the new user and is_auth set to 1.
                list.remove(position);
                list.add(position,clueDetailData);
                adapter.notifyItemChanged(position);
            }
        }
    }

}
