/*
 * Shows a paged list of stock entries fetched from the server, optionally filtered by warehouse
 * region. refreshData resets paging and calls loadStockingData, which sends the current offset and
 * region id. Its callback hands a successful reply to showStockingData, which fills the adapter,
 * adopts the active region from the reply and stores the next offset. Reaching the list end calls
 * loadStockingData again through the adapter's load-more listener. Picking a region from the
 * lazily built popup changes warehouseRegionId and restarts from the first page, while offset,
 * isLoading and requestSeq decide whether a request may start and whether its reply is still
 * wanted.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleStockingData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.borrowsale.BsStockingRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

/**
 * 存货页面
 */

public class BorrowSaleStockingActivity extends BaseActivity implements View.OnClickListener {

    private TextView backButton;
    private TextView locationText;
    private MultipleStatusView statusView;
    private RecyclerView stockingList;

    private BsStockingRvAdapter stockingAdapter;

    /**
     * Paging cursor sent as the offset parameter: 0 asks for the first page, and after each
     * successful page it holds the value the server returned, where -1 means no more pages, so
     * loadStockingData sends nothing until refreshData resets it to 0.
     */
    private int offset;
    /**
     * True while a request is in flight so load-more callbacks do not start a second one; cleared
     * by both callback paths and by refreshData.
     */
    private boolean isLoading;
    /**
     * Generation counter bumped for each request; a callback whose captured seq no longer matches
     * is discarded, which drops a late reply sent before a region change or retry.
     */
    private int requestSeq;
    /**
     * Regions from the latest successful reply; the location popup is built from this list on its
     * first click.
     */
    private ArrayList<BorrowSaleStockingData.WarehouseRegionDetailData> regionList;
    private DropDownPopup locationPopup;

    /**
     * Current region filter, sent as warehouse_region_id only when non-empty; set from the reply's
     * region with state 1 or from a popup choice.
     */
    private String warehouseRegionId;
    private String regionName;

    /**
     * The slide transition is applied only when the context is an Activity, since
     * overridePendingTransition is an Activity method; other contexts start the screen without the
     * animation.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BorrowSaleStockingActivity.class);

        if (context instanceof Activity) {
            context.startActivity(starter);
            ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(starter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bs_stocking);

        // Views are looked up first, then the list and adapter are built and the first page is
        // requested, then listeners are bound. bindListeners needs stockingAdapter, which only
        // exists after initStockingList.
        findViews();
        initStockingList();
        bindListeners();
    }

    private void findViews() {
        backButton = findViewTyped(R.id.stocking_tv_back);
        locationText = findViewTyped(R.id.stocking_tv_location);
        statusView = findViewTyped(R.id.stocking_status_view);
        stockingList = findViewTyped(R.id.stocking_list);
    }

    /**
     * Builds the list with an empty adapter and then requests the first page, so the status view
     * shows loading before any data arrives.
     */
    private void initStockingList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(BorrowSaleStockingActivity.this);
        stockingList.setLayoutManager(layoutManager);
        stockingList.setItemAnimator(new DefaultItemAnimator());
        stockingList.setHasFixedSize(true);
        stockingAdapter = new BsStockingRvAdapter(stockingList, new ArrayList<BorrowSaleStockingData.BorrowSaleStockingDetailData>());
        stockingAdapter.setAutoLoad(false);
        stockingList.setAdapter(stockingAdapter);

        refreshData();
    }

    /**
     * Retry from the error or empty state restarts from the first page, while reaching the list
     * end asks for the next page using the stored offset.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        locationText.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        stockingAdapter.addLoadMoreListener(stockingList, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                loadStockingData();
            }
        });
    }

    /**
     * Sends one page request for the current offset and region, and nothing while another request
     * runs or once offset is -1. Example: a first page returning offset 20 makes the next call
     * send offset=20; if that reply returns -1, later calls do nothing.
     */
    private void loadStockingData() {
        if (!isLoading && offset != -1) {
            isLoading = true;
            // seq is captured by the callbacks so each reply can be matched against the newest
            // request.
            final int seq = ++requestSeq;

            // The type token hands ExceptionCallback the full generic response type, and onSuccess
            // casts the parsed response back to that same type.
            Type type = new TypeToken<BaseResponseBean<BorrowSaleStockingData>>() {}.getType();
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("offset", offset + "");
            if (!TextUtils.isEmpty(warehouseRegionId)) {
                parameters.put("warehouse_region_id", warehouseRegionId);
            }
            HttpRequests.getWithTag(this.getClass().getSimpleName(), UrlConstants.dsFactoryRepositoryProductCheckList, parameters,
                new ExceptionCallback(type) {
                    @Override
                    public void onSuccess(Object response, Call call, okhttp3.Response response2) {
                        // A reply to an older request is ignored; the newer request owns isLoading
                        // and the views.
                        if (seq != requestSeq) {
                            return;
                        }
                        BaseResponseBean<BorrowSaleStockingData> dataBean = (BaseResponseBean<BorrowSaleStockingData>) response;
                        handleResponse(dataBean, call, response2);
                    }
                    public void handleResponse(BaseResponseBean<BorrowSaleStockingData> dataBean, Call call, okhttp3.Response response2) {

                        BorrowSaleStockingData stockingData = dataBean.data;
                        LogUtils.printLong(BorrowSaleStockingActivity.this.getClass().getSimpleName(), new Gson().toJson(stockingData));

                        // With no data, an empty first page shows the empty state, while a later
                        // page keeps the list visible and calls retryLoad on the footer.
                        if (stockingData != null) {
                            showStockingData(stockingData);
                        } else {
                            if (offset == 0) {
                                statusView.showEmpty();
                            } else {
                                statusView.showContent();
                                stockingAdapter.getLoadMoreHelper().retryLoad();
                            }
                            stockingAdapter.getLoadMoreHelper().loadNextPage();
                        }

                        // Both callback paths clear isLoading and re-enable the region selector
                        // that a popup pick disabled.
                        isLoading = false;
                        BorrowSaleStockingActivity.this.enableLocationSelector();
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        if (seq != requestSeq) {
                            return;
                        }
                        LogUtils.printLong(BorrowSaleStockingActivity.this.getClass().getSimpleName(), e.getLocalizedMessage());
                        ToastUtils.show(e.getError().getMessage());

                        isLoading = false;
                        BorrowSaleStockingActivity.this.enableLocationSelector();

                        // If earlier pages are already shown and this was not the first page, the
                        // list stays visible and the footer offers a retry instead of replacing
                        // the screen with an error.
                        if (stockingAdapter.getData() != null && stockingAdapter.getData().size() != 0 && offset != 0) {
                            statusView.showContent();
                            stockingAdapter.getLoadMoreHelper().retryLoad();
                            stockingAdapter.getLoadMoreHelper().loadNextPage();
                            return;
                        }
                        // Otherwise the whole screen switches to an error state, using the
                        // no-network view when the device reports no connection.
                        locationText.setVisibility(View.GONE);

                        if (!NetworkStateUtils.isNetworkAvailable(BorrowSaleStockingActivity.this)) {
                            statusView.showNoNetwork();
                        } else {
                            statusView.showError();
                        }
                    }
                });
        }
    }

    /**
     * Applies one page of results. The previous offset still tells a first page (0) from a later
     * one, so the new offset is stored only at the end. An empty first page shows the empty state,
     * while an empty later page keeps the list.
     */
    private void showStockingData(BorrowSaleStockingData stockingData) {
        ArrayList<BorrowSaleStockingData.BorrowSaleStockingDetailData> stockingList = stockingData.result;
        regionList = stockingData.factory_repository_product_region;

        int new_offset = stockingData.offset;
        if (offset == 0) {
            if (stockingList != null && stockingList.size() != 0) {
                statusView.showContent();
                stockingAdapter.setData(stockingList, 1);

                // A new offset of -1 means no further page will be requested; otherwise the helper
                // is cast to LoadMoreFooter2 for showContent, which requires the helper to be that
                // class.
                if (new_offset == -1) {
                    stockingAdapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) stockingAdapter.getLoadMoreHelper()).showContent();
                }
            } else {
                statusView.showEmpty();
            }
        } else {
            statusView.showContent();
            if (stockingList != null && stockingList.size() != 0) {
                stockingAdapter.setData(stockingList);

                if (new_offset == -1) {
                    stockingAdapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) stockingAdapter.getLoadMoreHelper()).showContent();
                }
            } else {
                stockingAdapter.getLoadMoreHelper().showLoading();
            }
        }

        // The loop does not stop at the first match, so the last region with state 1 wins: with
        // regions A (state 0), B (1), C (1) the selection becomes C. If none has state 1, the
        // previous name and id are kept.
        if (regionList != null && regionList.size() != 0) {
            for (BorrowSaleStockingData.WarehouseRegionDetailData regionData : regionList) {
                if (regionData != null) {
                    if (regionData.state == 1) {
                        regionName = regionData.name;
                        warehouseRegionId = regionData.warehouse_region_id;
                    }
                }
            }

            locationText.setText(regionName);
            locationText.setVisibility(View.VISIBLE);
        } else {
            locationText.setVisibility(View.GONE);
        }

        // offset is assigned only here because the branches above read the previous value to tell
        // the first page apart.
        stockingAdapter.getLoadMoreHelper().loadNextPage();
        this.offset = new_offset;
    }

    /**
     * Built once, on the first click, from the regions held at that moment; later replies do not
     * rebuild it.
     */
    private void createLocationPopup() {
        ArrayList<PullDownListDataBean> data = new ArrayList<>();
        for (BorrowSaleStockingData.WarehouseRegionDetailData regionData : regionList) {
            data.add(new PullDownListDataBean(regionData));
        }

        locationPopup = PullDownPopup.createPullDownPopup(BorrowSaleStockingActivity.this,
                R.drawable.factory_area_background, ScreenUtils.dp2px(BorrowSaleStockingActivity.this, 95.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT, data,
                new PullDownPopup.PullDownClickListener() {
                    @Override
                    public void onClick(PullDownListDataBean data) {
                        locationPopup.dismiss();
                        // Only a non-empty id that differs from the current one triggers a reload,
                        // so choosing the current region just closes the popup.
                        if (!TextUtils.isEmpty(data.content_id) && !data.content_id.equals(warehouseRegionId)) {
                            warehouseRegionId = data.content_id;
                            regionName = data.content;

                            // The selector stays disabled until a reply or error re-enables it
                            // through enableLocationSelector, blocking a second pick during the
                            // reload.
                            locationText.setEnabled(false);
                            locationText.setText(TextUtils.isEmpty(regionName) ? "未知" : regionName);
                            refreshData();
                        }
                    }
                });
    }

    /**
     * Restarts paging: offset 0 and isLoading false let loadStockingData send at once even if an
     * older request is still running, whose reply requestSeq then discards. The location text
     * stays hidden until a reply carries regions.
     */
    private void refreshData() {
        statusView.showLoading();
        offset = 0;
        isLoading = false;
        locationText.setVisibility(View.GONE);
        loadStockingData();
    }

    /**
     * The dp values go through ScreenUtils.dp2px so the popup placement scales with screen
     * density.
     */
    private void showLocationPopup() {
        locationPopup.showAsDropDown(locationText, 2,
                4, -ScreenUtils.dp2px(BorrowSaleStockingActivity.this, 15.0F), -ScreenUtils.dp2px(BorrowSaleStockingActivity.this, 8.0F));
    }

    /**
     * 取消禁用悬浮窗按钮
     */
    public void enableLocationSelector() {
        // The request callbacks call this; the null check covers a call made before findViews has
        // set the field.
        if (locationText != null) {
            locationText.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stocking_tv_back:
                onBackPressed();
                break;
            case R.id.stocking_tv_location:
                // The popup is created lazily because regions are only known after a reply.
                if (locationPopup == null) {
                    createLocationPopup();
                }
                showLocationPopup();
                break;
        }
    }
}
