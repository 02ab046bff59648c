/*
 * Shows a two-column grid of products fetched by a single POST request. initViews builds the list,
 * the grid layout and the adapter, then calls loadFilterData, whose callback appends the parsed
 * results to that same list and redraws the adapter. The items list is shared by reference between
 * the fragment and the adapter, so it must exist before the adapter is built and before any
 * response arrives.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.del;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterFragment;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.StringTypeAdapterFactory;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowIndexTabChildFragment extends NormalBaseFragment {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private List<BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean> items;
    private BorrowFilterFragment.BorrowFilterResultAdapter adapter;


    /**
     * Builds the fragment with an empty argument bundle; nothing is read from it here.
     */
    public static BorrowIndexTabChildFragment newInstance() {
        Bundle args = new Bundle();
        BorrowIndexTabChildFragment fragment = new BorrowIndexTabChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_borrow_v2_index_tab_child;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        items = new ArrayList<>();

        // Two spans per row, matching the column count of 2 given to the spacing decoration below.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The grid does not take part in nested scrolling with an enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // Spacing is the screen width times 0.010666, truncated by the int cast; on a screen 1080
        // px wide that is 11.52, so 11 px.
        recyclerView.addItemDecoration(new GridSpacingDecoration((int) (ScreenUtils.getScreenWidth(getActivity()) * 0.010666),
                (int) (ScreenUtils.getScreenWidth(getActivity()) * 0.010666), 2, false, 0, false, 0));
        adapter = new BorrowFilterFragment.BorrowFilterResultAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);

        // The first load runs only once the views and adapter are ready, because the callback
        // writes into items and adapter.
        loadFilterData(true);
    }

    private void loadFilterData(final boolean refresh) {
        String url = UrlConstants.dsProductListAlt;
        Type type = new TypeToken<BaseResponseBean<BorrowFilter.BorrowFilterResponse>>() {
        }.getType();

        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory<BorrowFilter.BorrowFilterResponse>()).create();
        BorrowFilter.BorrowFilterUpload data = new BorrowFilter.BorrowFilterUpload();
        // Always the first page: offset is fixed at 0 and the category id is a fixed value.
        data.offset = 0;
        data.category_id = "7dc86390-d4b7-11e7-9657-38c98610113c";
        // The upload bean is wrapped in ActionRequest and serialized with the Gson built above,
        // which has StringTypeAdapterFactory registered.
        String json = gson.toJson(new ActionRequest(data));

        // type is handed to the callback so the response is parsed as
        // BaseResponseBean<BorrowFilterResponse>; the cast in onSuccess depends on the two
        // matching.
        HttpRequests.postUrl(getActivity(), url, json, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean<BorrowFilter.BorrowFilterResponse>) o, call, response);
            }

            public void handleResponse(BaseResponseBean<BorrowFilter.BorrowFilterResponse> baseResponse, Call call, Response response) {
                List<BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean> result = baseResponse.data.product_list.result;
                // Results are appended to the list the adapter already holds; nothing clears it
                // first, so each call adds to what earlier calls added.
                for (BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean item : result) {
                    items.add(item);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure the fragment is marked as having a network error and the error
                // message is shown as a toast; items stays unchanged.
                setNetError(true);
                ToastUtils.show(e.getError().getErrorMessage());
            }

        });
    }
}
