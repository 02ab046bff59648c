/*
 * Shows the signed-in user's product list as a paged RecyclerView with loading, empty, error and
 * content states in a MultipleStatusView. createView reads the tab type from the arguments, builds
 * the adapter, starts the first request and then wires the retry and load-more listeners, which
 * all reuse loadData. loadData builds a query from the user id, the tab type and the shared offset
 * field, and its callback updates the status view, the adapter and the load-more footer. The
 * loading flag and offset are shared by every path, so only one request runs at a time and each
 * page continues from the offset the server last returned.
 */
package com.norvarel.lansarex.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.OppoPushHelper;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.cache.UserOrderSummaryManager;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.ProSearchResultBean;
import com.norvarel.lansarex.net.bean.ProductResult;
import com.norvarel.lansarex.ui.adapter.ProSearchResultAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.SubFragment;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：我的产品列表页
 */

public class MineProductFragment extends BaseFragment implements ProSearchResultAdapter.OnProResultClickListener {
    /**
     * Created in createView and used by setupRecyclerView and setListeners, so both must run after
     * the inflate.
     */
    private RecyclerView recyclerView;
    private ProSearchResultAdapter adapter;
    private MultipleStatusView statusView;

    /**
     * Set when a request starts and cleared in every callback branch; while it is true, loadData
     * ignores retry and load-more calls.
     */
    private boolean loading = false; // 是否正在加载数据
    /**
     * Zero means the first page: it picks the full-page empty and error states and the first-page
     * adapter call. After each successful response it holds the server's returned offset, which is
     * sent unchanged in the next request.
     */
    private int offset = 0; // 下拉加载的网络请求标志，初始化为0
    /**
     * Stays 0 when no arguments are passed; loadData maps it to the is_product query value.
     */
    private int contentType; // 当前内容的标识

    /**
     * Stays null when the host Activity does not implement the callback interface.
     */
    private SubFragment.SubFragmentCallback listener; // 与Activity交互的接口

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine_product, container, false);
        statusView = (MultipleStatusView) view.findViewById(R.id.multi_status_mine_pro);
        recyclerView = (RecyclerView) view.findViewById(R.id.content_view);

        // 读取传入的参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read before setupRecyclerView, because that method starts the first request, which
            // already needs the tab type.
            contentType = bundle.getInt(ExtraKeys.mineProFragmentKey, 0);
            LogUtils.printLong("MineProductFragment", "当前fragment的key: " + contentType);
        }

        // 和Activity交互
        if (getActivity() instanceof SubFragment.SubFragmentCallback) {
            listener = (SubFragment.SubFragmentCallback) getActivity();
        }
        setupRecyclerView();
        setListeners();
        return view;
    }

    private void setupRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true); // 让每个子view的大小固定

        // Starts with an empty list; rows arrive only through setData in the request callback.
        adapter = new ProSearchResultAdapter(recyclerView, new ArrayList<ProductResult>(), true);
        recyclerView.setAdapter(adapter);
        // 开始请求数据
        statusView.showLoading();
        // The full-page loading state stays visible until a callback replaces it with content,
        // empty or error.
        loadData();
    }

    private void loadData() {
        // Skips the call entirely while a request is in flight, so repeated scroll events do not
        // send duplicate pages.
        if (!loading) {
            loading = true;
            HttpRequester<BaseResponseBean<ProSearchResultBean>> requester = new HttpRequester<>(getActivity());
            // Needs a stored user; the current time in milliseconds gives each request a distinct
            // URL.
            String url = UrlConstants.searchKeyProduct + "?user_id=" + UserInfoManager.getUserInfo().user_id + "&time=" + String.valueOf(System.currentTimeMillis());
            String url1 = "";
            // Any content type other than PRODUCT_TAB_SHOP requests is_product=0. This includes the
            // default 0 used when no argument was passed.
            if (contentType == ExtraKeys.PRODUCT_TAB_PROMOTED) {
                url1 = url + "&is_product=0";
            } else if (contentType == ExtraKeys.PRODUCT_TAB_SHOP) {
                url1 = url + "&is_product=1";
            } else {
                url1 = url + "&is_product=0";
            }
            // Example: after a first response that returned offset 20, the next load-more request
            // ends with "&offset=20".
            url1 = url1 + "&offset=" + offset;
            // The anonymous TypeToken subclass keeps the full generic type, so Gson can parse the
            // nested response bean.
            Type type = new TypeToken<BaseResponseBean<ProSearchResultBean>>() {}.getType();
            requester.getForType(url1, type, "searchMineProUrl");
            requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<ProSearchResultBean>>() {
                @Override
                public void success(BaseResponseBean<ProSearchResultBean> data) {
                    ProSearchResultBean dataResult = data.data;
                    if (dataResult != null) {
                        // Offset reported by the server for the next page; -1 is read below as the
                        // end of the list.
                        int localmOffset = dataResult.offset;
                        List<ProductResult> productList = dataResult.result;
                        // 当offset为0时，表示第一次加载该页面或刷新
                        if (offset == 0) {
                            if (productList == null || productList.size() == 0) {
                                statusView.showEmpty();
                            } else {
                                statusView.showContent();
                                adapter.setData(productList, 1);
                                // A page with fewer than 20 items, or an offset of -1, is treated
                                // as the last one. For example, 12 items shows the same footer
                                // state that the paging branch below marks as everything loaded,
                                // while 20 items with offset 20 leaves the footer ready for more.
                                if (productList.size() < 20 || localmOffset == -1) {
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                                } else {
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                                }
                            }
                        } else {
                            // 当offset不为0时，表示加载后续的分页
                            statusView.showContent();
                            if (productList == null || productList.size() == 0) {
                                // 此时就要在UI界面底部显示已加载全部
                                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                            } else {
                                adapter.setData(productList);
                                if (productList.size() < 20 || localmOffset == -1) {
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                                } else {
                                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                                }
                            }
                        }
                        // Runs after both first-page and later-page handling, including the empty
                        // and end-of-list cases.
                        adapter.getLoadMoreHelper().loadNextPage();
                        // Stored only after the UI is updated, so the branches above still see the
                        // offset this request was sent with.
                        offset = localmOffset;
                    } else {
                        // A response without a data object is empty on the first page; on later
                        // pages it keeps the list and puts the footer into its retry state.
                        if (offset == 0) {
                            statusView.showEmpty();
                        } else {
                            statusView.showContent();
                            adapter.getLoadMoreHelper().retryLoad();
                        }
                        adapter.getLoadMoreHelper().loadNextPage();
                    }
                    // Cleared last in the success path, so a load-more triggered during the UI
                    // updates above is ignored.
                    loading = false;
                }

                @Override
                public void errorDueToNull(String data) {
                    loading = false;
                    LogUtils.printLong("MineProductFragment", data);
                    // A full-page error is used when nothing is shown yet or the failed request
                    // was for the first page; otherwise the loaded rows stay and only the footer
                    // offers a retry.
                    if (adapter.getData() == null || adapter.getData().size() == 0 || offset == 0) {
                        // 第一次进入该页面时发生异常
                        statusView.showError();
                    } else {
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                        adapter.getLoadMoreHelper().loadNextPage();
                    }
                }

                @Override
                public void errorDueToVerify(BaseResponseBean<ProSearchResultBean> data) {
                    loading = false;
                    // A verification failure clears the stored user, both order summaries and the
                    // push registration before opening the login screen, so nothing from the old
                    // session remains.
                    UserInfoManager.clearUserInfo();
                    UserOrderSummaryManager.logout();
                    BsOrderSummaryManager.logout();
                    OppoPushHelper.unregister(NorvaRelApplication.getInstance());
                    LoginStatusChecker.gotoLogin(mContext, null);
                    ToastUtils.show(data.err_msg);
                    // Uses the same error layout choice as errorDueToNull.
                    if (adapter.getData() == null || adapter.getData().size() == 0 || offset == 0) {
                        statusView.showError();
                    } else {
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                        adapter.getLoadMoreHelper().loadNextPage();
                    }
                }

                @Override
                public void errorDueToOthers(BaseResponseBean<ProSearchResultBean> data) {
                    loading = false;
                    ToastUtils.show(data.err_msg);
                    if (adapter.getData() == null || adapter.getData().size() == 0 || offset == 0) {
                        statusView.showError();
                    } else {
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                        adapter.getLoadMoreHelper().loadNextPage();
                    }
                }

                @Override
                public void failure(Call call, Response response, Exception e) {
                    loading = false;
                    LogUtils.printLong("MineProductFragment", e.getMessage());
                    // Only the toast message depends on connectivity; the error layout choice
                    // below is the same either way.
                    if (!NetworkStateUtils.isNetworkAvailable(mContext)) {
                        // 网络没有连接，就弹Toast提示
                        ToastUtils.showResource(R.string.network_exception_tip);
                    } else {
                        // 网络正常
                        LogUtils.printLong("MineProductFragment", "请求失败" + e);
                        ToastUtils.showResource(R.string.request_netword_failure_tips1);
                    }
                    if (adapter.getData() == null || adapter.getData().size() == 0 || offset == 0) {
                        statusView.showError();
                    } else {
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                        adapter.getLoadMoreHelper().loadNextPage();
                    }
                }
            });
        }
    }

    private void setListeners() {
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry always starts again from the first page, so the result is handled by the
                // first-page branches.
                offset = 0;
                loadData();
            }
        });
        // Later pages reuse loadData, which continues from the stored offset.
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                LogUtils.printLong("MineProductFragment", "下拉加载: " + currentPage);
                LogUtils.printLong("MineProductFragment", "下拉加载时的mProResultOffset: " + offset);
                loadData();
            }
        });
        adapter.setOnProResultClickListener(this);
    }

    /**
     * 点击产品后把产品交给Activity处理
     */
    @Override
    public void onItemClick(ProductResult result, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraKeys.shareProDetailData, result);
        // The clicked product is passed to the Activity in a Bundle under shareProDetailData, with
        // this fragment and the code 1; this needs the listener set in createView.
        listener.onTabResult(this, 1, bundle);
    }
}
