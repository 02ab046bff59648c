/*
 * Shows one product forum tab as a paged two-column grid, which can be switched to a list, with a
 * header, a filter counter and a footer, and loads pages from the forum-filter endpoint. Data
 * comes either from the tab passed in the arguments or from requestTabData, whose newest answer
 * goes through bindTab. bindTab stores the answer in homeTab, appends its products and moves the
 * offset cursor that the bottom-of-scroll listener uses for the next page. The parent fragment is
 * the filter drawer host: bindTab pushes filters and region options to it, and it calls back
 * through the FilterPresenter methods, which reset offset to 0 and request again. buildChoose and
 * appliedPriceRange read homeTab, so a tab must be bound before they run.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowIndexTabChoose;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.FilterDrawerView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.FilterPresenter;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.GridSpacingItemDecoration;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;
import com.norvarel.lansarex.utils.JsonFormatter;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lansarex.common.util.widget.FilterBadgeHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Must be hosted inside a parent fragment that implements FilterDrawerView, because initViews
 * casts getParentFragment() to that type.
 */
public class BorrowExtendTabFragment extends NormalBaseFragment implements View.OnClickListener, FilterPresenter {


    /**
     * Grid/list switch icon; toggleLayoutMode swaps its image so it matches the current mode.
     */
    private ImageView changeButton;

    /**
     * Used when the tab's data is already loaded: the whole BorrowHomeTab is stored with
     * isSelected true, so initArguments picks this tab's forum from product_forum_list by position
     * and initData binds it without a request.
     */
    public static BorrowExtendTabFragment newInstanceWithTab(int position, BorrowHomeTab homeTab) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("data", homeTab);
        bundle.putBoolean("isSelected", true);
        BorrowExtendTabFragment fragment = new BorrowExtendTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores only the forum bean and leaves isSelected out, so it reads as false and the page
     * stays empty until onRefresh finds homeTab null and requests it.
     */
    public static BorrowExtendTabFragment newInstanceWithForum(int position, BorrowHomeTab.ProductForumListBean listBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("data", listBean);
        BorrowExtendTabFragment fragment = new BorrowExtendTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        position = arguments.getInt("position");
        selected = arguments.getBoolean("isSelected", false);
        if (selected) {
            homeTab = (BorrowHomeTab) arguments.getSerializable("data");
            productForum = homeTab.product_forum_list.get(position);
        } else {
            productForum = (BorrowHomeTab.ProductForumListBean) arguments.getSerializable("data");
        }
    }

    private int position;//当前板块index
    private boolean selected;//当前是否选中
    private LinearLayoutManager linearLayoutManager;//线性布局
    private GridLayoutManager gridLayoutManager;
    private GridSpacingItemDecoration itemDecoration;//网格间距
    /**
     * Sent as choose.offset. 0 means the first page, and bindTab then clears results before
     * appending; -1, copied from a response, means there are no more pages and stops the scroll
     * listener.
     */
    private int offset = 0;// 刷新的游标
    /**
     * Each request captures ++requestSeq, and callbacks whose captured value no longer matches are
     * ignored, so an older answer never overwrites a newer one.
     */
    private int requestSeq = 0;// 最近一次请求的序号
    /**
     * Set when a request starts and cleared only by the newest request's callbacks; the scroll
     * listener skips while it is true, so reaching the bottom loads only one page at a time.
     */
    private boolean requesting;// 是否有请求未返回
    /**
     * Non-null only after onFiltersApplied. A null choose or a chosen term resets it, and while it
     * is null appliedPriceRange returns null, so later pages carry no price filter.
     */
    private int[] chosenPriceRange;// 用户选择的价格区间
    /**
     * Last bound answer; buildChoose reads its filters and their is_selected flags to build the
     * next request.
     */
    private BorrowHomeTab homeTab;
    /**
     * Its forum_id is sent with every request.
     */
    private BorrowHomeTab.ProductForumListBean productForum;//当前tab
    private TextView tvHeaderTitle;// 标题
    private TextView tvHeaderDesc;//description


    private RecyclerView recyclerView;//主列表
    private BorrowIndexTabFragment.BorrowIndexTabResultAdapter adapter;
    /**
     * Owned by the adapter as well, so bindTab changes it in place and notifies instead of
     * replacing it.
     */
    private List<BorrowHomeTab.ProductListBean.ResultBean> results;

    private TextView tvFilter;//筛选计数器
    private RelativeLayout rlHot;//头部热门显示区域
    private RelativeLayout filterLayout;//筛选按钮

    /**
     * The same parent object both toggles the drawer and serves as filter host through
     * getFilterHost.
     */
    private FilterDrawerView parentCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_borrow_v2_extend_tab;
    }

    private TextView tvFooter;/// 底部状态
    private LinearLayout llFooter; ///底部状态
    private ProgressBar pbMore;

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        initStateWidget(R.id.widget_state);
        setContentLayout(R.id.nest, "正在加载");
        parentCallback = (FilterDrawerView) getParentFragment();
        changeButton = (ImageView) findContentView(R.id.iv_change);
        changeButton.setOnClickListener(this);
        // header
        tvHeaderTitle = (TextView) contentView.findViewById(R.id.tv_header_title);//标题
        llFooter = (LinearLayout) findContentView(R.id.ll_footer);
        tvFooter = (TextView) contentView.findViewById(R.id.tv_footer);
        pbMore = (ProgressBar) findContentView(R.id.pb_more);
        tvFilter = (TextView) contentView.findViewById(R.id.tv_filter);//筛选计数
        tvHeaderDesc = (TextView) contentView.findViewById(R.id.tv_header_dec);
        rlHot = (RelativeLayout) contentView.findViewById(R.id.rl_hot);
        //list
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        results = new ArrayList<>();
        //recycler
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list scrolls inside the NestedScrollView, so the end of
        // the page is detected on the scroll view below and not on the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        itemDecoration = new GridSpacingItemDecoration(2, 20, false);
        recyclerView.addItemDecoration(itemDecoration);
        //adapter
        adapter = new BorrowIndexTabFragment.BorrowIndexTabResultAdapter(getContext(), results);
        recyclerView.setAdapter(adapter);
        // filter
        filterLayout = (RelativeLayout) contentView.findViewById(R.id.rl_filter);
        filterLayout.setOnClickListener(this);
        //stateWidget
        stateWidget.setNoDataImageAndText(R.mipmap.icon_borrow_v2_home_no_pro, "暂无产品");
        NestedScrollView scrollView = (NestedScrollView) contentView.findViewById(R.id.nest);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // 滑到底部时加载更多
            if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                if (offset == -1 || requesting) return;
                // Positions -1, -1 make buildChoose keep every selected term, and the applied
                // price range is passed again; requestTabData fills in the current offset.
                requestTabData(buildChoose(-1, -1, appliedPriceRange()), false, false);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Only the selected factory supplies data to bind at start.
        if (selected) {
            bindTab(homeTab);
        }
    }

    //获取列表数据
    private void requestTabData(BorrowIndexTabChoose choose, boolean pullRefresh, boolean showLoading) {
        // Every call in this class passes pullRefresh false, so showLoading receives autoStop true
        // and shows a loading tip.
        showLoading(true, !pullRefresh);
        String url = UrlConstants.dsForumFilter;
        Type type = new TypeToken<BaseResponseBean<BorrowHomeTab>>() {
        }.getType();
        // A null choose means an unfiltered request: the price range is dropped and the region
        // starts from the device location.
        if (choose == null) {
            chosenPriceRange = null;
            choose = new BorrowIndexTabChoose();
            choose.warehouse_region_parent_id = LocationHelper.getLocation().location_id;
        }
        // These always overwrite what buildChoose set, including its offset of 0, and the host's
        // current region, when present, replaces the location region.
        choose.forum_id = productForum.forum_id;
        choose.offset = offset;
        if (getFilterHost() != null && getFilterHost().getCurrentRegion() != null) {
            choose.warehouse_region_parent_id = getFilterHost().getCurrentRegion().region_parent_id;
        }
        String postJson = new Gson().toJson(new ActionRequest(choose));
        final int seq = ++requestSeq;
        requesting = true;
        HttpRequests.postUrl(getActivity(), url, postJson, new ExceptionCallback<BaseResponseBean<BorrowHomeTab>>(type) {

            @Override
            public void onSuccess(BaseResponseBean<BorrowHomeTab> response, Call call, Response rawResponse) {
                // A stale answer leaves requesting set, because the newer request will clear it.
                if (seq != requestSeq) return;
                requesting = false;
                bindTab(response.data);
            }

            @Override
            public void onDataOrNetError(ApiException apiException) {
                if (seq != requestSeq) return;
                requesting = false;
                showLoading(false, !pullRefresh);
                // On the newest request's failure the loader is hidden and the error message is
                // shown as a toast; the list keeps its old content.
                ToastUtils.show(apiException.getError().getMessage());
            }
        });
    }

    //=================================================================加工数据======================

    // 价格区间没有选项时补一个默认选项
    private BorrowHomeTab addPriceRangeTerm(BorrowHomeTab homeTab) {
        if (homeTab.response_filter_list.filters == null) return homeTab;
        for (BorrowHomeTab.ResponseFilterListBean.FiltersBean filter : homeTab.response_filter_list.filters) {
            if (filter.filter_constraint_term.size() == 0 && TextUtils.equals(filter.filter_key, "price_range")) {
                BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean term = new BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean();
                term.display_name = "0";
                term.end_at = 100;
                term.start_at = 0;
                term.is_selected = 0;
                term.term_id = new ArrayList<>();
                filter.filter_constraint_term.add(term);
            }
        }
        return homeTab;
    }

    /**
     * Runs for both the initial tab and each response; filters are dispatched before the list is
     * updated.
     */
    private void bindTab(BorrowHomeTab homeTab) {
        homeTab = addPriceRangeTerm(homeTab);
        this.homeTab = homeTab;
        dispatchFilters(homeTab);
        // The counter turns orange when any filter is selected and dark grey otherwise.
        if (homeTab.response_filter_list.filter_selected_count != 0) {
            tvFilter.setTextColor(Color.parseColor("#ffa200"));
        } else {
            tvFilter.setTextColor(Color.parseColor("#333333"));
        }
        // offset still holds the cursor of the request, and is replaced with the response cursor
        // only at the end of this method, so 0 here means a first page that replaces the list.
        if (offset == 0) {
            results.clear();
        }
        results.addAll(homeTab.product_list.result);
        adapter.notifyDataSetChanged();
        // Remembered so onRefresh can tell whether the host's region has changed since this
        // answer.
        warehouseRegion = homeTab.current_warehouse_region_parent;
        showForumHeader(homeTab.current_product_forum);
        showLoading(false, false);
        // Only an empty first page shows the no-data state; an empty later page keeps the list
        // already shown.
        if (offset == 0 && results.size() == 0) {
            setNoDataState(true);
        } else {
            setNoDataState(false);
            if (homeTab.product_list.offset == -1) {
                tvFooter.setText("没有更多数据了");
                pbMore.setVisibility(View.GONE);
            } else {
                tvFooter.setText("正在加载更多数据");
                pbMore.setVisibility(View.VISIBLE);
            }
        }
        // Example: a first request at 0 returns offset 20, so the list is replaced and the next
        // scroll asks for 20; if that answer returns -1 the footer says no more data and the
        // scroll listener stops.
        offset = homeTab.product_list.offset;
        FilterBadgeHelper.setFilterIcon(getActivity(), tvFilter, R.mipmap.icon_shaixuan_selected,
                R.drawable.icon_filter, homeTab.response_filter_list.filter_selected_count);

    }

    /**
     * The title goes through setHtmlText, while the description is set as plain text.
     */
    private void showForumHeader( BorrowHomeTab.CurrentProductForumBean forum) {
        rlHot.setVisibility(View.VISIBLE);
        setHtmlText(tvHeaderTitle, forum.display_name);
        tvHeaderDesc.setText(forum.desc);

    }

    // region 分发 展示 筛选/产地
    private void dispatchFilters(BorrowHomeTab homeTab) {
        // Without a host the filters and region options are not shown anywhere.
        if (getFilterHost() != null) {
            getFilterHost().showFilters(homeTab.response_filter_list);
            getFilterHost().showRegionPicker(homeTab.region_option_desc, homeTab.current_warehouse_region_parent, homeTab.warehouse_region_parent_list);
        }
    }

    //=================================================================控件事件======================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_change:
                toggleLayoutMode();
                break;
            case R.id.rl_filter://显示抽屉
                parentCallback.toggleDrawer();
                break;
        }
    }

    //显示列表样式
    private void toggleLayoutMode() {
        //切换网格和线性布局
        if (adapter.isListMode()) {
            adapter.setListMode(false);
            // The spacing decoration is present only in grid mode; removing and re-adding the same
            // instance keeps it from being applied twice.
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(gridLayoutManager);
            changeButton.setImageResource(R.mipmap.icon_borrow_change_adapter);
        } else {
            adapter.setListMode(true);
            // The linear manager is created on the first switch to list mode and reused
            // afterwards.
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(getActivity());
            }
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(linearLayoutManager);
            changeButton.setImageResource(R.mipmap.icon_borrow_change_adapter_2);
        }
        // Setting the adapter again makes the RecyclerView drop its current item views and
        // recreate them for the new mode.
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(0);
    }


    //========================================================筛选功能
    private BorrowHomeTab.WarehouseRegionParentListBean warehouseRegion;

    //筛选项被选中
    @Override
    public void onFilterChosen(int groupPosition, int childPosition) {
        offset = 0;
        chosenPriceRange = null;
        requestTabData(buildChoose(groupPosition, childPosition, null), false, true);
    }

    //地区被设置
    @Override
    public void onRegionChosen(BorrowHomeTab.WarehouseRegionParentListBean region) {
        offset = 0;
        warehouseRegion = getFilterHost().getCurrentRegion();
        requestTabData(null, false, true);
    }

    //地区变化时重新请求, 否则重新分发筛选项
    @Override
    public void onRefresh() {
        if (homeTab == null) {
            requestTabData(null, false, true);
            return;
        }
        if (getFilterHost() == null) return;
        BorrowHomeTab.WarehouseRegionParentListBean selectRegion = getFilterHost().getCurrentRegion();
        if (selectRegion == null || warehouseRegion == null) {
            offset = 0;
            requestTabData(null, false, true);
        } else if (!selectRegion.region_parent_id.equals(warehouseRegion.region_parent_id)) {
            offset = 0;
            requestTabData(null, false, true);
        } else {
            dispatchFilters(homeTab);
        }
    }

    //筛选项被重置
    @Override
    public void onFilterReset() {
        // A null choose sends no filter terms and clears the stored price range.
        offset = 0;
        requestTabData(null, false, true);
    }

    //按价格区间筛选
    @Override
    public void onFiltersApplied(int[] priceRange) {
        offset = 0;
        chosenPriceRange = priceRange;
        requestTabData(buildChoose(-1, -1, priceRange), false, true);
    }

    // The price range the bound answer reports as applied, as the drawer shows it; null when the
    // user has chosen none.
    private int[] appliedPriceRange() {
        // The values come from the bound answer's selected_min_value and selected_max_value, not
        // from chosenPriceRange, and the first price_range filter found is used.
        if (chosenPriceRange == null || homeTab.response_filter_list.filters == null) return null;
        for (BorrowHomeTab.ResponseFilterListBean.FiltersBean filter : homeTab.response_filter_list.filters) {
            if ("price_range".equals(filter.filter_key)) {
                return new int[]{filter.selected_min_value, filter.selected_max_value};
            }
        }
        return null;
    }

    private FilterDrawerView getFilterHost() {
        return parentCallback;
    }

    /**
     * Builds the next filter set from the bound answer's is_selected flags, toggling the tapped
     * term at groupPosition and childPosition; -1 for both keeps all current selections. The
     * returned offset is replaced by requestTabData.
     */
    public BorrowIndexTabChoose buildChoose(int groupPosition, int childPosition, int[] priceRange) {
        BorrowIndexTabChoose chooses = new BorrowIndexTabChoose();
        for (int i = 0; this.homeTab.response_filter_list.filters != null && i < this.homeTab.response_filter_list.filters.size(); i++) {
            BorrowHomeTab.ResponseFilterListBean.FiltersBean filters = this.homeTab.response_filter_list.filters.get(i);
            if (filters.filter_constraint_term.size() == 0) {
                // Example: with filters [A empty, B, C], drawer group 0 is B; at i = 0 the
                // position becomes 1 and matches B at i = 1.
                groupPosition++;//没有选项的筛选项不计入位置,所以这里要加1
            }
            if ("price_range".equals(filters.filter_key)) {
                if (priceRange != null) {
                    // addPriceRangeTerm guarantees this first term exists; its bounds are
                    // overwritten inside the bound answer itself.
                    BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean childItem = filters.filter_constraint_term.get(0);
                    List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> list = new ArrayList<>();
                    childItem.start_at = priceRange[0];
                    childItem.end_at = priceRange[1];
                    list.add(childItem);
                    chooses.filter_list.put(filters.filter_key, list);
                }
            } else {
                for (int j = 0; j < filters.filter_constraint_term.size(); j++) {
                    List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> list = new ArrayList<>();
                    boolean allow_cancel = filters.allow_cancel == 1;
                    boolean allow_multiple = filters.allow_multiple == 1;
                    BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean childItem = filters.filter_constraint_term.get(j);
                    // Selected terms outside the tapped group are always kept. In the tapped
                    // group, other selected terms stay only if the filter allows cancel or
                    // multiple choice; otherwise the tap replaces them.
                    if (childItem.is_selected == 1 && (i != groupPosition || j != childPosition)) {
                        if (i == groupPosition) {
                            if (allow_cancel || allow_multiple) {
                                list.add(childItem);
                            }
                        } else {
                            list.add(childItem);
                        }
                    } else if (i == groupPosition && j == childPosition && childItem.is_selected != 1) {
                        JsonFormatter.printJson("wang", "childItem.term_id.size():" + childItem.term_id.size());
                        list.add(childItem);
                    }
                    if (list.size() == 0) continue;
                    // Terms collected under the same filter_key are merged into one list.
                    if (chooses.filter_list.containsKey(filters.filter_key)) {
                        ((List) chooses.filter_list.get(filters.filter_key)).addAll(list);
                    } else {
                        chooses.filter_list.put(filters.filter_key, list);
                    }
                }
            }
        }
        chooses.offset = 0;
        return chooses;
    }


    /**
     * The tip is used for a starting load with autoStop; any other call sets the loading state
     * directly, and stopping also dismisses the dialog.
     */
    private void showLoading(boolean loading, boolean autoStop) {
        if (loading && autoStop) {
            showTips("正在加载..");
        } else {
            setLoadingState(loading);
        }
        if (!loading) {
            dismissDialog();
        }
    }
}
