/*
 * Shows a paged list of factories for one style id, seeded either from a
 * FactoryDirectoryResponseData in the arguments or from a request at offset 0 with
 * is_with_styles=1 and the style id. loadData starts only while loading is false and dataOffset is
 * not -1, keeps the offset it asked for, and passes it to handleResponseData, which fills or
 * extends the adapter and stores the reply's data_offset as the next offset. refreshData cancels
 * the pending request, clears loading and restarts from offset 0. Requests are tagged with the
 * class name plus styleId, so each style's fragment cancels only its own.
 */
package com.norvarel.lansarex.ui.fragment.factory;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactoryDetailData;
import com.norvarel.lansarex.net.bean.factory.FactoryDirectoryResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.adapter.factory.FactoryRvAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class FactoryDirectoryFragment extends BaseFragment {

    private View rootView;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;
    private FactoryRvAdapter adapter;
    private int dataOffset;
    private boolean loading;
    private String styleId;//String类型，id
    /**
     * Seed first page; null means the fragment fetches the first page itself.
     */
    private FactoryDirectoryResponseData directoryData;

    /**
     * styleId is stored even when null, while the directory data is stored only when non-null.
     */
    public static FactoryDirectoryFragment newInstance(String styleId, FactoryDirectoryResponseData directoryData) {
        Bundle args = new Bundle();
        FactoryDirectoryFragment fragment = new FactoryDirectoryFragment();
        args.putString("extra_style_id", styleId);
        if(directoryData != null) {
            args.putSerializable("extra_factory_data", directoryData);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_factory_directory, container, false);
        Bundle bundle = getArguments();
        if(bundle != null) {
            styleId = bundle.getString("extra_style_id");
            directoryData = (FactoryDirectoryResponseData) bundle.getSerializable("extra_factory_data");
            LogUtils.debug("FactoryDirectoryFragment", "当前fragment的UUID: " + styleId);
        }
        initViews();
        return rootView;
    }

    private void initViews() {
        statusView = (MultipleStatusView) rootView.findViewById(R.id.factory_directory_status_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.content_view);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new FactoryRvAdapter(recyclerView, new ArrayList<>());
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setAutoLoad(false);
        recyclerView.setAdapter(adapter);
        initListeners();
        // Seed data is bound without a request; otherwise the loading state is shown and the first
        // page fetched from offset 0.
        if(directoryData != null) {
            bindData(directoryData);
        } else {
            statusView.showLoading();
            dataOffset = 0;
            loadData();
        }

    }

    private void initListeners() {
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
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

    /**
     * 填充第一次加载的数据
     */
    private void bindData(FactoryDirectoryResponseData bean){
        // Adopts the seed's offset; -1 leaves loadData with nothing more to fetch.
        dataOffset = bean.data_offset;
        ArrayList<FactoryDetailData> data = bean.list;
        if (data == null || data.size() == 0) {
            statusView.showEmpty();
        } else {
            adapter.setData(data, 1);
            // Footer state follows the offset: -1 calls showLoading on the helper, any other value
            // the footer's showContent, and both then call loadNextPage.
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

    @Override
    public void refreshData() {
        // statusView is set only once createView has run, so a refresh before the view exists does
        // nothing.
        if(statusView!=null) {
            // The pending request is cancelled and loading cleared because loadData would
            // otherwise return early while that request is still in flight.
            HttpRequests.cancel("FactoryDirectoryFragment"+styleId);
            statusView.showLoading();
            loading = false;
            dataOffset = 0;
            loadData();
        }
    }

    private void loadData(){
        if(loading || dataOffset == -1) {
            return;
        }
        loading = true;
        // Final copy for the callback, since dataOffset itself can change before the reply
        // arrives.
        final int offset = dataOffset;
        Type type = new TypeToken<BaseResponseBean<FactoryDirectoryResponseData>>(){}.getType();
        Map<String, String> params = new HashMap<>();
        params.put("data_offset", "" + dataOffset);
        params.put("is_with_styles","1");
        params.put("style_id", styleId);
        String url = UrlConstants.shopList;
        // The tag includes styleId so refreshData and onDestroy cancel only this style's request.
        HttpRequests.getWithTag("FactoryDirectoryFragment" + styleId, url, params, new ExceptionCallback<BaseResponseBean<FactoryDirectoryResponseData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<FactoryDirectoryResponseData> data, Call call, Response response) {
                FactoryDirectoryResponseData bean = data.data;
                // A reply without data or list shows the empty state when dataOffset is 0;
                // otherwise the listed items stay and the footer is set to retry.
                if (bean == null || bean.list == null) {
                    if(dataOffset == 0) {
                        statusView.showEmpty();
                    } else {
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                    }
                    adapter.getLoadMoreHelper().loadNextPage();
                } else {
                    handleResponseData(bean, offset);
                }
                // Cleared only after handling, when handleResponseData has already stored the next
                // offset.
                loading = false;
            }

            @Override
            public void onDataOrNetError(ApiException ex) {
                LogUtils.debug("FactoryDirectoryFragment", ex.getLocalizedMessage());
                ToastUtils.show(ex.getError().getMessage());
                loading = false;
                // With nothing listed or on the first page the full-page no-network or error state
                // is chosen by connectivity; otherwise only the footer offers a retry and the
                // items stay.
                if (adapter.getData() == null || adapter.getData().size() == 0 || dataOffset == 0) {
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
     * 填充接口返回数据
     */
    private void handleResponseData(FactoryDirectoryResponseData bean, int offset) {
        // Written to dataOffset only after the adapter and footer are updated.
        int data_offset = bean.data_offset;
        ArrayList<FactoryDetailData> list = bean.list;
        // offset is the one this reply's request asked for: a page selected while its first page is
        // on its way asks for it again (refreshData), and either reply to a first page replaces the list.
        if (offset == 0) {
            if (list == null || list.size() == 0) {
                statusView.showEmpty();
            } else {
                statusView.showContent();
                adapter.setData(list,1);
                if (data_offset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        } else {
            //加载更多网络请求成功
            statusView.showContent();
            if (list == null || list.size() == 0) {
                adapter.getLoadMoreHelper().showLoading();
            } else {
                // Later pages use the one-argument setData, while an empty later page only changes
                // the footer.
                adapter.setData(list);
                if (data_offset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        }
        adapter.getLoadMoreHelper().loadNextPage();
        // Example: a reply with data_offset 20 makes the next load send data_offset=20; a reply
        // with -1 stops paging until refreshData resets it to 0.
        dataOffset = data_offset;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels this style's pending request when the fragment is destroyed.
        HttpRequests.cancel("FactoryDirectoryFragment"+styleId);
    }

}
