/*
 * Shows a two-column grid of products that is filled page by page from the server. At creation it
 * either binds a first page passed in the arguments or requests offset 0. Scrolling then asks for
 * more using the offset the server returned, where -1 ends paging. The fields offset, loading and
 * requestGeneration are shared by loadData and both callbacks. refreshByRegion restarts from
 * offset 0 and bumps the generation, so callbacks from earlier requests drop out before touching
 * the UI. Each callback that is not dropped calls notifyActivity, and taps open a product detail
 * with the current regionId.
 */
package com.norvarel.lansarex.ui.fragment.borrowsale;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleProResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowSaleProListActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale.BorrowSaleProRvAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.CommonGridDecoration;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 *  借卖的产品列表
 */

public class BorrowSaleProFragment extends BaseFragment {


    private View view;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;

    private BorrowSaleProRvAdapter adapter;

    /**
     * A first page handed in through the arguments; when it is null createView's setup sends a
     * request for offset 0 instead.
     */
    private BorrowSaleProResponseData.BorrowSaleProListData listData;

    /**
     * Sent with every request as target_id.
     */
    private String uuid;
    /**
     * Read from the third-stage argument; it is sent as last_id only when classifyId is "0" and
     * this value is non-empty.
     */
    private String lastId;
    private String classifyId;
    /**
     * Offset of the next page as reported by the server: 0 selects the first-page branches in the
     * callbacks and appendData, and -1 makes loadData return without sending anything.
     */
    private int offset;

    // 请求使用的区域id
    private String regionId = "65f94359-dfcd-11e7-8bc5-38c98610113c";

    /**
     * True while a request is in flight. Both callbacks of the current request clear it, so
     * scrolling or retrying cannot send a duplicate request.
     */
    private boolean loading = false;

    /**
     * Bumped by refreshByRegion, so responses to requests sent for an earlier region are ignored.
     */
    private int requestGeneration = 0;

    /**
     * listData is stored only when non-null, so a missing list reads back as null in createView
     * and leads to a network load rather than an empty bind.
     */
    public static BorrowSaleProFragment newInstance(String classifyId, String uuid, BorrowSaleProResponseData.BorrowSaleProListData listData) {
        Bundle args = new Bundle();
        BorrowSaleProFragment fragment = new BorrowSaleProFragment();
        args.putString(ExtraKeys.borrowSaleRequestIdKey, uuid);
        args.putString(ExtraKeys.borrowSaleHomeTagIdKey, classifyId);
        if (listData != null) {
            args.putSerializable(ExtraKeys.borrowSaleDataKey, listData);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 额外传入请求时作为last_id的值
     */
    public static BorrowSaleProFragment newInstance(String classifyId, String uuid, String thirdStageId, BorrowSaleProResponseData.BorrowSaleProListData listData) {
        // Same as the three-argument overload, plus the third-stage id that createView reads back
        // into lastId.
        Bundle args = new Bundle();
        BorrowSaleProFragment fragment = new BorrowSaleProFragment();
        args.putString(ExtraKeys.borrowSaleThirdStageIdKey, thirdStageId);
        args.putString(ExtraKeys.borrowSaleRequestIdKey, uuid);
        args.putString(ExtraKeys.borrowSaleHomeTagIdKey, classifyId);
        if (listData != null) {
            args.putSerializable(ExtraKeys.borrowSaleDataKey, listData);
        }
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragemnt_sale_product, container, false);
        // The arguments must be read before initViews, because initRecycler chooses between
        // binding listData and loading based on them.
        Bundle args = getArguments();
        if (args != null) {
            lastId = args.getString(ExtraKeys.borrowSaleThirdStageIdKey);
            uuid = args.getString(ExtraKeys.borrowSaleRequestIdKey);
            classifyId = args.getString(ExtraKeys.borrowSaleHomeTagIdKey);
            listData = (BorrowSaleProResponseData.BorrowSaleProListData) args.getSerializable(ExtraKeys.borrowSaleDataKey);
            LogUtils.printLong("BorrowSaleProFragment", "当前fragment的UUID: " + uuid);
        }
        initViews();
        return view;
    }

    private void initViews() {
        statusView = (MultipleStatusView) view.findViewById(R.id.sale_product_status_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.content_view);
        initRecycler();
    }


    /**
     * The adapter is set and the listeners are bound before the first bind or load, so the
     * load-more and retry hooks already exist when the first result arrives.
     */
    private void initRecycler() {

        // 网格布局，2列
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setHasFixedSize(true);

        // 水平间隔使用屏幕宽度的比例
        int horizontal = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.01333333);
        // For example, a 1080 px wide screen gives (int)(1080 * 0.01333333) = 14 px horizontal
        // spacing, 0 vertical, over 2 columns to match the layout manager.
        recyclerView.addItemDecoration(new CommonGridDecoration(horizontal, 0, 2));


        adapter = new BorrowSaleProRvAdapter(recyclerView, new ArrayList<BorrowSaleProResponseData.BorrowSaleProDetailData>());
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setAutoLoad(false);
        recyclerView.setAdapter(adapter);

        bindListeners();

        if (listData == null) {
            statusView.showLoading();
            offset = 0;
            loadData();
        } else {
            bindData(listData);
        }
    }

    /**
     * Binds the passed-in page without a request and takes its offset as the next one to ask for.
     * With an offset of -1 the footer is put in its loading state; otherwise it is put in its
     * content state. An empty or null result shows the empty screen and leaves the adapter
     * untouched.
     */
    private void bindData(BorrowSaleProResponseData.BorrowSaleProListData listData) {
        offset = listData.offset;
        ArrayList<BorrowSaleProResponseData.BorrowSaleProDetailData> result = listData.result;
        if (result != null && result.size() != 0) {
            adapter.setData(result, 1);
            if (offset == -1) {
                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                adapter.getLoadMoreHelper().loadNextPage();
            } else {
                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                adapter.getLoadMoreHelper().loadNextPage();
            }
            statusView.showContent();
        } else {
            statusView.showEmpty();
        }
    }


    private void bindListeners() {
        // 空数据和错误的 重试点击事件
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                offset = 0;
                loadData();
            }
        });

        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // Repeated scroll triggers are absorbed by the loading and offset checks at the
                // top of loadData.
                loadData();
            }
        });

        adapter.setOnProClickListener(new BorrowSaleProRvAdapter.OnProClickListener() {
            @Override
            public void onProClick(BorrowSaleProResponseData.BorrowSaleProDetailData data) {
                // 打开产品明细
                String product_id = data.product_id;
                // The region passed is whatever refreshByRegion last set, so details match the
                // region the list was loaded for.
                BorrowProductDetailActivity.launch(getActivity(), product_id, regionId);
            }
        });
    }


    /**
     * Does nothing until statusView exists. Resets offset to 0 so the response replaces the list.
     * The new region is kept for later pages and detail launches. A request still in flight is
     * superseded, and its response is ignored.
     */
    public void refreshByRegion(String regionId) {
        if (statusView != null) {
            statusView.showLoading();
            offset = 0;
            this.regionId = regionId;
            // Bumping the generation makes the superseded callback return early, so it will never
            // clear loading itself; resetting loading here is what lets the new request through.
            requestGeneration++;
            loading = false;
            loadData();
        }
    }


    /**
     * Example: with classifyId "0" and a non-empty lastId, the query holds offset, last_id,
     * target_id, classify_id and region_id. With classifyId "3", last_id is left out, and
     * region_id is dropped whenever regionId is empty.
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
        // Captured per request and compared in both callbacks against the current counter to
        // detect a later refreshByRegion.
        final int generation = requestGeneration;

        Type type = new TypeToken<BaseResponseBean<BorrowSaleProResponseData>>(){}.getType();
        HashMap<String, String> paramsMap = new HashMap<>();

        paramsMap.put("offset", offset+"");
        // 分类id为"0"且有last_id时才传last_id
        if ("0".equals(classifyId) && !TextUtils.isEmpty(lastId)) {
            paramsMap.put("last_id", lastId);
        }
        paramsMap.put("target_id", uuid);
        paramsMap.put("classify_id", classifyId+"");
        if (!TextUtils.isEmpty(regionId)) {
            paramsMap.put("region_id", regionId);
        }

        HttpRequests.getWithParams(getContext(),
                UrlConstants.dsProductList,
                paramsMap,
                new ExceptionCallback<BaseResponseBean<BorrowSaleProResponseData>>(type) {
                    @Override
                    public void onDataOrNetError(ApiException e) {
                        // A reply for an older region returns here before clearing loading or
                        // changing any view.
                        if (generation != requestGeneration) {
                            return;
                        }
                        LogUtils.printLong("BorrowSaleProFragment", e.getLocalizedMessage());
                        // The host activity is re-enabled on failure as well as on success.
                        notifyActivity();
                        ToastUtils.show(e.getError().getMessage());
                        loading = false;
                        // 上拉刷新失败时，没有数据，显示错误或者无网络状态
                        if (adapter.getData() != null && adapter.getData().size() != 0 && offset != 0) {
                            statusView.showContent();
                            adapter.getLoadMoreHelper().retryLoad();
                            adapter.getLoadMoreHelper().loadNextPage();
                            return;
                        }
                        // With no rows, or on the first page, the whole view switches to the
                        // no-network or the error screen, chosen by the current connectivity.
                        if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                            statusView.showNoNetwork();
                        } else {
                            statusView.showError();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<BorrowSaleProResponseData> result, Call call, Response response) {
                        if (generation != requestGeneration) {
                            return;
                        }
                        BorrowSaleProResponseData borrowSaleProResponseData = result.data;
                        // With no product_list the offset stays as it was. At offset 0 the empty
                        // screen shows, while on later pages the footer is set to retry the same
                        // page.
                        if (borrowSaleProResponseData == null || borrowSaleProResponseData.product_list == null) {
                            // 没有数据
                            if (offset == 0) {
                                statusView.showEmpty();
                            } else {
                                statusView.showContent();
                                adapter.getLoadMoreHelper().retryLoad();
                            }
                            adapter.getLoadMoreHelper().loadNextPage();
                        } else {
                            appendData(borrowSaleProResponseData.product_list);
                        }
                        // loading is cleared only after the views are updated, so a scroll event
                        // fired during the update cannot start an overlapping request.
                        loading = false;
                        notifyActivity();
                    }
                });
    }

    private void notifyActivity() {
        // Only a BorrowSaleProListActivity host is told; under any other host the call does
        // nothing.
        if (getActivity() instanceof BorrowSaleProListActivity) {
            ((BorrowSaleProListActivity) getActivity()).setLocationEnabled();
        }
    }


    /**
     * The branches test offset, which still holds the value the request was sent with because it
     * is replaced only at the end. For example, a request at offset 0 that returns 20 rows and
     * offset 20 takes the first-page branch with the footer in content state, and the next scroll
     * sends offset=20. A reply with -1 sets the footer to loading and stops further requests.
     */
    private void appendData(BorrowSaleProResponseData.BorrowSaleProListData bean) {
        int newOffset = bean.offset;
        ArrayList<BorrowSaleProResponseData.BorrowSaleProDetailData> result = bean.result;
        if (offset == 0) {
            // 第一次加载
            if (result == null || result.size() == 0) {
                statusView.showEmpty();
            } else {
                statusView.showContent();
                adapter.setData(result, 1);
                if (newOffset == -1) {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        } else {
            statusView.showContent();
            if (result == null || result.size() == 0) {
                ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
            } else {
                adapter.setData(result);
                if (newOffset == -1) {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        }
        adapter.getLoadMoreHelper().loadNextPage();
        // Set last so the checks above see the request's own offset and not the new one.
        offset = newOffset;
    }


}
