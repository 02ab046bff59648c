/*
 * Shows the user's collected factories in a paged, drag-selectable list and lets them open, select
 * and delete entries. initViews binds the views and builds the adapter over factoryList, which the
 * adapter and deleteSelected share. initData then fetches page 1, and reaching the end of the list
 * fetches the next page through requestData. A tap opens the factory page or, when the hosting
 * MyCollectionActivity is in select mode, hands the entry back to the host; a long press switches
 * to edit mode. Load and delete outcomes are reported to the host through onTabResult with integer
 * codes.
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
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.FactoryCollectBean;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.MyCollectionActivity;
import com.norvarel.lansarex.ui.adapter.FactoryCollectAdapter;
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

/**
 * 工厂收藏
 */
public class FactoryCollectFragment extends MingBaseFragment
        implements MyCollectionActivity.EditablePage, CustomNetErrorWeight.OnRetryListener {
    private DragSelectRecyclerView recyclerView;
    private FactoryCollectAdapter adapter;
    /**
     * Handed to the adapter when it is built; deleteSelected indexes into it by the adapter's
     * selected positions and removes deleted beans from it before notifying the adapter.
     */
    private List<FactoryCollectBean> factoryList;

    private EmptyStateView emptyView;
    private CustomNetErrorWeight netErrorView;
    private SwipeRefreshLayout refreshLayout;
    private boolean editMode = false;
    /**
     * Set in initViews only if the host activity implements SubFragmentCallback; every onTabResult
     * call in this class relies on it, so the host is expected to implement that interface.
     */
    private SubFragment.SubFragmentCallback fragmentCallback;
    /**
     * The 1-based page last requested. Load-more increments it before the request and onLoadFailed
     * steps it back, e.g. a failing page 2 returns to 1, so the next scroll asks for page 2 again.
     */
    private int page = 1;


    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        recyclerView = (DragSelectRecyclerView) rootView.findViewById(R.id.fragment_home_rv_recommend);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        netErrorView = (CustomNetErrorWeight) findView(R.id.error_view);
        netErrorView.setOnNetErrorViewClick(this);
        initAdapter();
        if (getActivity() instanceof SubFragment.SubFragmentCallback) {
            fragmentCallback = (SubFragment.SubFragmentCallback) getActivity();
        }
    }

    private void initAdapter() {
        factoryList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The empty tip sits as a footer and stays hidden until a first page or a deletion leaves
        // no items, and then it is shown with an explicit height.
        emptyView = new EmptyTipView(getActivity());
        emptyView.hide();
        emptyView.setContent("您当前没有收藏的工厂");
        adapter = new FactoryCollectAdapter(recyclerView, factoryList);
        adapter.addFooterView(emptyView.getView());
        adapter.onAttachedToRecyclerView(recyclerView);
        // Passes isLoadMore=true, so requestData advances page before it builds the URL; itemCount
        // is not used.
        adapter.setLoadMoreListener(recyclerView, new MutiRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int itemCount) {
                requestData(true);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setLoadMore(new FactoryCollectAdapter.FactoryCollectListener() {
            @Override
            public void onClick(int index, FactoryCollectBean bean) {
                // Select mode is read only from MyCollectionActivity; under any other host, taps
                // always open the URL.
                boolean isSelectMode = false;
                if (getActivity() instanceof MyCollectionActivity) {
                    isSelectMode = ((MyCollectionActivity) getActivity()).isSelectMode();
                }
                if (isSelectMode) {
                    Bundle extras = new Bundle();
                    extras.putSerializable("info", bean);
                    // Code 4 hands the tapped bean to the host under the key "info".
                    fragmentCallback.onTabResult(FactoryCollectFragment.this, 4, extras);
                } else {
                    // Everything from the first "&acc_id" on is cut off, e.g.
                    // "...?id=5&acc_id=9&x=1" becomes "...?id=5". The result is written back into
                    // the bean, so later taps use the shortened URL.
                    if (bean.factory_url.contains("&acc_id")) {
                        bean.factory_url = bean.factory_url.substring(0,
                                bean.factory_url.indexOf("&acc_id"));
                    }
                    ShareHelper.openWebUrl(getActivity(), bean.factory_url,
                            bean.factory_mark_date);
                }

            }

            @Override
            public void onItemLongPress(int index) {
                // A drag selection starts only when the host is not already in select mode. It
                // sends code 1, begins the drag at the pressed index and turns on selection mode.
                boolean notSelectMode = true;
                if (getActivity() instanceof MyCollectionActivity) {
                    notSelectMode = !((MyCollectionActivity) getActivity()).isSelectMode();
                }
                if (notSelectMode) {
                    fragmentCallback.onTabResult(FactoryCollectFragment.this, 1, null);
                    recyclerView.setDragSelectActive(true, index);
                    setEditMode(true);
                }
            }

            @Override
            public void onSelectionChanged(int numOfSelected) {
                // Each selection change sends code 2 with the current count and isShow=true.
                Bundle extras = new Bundle();
                extras.putInt("count", numOfSelected);
                extras.putBoolean("isShow", true);
                fragmentCallback.onTabResult(FactoryCollectFragment.this, 2, extras);
            }
        });
    }

    @Override
    protected void initData() {
        // Pull-to-refresh stays disabled; the spinner only serves as a loading indicator, and
        // handleData stops it and disables the layout again.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
        requestData(false);
    }

    /**
     * Has no effect before initViews has built the adapter.
     */
    public void setSelectAll(boolean needAll) {
        if (adapter != null) {
            if (needAll) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        }
    }

    private void requestData(final boolean isLoadMore) {
        if (isLoadMore) {
            page++;
        }
        // Uses a fixed page size of 20, e.g. page 3 requests page=3&pageCount=20 for the current
        // user id.
        String url = UrlConstants.factoryCollect + "?page=" + page + "&pageCount=20&user_id=" + UserInfoManager.getUserId();
        Type type = new TypeToken<BaseResponseBean<List<FactoryCollectBean>>>() {
        }.getType();
        HttpRequester<BaseResponseBean<List<FactoryCollectBean>>> requester = new HttpRequester<>(getActivity());
        requester.getForType(url, type, "dev");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<List<FactoryCollectBean>>>() {

            // All four error callbacks go to onLoadFailed, so the outcome is the same whatever the
            // cause.
            @Override
            public void errorDueToVerify(BaseResponseBean<List<FactoryCollectBean>> data) {
                onLoadFailed(isLoadMore);
            }

            @Override
            public void errorDueToNull(String errorMsg) {
                onLoadFailed(isLoadMore);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                onLoadFailed(isLoadMore);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<List<FactoryCollectBean>> data) {
                onLoadFailed(isLoadMore);
            }

            @Override
            public void success(BaseResponseBean<List<FactoryCollectBean>> data) {
                handleData(data);
            }

            private void handleData(BaseResponseBean<List<FactoryCollectBean>> data) {
                // A null body changes nothing, so the spinner and the views keep their current
                // state.
                if (data != null) {
                    netErrorView.hide();
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.updateData(data.data, page);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    // Only an empty first page shows the empty tip, at half the screen height, and
                    // turns off load-more. Any other result, including an empty later page, sends
                    // code 1 to the host.
                    if (page == 1 && data.data.size() == 0) {
                        // 没有收藏的工厂时显示空状态
                        emptyView.showWithHeight(ScreenUtils.getScreenHeight(getActivity()) / 2);
                        adapter.setLoadMoreEnabled(false);
                    } else {
                        fragmentCallback.onTabResult(FactoryCollectFragment.this, 1, null);
                    }
                }
            }
        });
    }

    /**
     * A failed first load hides the list and shows the network error view; a failed load-more
     * keeps the list and steps the page back so it is requested again.
     */
    private void onLoadFailed(boolean isLoadMore) {
        refreshLayout.setRefreshing(false);
        if (isLoadMore) {
            page--;
        } else {
            recyclerView.setVisibility(View.GONE);
            netErrorView.show();
        }
    }

    @Override
    public void setEditMode(boolean editMode) {
        // Leaving edit mode clears the selection. Entering it redraws all rows after the adapter's
        // selection mode has been switched on.
        this.editMode = editMode;
        adapter.setSelectionMode(editMode);
        if (!editMode) {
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
    public void onRetry() {

    }

    @Override
    public void deleteSelected() {
        // With nothing selected, code 3 is sent and no request is made.
        Integer[] selected = adapter.getSelectedItems();
        if (selected.length == 0) {
            fragmentCallback.onTabResult(this, 3, null);
        } else {
            final List<Integer> serialNumbers = new ArrayList<>();
            final List<FactoryCollectBean> selectedBeans = new ArrayList<>();
            for (int i = 0; i < selected.length; i++) {
                // Positions at or beyond factoryList.size() are skipped, so only loaded entries
                // are collected.
                if (selected[i] < factoryList.size()) {
                    selectedBeans.add(factoryList.get(selected[i]));
                    serialNumbers.add(factoryList.get(selected[i]).serial_number);
                }
            }

            // The serial numbers are sent as a JSON array string, e.g. [12,15], in factory_id_list
            // together with operation=cancel.
            String json = new Gson().toJson(serialNumbers);
            // Every result path below dismisses this dialog.
            final Dialog dialog = DialogHelper.createTipDialog(getActivity(), "正在删除");
            dialog.show();
            final HttpRequester<BaseResponseBean<Object>> requester = new HttpRequester<>(getActivity());
            HttpParams params = new HttpParams();
            params.put("operation", "cancel", new boolean[0]);
            params.put("factory_id_list", json, new boolean[0]);
            LogUtils.printLong("dev", "json:" + json);
            params.put("user_id", UserInfoManager.getUserId(), new boolean[0]);
            Type type = new TypeToken<BaseResponseBean<Object>>() {
            }.getType();
            requester.postForType(UrlConstants.factoryCollect, params, type, "dev");
            requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
                @Override
                public void errorDueToVerify(BaseResponseBean<Object> data) {
                    handleDeleteVerify(data);
                }

                @Override
                public void errorDueToNull(String errorMsg) {
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                    dialog.dismiss();
                }

                @Override
                public void failure(Call call, Response response, Exception e) {
                    ToastUtils.showResource(R.string.request_netword_failure_tips2);
                    dialog.dismiss();
                }

                @Override
                public void errorDueToOthers(BaseResponseBean<Object> data) {
                    handleDeleteError(data);
                }

                @Override
                public void success(BaseResponseBean<Object> data) {
                    handleDeleteSuccess(data);
                }

                private void handleDeleteSuccess(BaseResponseBean<Object> data) {
                    // removeAll matches, by equals, against the beans captured when the request
                    // was built, not against positions.
                    factoryList.removeAll(selectedBeans);
                    adapter.notifyDataSetChanged();
                    adapter.clearSelection();
                    // When the list becomes empty, the tip takes the refresh layout's current
                    // height.
                    if (factoryList.size() == 0) {
                        // 没有收藏的工厂时显示空状态
                        emptyView.showWithHeight(refreshLayout.getHeight());
                        adapter.setLoadMoreEnabled(false);
                    }
                    // On success, edit mode is left and code 3 is sent, the same code used for an
                    // empty selection.
                    setEditMode(false);
                    fragmentCallback.onTabResult(FactoryCollectFragment.this, 3, null);
                    dialog.dismiss();
                    ToastUtils.show("删除成功");
                }

                private void handleDeleteVerify(BaseResponseBean<Object> data) {
                    // A verify error only closes the dialog and shows no message.
                    dialog.dismiss();
                }

                private void handleDeleteError(BaseResponseBean<Object> data) {
                    // Shows the error text from the response body.
                    ToastUtils.show(data.err_msg);
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    public int getSelectedCount() {
        // Caps the adapter's count at the list size, e.g. 21 reported against 20 loaded items
        // gives 20.
        return adapter.getSelectedCount() > factoryList.size() ? factoryList.size() : adapter.getSelectedCount();
    }

    @Override
    public void refreshItems() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Capped the same way, so the result never exceeds the number of loaded entries.
        return adapter.getItemCount() > factoryList.size() ? factoryList.size() : adapter.getItemCount();
    }

    @Override
    public void setAllChecked(boolean isAllChecked) {
        // Delegates to setSelectAll: true selects every row, and false clears the selection.
        setSelectAll(isAllChecked);
    }
}
