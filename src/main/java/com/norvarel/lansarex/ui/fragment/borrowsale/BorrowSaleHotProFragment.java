/*
 * Shows one category's hot-selling products in a paged list for the borrow-sale home screen.
 * newInstance packs the category id, region id and an optional first page into the arguments.
 * createView reads them back and either renders that page through showProducts or fetches it with
 * loadData. Scrolling to the end calls loadMore, which adds later pages through appendProducts,
 * while the shared offset field carries the server's next-page value. setRegionAndReload restarts
 * from offset 0 and bumps regionVersion so that load-more replies for the old region are ignored.
 */
package com.norvarel.lansarex.ui.fragment.borrowsale;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeData;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeData.HotSellProductData;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeData.HotSellProductDetailData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale.HotSaleProListRvAdapter;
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

/**
 *
 * 借卖主页列表的热销商品列表Fragment
 *
 */

public class BorrowSaleHotProFragment extends BaseFragment {

    private View rootView;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;

    private HotSaleProListRvAdapter adapter;
    private ArrayList<HotSellProductDetailData> productList;
    /**
     * First page handed in through the arguments; when it is present, initViews shows it without
     * making a request.
     */
    private HotSellProductData productData;
    private String categoryId;
    /**
     * Next-page value taken from each reply; 0 asks for the first page, and -1 makes loadMore
     * return without a request.
     */
    private int offset;
    private String regionId;
    /**
     * Bumped on every region change; loadMore captures it before sending and drops a reply whose
     * captured value no longer matches.
     */
    private int regionVersion;
    /**
     * Notified when loadData finishes, on success or failure; loadMore replies never notify it.
     */
    private OnLoadFinishedListener listener;

    /**
     * Product data is stored only when non-null, so createView then reads back null and initViews
     * falls through to loadData.
     */
    public static BorrowSaleHotProFragment newInstance(
            String categoryId, HotSellProductData productData, String regionId) {
        Bundle args = new Bundle();
        BorrowSaleHotProFragment fragment = new BorrowSaleHotProFragment();
        args.putString(ExtraKeys.borrowSaleRequestIdKey, categoryId);
        args.putString(ExtraKeys.borrowSaleRegionIdKey, regionId);
        if (productData != null) {
            args.putSerializable(ExtraKeys.borrowSaleDataKey, productData);
        }
        fragment.setArguments(args);
        return fragment;
    }

    // 列表数据是否正在加载中
    private boolean loading = false;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragemnt_hot_sale_pro, container, false);

        // Without arguments the fields stay null, so initViews goes to loadData and no region_id
        // is sent.
        Bundle args = getArguments();
        if (args != null) {
            categoryId = args.getString(ExtraKeys.borrowSaleRequestIdKey);
            regionId = args.getString(ExtraKeys.borrowSaleRegionIdKey);
            productData = (HotSellProductData) args.getSerializable(ExtraKeys.borrowSaleDataKey);
        }

        initViews();
        return rootView;
    }

    private void initViews() {
        statusView = (MultipleStatusView) rootView.findViewById(R.id.hot_sale_pro_status_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.content_view);
        initRecyclerView();

        initListeners();
        // 如果拿到了借卖主页的初始化数据，直接显示数据
        if (productData != null) {
            // The first page comes from the arguments, so no request is made and the listener is
            // not notified here.
            showProducts(productData);
        } else {
            loadData();
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        adapter = new HotSaleProListRvAdapter(recyclerView, new ArrayList<HotSellProductDetailData>());
        adapter.setAutoLoad(false);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry repeats loadData with the current offset, which is the value left by the
                // last page shown.
                loadData();
            }
        });
        // 加载更多
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                BorrowSaleHotProFragment.this.loadMore();
            }
        });
        // item点击事件
        adapter.setOnHotSaleItemClickListener(new HotSaleProListRvAdapter.OnHotSaleItemClickListener() {
            @Override
            public void onItemClick(HotSellProductDetailData data) {
                // The current regionId is read at click time, so after setRegionAndReload the
                // detail screen gets the new region.
                BorrowProductDetailActivity.launch(getActivity(), data.product_id, regionId);
            }
        });
    }

    /**
     * Restarts paging at the first page for the new region; the version bump makes any load-more
     * reply still in flight for the old region be ignored when it arrives.
     */
    public void setRegionAndReload(String regionId) {
        this.regionId = regionId;
        regionVersion++;
        offset = 0;
        loadData();
    }

    // ------------------------------------------------ 数据处理 ----------------------------------------

    private void loadData() {
        statusView.showLoading();

        // The anonymous TypeToken subclass keeps the generic type so the callback can parse into
        // BaseResponseBean<BorrowSaleHomeData>; a plain class literal would lose the type
        // argument.
        Type type = new TypeToken<BaseResponseBean<BorrowSaleHomeData>>() {}.getType();
        HashMap<String, String> paramsMap = new HashMap<>();
        // With an empty region the parameter is left out entirely rather than sent blank.
        if (!TextUtils.isEmpty(regionId)) {
            paramsMap.put("region_id", regionId);
        }
        paramsMap.put("offset", "" + offset);
        paramsMap.put("category_id", "" + categoryId);

        HttpRequests.getWithParams(getContext(), UrlConstants.dsIndex, paramsMap, new ExceptionCallback<BaseResponseBean<BorrowSaleHomeData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowSaleHomeData> body, Call call, Response response) {
                BorrowSaleHomeData data = body.data;
                if (data != null) {
                    // hot_sale_product may be null here, in which case showProducts shows the
                    // empty view and keeps the old offset.
                    showProducts(data.hot_sale_product);
                } else {
                    statusView.showEmpty();
                }

                if (listener != null) {
                    listener.onLoadFinished();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("BorrowSaleHotProFragment", e.getLocalizedMessage());

                if (listener != null) {
                    listener.onLoadFinished();
                }

                // The network check chooses between the no-network view and the generic error
                // view, and the server's message is toasted only when the network is up.
                if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("BorrowSaleHotProFragment", "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    // 列表的加载更多
    private void loadMore() {
        // 如果正在加载更多，或者没有更多数据，则直接返回
        if (loading || offset == -1) return;

        // Set before the request, so repeated scroll events cannot start a second page request
        // until a reply clears it.
        loading = true;
        // Snapshot of the region version at send time, compared again in both callbacks.
        final int version = regionVersion;
        Type type = new TypeToken<BaseResponseBean<BorrowSaleHomeData>>() {}.getType();
        HashMap<String, String> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(regionId)) {
            paramsMap.put("region_id", regionId);
        }
        paramsMap.put("offset", "" + offset);
        paramsMap.put("category_id", "" + categoryId);

        HttpRequests.getWithParams(getContext(), UrlConstants.dsIndex, paramsMap, new ExceptionCallback<BaseResponseBean<BorrowSaleHomeData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowSaleHomeData> body, Call call, Response response) {
                BorrowSaleHomeData data = body.data;
                // Cleared before the version check so that a stale reply still unblocks the next
                // loadMore for the new region.
                loading = false;
                if (version != regionVersion) return;
                if (data != null && data.hot_sale_product != null) {
                    appendProducts(data.hot_sale_product);
                } else {
                    // A reply without products is handled like a failure: the footer is reset so
                    // the same offset can be requested again.
                    adapter.getLoadMoreHelper().retryLoad();
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("BorrowSaleHotProFragment", e.getLocalizedMessage());
                loading = false;
                if (version != regionVersion) return;
                adapter.getLoadMoreHelper().retryLoad();
                if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("BorrowSaleHotProFragment", "请求失败" + e);
                    ToastUtils.show(e.getError().getMessage());
                }
            }
        });
    }

    /**
     * The offset is updated before the footer so that, once the server returns -1, the next
     * loadMore call returns at once; later pages use the one-argument setData, while the first
     * page uses setData with 1 in showProducts.
     */
    private void appendProducts(HotSellProductData data) {
        offset = data.offset;
        ArrayList<HotSellProductDetailData> list = data.product_list;
        adapter.setData(list);

        if (offset == -1) {
            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
            adapter.getLoadMoreHelper().loadNextPage();
        } else {
            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
            adapter.getLoadMoreHelper().loadNextPage();
        }
    }

    /**
     * A null argument keeps the previous offset and clears productList, so the empty view is
     * shown.
     */
    private void showProducts(HotSellProductData data) {
        if (data != null) {
            offset = data.offset;
            productList = data.product_list;
        } else {
            productList = null;
        }
        // For an empty page, the footer is hidden if the adapter holds no rows, or reset if rows
        // remain from an earlier load; either way the empty view is shown.
        if (productList == null || productList.size() == 0) {
            if (adapter.getData() == null || adapter.getData().size() == 0) {
                adapter.getLoadMoreHelper().hideView();
            } else {
                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                adapter.getLoadMoreHelper().loadNextPage();
            }
            statusView.showEmpty();
            return;
        }
        // Example: a first reply with offset 20 and 20 products fills the list and leaves offset
        // 20, so the next loadMore sends offset=20; a later reply with offset -1 stops any further
        // request.
        adapter.setData(productList, 1);

        if (offset == -1) {
            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
            adapter.getLoadMoreHelper().loadNextPage();
        } else {
            ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
            adapter.getLoadMoreHelper().loadNextPage();
        }
        statusView.showContent();
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setOnLoadFinishedListener(OnLoadFinishedListener listener) {
        this.listener = listener;
    }

    public interface OnLoadFinishedListener {
        void onLoadFinished();
    }
}
