/*
 * Shows a paged product search for one category term, with a filter drawer, a sort popup, sales
 * and newest switches, a region picker and a grid or list toggle. launch packs the first request,
 * initIntentData unpacks it, and initData sends it through loadResults. Each response goes to
 * bindHomeTab, which stores it as currentTab and rebuilds the list, the filters, the region popup
 * and the sort bar. Later user actions rebuild a request with buildUpload from currentTab,
 * priceRange and regionParent, and most of them reset offset to 0 first. buildUpload reads
 * currentTab and regionParent, so it can only run after the first successful response.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowClassify;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTabUpload;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.widget.FilterAdapterV2;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.GridSpacingItemDecoration;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterSearchActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.SortAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.JsonFormatter;
import com.lansarex.common.util.widget.FilterBadgeHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowClassifySearchResultActivity extends NormalBaseActivity {

    /**
     * Builds the first request with from_classify 1, the saved location as region and categoryId
     * as tab key. Only the first entry of term_id is sent. The term's display name travels
     * separately as the search keyword.
     */
    public static void launch(Context context, String categoryId, BorrowClassify.TabListBean.TabConstraintTermBean tabConstraintTermBean) {
        Intent intent = new Intent(context, BorrowClassifySearchResultActivity.class);
        Bundle bundle = new Bundle();
        BorrowHomeTabUpload upload = new BorrowHomeTabUpload();
        upload.from_classify = 1;
        upload.warehouse_region_parent_id = LocationHelper.getLocation().location_id;
        upload.tab_key = categoryId;
        if (tabConstraintTermBean.term_id != null && tabConstraintTermBean.term_id.size() > 0) {
            upload.tab_term_id = tabConstraintTermBean.term_id.get(0);
        }
        // The keys "initUpload", "keyworld" and "bundle" must match what initIntentData reads.
        bundle.putSerializable("initUpload", upload);
        bundle.putString("keyworld", tabConstraintTermBean.display_name);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    @BindView(R.id.iv_change)
    ImageView iv_change;
    @BindView(R.id.etInput)
    EditText etInput;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.rv_filter)
    RecyclerView filterListView;
    @BindView(R.id.rv_list)
    RecyclerView mainListView;
    @BindView(R.id.ns_scroll_view)
    NestedScrollView nestedSctollView;

    /**
     * Last response bound by bindHomeTab. buildUpload reads it for current ordering and filter
     * selections, and it stays null until the first success.
     */
    private BorrowHomeTab currentTab;
    private GridLayoutManager gridLayoutManager;
    private GridSpacingItemDecoration gridDecoration;

    private List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filterItems;
    private FilterAdapterV2 filterAdapter;

    @BindView(R.id.rl_loaction)
    RelativeLayout rlAlp;
    @BindView(R.id.rl_sort)
    RelativeLayout rlSort;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.tv_location)
    TextView tvLoaction;
    @BindView(R.id.tv_unread_msg)
    TextView tvUnreadMsg;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_footer)
    TextView tvFooter;
    @BindView(R.id.tv_sort)
    TextView tv_sort;
    @BindView(R.id.tv_sale)
    TextView tv_sale;
    @BindView(R.id.tv_new)
    TextView tv_new;
    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    private BorrowHomeTab.WarehouseRegionParentListBean regionParent;
    /**
     * The same list instance is held by resultAdapter, so it is cleared and appended in place and
     * never replaced.
     */
    private List<BorrowHomeTab.ProductListBean.ResultBean> resultItems;

    private BorrowIndexTabFragment.BorrowIndexTabResultAdapter resultAdapter;
    private BorrowHomeTabUpload initUpload;

    /**
     * The sort popup's SortAdapter receives this exact list, which is why both bindHomeTab and
     * updateSortOptions refill it in place.
     */
    private List<BorrowFilter.BorrowFilterResponse.OrderingRuleListBean> orderingRules;
    private LinearLayoutManager listLayoutManager;

    private PopupWindow sortPopup;
    private boolean sortPopupShowing = false;
    private SortAdapter sortAdapter;
    private DropDownPopup pullDownPopup;
    /**
     * Page offset written into every request. 0 asks for the first page and makes bindHomeTab
     * clear old results. After a response it holds the server's next offset, and -1 means no more
     * pages.
     */
    private int offset = 0;
    private String keyword;
    /**
     * {start, end} sent for price range filters; {-1, -1} at start, after a reset and after a
     * region change.
     */
    private int[] priceRange = new int[]{-1, -1};
    /**
     * Blocks repeated page requests while the scroll view stays at the bottom. It is cleared on
     * success in bindHomeTab and on error in loadResults.
     */
    private boolean pageLoading = false;
    private String tabKey;
    private String tabTermId;

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // The bundle and its keys come from launch. The upload may be absent, which leaves
        // initUpload null, and loadResults then builds a default request.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        initUpload = (BorrowHomeTabUpload) bundle.getSerializable("initUpload");
        // Without an upload, keyword, tabKey and tabTermId stay null; the keyword check in
        // setupViews accepts null.
        if (initUpload != null) {
            tabKey = initUpload.tab_key;
            tabTermId = initUpload.tab_term_id;
            keyword = bundle.getString("keyworld", "");
        }
    }

    @Override
    protected void initData() {
        // clearOldResults true shows the full loading overlay, and offset is still 0, so the first
        // response replaces the list.
        loadResults(initUpload, true, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_classify_result;
    }

    @Override
    protected void setupViews() {
        setLoadingConfig(R.id.rl_mainList, "正在搜索");
        initStateWidget(R.id.widget_state);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Two-column grid with 20 spacing. The decoration is kept in a field so toggleListLayout
        // can remove it for list mode and add it back.
        gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        gridDecoration = new GridSpacingItemDecoration(2, 20, false);
        mainListView.setLayoutManager(gridLayoutManager);
        mainListView.setItemAnimator(new DefaultItemAnimator());
        mainListView.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView does the scrolling, so paging is
        // detected on that view rather than on the RecyclerView.
        mainListView.setNestedScrollingEnabled(false);
        mainListView.addItemDecoration(gridDecoration);
        resultItems = new ArrayList<>();
        resultAdapter = new BorrowIndexTabFragment.BorrowIndexTabResultAdapter(this, resultItems);
        mainListView.setAdapter(resultAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        filterListView.setLayoutManager(linearLayoutManager);
        filterItems = new ArrayList<>();
        filterAdapter = new FilterAdapterV2(this, filterItems);
        filterListView.setAdapter(filterAdapter);
        // Adapter positions count only the filters kept by bindFilters. buildUpload maps them back
        // onto the full filter list.
        filterAdapter.setItemClickListener(new FilterAdapterV2.OnFilterItemClickListener() {
            @Override
            public void onItemClick(int parentPosition, int subPosition) {
                BorrowClassifySearchResultActivity.this.onFilterChanged(parentPosition, subPosition);
            }
        });
        tvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        etInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The field only opens a separate search screen seeded with the current keyword;
                // no typing happens here.
                BorrowFilterSearchActivity.startWithKeyword(BorrowClassifySearchResultActivity.this, keyword);
            }
        });
        // Stretches the state widget to the full screen height. setSubmitEnabled repeats this on
        // every error.
        ViewGroup.LayoutParams layoutParams = stateWidget.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight(this);
        stateWidget.setLayoutParams(layoutParams);
        // Load the next page once the scroll view reaches the bottom
        nestedSctollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View child = v.getChildAt(0);
                // The bottom is reached when scrollY equals the content height minus the viewport.
                // For example, content 3000 in a 1800 viewport triggers at scrollY 1200. No
                // request is made once offset is -1 or while a page is loading.
                if (scrollY == (child.getMeasuredHeight() - v.getMeasuredHeight()) && offset != -1 && !pageLoading) {
                    pageLoading = true;
                    // -1 for both positions means no term is toggled. The request carries the
                    // current ordering, filters and price range with the stored offset.
                    BorrowHomeTabUpload upload = buildUpload(-1, -1);
                    loadResults(upload, false, false);
                }
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View v, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View v) {
            }

            // Fires on every close, including the closeDrawers calls from OK and reset. It asks
            // the adapter to drop unconfirmed price edits and show the confirmed ones, then hides
            // the keyboard.
            @Override
            public void onDrawerClosed(View v) {
                filterAdapter.resetCurrentPrices();
                filterAdapter.showSelectedPrices();
                CommonUtils.hideKeyboard(drawerLayout, BorrowClassifySearchResultActivity.this);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        if (!TextUtils.isEmpty(keyword)) {
            etInput.setText(keyword);
        }
    }

    /**
     * Chooses the feedback first: the loading overlay for a fresh list, a wait tip for user-driven
     * reloads, and nothing for page loads. It then posts the upload wrapped in an ActionRequest as
     * JSON, sending success to bindHomeTab.
     */
    private void loadResults(BorrowHomeTabUpload upload, final boolean clearOldResults, final boolean withoutLoading) {
        if (clearOldResults) {
            setLoadingVisible(true);
        } else if (withoutLoading) {
            showTip("请稍后");
        }
        String url = UrlConstants.dsClassifyFilterAlt;
        // A null upload, for example initUpload missing from the intent, becomes a request
        // carrying only the saved location.
        if (upload == null) {
            upload = new BorrowHomeTabUpload();
            upload.warehouse_region_parent_id = LocationHelper.getLocation().location_id;
        }
        // The passed object is changed here, so a reused upload such as initUpload always goes out
        // with the current offset. Callers that want a fresh list set offset to 0 beforehand.
        upload.offset = offset;
        // A TypeToken keeps the generic BaseResponseBean<BorrowHomeTab> type so the callback can
        // parse the data field into a BorrowHomeTab.
        Type type = new TypeToken<BaseResponseBean<BorrowHomeTab>>() {
        }.getType();
        HttpRequests.postUrl(this, url, new Gson().toJson(new ActionRequest(upload)), new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response resp) {
                handleSuccess((BaseResponseBean) o, call, resp);
            }

            public void handleSuccess(BaseResponseBean<BorrowHomeTab> response, Call call, Response resp) {
                bindHomeTab(response.data);
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                // Clearing the flag lets the next bottom scroll retry the same page.
                pageLoading = false;
                // Goes through the override below, which also hides the sort bar until a later
                // success shows it again.
                setSubmitEnabled(true);
                ToastUtils.show(error.getError().getMessage());
            }
        });
    }

    @Override
    protected void setSubmitEnabled(boolean enabled) {
        ViewGroup.LayoutParams layoutParams = stateWidget.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight(this);
        stateWidget.setLayoutParams(layoutParams);
        // The sort bar is hidden on every call, not only on errors. bindHomeTab makes it visible
        // again.
        rlSort.setVisibility(View.GONE);
        super.setSubmitEnabled(enabled);
    }

    // Gives an empty price range filter a default term so it is shown
    private BorrowHomeTab addPriceRangeFilter(BorrowHomeTab tab) {
        // The tab is changed in place and the same object is returned.
        List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters = tab.response_filter_list.filters;
        for (BorrowHomeTab.ResponseFilterListBean.FiltersBean filter : filters) {
            // The placeholder term runs from 0 to 100, unselected, with an empty term_id list.
            // Without it, bindFilters would drop an empty "price_range" filter from the drawer.
            if (filter.filter_constraint_term.size() == 0 &&
                    TextUtils.equals(filter.filter_key, "price_range")) {
                BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean subFilter = new BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean();
                subFilter.display_name = "0";
                subFilter.end_at = 100;
                subFilter.start_at = 0;
                subFilter.is_selected = 0;
                subFilter.term_id = new ArrayList<>();
                filter.filter_constraint_term.add(subFilter);
            }
        }
        return tab;
    }

    private void bindHomeTab(BorrowHomeTab homeTab) {
        // Runs before bindFilters and before the tab is stored, so both the drawer and buildUpload
        // see the placeholder term.
        homeTab = addPriceRangeFilter(homeTab);
        pageLoading = false;
        rlSort.setVisibility(View.VISIBLE);
        setLoadingVisible(false);
        dismissTipDialog();
        currentTab = homeTab;
        if (orderingRules == null) {
            orderingRules = new ArrayList<>();
        }
        // Must be checked before offset is overwritten. For example, a request sent with offset 0
        // clears the list, the server returns 20, the next bottom scroll sends 20, and that page
        // is appended.
        if (this.offset == 0) {
            resultItems.clear();
        }
        this.offset = homeTab.product_list.offset;
        orderingRules.clear();
        orderingRules.addAll(homeTab.ordering_rule_list);
        resultItems.addAll(homeTab.product_list.result);
        // The no-data state depends on the whole accumulated list, not only this page. The footer
        // says there are no more results when offset is -1 and that more are loading otherwise.
        if (resultItems.size() == 0) {
            setNoData(true);
        } else {
            if (offset == -1) {
                tvFooter.setText("没有更多搜索结果了");
            } else {
                tvFooter.setText("正在加载更多数据...");
            }
            setNoData(false);
        }
        resultAdapter.notifyDataSetChanged();
        // The filter icon switches to its selected form according to filter_selected_count from
        // the response.
        FilterBadgeHelper.setFilterIcon(this, tvFilter, R.mipmap.icon_shaixuan_selected, R.drawable.icon_filter, homeTab.response_filter_list.filter_selected_count);
        // Drawer, region popup and sort bar are all rebuilt from this same response, so they
        // reflect the server's view of current selections.
        bindFilters(homeTab.response_filter_list);
        setupRegionPicker(homeTab.region_option_desc, homeTab.current_warehouse_region_parent, homeTab.warehouse_region_parent_list);
        updateSortOptions(homeTab.ordering_rule_list, homeTab.current_ordering_rule, homeTab.sales_volume_switch, homeTab.newly_switch);
    }

    @Override
    protected void setNoData(boolean noData) {
        super.setNoData(noData);
    }

    /**
     * Refills the shared rule list and notifies the sort popup's adapter if the popup exists yet.
     * It then labels tv_sort with the chosen rule and wires the sales and newest switches to
     * selectSaleOrdering.
     */
    private void updateSortOptions(List<BorrowFilter.BorrowFilterResponse.OrderingRuleListBean> orderingRules,
                                   BorrowFilter.BorrowFilterResponse.OrderingRuleListBean currentOrderingRule,
                                   final BorrowFilter.BorrowFilterResponse.OrderingRuleListBean sales_volume_switch,
                                   final BorrowFilter.BorrowFilterResponse.OrderingRuleListBean newly_switch) {
        if (this.orderingRules == null) {
            this.orderingRules = new ArrayList<>();
        }
        this.orderingRules.clear();
        this.orderingRules.addAll(orderingRules);
        if (this.sortAdapter != null) {
            this.sortAdapter.notifyDataSetChanged();
        }

        // The loop does not stop early, so the last rule with is_selected 1 wins. If none is
        // selected, index falls back to 0 below.
        int index = -1;
        for (int i = 0; i < orderingRules.size(); i++) {
            if (orderingRules.get(i).is_selected == 1) {
                index = i;
            }
        }
        Drawable normal = getResources().getDrawable(R.drawable.pulldown_icon_normal);
        Drawable selected = getResources().getDrawable(R.drawable.pulldown_icon_selected);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to the
        // minimum size first.
        normal.setBounds(0, 0, normal.getMinimumWidth(), normal.getMinimumHeight());
        selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());
        if (index == -1) {
            index = 0;
        }
        BorrowFilter.BorrowFilterResponse.OrderingRuleListBean rule = orderingRules.get(index);
        // Example: rules A(0) and B(1) show B in orange with the selected icon. Rules A(0) and
        // B(0) show A in grey with the normal icon.
        if (rule.is_selected == 1) {
            tv_sort.setCompoundDrawables(null, null, selected, null);
            tv_sort.setTextColor(Color.parseColor("#ffa200"));
        } else {
            tv_sort.setTextColor(Color.parseColor("#333333"));
            tv_sort.setCompoundDrawables(null, null, normal, null);
        }
        tv_sort.setText(rule.name);
        if (sales_volume_switch != null) {
            tv_sale.setVisibility(View.VISIBLE);
            tv_sale.setText(sales_volume_switch.name);
            if (sales_volume_switch.is_selected == 1) {
                tv_sale.setTextColor(Color.parseColor("#FFa200"));
            } else {
                tv_sale.setTextColor(Color.parseColor("#333333"));
            }
            // Each bind attaches a new listener holding the switch from this response, so a click
            // always uses the latest switch id.
            tv_sale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSaleOrdering(sales_volume_switch);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the switch's space in the sort bar.
            tv_sale.setVisibility(View.INVISIBLE);
        }
        if (newly_switch != null) {
            tv_new.setVisibility(View.VISIBLE);
            if (newly_switch.is_selected == 1) {
                tv_new.setTextColor(Color.parseColor("#FFa200"));
            } else {
                tv_new.setTextColor(Color.parseColor("#333333"));
            }
            tv_new.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectSaleOrdering(newly_switch);
                }
            });
        } else {
            tv_new.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps the current filters and price range but replaces all ordering with the switch's id,
     * then reloads from the first page with the wait tip.
     */
    private void selectSaleOrdering(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean
                                            o_r) {
        BorrowHomeTabUpload upload = buildUpload(-1, -1);
        upload.ordering_rule.clear();
        upload.ordering_rule.add(o_r.id);
        offset = 0;
        loadResults(upload, false, true);
    }

    /**
     * The popup list starts with a header entry named from title with an empty region id, followed
     * by every region. A region is marked selected when its id matches the response's current
     * region.
     */
    private void setupRegionPicker(String title, BorrowHomeTab.WarehouseRegionParentListBean selected, List<BorrowHomeTab.WarehouseRegionParentListBean> dataList) {
        regionParent = selected;
        ArrayList<PullDownListDataBean> contentBeans = new ArrayList<>();
        BorrowHomeTab.WarehouseRegionParentListBean firstRegion = new BorrowHomeTab.WarehouseRegionParentListBean();
        firstRegion.name = title;
        firstRegion.region_parent_id = "";
        firstRegion.is_selected = 0;
        contentBeans.add(new PullDownListDataBean(firstRegion));

        for (BorrowHomeTab.WarehouseRegionParentListBean item : dataList) {
            if (regionParent != null && regionParent.region_parent_id.equals(item.region_parent_id)) {
                item.is_selected = 1;
            } else {
                item.is_selected = 0;
            }
            PullDownListDataBean bean = new PullDownListDataBean(item);
            contentBeans.add(bean);
        }
        // Saving the bound region means the check in onResume sees no difference and does not
        // reload right after this bind.
        LocalLocationSaveBean locationsaveBean = LocalLocationSaveBean.createLocalLocationSaveBean(regionParent.region_parent_id, regionParent.name);
        LocationHelper.saveLocation(locationsaveBean);
        this.pullDownPopup = PullDownPopup.createLocationPopup(BorrowClassifySearchResultActivity.this, R.drawable.factory_area_background, -2, -2, contentBeans, new PullDownPopup.PullDownClickListener() {
            @Override
            public void onClick(PullDownListDataBean dataBean) {
                if (!regionParent.region_parent_id.equals(dataBean.content_id) || regionParent == null) {
                    // regionParent is updated in place before the request, so buildUpload and the
                    // onResume check see the new id.
                    regionParent.region_parent_id = dataBean.content_id;
                    regionParent.name = dataBean.content;
                    // The new request carries only tab key, term and region, so filters and
                    // ordering are dropped. Offset and priceRange are reset to match.
                    BorrowHomeTabUpload upload = new BorrowHomeTabUpload();
                    upload.tab_key = BorrowClassifySearchResultActivity.this.tabKey;
                    upload.tab_term_id = BorrowClassifySearchResultActivity.this.tabTermId;
                    upload.warehouse_region_parent_id = regionParent.region_parent_id;
                    offset = 0;
                    priceRange = new int[]{-1, -1};
                    loadResults(upload, false, true);
                }
                pullDownPopup.dismiss();
            }
        });
        // The label falls back to the default region text when the response names no current
        // region.
        if (regionParent != null) {
            tvLoaction.setText(regionParent.name);
        } else {
            tvLoaction.setText("区域选择");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a location changed on another screen, such as the search screen opened from
        // etInput.
        reloadIfLocationChanged();
    }

    // Reloads when the saved location differs from the current region
    private void reloadIfLocationChanged() {
        LocalLocationSaveBean location = LocationHelper.getLocation();
        // Before the first response regionParent is null, so the first resume does nothing. Only
        // the id is updated; the shown name changes with the next bind.
        if (regionParent != null && !regionParent.region_parent_id.equals(location.location_id)) {
            regionParent.region_parent_id = location.location_id;
            // Like the region popup, this request drops filters and ordering and starts from the
            // first page.
            BorrowHomeTabUpload upload = new BorrowHomeTabUpload();
            upload.tab_key = this.tabKey;
            upload.tab_term_id = this.tabTermId;
            upload.warehouse_region_parent_id = regionParent.region_parent_id;
            offset = 0;
            loadResults(upload, false, true);
        }
    }

    public void bindFilters(BorrowHomeTab.ResponseFilterListBean filterListBean) {
        tv_title.setText(filterListBean.title);
        List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> dataList = new ArrayList<>();
        if (filterListBean.filters != null) {
            int size = filterListBean.filters.size();
            for (int i = 0; i < size; i++) {
                final BorrowHomeTab.ResponseFilterListBean.FiltersBean item = filterListBean.filters.get(i);
                // Only filters with at least one term reach the adapter, so adapter positions skip
                // the empty filters that stay in currentTab.
                if (item.filter_constraint_term.size() != 0) {
                    dataList.add(item);
                }
            }
        }
        filterItems.clear();
        filterItems.addAll(dataList);
        filterAdapter.notifyDataSetChanged();
    }


    /**
     * Produces the next request from currentTab. Ordering is the current rule, else the newest
     * switch if selected, else the sales switch if selected. A price filter always sends
     * priceRange. Other filters send their selected terms, with the term at parentPositon and
     * childPosition toggled.
     */
    public BorrowHomeTabUpload buildUpload(int parentPositon, int childPosition) {
        BorrowHomeTabUpload upload = new BorrowHomeTabUpload();
        if (currentTab.current_ordering_rule != null && !TextUtils.isEmpty(currentTab.current_ordering_rule.id)) {
            upload.ordering_rule.add(currentTab.current_ordering_rule.id);
        }
        if (upload.ordering_rule.size() == 0) {
            if (currentTab.newly_switch.is_selected == 1) {
                upload.ordering_rule.add(currentTab.newly_switch.id);
            } else if (currentTab.sales_volume_switch.is_selected == 1) {
                upload.ordering_rule.add(currentTab.sales_volume_switch.id);
            }
        }
        // Walks the full filter list, including filters that bindFilters hid.
        for (int index = 0; index < currentTab.response_filter_list.filters.size(); index++) {
            BorrowHomeTab.ResponseFilterListBean.FiltersBean filter = currentTab.response_filter_list.filters.get(index);
            if (filter.filter_constraint_term.size() == 0) {
                // Shifts the adapter position by each empty filter seen so far. For example, with
                // filters F0 empty, F1 and F2, a tap at adapter position 1 becomes 2 after F0,
                // which matches F2.
                parentPositon++;
            }
            // The price filter ignores its terms and sends one term with priceRange. With no range
            // chosen, that is -1 and -1.
            if (filter.is_price_range == 1) {
                if (currentTab != null) {
                    BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean subFilterBean = new BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean();
                    List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> filterConstraintTerm = new ArrayList<>();
                    subFilterBean.start_at = priceRange[0];
                    subFilterBean.end_at = priceRange[1];
                    filterConstraintTerm.add(subFilterBean);
                    upload.filter_list.put(filter.filter_key, filterConstraintTerm);
                }
            } else {
                for (int ii = 0; ii < filter.filter_constraint_term.size(); ii++) {
                    List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> filterConstraintTerm = new ArrayList<>();
                    boolean allow_cancel = filter.allow_cancel == 1;
                    BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean subFilterBean = filter.filter_constraint_term.get(ii);
                    // Inside the tapped filter, other selected terms survive only when
                    // allow_cancel is 1. For example, with A selected and B tapped, 0 sends just B
                    // and 1 sends A and B. A tapped term that is already selected is left out,
                    // which clears it.
                    if (subFilterBean.is_selected == 1 && !(index == parentPositon && ii == childPosition)) {
                        if (index == parentPositon) {
                            if (allow_cancel) {
                                filterConstraintTerm.add(subFilterBean);
                            }
                        } else {
                            filterConstraintTerm.add(subFilterBean);
                        }
                    } else if (index == parentPositon && ii == childPosition && subFilterBean.is_selected != 1) {
                        JsonFormatter.printJson("devtag", "childItem.term_id.size():" + subFilterBean.term_id.size());
                        filterConstraintTerm.add(subFilterBean);
                    }
                    if (filterConstraintTerm.size() != 0) {
                        // Each pass builds at most one term, so terms from the same filter are
                        // merged under one key.
                        if (upload.filter_list.containsKey(filter.filter_key)) {
                            ((List) upload.filter_list.get(filter.filter_key)).addAll(filterConstraintTerm);
                        } else {
                            upload.filter_list.put(filter.filter_key, filterConstraintTerm);
                        }
                    }
                }
            }
        }
        // from_classify is 0 here, unlike the 1 sent by launch; tab key, term and the bound region
        // are always carried over.
        upload.from_classify = 0;
        // Region, term and tab key come from this screen's state, not from currentTab.
        upload.warehouse_region_parent_id = regionParent.region_parent_id;
        upload.tab_term_id = this.tabTermId;
        upload.tab_key = this.tabKey;
        return upload;
    }


    /**
     * Positions come straight from FilterAdapterV2. The list restarts at the first page, with the
     * wait tip shown.
     */
    public void onFilterChanged(int parentIndex, int childIndex) {
        offset = 0;
        loadResults(buildUpload(parentIndex, childIndex), false, true);
    }

    private void toggleSortPopup() {
        // The flag is flipped before acting, so the same method both opens and closes the popup.
        // The dismiss listener resets the flag so a dismissal from outside keeps it in sync.
        sortPopupShowing = !sortPopupShowing;
        if (sortPopupShowing) {
            // rlAlp is shown while the popup is open and hidden again in onDismiss.
            rlAlp.setVisibility(View.VISIBLE);
            // The popup is built once. Its adapter holds the shared orderingRules list, so later
            // openings only notify it of changes.
            if (sortPopup == null) {
                View popupContent = getLayoutInflater().inflate(R.layout.widget_borrow_filter_sort_list, null);
                RecyclerView recyclerView = (RecyclerView) popupContent.findViewById(R.id.sortListview);
                sortPopup = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                sortPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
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
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setSmoothScrollbarEnabled(true);
                layoutManager.setAutoMeasureEnabled(true);
                recyclerView.setLayoutManager(layoutManager);
                sortAdapter = new SortAdapter(orderingRules);
                sortAdapter.setClickListener(new SortAdapter.SortClickListener() {
                    @Override
                    public void onClick(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean item) {
                        // The rule is applied, and then the toggle closes the popup, since the
                        // flag is still true at this point.
                        selectSortRule(item);
                        toggleSortPopup();
                    }
                });
                recyclerView.setAdapter(sortAdapter);
                sortPopup.showAsDropDown(tv_sort, 0, 0);
            } else {
                sortAdapter.notifyDataSetChanged();
                sortPopup.showAsDropDown(tv_sort, 0, 0);
            }
        } else {
            sortPopup.dismiss();
        }
    }

    /**
     * Keeps filters and price range, but the chosen rule replaces any ordering that buildUpload
     * copied from currentTab, including the switches.
     */
    public void selectSortRule(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean item) {
        offset = 0;
        BorrowHomeTabUpload upload = buildUpload(-1, -1);
        upload.ordering_rule.clear();
        upload.ordering_rule.add(item.id);
        loadResults(upload, false, true);
    }

    @OnClick({R.id.search_iv_back, R.id.tv_location, R.id.iv_change, R.id.tv_sort, R.id.tv_reset, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_iv_back:
                finish();
                break;
            case R.id.tv_location:
                // The region popup exists only after the first response was bound, so taps before
                // that do nothing.
                if (pullDownPopup != null) {
                    pullDownPopup.showAsDropDown(tvLoaction, 2, 4, -ScreenUtils.dp2px(BorrowClassifySearchResultActivity.this, 15.0F), -ScreenUtils.dp2px(BorrowClassifySearchResultActivity.this, 8.0F));
                }
                break;
            case R.id.iv_change:
                toggleListLayout();
                break;
            case R.id.tv_sort:
                toggleSortPopup();
                break;
            case R.id.tv_reset:
                resetFilters();
                break;
            case R.id.tv_ok:
                applyPriceFilter();
                break;

        }
    }

    /**
     * Switches the adapter's mode together with the layout manager and decoration. Setting the
     * adapter again makes the RecyclerView rebind its item views for the new mode, and the view
     * then scrolls to the top. The linear manager is created on first use and reused.
     */
    private void toggleListLayout() {
        if (resultAdapter.isListMode()) {
            resultAdapter.setListMode(false);
            mainListView.addItemDecoration(gridDecoration);
            mainListView.setLayoutManager(gridLayoutManager);
            iv_change.setImageResource(R.mipmap.icon_borrow_change_adapter);
        } else {
            resultAdapter.setListMode(true);
            if (listLayoutManager == null) {
                listLayoutManager = new LinearLayoutManager(this);
            }
            mainListView.removeItemDecoration(gridDecoration);
            mainListView.setLayoutManager(listLayoutManager);
            iv_change.setImageResource(R.mipmap.icon_borrow_change_adapter_2);
        }
        mainListView.setAdapter(resultAdapter);
        mainListView.scrollToPosition(0);
    }
    private void applyPriceFilter() {
        // Prices are read before closeDrawers because the close listener resets the adapter's
        // current prices.
        int[] current = filterAdapter.getCurrentPrices();
        int[] old = filterAdapter.getSelectedPrices();
        // A request goes out only when the range changed. For example, a confirmed 100 to 500 left
        // untouched just closes the drawer.
        if (current[0] != old[0] || current[1] != old[1]) {
            applyPriceRange(current);
        }
        drawerLayout.closeDrawers();
    }

    public void applyPriceRange(int[] price) {
        offset = 0;
        // The array passed in is stored as is, not copied. buildUpload reads it for every later
        // request.
        this.priceRange = price;
        BorrowHomeTabUpload upload = buildUpload(-1, -1);
        loadResults(upload, false, true);
    }

    /**
     * Returns to the launch request, with from_classify 1 and the original region, term and tab.
     * Filters, ordering and price range are cleared, and the list restarts at offset 0.
     */
    private void resetFilters() {
        offset = 0;
        drawerLayout.closeDrawers();
        offset = 0;
        priceRange[0] = -1;
        priceRange[1] = -1;
        // initUpload is reused here, and loadResults writes the current offset of 0 into it before
        // sending.
        loadResults(initUpload, false, true);
    }
}
