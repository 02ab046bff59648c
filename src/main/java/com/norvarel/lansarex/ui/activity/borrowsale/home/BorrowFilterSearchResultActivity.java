/*
 * Shows search results for a keyword as a two-column product grid, with a drawer of filters, a
 * sort popup, a sales-volume toggle and a region picker. loadList posts only keyword, region and
 * offset to the main search URL. Every filter, sort, price and paging action instead builds a full
 * request in createFilterUpload and sends it through requestProducts. Both paths pass the reply to
 * showResult, which refreshes products, paging offset, price range, sort rules, the filter list
 * and the region picker. The fields offset, filterResponse, priceRange, priceFilterActive and
 * warehouseRegion carry state from one reply into the next request.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.SortAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.RangeSeekBar2;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.StringTypeAdapterFactory;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowFilterSearchResultActivity extends NormalBaseActivity {

    @BindView(R.id.tv_location)
    TextView tvLoaction;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.filterListView)
    RecyclerView filterListView;
    @BindView(R.id.mainListView)
    RecyclerView mainListView;
    @BindView(R.id.tv_unread_msg)
    TextView tvUnreadMsg;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    @BindView(R.id.rl_alp)
    RelativeLayout rlAlp;
    @BindView(R.id.nestedSctollView)
    NestedScrollView nestedSctollView;
    @BindView(R.id.tv_footer)
    TextView tvFooter;
    @BindView(R.id.rlort)
    RelativeLayout rlSort;
    private FilterAdapter filterAdapter;
    /**
     * The filters that have at least one constraint term. filterAdapter holds this same list
     * object, so it is cleared and refilled in place.
     */
    private List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean> filterItems;
    private DropDownPopup pullDownPopup;
    /**
     * Region sent as region_id. It is seeded from the saved location, replaced by each reply's
     * current region, and replaced by a popup choice that carries only an id.
     */
    private BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean warehouseRegion;
    /**
     * The latest reply. createFilterUpload reads selection flags from it, and the tv_first click
     * changes its sales-volume flag directly.
     */
    private BorrowFilter.BorrowFilterResponse filterResponse;
    /**
     * Decides whether a price entry goes into the upload. The seek bar and the price tags turn it
     * on, and tapping the already selected price tag turns it off.
     */
    private boolean priceFilterActive;
    private BorrowFilterFragment.BorrowFilterResultAdapter resultAdapter;
    /**
     * Shared with resultAdapter. It is cleared when a reply arrives while offset is 0, and
     * appended to otherwise.
     */
    private List<BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean> productResults;
    /**
     * Created on the first reply and then refilled in place, because the SortAdapter keeps a
     * reference to this list.
     */
    private List<BorrowFilter.BorrowFilterResponse.OrderingRuleListBean> orderingRules;
    private PopupWindow sortPopup;
    private SortAdapter sortAdapter;
    /**
     * Paging cursor. A value of 0 means a first page was requested, any other value is the next
     * offset from the last reply, and -1 means there are no more pages.
     */
    private int offset = 0;
    /**
     * The [min, max] pair sent when the price filter is active. It starts at 0..1 until a reply or
     * a price callback overwrites it.
     */
    private int[] priceRange = new int[]{0, 1};
    private String keyword;
    /**
     * Mirrors whether the sort popup is showing. The popup's dismiss listener keeps it in step
     * when the popup closes some other way.
     */
    private boolean sortPopupOpen = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_filter_search_result;
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        keyword = getIntent().getStringExtra("input");
    }

    @Override
    protected void initData() {
        // The first load clears old results and shows the loading layer.
        loadList(true);
    }

    @Override
    protected void setupViews() {
        setLoadingConfig(R.id.rl_mainList, "");
        initStateWidget(R.id.widget_state);
        // Locked closed so the drawer cannot be swiped open. tvFilter opens it in code, and tv_ok
        // or reset closes it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mainListView.setLayoutManager(layoutManager);
        mainListView.setItemAnimator(new DefaultItemAnimator());
        mainListView.setHasFixedSize(true);
        // Nested scrolling is turned off on the grid. Loading more pages depends on
        // nestedSctollView's scroll listener below, not on the grid's own scrolling.
        mainListView.setNestedScrollingEnabled(false);
        // Horizontal and vertical gaps are the same fraction of the screen width, truncated to
        // whole pixels, with a span count of 2 to match the layout manager.
        mainListView.addItemDecoration(new GridSpacingDecoration((int) (ScreenUtils.getScreenWidth(this) * 0.010666), (int) (ScreenUtils.getScreenWidth(this) * 0.010666), 2, false, 0, false, 0));
        productResults = new ArrayList<>();
        // The adapter holds productResults itself, so showResult changes that list in place and
        // then only notifies.
        resultAdapter = new BorrowFilterFragment.BorrowFilterResultAdapter(this, productResults);
        mainListView.setAdapter(resultAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        filterListView.setLayoutManager(manager);
        filterItems = new ArrayList<>();
        filterAdapter = new FilterAdapter(this, filterItems);
        filterListView.setAdapter(filterAdapter);
        // Each callback forwards to the activity method with the same purpose. All three reset
        // offset to 0 before requesting again.
        filterAdapter.setFilterListener(new FilterAdapter.FilterListener() {
            @Override
            public void onTagSelected(int filterIndex, int termIndex) {
                onFilterTagClicked(filterIndex, termIndex);
            }

            @Override
            public void onPriceFilterChanged(boolean isSelected, int minPrice, int maxPrice) {
                BorrowFilterSearchResultActivity.this.onPriceFilterChanged(isSelected, minPrice, maxPrice);
            }

            @Override
            public void onPriceRangeConfirmed(int minPrice, int maxPrice) {
                BorrowFilterSearchResultActivity.this.onPriceRangeConfirmed(minPrice, maxPrice);
            }
        });
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        etInput.setText(keyword);
        // Tapping the search box closes this screen and opens the search input screen, rather than
        // allowing edits here.
        etInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                BorrowFilterSearchActivity.start((Context) BorrowFilterSearchResultActivity.this);
            }
        });
        // A saved region, if any, seeds warehouseRegion with its id and name, so requests built
        // from here on carry its region_id.
        LocalLocationSaveBean local = LocationHelper.getLocation();
        if (local != null) {
            warehouseRegion = new BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean();
            warehouseRegion.region_id = local.location_id;
            warehouseRegion.name = local.location_name;
            tvLoaction.setText(warehouseRegion.name);
        }
        // The state widget is stretched to the full screen height. setSubmitEnabled and
        // setNoData(true) repeat this.
        ViewGroup.LayoutParams layoutParams = stateWidget.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight(this);
        stateWidget.setLayoutParams(layoutParams);
        nestedSctollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Requests the next page when the bottom is reached exactly, that is, when scrollY
            // equals child height minus view height. For example, a 3000 px child in a 1000 px
            // view triggers at scrollY 2000. Paging stops once offset is -1. The request reuses
            // the current filters and the offset from the last reply.
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY
            ) {
                //滑动到底部
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    if (offset == -1) return;
                    BorrowFilter.BorrowFilterUpload upload = createFilterUpload(-1, -1);
                    requestProducts(upload);
                }
            }
        });
    }


    /**
     * Fetches results for the keyword and region from the main search URL, with no filter or sort
     * choices in the upload. This makes it both the first load and the reset path. With isClear it
     * sets offset to 0, which makes showResult drop old products, and shows the loading layer.
     */
    private void loadList(boolean isClear) {
        if (isClear) {
            offset = 0;
            setLoadingVisible(true);
        }
        String url = UrlConstants.dsSearchMain;
        Type type = new TypeToken<BaseResponseBean<BorrowFilter.BorrowFilterResponse>>() {
        }.getType();
        // This Gson, with StringTypeAdapterFactory registered, only serializes the request body.
        // The callback parses the reply using type.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory<>()).create();
        BorrowFilter.BorrowFilterUpload upload = createSearchUpload();
        // keyword and region_id are set again here. region_id falls back to an empty string when
        // no region is known, whereas createSearchUpload leaves it unset.
        upload.keyword = keyword;
        upload.offset = offset;
        upload.region_id = warehouseRegion != null ? warehouseRegion.region_id : "";
        HttpRequests.postUrl(this, url, gson.toJson(new ActionRequest(upload)), new ExceptionCallback<BaseResponseBean<BorrowFilter.BorrowFilterResponse>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowFilter.BorrowFilterResponse> response, Call call, Response rawResponse) {
                showResult(response.data);
            }

            @Override
            public void onDataOrNetError(ApiException ex) {
                setSubmitEnabled(true);
                ToastUtils.show(ex.getError().getMessage());
            }
        });
    }

    /**
     * Adds the full-height state widget and hides rlSort before the base behaviour runs.
     * showResult makes rlSort visible again.
     */
    @Override
    protected void setSubmitEnabled(boolean enable) {
        ViewGroup.LayoutParams layoutParams = stateWidget.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight(this);
        stateWidget.setLayoutParams(layoutParams);
        rlSort.setVisibility(View.GONE);
        super.setSubmitEnabled(enable);
    }

    /**
     * Applies a reply from either URL. If offset is still 0 the request was for a first page, so
     * old products are cleared before new ones are appended. offset then takes
     * product_list.offset. For example, a first page answered with offset 20 replaces the grid,
     * and the next bottom scroll sends 20 and appends.
     */
    private void showResult(BorrowFilter.BorrowFilterResponse response) {
        rlSort.setVisibility(View.VISIBLE);
        // Closes both the loading layer from loadList and the tip dialog from requestProducts,
        // whichever one was shown.
        setLoadingVisible(false);
        dismissTipDialog();
        filterResponse = response;
        // Created once and then refilled, so the SortAdapter holding this list sees the current
        // rules the next time the popup opens.
        if (orderingRules == null) {
            orderingRules = new ArrayList<>();
        }
        if (offset == 0) {
            productResults.clear();
        }
        offset = filterResponse.product_list.offset;
        orderingRules.clear();
        orderingRules.addAll(filterResponse.ordering_rule_list);
        // priceRange copies the selected bounds of the first filter keyed "price_range". This way,
        // later paging or tag requests resend the range the server reports.
        for (int i = 0, size = filterResponse.filter_list.filters.size(); i < size; i++) {
            BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean filters = filterResponse.filter_list.filters.get(i);
            if ("price_range".equals(filters.filter_key)) {
                priceRange[0] = filters.selected_min_value;
                priceRange[1] = filters.selected_max_value;
                break;
            }
        }
        for (BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean productListBean : response.product_list.result) {
            productResults.add(productListBean);
        }
        // An empty list after appending shows the no-data state. The adapter is notified only when
        // there is something to show.
        if (productResults.size() == 0) {
            setNoData(true);
        } else {
            // The footer text is chosen by offset: -1 gets the end-of-results text, and any other
            // value gets the loading-more text.
            if (offset == -1) {
                tvFooter.setText("没有更多搜索结果了");
            } else {
                tvFooter.setText("正在加载更多数据...");
            }
            setNoData(false);
            resultAdapter.notifyDataSetChanged();
        }
        showFilters(response.filter_list);
        setupRegionPicker(response.warehouse_region_list, response.current_warehouse_region);
    }

    /**
     * Only the no-data case stretches the state widget to screen height before the base handling.
     */
    @Override
    protected void setNoData(boolean isNoData) {
        if (isNoData) {
            ViewGroup.LayoutParams layoutParams = stateWidget.getLayoutParams();
            layoutParams.height = ScreenUtils.getScreenHeight(this);
            stateWidget.setLayoutParams(layoutParams);
        }
        super.setNoData(isNoData);
    }

    /**
     * Takes the reply's current region as warehouseRegion and saves it through LocationHelper,
     * where setupViews reads it back on a later start. Each option is flagged 1 only when the
     * current region id is non-empty and equals the option's id, and 0 otherwise. The popup is
     * rebuilt on every reply.
     */
    private void setupRegionPicker(List<BorrowFilter.BorrowFilterResponse.WarehouseRegionListBean> options, BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean currentWarehouseRegionBean) {
        warehouseRegion = currentWarehouseRegionBean;
        LocationHelper.saveLocation(LocalLocationSaveBean.createLocalLocationSaveBean(warehouseRegion.region_id, warehouseRegion.name));
        ArrayList<PullDownListDataBean> pullDownListData = new ArrayList<>();
        for (BorrowFilter.BorrowFilterResponse.WarehouseRegionListBean warehouseRegionBean : options) {
            if (TextUtils.isEmpty(currentWarehouseRegionBean.region_id) || !currentWarehouseRegionBean.region_id.equals(warehouseRegionBean.region_id)) {
                warehouseRegionBean.is_selected = 0;
            } else {
                warehouseRegionBean.is_selected = 1;
            }
            PullDownListDataBean bean = new PullDownListDataBean(warehouseRegionBean);
            pullDownListData.add(bean);
        }
        pullDownPopup = PullDownPopup.createPullDownPopup(this, R.drawable.factory_area_background, ScreenUtils.dp2px(this, 95.0F), ViewGroup.LayoutParams.WRAP_CONTENT, pullDownListData, new PullDownPopup.PullDownClickListener() {
            @Override
            public void onClick(PullDownListDataBean data) {
                // Choosing a different region stores a bean with only region_id and no name, then
                // reloads from the first page. The shown name comes from the next reply. Choosing
                // the same region only closes the popup.
                if (BorrowFilterSearchResultActivity.this.warehouseRegion == null || (!BorrowFilterSearchResultActivity.this.warehouseRegion.region_id.equals(data.content_id)) || BorrowFilterSearchResultActivity.this.warehouseRegion == null) {
                    warehouseRegion = new BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean();
                    warehouseRegion.region_id = data.content_id;
                    loadList(true);
                }
                pullDownPopup.dismiss();
            }
        });
        if (warehouseRegion != null) {
            tvLoaction.setText(warehouseRegion.name);
        } else {
            tvLoaction.setText("");
        }
    }

    /**
     * Rebuilds filterItems with only the filters that have at least one term, so a filter with an
     * empty term list gets no row. A null filter list empties the drawer. A non-zero
     * filter_selected_count appears as a badge on tvUnreadMsg, and zero hides the badge.
     */
    public void showFilters(BorrowFilter.BorrowFilterResponse.FilterListBean filters) {
        List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean> borrowFilterListBeans = new ArrayList<>();
        if (filters.filters != null) {
            int size = filters.filters.size();
            for (int i = 0; i < size; i++) {
                BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean filtersBean = filters.filters.get(i);
                if (filtersBean.filter_constraint_term.size() != 0) {
                    borrowFilterListBeans.add(filtersBean);
                }
            }
        }
        filterItems.clear();
        filterItems.addAll(borrowFilterListBeans);
        filterAdapter.notifyDataSetChanged();

        if (filters.filter_selected_count != 0) {
            tvUnreadMsg.setVisibility(View.VISIBLE);
            tvUnreadMsg.setText(String.valueOf(filters.filter_selected_count));
            tvFilter.setTextColor(Color.parseColor(""));
        } else {
            tvUnreadMsg.setVisibility(View.GONE);
            tvFilter.setTextColor(Color.parseColor(""));
        }
    }


    /**
     * Minimal upload holding the region, when known, and the keyword. loadList adds the offset.
     */
    public BorrowFilter.BorrowFilterUpload createSearchUpload() {
        BorrowFilter.BorrowFilterUpload upload = new BorrowFilter.BorrowFilterUpload();
        if (warehouseRegion != null) {
            upload.region_id = warehouseRegion.region_id;
        }
        upload.keyword = keyword;
        return upload;
    }

    /**
     * Builds the full request from the last reply's selection flags plus local state. changeFilter
     * and changeTermIndex name one term, by its index in filterResponse.filter_list.filters and in
     * that filter's term list. That term's selection is flipped in the upload only. Pass -1, -1 to
     * send the selection unchanged. Without a reply, only region_id is set, and keyword and offset
     * are left out as well.
     */
    public BorrowFilter.BorrowFilterUpload createFilterUpload(int changeFilter, int changeTermIndex) {
        BorrowFilter.BorrowFilterUpload upload = new BorrowFilter.BorrowFilterUpload();
        if (warehouseRegion != null) {
            upload.region_id = warehouseRegion.region_id;
        }
        if (filterResponse != null) {
            // When the sales-volume switch is selected, its rule id is sent instead of the current
            // ordering rule.
            if (filterResponse.sales_volume_switch.is_selected == 1) {
                upload.ordering_rule.add(filterResponse.sales_volume_switch.id);
            } else if (filterResponse.current_ordering_rule != null
                    && !TextUtils.isEmpty(filterResponse.current_ordering_rule.id)) {
                // The sort rule the response reports as current goes along, as BorrowFilterFragment
                // sends it, so the next pages and later filters keep its order.
                upload.ordering_rule.add(filterResponse.current_ordering_rule.id);
            }
            for (int i = 0, size = filterResponse.filter_list.filters.size(); i < size; i++) {
                BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean bean = filterResponse.filter_list.filters.get(i);
                if ("price_range".equals(bean.filter_key)) {
                    // When the price filter is active, the first price term receives priceRange
                    // and is sent alone. This writes start_at and end_at into the reply's own term
                    // bean. When the filter is inactive, no price entry is sent.
                    if (priceFilterActive) {
                        BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean termRange = bean.filter_constraint_term.get(0);
                        List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean> beans = new ArrayList<>();
                        termRange.start_at = priceRange[0];
                        termRange.end_at = priceRange[1];
                        beans.add(termRange);
                        upload.filter_list.put(bean.filter_key, beans);
                    }
                } else {
                    // A term is sent if it is selected and is not the changed one, or if it is the
                    // changed one and not yet selected. This toggles just that term. For example,
                    // with A selected and B not: change (i, 1) sends A and B, while change (i, 0)
                    // sends neither, so the key is left out.
                    for (int j = 0, termSize = bean.filter_constraint_term.size(); j < termSize; j++) {
                        List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean> beans = new ArrayList<>();
                        BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean termBean = bean.filter_constraint_term.get(j);
                        if (termBean.is_selected == 1 && !(i == changeFilter && j == changeTermIndex)) {
                            beans.add(termBean);
                        } else if (i == changeFilter && j == changeTermIndex && termBean.is_selected != 1) {
                            beans.add(termBean);
                        }
                        if (beans.size() != 0) {
                            // Kept terms of one filter collect under its key, in the list that was
                            // put in for the first kept term.
                            if (upload.filter_list.containsKey(bean.filter_key)) {
                                ((List) upload.filter_list.get(bean.filter_key)).addAll(beans);
                            } else {
                                upload.filter_list.put(bean.filter_key, beans);
                            }
                        }
                    }
                }
            }
            // offset is whatever is current: 0 after a filter, sort or price change, or the
            // reply's next offset when paging.
            upload.keyword = keyword;
            upload.offset = offset;
        }
        return upload;
    }

    /**
     * isActive false turns the price filter off, with the filter's full bounds passed in. true
     * applies the tapped tag's range. Either way the request starts from the first page.
     */
    public void onPriceFilterChanged(boolean isActive, int minPrice, int maxPrice) {
        offset = 0;
        priceRange[0] = minPrice;
        priceRange[1] = maxPrice;
        priceFilterActive = isActive;

        BorrowFilter.BorrowFilterUpload upload = createFilterUpload(-1, -1);
        requestProducts(upload);
    }

    /**
     * Called when a seek-bar drag ends. It always turns the price filter on with the dragged
     * bounds and requests the first page.
     */
    public void onPriceRangeConfirmed(int minPrice, int maxPrice) {
        offset = 0;
        priceFilterActive = true;
        priceRange[0] = minPrice;
        priceRange[1] = maxPrice;
        BorrowFilter.BorrowFilterUpload upload = createFilterUpload(-1, -1);
        requestProducts(upload);
    }

    /**
     * Flips one term in the request only. Local flags change only when the reply replaces
     * filterResponse and the drawer contents.
     */
    public void onFilterTagClicked(int filterIndex, int termIndex) {
        offset = 0;
        BorrowFilter.BorrowFilterUpload upload = createFilterUpload(filterIndex, termIndex);
        requestProducts(upload);
    }

    /**
     * Posts a full filter upload to the search URL with a plain Gson and shows a tip dialog while
     * waiting. Callers set offset first, 0 for a new query, so that showResult knows whether to
     * replace or append.
     */
    public void requestProducts(BorrowFilter.BorrowFilterUpload upload) {
        showTip("");
        String url = UrlConstants.dsSearch;
        Type type = new TypeToken<BaseResponseBean<BorrowFilter.BorrowFilterResponse>>() {
        }.getType();
        Gson gson = new Gson();
        HttpRequests.postUrl(this, url, gson.toJson(new ActionRequest(upload)), new ExceptionCallback<BaseResponseBean<BorrowFilter.BorrowFilterResponse>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowFilter.BorrowFilterResponse> response, Call call, Response rawResponse) {
                showResult(response.data);
            }

            @Override
            public void onDataOrNetError(ApiException ex) {
                setSubmitEnabled(true);
                ToastUtils.show(ex.getError().getMessage());
            }
        });
    }


    /**
     * Flips sortPopupOpen and either shows the sort popup below tvSort, with rlAlp visible, or
     * dismisses it. The popup and SortAdapter are built on the first open only and hold
     * orderingRules by reference, so later opens just notify the adapter. Any dismissal runs the
     * listener, which resets the flag and hides rlAlp.
     */
    private void toggleSortPopup() {
        sortPopupOpen = !sortPopupOpen;
        if (sortPopupOpen) {
            rlAlp.setVisibility(View.VISIBLE);
            if (sortPopup == null) {
                View sortPopView = getLayoutInflater().inflate(R.layout.widget_borrow_filter_sort_list, null);
                RecyclerView sortListView = (RecyclerView) sortPopView.findViewById(R.id.sortListview);
                sortPopup = new PopupWindow(sortPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                sortPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                sortPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("")));
                sortPopup.setFocusable(true);
                sortPopup.setOutsideTouchable(false);
                sortPopup.update();
                sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sortPopupOpen = false;
                        rlAlp.setVisibility(View.GONE);
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setSmoothScrollbarEnabled(true);
                layoutManager.setAutoMeasureEnabled(true);
                sortListView.setLayoutManager(layoutManager);
                sortAdapter = new SortAdapter(orderingRules);
                // A chosen rule sends a first-page request. The following toggle flips the flag
                // back to false and dismisses the popup.
                sortAdapter.setClickListener(new SortAdapter.SortClickListener() {
                    @Override
                    public void onClick(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean item) {
                        onSortSelected(item);
                        toggleSortPopup();
                    }
                });
                sortListView.setAdapter(sortAdapter);
                sortPopup.showAsDropDown(tvSort, 0, 0);
            } else {
                sortAdapter.notifyDataSetChanged();
                sortPopup.showAsDropDown(tvSort, 0, 0);
            }
        } else {
            sortPopup.dismiss();
        }
    }

    /**
     * Replaces any rule chosen by createFilterUpload, including a selected sales-volume switch,
     * with the picked id. The switch flag itself stays set for later uploads.
     */
    public void onSortSelected(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean item) {
        offset = 0;
        BorrowFilter.BorrowFilterUpload upload = createFilterUpload(-1, -1);
        upload.ordering_rule.clear();
        upload.ordering_rule.add(item.id);
        requestProducts(upload);
    }

    @OnClick({R.id.search_iv_back, R.id.tv_location, R.id.tv_sort, R.id.tv_reset, R.id.tv_ok, R.id.tv_first})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_iv_back:
                finish();
                break;
            case R.id.tv_location:
                // The popup exists only after the first reply has built it, so an earlier tap does
                // nothing.
                if (pullDownPopup != null) {
                    pullDownPopup.showAsDropDown(tvLoaction, 2, 4, -ScreenUtils.dp2px(this, 15.0F), -ScreenUtils.dp2px(this, 8.0F));
                }
                break;
            case R.id.tv_sort:
                toggleSortPopup();
                break;
            case R.id.tv_reset:
                resetFilters();
                break;
            case R.id.tv_ok:
                // Only closes the drawer, because each filter change has already been requested.
                drawerLayout.closeDrawers();
                break;
            case R.id.tv_first:
                // Flips the sales-volume flag inside the last reply, so createFilterUpload adds or
                // leaves out its rule id. It then requests the first page.
                if (filterResponse.sales_volume_switch.is_selected == 1) {
                    filterResponse.sales_volume_switch.is_selected = 0;
                } else {
                    filterResponse.sales_volume_switch.is_selected = 1;
                }
                offset = 0;
                BorrowFilter.BorrowFilterUpload upload = createFilterUpload(-1, -1);
                requestProducts(upload);
                break;
            default:
                break;
        }
    }

    /**
     * Resets by reloading through loadList, whose upload carries no filter or sort choices. The
     * reply then replaces filterResponse and the drawer contents.
     */
    private void resetFilters() {
        offset = 0;
        drawerLayout.closeDrawers();
        loadList(true);
    }

    /**
     * Renders filterItems in the drawer. The "price_range" filter appears as tags plus a range
     * seek bar, and each other filter appears as a titled tag group. User actions go only to
     * filterListener.
     */
    static class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.BaseViewHolder2> {
        private List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean> filters;
        private Context context;
        private FilterListener filterListener;

        FilterAdapter(Context context, List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean> filters) {
            this.filters = filters;
            this.context = context;
        }

        /**
         * Filter indices passed up are adapter positions. Term indices refer to that filter's term
         * list.
         */
        interface FilterListener {
            void onTagSelected(int filterIndex, int termIndex);

            void onPriceFilterChanged(boolean isActive, int minPrice, int maxPrice);

            void onPriceRangeConfirmed(int minPrice, int maxPrice);
        }

        public void setFilterListener(FilterListener filterListener) {
            this.filterListener = filterListener;
        }

        @Override
        public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only 1 or 2, so one of the two holders is always created.
            BaseViewHolder2 baseViewHolder = null;
            switch (viewType) {
                case 1:
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_borrow_filter_price, parent, false);
                    baseViewHolder = new PriceViewHolder(view);
                    break;
                case 2:
                    View view2 = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_borrow_filter_tag, parent, false);
                    baseViewHolder = new TagViewHolder(view2);
                    break;
            }

            return baseViewHolder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder2 holder, final int position) {
            final BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean bean = filters.get(position);
            if (holder instanceof TagViewHolder) {
                final TagViewHolder tagViewHolder = (TagViewHolder) holder;
                tagViewHolder.tvAll.setVisibility(View.VISIBLE);
                tagViewHolder.tag.setBorrowFilterSimpleTags(bean.filter_constraint_term, 90);
                // More than six terms add a show-all toggle whose icon follows the tag view's
                // isShowAll state. With six or fewer terms the toggle is hidden.
                if (bean.filter_constraint_term.size() > 6) {
                    tagViewHolder.tvAll.setVisibility(View.VISIBLE);
                    Drawable launchDrawable = context.getResources().getDrawable(R.drawable.launch_icon);
                    launchDrawable.setBounds(0, 0, launchDrawable.getMinimumWidth(), launchDrawable.getMinimumHeight());

                    Drawable stopDrawable = context.getResources().getDrawable(R.drawable.stop_icon);
                    stopDrawable.setBounds(0, 0, stopDrawable.getMinimumWidth(), stopDrawable.getMinimumHeight());

                    if (tagViewHolder.tag.isShowAll()) {
                        tagViewHolder.tvAll.setText("");
                        tagViewHolder.tvAll.setCompoundDrawables(null, null, stopDrawable, null);
                    } else {
                        tagViewHolder.tvAll.setText("");
                        tagViewHolder.tvAll.setCompoundDrawables(null, null, launchDrawable, null);
                    }
                } else {
                    tagViewHolder.tvAll.setVisibility(View.GONE);
                }
                // Reports the bound position together with the tapped term index. The activity
                // then requests with that term flipped.
                tagViewHolder.tag.setOnTagClickListener(new HomeTagView.TagClickListener() {
                    @Override
                    public void onTagClick(int index) {
                        if (filterListener != null) {
                            filterListener.onTagSelected(position, index);
                        }
                    }
                });
                tagViewHolder.tvTitle.setText(bean.filter_name);
                // Toggling show-all rebinds every row, so the icons are set again from the new
                // state.
                tagViewHolder.tvAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tagViewHolder.tag.toggleShowAll();
                        notifyDataSetChanged();
                    }
                });
            } else if (holder instanceof PriceViewHolder) {
                final PriceViewHolder priceViewHolder = (PriceViewHolder) holder;
                bean.adapterPrice();
                priceViewHolder.tag.setCustomWarpContentTags(bean.filter_constraint_term);
                // If setRange throws, the exception is dropped and the selected values are still
                // applied.
                try {
                    priceViewHolder.seekBar.setRange(bean.min_value, bean.max_value);
                } catch (Exception e) {
                }
                priceViewHolder.seekBar.setValue(bean.selected_min_value, bean.selected_max_value);
                // Only the end of a drag reports, with both bounds truncated to int (149.7 becomes
                // 149). Moving the thumbs sends nothing.
                priceViewHolder.seekBar.setOnRangeChangedListener(new RangeSeekBar2.OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar2 view, float currMin, float currMax, boolean isFromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar2 view, boolean isLeft) {

                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar2 view, boolean isLeft) {
                        filterListener.onPriceRangeConfirmed((int) view.getCurrentRange()[0], (int) view.getCurrentRange()[1]);
                    }
                });
                // Tapping the selected price tag switches the price filter off using the filter's
                // min_value and max_value. Tapping any other tag applies that tag's start_at and
                // end_at.
                priceViewHolder.tag.setOnTagClickListener(new HomeTagView.TagClickListener() {
                    @Override
                    public void onTagClick(int index) {
                        if (filterListener != null) {
                            BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean termBean = bean.filter_constraint_term.get(index);
                            if (termBean.is_selected == 1) {
                                filterListener.onPriceFilterChanged(false, bean.min_value, bean.max_value);
                            } else {
                                filterListener.onPriceFilterChanged(true, termBean.start_at, termBean.end_at);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A filter keyed "price_range" gets type 1, the price row. All other filters get type
            // 2.
            return "price_range".equals(filters.get(position).filter_key) ? 1 : 2;
        }


        /**
         * ButterKnife.bind finds the generated binding for the runtime class. As a result, each
         * holder's fields are filled by its _ViewBinding before the subclass constructor body
         * runs.
         */
        public static class BaseViewHolder2 extends RecyclerView.ViewHolder {
            public BaseViewHolder2(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        /**
         * Fields are filled by
         * BorrowFilterSearchResultActivity$FilterAdapter$TagViewHolder_ViewBinding.
         */
        static class TagViewHolder extends BaseViewHolder2 {
            @BindView(R.id.tag)
            public HomeTagView tag;
            @BindView(R.id.tv_all)
            public TextView tvAll;
            @BindView(R.id.tv_title)
            public TextView tvTitle;

            TagViewHolder(View view) {
                super(view);
            }
        }

        /**
         * Fields are filled by
         * BorrowFilterSearchResultActivity$FilterAdapter$PriceViewHolder_ViewBinding.
         */
        static class PriceViewHolder extends BaseViewHolder2 {
            @BindView(R.id.tag)
            public HomeTagView tag;
            @BindView(R.id.seekBar)
            public RangeSeekBar2 seekBar;

            public PriceViewHolder(View view) {
                super(view);
            }
        }
    }
}
