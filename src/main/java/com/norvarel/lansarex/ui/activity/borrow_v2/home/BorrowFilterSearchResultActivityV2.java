/*
 * Shows product search results for a keyword, together with a sort bar, a region drop-down and a
 * right-hand filter drawer, and loads further pages as the scroll view reaches its bottom. Every
 * change (next page, sort rule, region, filter term, price range) builds a BorrowFilterUpload and
 * posts it to the same search URL. Each successful reply goes through bindResponse, which refills
 * the product list, the drawer, the region menu and the sort bar. The stored reply is the source
 * of the current selections, and buildUpload rebuilds the next request from it. offset drives
 * paging: 0 starts over and -1 means no further pages.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lansarex.common.util.widget.FilterBadgeHelper;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.GridSpacingItemDecoration;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterSearchActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.SortAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.flexBoxTag.CommonStringTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.utils.JsonFormatter;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.StringTypeAdapterFactory;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Overrides the NormalBaseActivity hooks for layout, intent data, view setup and initial data.
 * stateWidget and the loading, tip and no-data helpers used below are inherited from that base
 * class.
 */
public class BorrowFilterSearchResultActivityV2 extends NormalBaseActivity {

    @BindView(R.id.filter_list_view)
    RecyclerView filterListView;
    @BindView(R.id.main_list_view)
    RecyclerView mainListView;
    @BindView(R.id.rl_ort)
    RelativeLayout rlSort;
    @BindView(R.id.tv_location)
    TextView tvLoaction;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_unreadMsg)
    TextView tvUnreadMsg;
    @BindView(R.id.tv_footer)
    TextView tvFooter;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;

    /**
     * Outer scroll view that holds the product list. Its scroll listener triggers paging, which is
     * why the list itself has nested scrolling turned off.
     */
    @BindView(R.id.nestedsctollView)
    NestedScrollView nestedSctollView;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    @BindView(R.id.tv_sort)
    TextView tv_sort;
    @BindView(R.id.tv_sale)
    TextView tv_sale;
    @BindView(R.id.tv_new)
    TextView tv_new;

    @BindView(R.id.iv_change)
    ImageView iv_change;

    /**
     * Overlay shown only while the sort popup is open. The popup's dismiss listener hides it
     * again.
     */
    @BindView(R.id.rl_alp)
    RelativeLayout rlAlp;


    private BorrowFilterResultAdapter resultAdapter;
    private FilterAdapter filterAdapter;


    /**
     * The same list object is held by resultAdapter. bindResponse edits it in place and notifies
     * the adapter, so it must not be reassigned after setupViews.
     */
    private List<BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean> results;
    /**
     * The same list object is held by filterAdapter. bindFilters clears and refills it in place.
     */
    private List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean> filters;
    private String keyword;
    private DropDownPopup dropDownMenu;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * The last successful reply. buildUpload reads the current sort and filter selections from it,
     * and returns a bare upload while it is still null.
     */
    private BorrowFilter.BorrowFilterResponse response;

    /**
     * The same list is handed to SortAdapter, so clearing and refilling it in bindSortOptions also
     * updates the popup's rows.
     */
    private List<BorrowFilter.BorrowFilterResponse.OrderingRuleListBean> orderingRules;
    private SortAdapter sortAdapter;
    private PopupWindow sortPopup;
    /**
     * Flipped by toggleSortPopup and reset to false by the popup's dismiss listener.
     */
    private boolean sortPopupShowing = false;

    private GridSpacingItemDecoration spacingDecoration;

    /**
     * Paging cursor sent with each request and replaced by product_list.offset from each reply. 0
     * means start over and clear the list; -1 means the server has no more pages.
     */
    private int offset = 0;
    /**
     * Blocks a second page request while one is in flight. It is cleared when a reply is bound or
     * when requestSearch fails.
     */
    private boolean loadingMore = false;
    /**
     * Price bounds sent as the single price_range term, where -1 marks an open bound.
     * applyPriceRange sets them and resetFilter clears them back to {-1, -1}.
     */
    private int[] priceRange = new int[]{-1, -1};
    /**
     * Region sent as region_id. It starts empty and is filled from the saved location or from a
     * pick in the region menu.
     */
    public String regionId = "";
    /**
     * Receives the price_range group's selected min and max from the last reply.
     */
    private int[] selectedPriceRange = {0, 1};
    /**
     * Region from the last reply, or a bean built from a menu pick while that search is pending.
     * It supplies region_parent_id to createSearchUpload.
     */
    private BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean currentWarehouseRegion;

    /**
     * Passes keyword as the "input" extra, which initIntentData reads back.
     */
    public static void start(Context context, String keyword) {
        Intent intent = new Intent(context, BorrowFilterSearchResultActivityV2.class);
        intent.putExtra("input", keyword);

        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_send_search_result_v2;
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // keyword is null when the extra is absent. The search box then shows no text, and tapping
        // it opens the plain search screen.
        this.keyword = getIntent().getStringExtra("input");

    }

    @Override
    protected void initData() {
        // Loads the first page with the full loading state. offset is reset inside requestResults.
        requestResults(true);
    }

    @Override
    protected void setupViews() {
        //当前选中的地址
        String current_regionID = LocationHelper.getLocation().location_id;
        // An empty saved location leaves regionId as the empty string.
        if (!TextUtils.isEmpty(current_regionID)) {
            regionId = current_regionID;
        }
        //加载状态覆盖整个产品显示区域
        setLoadingConfig(R.id.rl_mainList, "");
        initStateWidget(R.id.widget_state);
        // The user cannot swipe the drawer open. tvFilter opens it in code through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        //初始化（固定Item）二栏grid view
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        // Kept in a field because toggleLayoutMode removes it and adds it back when switching
        // between layouts.
        spacingDecoration = new GridSpacingItemDecoration(2, 20, false);

        mainListView.setLayoutManager(gridLayoutManager);
        mainListView.setItemAnimator(new DefaultItemAnimator());
        mainListView.setHasFixedSize(true);

        // Turned off because the list sits inside nestedSctollView, which does the scrolling and
        // whose listener starts paging.
        mainListView.setNestedScrollingEnabled(false);

        mainListView.addItemDecoration(spacingDecoration);
        results = new ArrayList<>();
        resultAdapter = new BorrowFilterResultAdapter(this, results);
        mainListView.setAdapter(resultAdapter);


        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setSmoothScrollbarEnabled(true);
        lm.setAutoMeasureEnabled(true);
        filterListView.setLayoutManager(lm);
        filters = new ArrayList<>();
        filterAdapter = new FilterAdapter(this, filters);
        filterListView.setAdapter(filterAdapter);
        // Drawer tag taps arrive here as (group, term) index pairs and start a new search at once.
        // Price edits instead wait for tv_ok.
        filterAdapter.setItemClickListener(new FilterAdapter.FilterItemClickListener() {
            @Override
            public void onChildClick(int groupPosition, int childPosition) {
                onFilterChildClick(groupPosition, childPosition);
            }
        });

        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });

        etInput.setText(keyword);
        // Tapping the search box closes this screen and reopens the search input screen, carrying
        // the keyword back when there is one.
        etInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                if (!TextUtils.isEmpty(keyword)) {
                    BorrowFilterSearchActivity.startWithKeyword(BorrowFilterSearchResultActivityV2.this, keyword);
                } else {
                    BorrowFilterSearchActivity.start(BorrowFilterSearchResultActivityV2.this);
                }
            }
        });
        // The state widget is stretched to full screen height here, and again in setSubmitEnabled
        // and setNoData before an error or empty state is shown.
        ViewGroup.LayoutParams layoutParams = stateWidget.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight(this);
        stateWidget.setLayoutParams(layoutParams);


        nestedSctollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                //滚动到底部时加载下一页
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && offset != -1 && !loadingMore) {
                    loadingMore = true;
                    BorrowFilter.BorrowFilterUpload upload = buildUpload(-1, -1);
                    requestSearch(upload, false);
                }

            }
        });
    }

    /**
     * Posts a search whose upload gets only keyword, offset, region_id and region_parent_id from
     * this code; no sort rule, filter term or price range is set here. resetFilter relies on that.
     * With loading true it restarts at offset 0 and shows the loading state; otherwise it requests
     * the page at the current offset.
     */
    private void requestResults(boolean loading) {
        if (loading) {
            offset = 0;
            setLoadingVisible(true);
        }
        String url = UrlConstants.dsSearchMain;
        Type type = new TypeToken<BaseResponseBean<BorrowFilter.BorrowFilterResponse>>() {
        }.getType();
        // This request's JSON is written by a Gson with StringTypeAdapterFactory registered, while
        // requestSearch uses a plain Gson.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new StringTypeAdapterFactory<>()).create();
        BorrowFilter.BorrowFilterUpload upload = createSearchUpload();
        // keyword is already set in createSearchUpload. offset and region_id are set only here.
        upload.keyword = keyword;
        upload.offset = offset;
        upload.region_id = regionId;
        final String json = gson.toJson(new ActionRequest(upload));

        HttpRequests.postUrl(this, url, json,
                new ExceptionCallback<BaseResponseBean<BorrowFilter.BorrowFilterResponse>>(type) {

                    @Override
                    public void onDataOrNetError(ApiException e) {

                        // On failure the sort bar is hidden and the error text is shown. results
                        // and offset are left as they were.
                        setSubmitEnabled(true);

                        ToastUtils.show(e.getError().getMessage());

                    }

                    @Override
                    public void onSuccess(BaseResponseBean<BorrowFilter.BorrowFilterResponse> rsp, Call call, Response response) {
                        // bindResponse reads product_list, ordering_rule_list and filter_list
                        // without null checks, so the reply must contain them.
                        bindResponse(rsp.data);
                    }
                });
    }

    /**
     * Runs on request errors: it stretches the state widget to screen height and hides the sort
     * bar. The next bindResponse shows the sort bar again.
     */
    @Override
    protected void setSubmitEnabled(boolean isEnable) {

        ViewGroup.LayoutParams layoutParams = stateWidget.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight(this);
        stateWidget.setLayoutParams(layoutParams);

        rlSort.setVisibility(View.GONE);
        super.setSubmitEnabled(isEnable);
    }

    /**
     * Order matters here. The offset == 0 check must run before offset is replaced by the reply's
     * cursor, so that a fresh search clears the old products while a next-page reply appends to
     * them. Example: a refresh sends 0, the list is cleared and filled with page one, and offset
     * becomes, say, 20. The next scroll sends 20 and appends. A reply carrying -1 shows the
     * end-of-results footer and stops paging.
     */
    private void bindResponse(BorrowFilter.BorrowFilterResponse rsp) {
        rlSort.setVisibility(View.VISIBLE);
        setLoadingVisible(false);
        dismissTipDialog();
        // Lets the scroll listener request the next page again.
        loadingMore = false;

        this.response = rsp;

        //排序规则数据为空，先初始化一次
        if (orderingRules == null) {
            orderingRules = new ArrayList<>();
        }

        //刷新的情况要清除数据
        if (offset == 0) {
            results.clear();
        }
        offset = rsp.product_list.offset;
        orderingRules.clear();
        orderingRules.addAll(rsp.ordering_rule_list);

        // Copies the price_range group's selected bounds. The loop stops at the first such group.
        for (int j = 0; j < rsp.filter_list.filters.size(); j++) {
            BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean filtersBean = rsp.filter_list.filters.get(j);

            if ("price_range".equals(filtersBean.filter_key)) {
                selectedPriceRange[0] = filtersBean.selected_min_value;
                selectedPriceRange[1] = filtersBean.selected_max_value;
                break;
            }
        }

        results.addAll(rsp.product_list.result);
        // The empty state is shown only when the whole accumulated list is empty, not when a later
        // page comes back empty.
        if (results.size() == 0) {
            setNoData(true);
        } else {
            // The footer says whether paging has ended (offset -1) or more results are still
            // loading.
            if (offset == -1) {
                tvFooter.setText("没有更多搜索结果了");
            } else {
                tvFooter.setText("正在加载更多数据...");
            }
            setNoData(false);
        }
        resultAdapter.notifyDataSetChanged();
        // The badge is set from rsp.filter_selected_count here, then set again by bindFilters from
        // filter_list.filter_selected_count.
        FilterBadgeHelper.setFilterIcon(this, tvFilter, R.mipmap.icon_shaixuan_selected, R.drawable.icon_filter, rsp.filter_selected_count);
        bindFilters(rsp.filter_list);
        bindWarehouseRegion(rsp.region_option_desc, rsp.warehouse_region_list, rsp.current_warehouse_region);
        bindSortOptions(rsp.ordering_rule_list, rsp.current_ordering_rule, rsp.sales_volume_switch, rsp.newly_switch);
    }

    /**
     * Stretches the state widget only when the empty state is being shown; hiding it keeps the
     * current size.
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
     * tv_location does nothing until the first reply has built dropDownMenu in
     * bindWarehouseRegion. tv_reset and tv_ok are the drawer's buttons.
     */
    @OnClick({R.id.search_iv_back, R.id.tv_location, R.id.iv_change, R.id.tv_sort, R.id.tv_reset, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_iv_back:
                finish();
                break;
            case R.id.tv_location:
                if (dropDownMenu != null) {
                    dropDownMenu.showAsDropDown(tvLoaction, 2, 4, -ScreenUtils.dp2px(this, 15), -ScreenUtils.dp2px(this, 8));

                }

                break;
            case R.id.iv_change:
                toggleLayoutMode();
                break;
            case R.id.tv_sort:
                toggleSortPopup();
                break;
            case R.id.tv_reset:
                resetFilter();
                break;
            case R.id.tv_ok:
                applyFilter();
                break;
        }
    }

    /**
     * Refreshes the sort bar. tv_sort shows the last selected rule in rules, or the first rule
     * when none is selected. The separate sales and newest buttons are driven by their switch
     * beans. rules must not be empty, because index 0 is read when nothing is selected. Example:
     * rules [A, B, C] with B and C selected gives currentIndex 2, C's name and the highlighted
     * icon.
     */
    private void bindSortOptions(List<BorrowFilter.BorrowFilterResponse.OrderingRuleListBean> rules, BorrowFilter.BorrowFilterResponse.CurrentOrderingRuleBean currentOrderRule, final BorrowFilter.BorrowFilterResponse.OrderingRuleListBean sales_volume_switch, final BorrowFilter.BorrowFilterResponse.OrderingRuleListBean newly_switch) {

        if (orderingRules == null) {
            orderingRules = new ArrayList<>();
        }

        orderingRules.clear();
        orderingRules.addAll(rules);

        if (sortAdapter != null) {
            sortAdapter.notifyDataSetChanged();
        }

        int currentIndex = -1;
        for (int j = 0; j < rules.size(); j++) {
            if (rules.get(j).is_selected == 1) {
                currentIndex = j;
            }
        }

        currentIndex = currentIndex == -1 ? 0 : currentIndex;
        final BorrowFilter.BorrowFilterResponse.OrderingRuleListBean item = rules.get(currentIndex);

        Drawable drawableNormal = getResources().getDrawable(R.drawable.pulldown_icon_normal);
        Drawable drawableSelc = getResources().getDrawable(R.drawable.pulldown_icon_selected);
        // / 这一步必须要做,否则不会显示.
        drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(),
                drawableNormal.getMinimumHeight());
        drawableSelc.setBounds(0, 0, drawableSelc.getMinimumWidth(),
                drawableSelc.getMinimumHeight());
        // Highlights only if that rule really is selected, so the index-0 fallback keeps the
        // normal colour and icon.
        if (item.is_selected == 1) {
            tv_sort.setCompoundDrawables(null, null, drawableSelc, null);
            tv_sort.setTextColor(Color.parseColor("#ffa200"));
        } else {
            tv_sort.setTextColor(Color.parseColor("#333333"));
            tv_sort.setCompoundDrawables(null, null, drawableNormal, null);
        }


        if (sales_volume_switch != null) {

            tv_sale.setVisibility(View.VISIBLE);

            tv_sale.setText(sales_volume_switch.name);
            if (sales_volume_switch.is_selected == 1) {
                tv_sale.setTextColor(Color.parseColor("#ffa200"));
            } else {
                tv_sale.setTextColor(Color.parseColor("#333333"));
            }
            tv_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends this switch alone as the ordering rule, starting from the first page.
                    applySortRule(sales_volume_switch);
                }
            });

        } else {
            // INVISIBLE rather than GONE, so the button keeps its space in the sort bar.
            tv_sale.setVisibility(View.INVISIBLE);
        }

        tv_sort.setText(item.name);

        if (newly_switch != null) {

            if (newly_switch.is_selected == 1) {
                tv_new.setTextColor(Color.parseColor("#ffa200"));
            } else {
                tv_new.setTextColor(Color.parseColor("#333333"));
            }

            tv_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applySortRule(newly_switch);
                }
            });

        } else {
            tv_new.setVisibility(View.INVISIBLE);
        }
    }

    //切换排序规则
    private void applySortRule(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean rule) {
        // Rebuilds the current query, replaces every ordering rule with rule.id alone, and sets
        // offset to 0 in both the upload and the field so that bindResponse clears the old list.
        BorrowFilter.BorrowFilterUpload upload = buildUpload(-1, -1);
        upload.ordering_rule.clear();
        upload.ordering_rule.add(rule.id);
        upload.offset = 0;
        offset = 0;
        requestSearch(upload, true);
    }


    /**
     * Clears the typed price range and reloads through requestResults, which sets no filter terms
     * or sort rule. The drawer is then refilled from whatever selections the next reply carries.
     * Keyword and region are kept.
     */
    private void resetFilter() {
        this.offset = 0;
        this.priceRange = new int[]{-1, -1};
        requestResults(true);

    }

    //设置地区下拉菜单
    private void bindWarehouseRegion(String selectOption, List<BorrowFilter.BorrowFilterResponse.WarehouseRegionListBean> clist, BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean warehouseRegionListBean) {

        // Rebuilds the region menu from clist on every reply, marking each entry whose
        // region_parent_id equals the current region's. It also saves the current region's parent
        // id and name through LocationHelper.
        currentWarehouseRegion = warehouseRegionListBean;
        ArrayList<PullDownListDataBean> nameList = new ArrayList<>();
        for (BorrowFilter.BorrowFilterResponse.WarehouseRegionListBean da : clist) {

            // Each entry needs a non-null region_parent_id, because equals is called on it.
            if (currentWarehouseRegion != null && da.region_parent_id.equals(currentWarehouseRegion.region_parent_id)) {
                da.is_selected = 1;
            }
            nameList.add(new PullDownListDataBean(da));
        }
        dropDownMenu = PullDownPopup.createLocationPopup(this, R.drawable.factory_area_background, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                nameList, new PullDownPopup.PullDownClickListener() {
                    @Override
                    public void onClick(PullDownListDataBean data) {
                        // Parsed as (current != null && differs) || current == null. A search runs
                        // only when the pick differs from the current region or no region is set;
                        // picking the same region just closes the menu.
                        if (currentWarehouseRegion != null && !currentWarehouseRegion.region_parent_id.equals(data.content_id) || currentWarehouseRegion == null) {
                            // Temporary bean holding only the parent id and no name.
                            // bindWarehouseRegion replaces it when the reply arrives.
                            currentWarehouseRegion = new BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean();
                            currentWarehouseRegion.region_parent_id = data.content_id;

                            // The pick also becomes region_id for buildUpload and later requests.
                            // offset 0 makes the reply replace the list.
                            regionId = data.content_id;
                            offset = 0;
                            requestSearch(buildUpload(-1, -1), true);


                        }
                        dropDownMenu.dismiss();
                    }
                });

        if (currentWarehouseRegion != null) {
            tvLoaction.setText(currentWarehouseRegion.name);
            //保存定位信息到本地
            LocalLocationSaveBean localLocationSaveBean = new LocalLocationSaveBean();
            localLocationSaveBean = localLocationSaveBean.createLocalLocationSaveBean(currentWarehouseRegion.region_parent_id, currentWarehouseRegion.name);
            LocationHelper.saveLocation(localLocationSaveBean);

        } else {
            tvLoaction.setText("");
        }
    }

    /**
     * Copies the filter groups into the shared filters list in their reply order, then refreshes
     * the drawer. A null filters list empties the drawer. It also writes the keyword into the
     * drawer title.
     */
    public void bindFilters(BorrowFilter.BorrowFilterResponse.FilterListBean data) {
        tv_title.setText(keyword);
        List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean> newResult = new ArrayList<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean>();
        if (data.filters != null) {
            int filterCount = data.filters.size();
            for (int j = 0; j < filterCount; j++) {
                final BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean result = data.filters.get(j);
                newResult.add(result);
            }
        }
        filters.clear();
        filters.addAll(newResult);
        filterAdapter.notifyDataSetChanged();
        FilterBadgeHelper.setFilterIcon(this, tvFilter, R.mipmap.icon_shaixuan_selected, R.drawable.icon_filter, data.filter_selected_count);

    }

    //生成基础请求数据
    public BorrowFilter.BorrowFilterUpload createSearchUpload() {
        // Base upload for requestResults. It carries region_parent_id only when a current region
        // is known, plus the keyword; the caller adds offset and region_id.
        BorrowFilter.BorrowFilterUpload upload = new BorrowFilter.BorrowFilterUpload();

        if (currentWarehouseRegion != null) {
            upload.region_parent_id = currentWarehouseRegion.region_parent_id;
        }
        upload.keyword = keyword;
        return upload;
    }

    //将Response转变为requestData，根据条件生成request
    public BorrowFilter.BorrowFilterUpload buildUpload(int groupPosition, int childPosition) {
        // Turns the last reply into the next request. (groupPosition, childPosition) names a
        // tapped drawer term; (-1, -1) names none, which keeps every selection as it is. With no
        // reply yet, only region_id is set. keyword and the current offset are added at the end.
        BorrowFilter.BorrowFilterUpload upload = new BorrowFilter.BorrowFilterUpload();
        //填充查询的地址
        upload.region_id = regionId;
        //所有数据获取后，重新打造Upload
        if (response == null) {
            return upload;
        }
        if (response.ordering_rule_list != null && response.ordering_rule_list.size() > 0) {
            //排列规则
            for (BorrowFilter.BorrowFilterResponse.OrderingRuleListBean rule : response.ordering_rule_list) {
                if (rule.is_selected == 1) {
                    upload.ordering_rule.add(rule.id);
                }
            }
        }

        // Fallback used only when no rule in the main list is selected. newly_switch wins over
        // sales_volume_switch when both are selected.
        if (upload.ordering_rule.size() == 0) {
            if (response.newly_switch != null && response.newly_switch.is_selected == 1) {
                upload.ordering_rule.add(response.newly_switch.id);
            } else if (response.sales_volume_switch != null && response.sales_volume_switch.is_selected == 1) {
                upload.ordering_rule.add(response.sales_volume_switch.id);

            }
        }

        //如果选中了，那么这个选项其它择性的item默认不选中
        for (int j = 0; j < response.filter_list.filters.size(); j++) {
            //分组数据
            BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean filtersBean = response.filter_list.filters.get(j);
            // The price group ignores its server terms and sends priceRange as one term, for
            // example {-1, -1} when no price has been typed.
            if ("price_range".equals(filtersBean.filter_key)) {
                BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean childBean = new BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean();
                List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean> childs1 = new ArrayList<>();
                childBean.start_at = priceRange[0];
                childBean.end_at = priceRange[1];
                childs1.add(childBean);
                upload.filter_list.put(filtersBean.filter_key, childs1);


            } else {
                for (int k = 0; k < filtersBean.filter_constraint_term.size(); k++) {
                    List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean> childs = new ArrayList<>();
                    //子数据

                    boolean isCancel = filtersBean.allow_cancel == 1;
                    boolean isMulti = filtersBean.allow_multiple == 1;


                    BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean childItem = filtersBean.filter_constraint_term.get(k);
                    // Toggle rules for the tapped group (j == groupPosition): another selected
                    // term stays only if the group allows both multiple and cancel, so a
                    // single-choice group drops it. The tapped term is added only when it is not
                    // yet selected, so tapping a selected term removes it. Other groups keep their
                    // selected terms. Example: single-choice group with A selected, tap B: A is
                    // dropped and B is added.
                    if (childItem.is_selected == 1 && (j != groupPosition || k != childPosition)) {
                        //不是指定点击的点,并且已被选中
                        if (j == groupPosition) {
                            //在该点击的组里面
                            if (isMulti && isCancel) {
                                childs.add(childItem);
                            }
                        } else {
                            //不在点击的组里
                            childs.add(childItem);
                        }

                    } else if (j == groupPosition && k == childPosition && childItem.is_selected != 1) {
                        //当前点击的点

                        JsonFormatter.printJson("dev", "childItem.term_id.size():" + childItem.term_id.size());
                        childs.add(childItem);

                    }

                    // childs is built per term, so later terms of a group are merged into the list
                    // already stored under its filter_key.
                    if (childs.size() != 0) {
                        if (upload.filter_list.containsKey(filtersBean.filter_key)) {

                            ((List) upload.filter_list.get(filtersBean.filter_key)).addAll(childs);
                        } else {
                            upload.filter_list.put(filtersBean.filter_key, childs);
                        }

                    }

                }
            }

        }


        // offset is the field's current value. Callers that start over set it to 0 before calling.
        upload.keyword = keyword;
        upload.offset = offset;
        return upload;
    }


    /**
     * Zeroes offset before buildUpload, so both the request and bindResponse treat this as a fresh
     * search.
     */
    public void onFilterChildClick(int gPosition, int childPosition) {
        this.offset = 0;
        requestSearch(buildUpload(gPosition, childPosition), true);
    }

    /**
     * Posts any prepared upload to the search URL. showLoading shows a tip dialog, which
     * bindResponse dismisses. On failure the paging guard is released so scrolling can retry, the
     * sort bar is hidden, and the error text is shown.
     */
    public void requestSearch(BorrowFilter.BorrowFilterUpload uploadData, final boolean showLoading) {
        if (showLoading) {
            showTip("");
        }


        String url = UrlConstants.dsSearchMain;
        Type type = new TypeToken<BaseResponseBean<BorrowFilter.BorrowFilterResponse>>() {
        }.getType();

        Gson gson = new Gson();
        final String json = gson.toJson(new ActionRequest(uploadData));

        Log.i("", "json : " + json);

        HttpRequests.postUrl(this, url, json,
                new ExceptionCallback<BaseResponseBean<BorrowFilter.BorrowFilterResponse>>(type) {

                    @Override
                    public void onDataOrNetError(ApiException e) {

                        loadingMore = false;
                        setSubmitEnabled(true);
                        ToastUtils.show(e.getError().getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<BorrowFilter.BorrowFilterResponse> rsp, Call call, Response response) {
                        bindResponse(rsp.data);
                    }
                });
    }

    /**
     * The adapter's gridMode flag is true while the linear manager is in use and false with the
     * two-column grid. onCreateViewHolder uses it to pick the item layout. Setting the adapter
     * again makes the list create new holders with the other layout. The spacing decoration is
     * attached only in grid form, so it is removed and re-added along with the manager. The list
     * returns to the top after each switch.
     */
    private void toggleLayoutMode() {
        if (resultAdapter.isGridMode()) {
            resultAdapter.setGridMode(false);
            mainListView.addItemDecoration(spacingDecoration);
            mainListView.setLayoutManager(gridLayoutManager);
            iv_change.setImageResource(R.mipmap.icon_borrow_change_adapter);

        } else {
            resultAdapter.setGridMode(true);
            // Created on first use and reused afterwards.
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(this);
            }
            mainListView.removeItemDecoration(spacingDecoration);
            mainListView.setLayoutManager(linearLayoutManager);
            iv_change.setImageResource(R.mipmap.icon_borrow_change_adapter_2);
        }

        mainListView.setAdapter(resultAdapter);
        mainListView.scrollToPosition(0);

    }


    //价格改变后处理
    public void applyPriceRange(int[] ranges) {

        // Starts over from offset 0 with the new bounds, where -1 means that box was left empty.
        this.offset = 0;
        // A copy: the drawer's array keeps changing as prices are typed.
        this.priceRange = ranges.clone();
        requestSearch(buildUpload(-1, -1), true);
    }

    /**
     * Shows or hides the sort list under tv_sort, with rlAlp as an overlay. The popup and
     * SortAdapter are built on the first show and reused after that; because SortAdapter shares
     * orderingRules, later shows only notify it. A rule tap runs onSortRuleSelected and then
     * toggles again, which closes the popup. The dismiss listener keeps the flag and overlay in
     * step when the popup closes another way.
     */
    private void toggleSortPopup() {
        sortPopupShowing = !sortPopupShowing;
        if (sortPopupShowing) {
            rlAlp.setVisibility(View.VISIBLE);
            if (sortPopup == null) {
                View popupView = getLayoutInflater().inflate(R.layout.widget_borrow_filter_sort_list, null);

                RecyclerView sortListView = (RecyclerView) popupView.findViewById(R.id.sortListview);
                sortPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.WRAP_CONTENT);

                sortPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                // 点击其他地方消失
                sortPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
                sortPopup.setFocusable(true);
                sortPopup.setOutsideTouchable(false);
                sortPopup.update();
                sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sortPopupShowing = false;
                        rlAlp.setVisibility(View.GONE);
                    }
                });


                LinearLayoutManager lm2 = new LinearLayoutManager(this);
                lm2.setSmoothScrollbarEnabled(true);
                lm2.setAutoMeasureEnabled(true);
                sortListView.setLayoutManager(lm2);

                sortAdapter = new SortAdapter(orderingRules);

                sortAdapter.setClickListener(new SortAdapter.SortClickListener() {
                    @Override
                    public void onClick(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean rule) {
                        onSortRuleSelected(rule);
                        toggleSortPopup();

                    }

                });

                sortListView.setAdapter(sortAdapter);

                sortPopup.showAsDropDown(tv_sort, 0, 0);
            } else {

                sortAdapter.notifyDataSetChanged();
                sortPopup.showAsDropDown(tv_sort, 0, 0);
            }

        } else {
            // sortPopup is non-null here, because the flag can only become false after a show has
            // created the popup.
            sortPopup.dismiss();

        }
    }

    /**
     * Zeroes offset before buildUpload, so the upload carries 0 too. The ordering rules are
     * replaced by rule.id alone.
     */
    public void onSortRuleSelected(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean rule) {
        this.offset = 0;
        BorrowFilter.BorrowFilterUpload upload = buildUpload(-1, -1);
        upload.ordering_rule.clear();
        upload.ordering_rule.add(rule.id);
        requestSearch(upload, true);
    }

    //应用筛选条件
    private void applyFilter() {


        // Tag taps have already searched on their own, so only the price is sent here. A search
        // runs only when a typed bound differs from what the price row showed at its last bind.
        // Example: the row was bound with 100 and -1 and the user types 500 as the high price;
        // {100, 500} differs, so a search runs. The drawer closes either way.
        int[] selectedPrices = filterAdapter.getSelectedPrices();
        int[] oldPrices = filterAdapter.getInitialPrices();
        //检查是否修改了价格
        if (selectedPrices[0] != oldPrices[0] || selectedPrices[1] != oldPrices[1]) {
            applyPriceRange(selectedPrices);
        }


        drawerLayout.closeDrawers();
    }


    /**
     * Renders the shared results list as product cards. A holder's layout is fixed by gridMode
     * when the holder is created, so the activity sets the adapter again after changing that flag.
     */
    public static class BorrowFilterResultAdapter extends RecyclerView.Adapter<BorrowFilterResultAdapter.ViewHolder> {
        private Context context;
        private List<BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean> results;
        private boolean gridMode = false;

        BorrowFilterResultAdapter(Context context, List<BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean> results) {
            this.results = results;
            this.context = context;

        }

        public void setGridMode(boolean isGrid) {
            this.gridMode = isGrid;
        }

        public boolean isGridMode() {
            return gridMode;
        }


        @Override
        public BorrowFilterResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = gridMode ? LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_v2_main_tab_v, parent, false) : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_v2_main_tab, parent, false);

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            final BorrowFilter.BorrowFilterResponse.ProductListBean.ResultBean result = results.get(position);
            holder.tv_title.setText(result.product_title);

            // Sale products show sale_product_price and other products show product_price. Both
            // use product_price_unit.
            if (result.is_sale_product == 1) {

                String temai_price = String.valueOf(result.sale_product_price);
                holder.tv_price.setText(temai_price);
                holder.tv_unit.setText(result.product_price_unit);
            } else {
                String normal_price = String.valueOf(result.product_price);
                holder.tv_price.setText(normal_price);
                holder.tv_unit.setText(result.product_price_unit);
            }

            String saleInfo = "" + String.valueOf(result.sold_amount) + "";
            holder.tv_sale.setText(saleInfo);

            // Only the first image URL is used, so product_image_url must not be empty.
            ImageHelper.loadSlimImage(context, holder.iv, results.get(position).product_image_url.get(0),333, 333, true, 0);
            holder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the detail screen with this result's product id and region id.
                    BorrowSaleDetailActivity.start(context, result.product_id, result.region_id);
                }
            });


            // product_usp must not be null. An empty list hides the tag row.
            if (result.product_usp.size() == 0) {
                holder.tags.setVisibility(View.GONE);
            } else {
                holder.tags.setVisibility(View.VISIBLE);

                if (gridMode) {
                    // gridMode rows reserve three tag lines: 3 × 16dp + 3 × 4dp = 60dp, which is
                    // 120 px at density 2. Other rows get one 20dp line.
                    holder.tags.getLayoutParams().height = ScreenUtils.dp2px(context, 16) * 3 + ScreenUtils.dp2px(context, 4) * 3;
                } else {
                    holder.tags.getLayoutParams().height = ScreenUtils.dp2px(context, 20);
                }

                CommonStringTagAdapter tagAdapter = new CommonStringTagAdapter(context, result.product_usp);
                holder.tags.setAdapter(tagAdapter);

            }


            // Sale products show the inventory and the sale badge. tv_old_price stays hidden in
            // both branches.
            if (result.is_sale_product == 1) {
                holder.tv_remain.setVisibility(View.VISIBLE);
                String inventory = "" + result.inventory + "";
                holder.tv_remain.setText(inventory);
                holder.tv_old_price.setVisibility(View.GONE);
                String originPrice = "" + result.product_price_unit + result.product_price + "";
                // The strike-through flag is ORed into the view's paint, so it remains set when
                // the view is recycled.
                holder.tv_old_price.getPaint().setFlags(holder.tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv_old_price.setText(originPrice);
                holder.tv_temai.setVisibility(View.VISIBLE);
            } else {
                holder.tv_remain.setVisibility(View.GONE);
                holder.tv_old_price.setVisibility(View.GONE);
                holder.tv_temai.setVisibility(View.GONE);
            }

            if (result.is_stock_out == 1) {
                holder.rl_soldout.setVisibility(View.VISIBLE);
            } else {
                holder.rl_soldout.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return results.size();
        }

        /**
         * Binds its annotated fields against the row view in the constructor.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.tv_title)
            public TextView tv_title;
            @BindView(R.id.tv_price)
            public TextView tv_price;

            @BindView(R.id.tv_unit)
            public TextView tv_unit;
            @BindView(R.id.tv_sale)
            public TextView tv_sale;

            @BindView(R.id.iv)
            public ImageView iv;
            @BindView(R.id.ll_content)
            public View ll_content;
            @BindView(R.id.tags)
            public FlexBoxTagLayout tags;
            @BindView(R.id.tv_old_price)
            public TextView tv_old_price;
            @BindView(R.id.tv_remain)
            public TextView tv_remain;
            @BindView(R.id.rl_soldout)
            public RelativeLayout rl_soldout;
            @BindView(R.id.tv_temai)
            public TextView tv_temai;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    //筛选条件列表的适配器
    public static class FilterAdapter extends RecyclerView.Adapter {

        /**
         * Drawer adapter over the shared filters list. price_range groups use the price row (type
         * 1) and all other groups a tag row (type 2). Tag taps are passed to listener as (adapter
         * position, term index). Typed prices stay in selectedPrices until the activity reads them
         * in applyFilter.
         */
        private List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean> filters;
        private FilterItemClickListener listener;
        private Context context;
        /**
         * Live values of the two price boxes, with -1 for an empty box. initialPrices keeps what
         * the row showed at its last bind.
         */
        private int[] selectedPrices;//，下标为0指代start,1指代end
        private int[] initialPrices;//，下标为0指代start,1指代end
        private EditText[] priceInputs;

        /**
         * Returns the live array itself. applyPriceRange clones it before storing.
         */
        int[] getSelectedPrices() {
            return selectedPrices;
        }

        int[] getInitialPrices() {
            return initialPrices;
        }


        interface FilterItemClickListener {
            void onChildClick(int groupPosition, int childPosition);
        }

        public void setItemClickListener(FilterItemClickListener listener) {
            this.listener = listener;
        }


        /**
         * Both price arrays hold {0, 0} until the price row is first bound.
         */
        public FilterAdapter(Context context, List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean> filters) {
            this.filters = filters;
            this.context = context;
            selectedPrices = new int[2];
            initialPrices = new int[2];
            priceInputs = new EditText[2];

        }


        /**
         * Keeps its own watchers, so that a rebind can remove the ones it added before.
         */
        class PriceViewHolder extends BindingViewHolder {
            @BindView(R.id.et_lowPrice)
            EditText et_lowPrice;
            @BindView(R.id.et_highPrice)
            EditText et_highPrice;
            TextWatcher lowWatcher, highWatcher;


            PriceViewHolder(View itemView) {
                super(itemView);
            }
        }

        class TagViewHolder extends BindingViewHolder {

            @BindView(R.id.tag)
            public HomeTagView tag;

            @BindView(R.id.tv_all)
            public TextView tvAll;
            @BindView(R.id.tv_title)
            public TextView tvTitle;
            @BindView(R.id.view_line)
            public View view_line;

            TagViewHolder(View itemView) {
                super(itemView);
            }
        }

        /**
         * viewType comes from getItemViewType, which returns only 1 or 2, so holder is always
         * assigned.
         */
        @Override
        public BindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            BindingViewHolder holder = null;
            switch (viewType) {
                //价格区间类型
                case 1: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_filter_price_v2, parent, false);
                    holder = new PriceViewHolder(view);
                    break;

                }
                //品类选项类型
                case 2: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_filter_tag, parent, false);
                    holder = new TagViewHolder(view);
                    break;

                }
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            bindViewHolder((BindingViewHolder) holder, position);
        }

        /**
         * position is captured by the tap handler, so a tag tap reports the group's index in
         * filters. buildUpload uses that index against response.filter_list.filters, which works
         * because filters is copied from that same list in the same order.
         */
        public void bindViewHolder(final BindingViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            final BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean item = filters.get(position);
            if (holder instanceof TagViewHolder) {
                final TagViewHolder v = (TagViewHolder) holder;

                // allow_cancel chooses between HomeTagView's plain and normal tag setters.
                if (item.allow_cancel == 1) {
                    v.tag.setBorrowFilterPlainTags(item.filter_constraint_term, 90);
                } else {
                    v.tag.setBorrowFilterTags(item.filter_constraint_term, 90);
                }


                //设置“全部”按钮地状态
                if (item.filter_constraint_term.size() > 6) {
                    // The expand toggle is shown only for groups with more than six terms. Its
                    // icon follows the tag view's current show-all state.
                    v.tvAll.setVisibility(View.VISIBLE);
                    Drawable drawableArrow = context.getResources().getDrawable(R.drawable.launch_icon);// / 这一步必须要做,否则不会显示.
                    drawableArrow.setBounds(0, 0, drawableArrow.getMinimumWidth(),
                            drawableArrow.getMinimumHeight());
                    Drawable drawableStop = context.getResources().getDrawable(R.drawable.stop_icon);// / 这一步必须要做,否则不会显示.
                    drawableStop.setBounds(0, 0, drawableStop.getMinimumWidth(),
                            drawableStop.getMinimumHeight());

                    if (v.tag.isShowAll()) {
                        v.tvAll.setText("");
                        v.tvAll.setCompoundDrawables(null, null, drawableStop, null);
                    } else {
                        v.tvAll.setText("");
                        v.tvAll.setCompoundDrawables(null, null, drawableArrow, null);
                    }

                } else {
                    v.tvAll.setVisibility(View.GONE);
                }

                // A group with a single, selected term overrides that: tvAll shows the term's name
                // in the highlight colour, with no icon.
                if (item.filter_constraint_term.size() == 1 && item.filter_constraint_term.get(0).is_selected == 1) {

                    v.tvAll.setVisibility(View.VISIBLE);
                    v.tvAll.setCompoundDrawables(null, null, null, null);
                    v.tvAll.setTextColor(Color.parseColor("#ffa200"));
                    v.tvAll.setText(item.filter_constraint_term.get(0).display_name);
                } else {
                    v.tvAll.setTextColor(Color.parseColor("#333333"));
                }

                v.tag.setOnTagClickListener(new HomeTagView.TagClickListener() {
                    @Override
                    public void onTagClick(int childPosition) {

                        if (listener != null) {
                            listener.onChildClick(position, childPosition);
                        }
                    }
                });
                v.tvTitle.setText(item.filter_name);
                //标题栏点击，全部展开
                v.tvAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        v.tag.toggleShowAll();
                        // Only this row is rebound (the same holder, so its tag view keeps the new state); the
                        // price row keeps a price typed but not yet confirmed.
                        notifyItemChanged(position, "showAll");
                    }
                });

                // The divider is hidden only for the row at adapter position 1.
                if (position == 1) {
                    v.view_line.setVisibility(View.GONE);
                } else {
                    v.view_line.setVisibility(View.VISIBLE);
                }

            } else if (holder instanceof PriceViewHolder) {
                final PriceViewHolder v = (PriceViewHolder) holder;
                priceInputs[0] = v.et_lowPrice;
                priceInputs[1] = v.et_highPrice;
                int min = item.selected_min_value;
                int max = item.selected_max_value;

                // Every bind resets both arrays to the server's bounds, so text typed into this
                // row is lost whenever it is rebound. A -1 bound leaves its box empty.
                selectedPrices[0] = initialPrices[0] = min;
                selectedPrices[1] = initialPrices[1] = max;
                if (initialPrices[0] != -1) {
                    v.et_lowPrice.setText(String.valueOf(initialPrices[0]));

                } else {
                    v.et_lowPrice.setText("");

                }
                if (initialPrices[1] != -1) {
                    v.et_highPrice.setText(String.valueOf(initialPrices[1]));
                } else {
                    v.et_highPrice.setText("");
                }

                // Removing the previous watcher before adding a new one stops a recycled row from
                // stacking watchers that each write selectedPrices. setText above still runs while
                // the old watcher is attached.
                v.et_highPrice.removeTextChangedListener(v.highWatcher);
                v.et_highPrice.addTextChangedListener(v.highWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        if (!TextUtils.isEmpty(s)) {

                            String value = s.toString().trim();

                            // The text must parse as a long. Values below 2147483647 are stored.
                            // Larger values, and 2147483647 itself, only show a toast and keep the
                            // previous value (for example 3000000000). An empty box stores -1.
                            if (2147483647 > Long.valueOf(value)) {
                                selectedPrices[1] = Integer.valueOf(value);
                            } else {
                                ToastUtils.show("所输数值超过最大范围");
                            }
                        } else {
                            selectedPrices[1] = -1;
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                v.et_lowPrice.removeTextChangedListener(v.lowWatcher);
                v.et_lowPrice.addTextChangedListener(v.lowWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        if (!TextUtils.isEmpty(s)) {

                            String value = s.toString().trim();
                            // Same limit and empty-box rule as the high box, writing index 0.
                            if (2147483647 > Long.valueOf(value)) {
                                selectedPrices[0] = Integer.valueOf(value);
                            } else {
                                ToastUtils.show("所输数值超过最大范围");
                            }
                        } else {
                            selectedPrices[0] = -1;
                        }


                    }

                    @Override
                    public void afterTextChanged(Editable s) {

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
            /**价格区间为类型1，其余为类型2*/
            return "price_range".equals(filters.get(position).filter_key) ? 1 : 2;
        }


        /**
         * Base holder that binds the annotated fields of whichever subclass is created, so
         * PriceViewHolder and TagViewHolder get their views filled in this constructor.
         */
        public class BindingViewHolder extends RecyclerView.ViewHolder {

            public BindingViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
