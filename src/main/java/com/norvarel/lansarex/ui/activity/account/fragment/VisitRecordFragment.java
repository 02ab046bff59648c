/*
 * Lists a user's visit records page by page: onActivityCreated reads the user id, wires the
 * RecyclerView and scroll listener, then requests the first page. Each request sends the user id
 * and the current dataOffset, and the response's data_offset then replaces dataOffset, with -1
 * stopping further requests. Reaching the bottom of the NestedScrollView asks for the next page
 * while isLoading is false, and both callbacks clear isLoading. Tapping a record of type "item"
 * opens its product detail.
 */
package com.norvarel.lansarex.ui.activity.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.account.UserCard;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.deal.product.ProductDetailActivity;
import com.norvarel.lansarex.ui.adapter.VisitRecordAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 名片-来访记录
 */

public class VisitRecordFragment extends Fragment {

    /**
     * Offset of the next page to request; 0 means the first page, and -1, copied from the server,
     * means no further pages are requested.
     */
    private int dataOffset = 0;
    /**
     * Set before each request and cleared in both callbacks, so scrolling cannot start a second
     * request while one is pending.
     */
    private boolean isLoading = false;
    private int userId;
    private RecyclerView recyclerView;
    private NestedScrollView scrollView; //界面滚动控制类
    private VisitRecordAdapter adapter;
    private List<UserCard.Visit.VisitList> visitList;
    private RelativeLayout noDataView;

    public static VisitRecordFragment newInstance(int userId, int dataOffset) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        bundle.putInt("offSet", dataOffset);
        VisitRecordFragment fragment = new VisitRecordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View fragment = View.inflate(getActivity(), R.layout.fragment_user_card_visit_record, null);
        recyclerView = (RecyclerView) fragment.findViewById(R.id.rv_visit_record);
        scrollView = (NestedScrollView) fragment.findViewById(R.id.mNestedScrollView);
        noDataView = (RelativeLayout) fragment.findViewById(R.id.view_no_data);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        readArguments();
        setupViews();
        // Reset so the first request asks for offset 0 and showVisits takes its first-page branch.
        dataOffset = 0;
        loadVisits();
    }

    //读取参数
    private void readArguments() {
        Bundle bundle = getArguments();
        // Falls back to user id 0 when the argument is absent.
        userId = bundle.getInt("userId", 0);
    }

    //设置视图
    private void setupViews() {
        visitList = new ArrayList<>();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the outer NestedScrollView does the scrolling, which is why
        // the bottom-of-list check listens on the scroll view rather than on the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new VisitRecordAdapter(recyclerView, visitList, getActivity());
        recyclerView.setAdapter(adapter);

        adapter.setVisitClickListener(new VisitRecordAdapter.VisitClickListener() {
            @Override
            public void onVisitClick(UserCard.Visit.VisitList visit) {
                // Only records of type "item" with a nonzero item_id open a product page; any
                // other tap does nothing.
                if (visit.type.equals("item") && visit.item_id != 0) {
                    ProductDetailActivity.start(getActivity(), visit.item_id);
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals content height minus viewport height;
                // with 2000 and 800 that fires at scrollY 1200, an exact match rather than a
                // threshold.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (dataOffset != -1 && !isLoading) {
                        loadVisits();
                    }
                }
            }
        });
    }

    //网络请求来访记录数据
    private void loadVisits() {
        isLoading = true;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", String.valueOf(userId));
        params.put("data_offset", String.valueOf(dataOffset));
        Type type = new TypeToken<BaseResponseBean<UserCard.Visit>>() {
        }.getType();
        HttpRequests.getWithParams(getActivity(), UrlConstants.shopClueVisitList, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object response, Call call, Response response2) {
                isLoading = false;
                onVisitsLoaded((BaseResponseBean<UserCard.Visit>) response, call, response2);
            }

            public void onVisitsLoaded(BaseResponseBean<UserCard.Visit> bean, Call call, Response response) {

                // A null data field shows the empty view and leaves dataOffset unchanged.
                if (bean.data != null) {
                    showVisits(bean.data);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // Clearing the flag lets the next scroll to the bottom retry the same offset,
                // since dataOffset was not changed.
                isLoading = false;
                Log.i("", "返回的数据:" + e.getMessage());
            }
        });
    }

    /**
     * Shows one page of results, then stores the server's data_offset as the next offset to
     * request, whether or not the page had rows.
     */
    private void showVisits(UserCard.Visit visit) {
        int offset = visit.data_offset; //后台返回的分页
        visitList.clear();
        if (visit.list != null && visit.list.size() > 0) {
            visitList = visit.list;
            // The first page uses the two-argument setData with 1 and later pages the one-argument
            // form; in both, a returned offset of -1 calls showLoading on the footer and any other
            // offset calls showContent.
            if (dataOffset == 0) {
                adapter.setData(visitList, 1);
                if (offset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            } else {
                adapter.setData(visitList);
                if (offset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
            adapter.getLoadMoreHelper().loadNextPage();
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            if (offset == -1) {
                adapter.getLoadMoreHelper().showLoading();
            }
            if (dataOffset == 0) {
                noDataView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
        // Example: requesting 0 and receiving 20 makes the next scroll send data_offset 20;
        // receiving -1 blocks further loads in the scroll listener.
        dataOffset = offset;
    }
}
