/*
 * Shows the products of one forum in a paged, filterable grid or list, and reloads them from the
 * server whenever paging, filters or a refresh change the query. The arguments give the forum,
 * either directly or as an index into a tab's forum list, and the located region id is added.
 * requestForumList posts a BorrowIndexTabChoose and hands the parsed reply to bindTab. bindTab
 * stores the reply in tabData, updates title, filters and items, and moves the paging offset
 * forward; buildChoose then rebuilds the next query from tabData's selected terms and ordering
 * plus the price range in selectedRange. Callers that start a new query set offset to 0 first,
 * since requestForumList always sends the current offset.
 */
package com.norvarel.lansarex.jiangpin.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.jiangpin.ForumListActivity;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowIndexTabChoose;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BaseTabView;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.GridSpacingItemDecoration;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.BorrowSaleHomeAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.FilterPopupWindow;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;
import com.norvarel.lansarex.utils.JsonFormatter;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lansarex.common.util.widget.FilterBadgeHelper;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description:商品筛选列表
 */

public class ForumListFragment extends NormalBaseFragment implements View.OnClickListener, BaseTabView {
    /**
     * Bundle keys read back in initArguments; ARGS_DATA holds either a whole BorrowHomeTab or a
     * single forum bean, and ARGS_IS_SELECTED says which of the two it is.
     */
    private static final String ARGS_POSITION = "position";
    private static final String ARGS_DATA = "data";
    private static final String ARGS_IS_SELECTED = "isSelected";

    /**
     * The forum whose products are listed; its forum_id goes into every request.
     */
    private BorrowHomeTab.ProductForumListBean forumBean;
    /**
     * Replaced by each reply in bindTab; buildChoose reads its selected terms and ordering from
     * it, so it must be set before any filter or paging request.
     */
    private BorrowHomeTab tabData; // 进入此页面的数据
    private int position;
    /**
     * Holds the start and end from the filter popup's OK; after OK it is the popup's own array,
     * and the reset paths write -1 into it in place.
     */
    private int[] selectedRange = {-1, -1}; // 只能用于标识没有选择过价格
    /**
     * True only when the fragment was built from a whole tab, which makes initArguments pick the
     * forum by position.
     */
    private boolean isSelected;

    /**
     * Paging cursor sent with every request: 0 asks for the first page, bindTab replaces it with
     * the server's product_list.offset, and -1 stops the scroll listener from asking for more.
     */
    private int offset;

    private RelativeLayout rootView2;
    private NestedScrollView nestedScrollView;
    private TextView titleView;
    private TextView subTitleView;
    private ImageView switchArrangeView;
    private LinearLayout filterLayout;
    private TextView filterText;
    private ImageView filterIcon;
    private ImageButton toTopButton;

    private RecyclerView recyclerView;
    /**
     * Starts as the list given to the adapter; bindTab later points it at each reply's result
     * list.
     */
    private List<BorrowHomeTab.ProductListBean.ResultBean> items;
    private BorrowSaleHomeAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private GridSpacingItemDecoration itemDecoration;
    private FilterPopupWindow filterPopup;
    /**
     * Filter groups and title from the latest reply, used to build the popup and to refresh an
     * open one.
     */
    private List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters;
    private String filterTitle;
    /**
     * 当前定位的location
     */
    private String warehouseRegionId = "00000000-0000-0000-0000-000000000000";

    /**
     * Builds from a whole tab: the forum is the tab's product_forum_list entry at position, and
     * the tab also serves as tabData until the first reply.
     */
    public static ForumListFragment newInstance(int position, BorrowHomeTab data) {
        Bundle args = new Bundle();
        args.putInt(ARGS_POSITION, position);
        args.putSerializable(ARGS_DATA, data);
        args.putBoolean(ARGS_IS_SELECTED, true);
        ForumListFragment fragment = new ForumListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds from one forum bean without the selected flag, so tabData stays null until the first
     * reply arrives.
     */
    public static ForumListFragment newInstance(int position, BorrowHomeTab.ProductForumListBean bean) {
        Bundle args = new Bundle();
        args.putInt(ARGS_POSITION, position);
        args.putSerializable(ARGS_DATA, bean);
        ForumListFragment fragment = new ForumListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forum_list;
    }

    /**
     * The state widget is set up before findViews, since initRecyclerView sets the no-data image
     * and text on stateWidget.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // 设置点击状态widget
        initStateWidget(R.id.widget_state);
        // 设置正常内容布局
        setContentLayout(R.id.ll_content, "正在加载");
        findViews(view);
    }

    @Override
    protected void initArguments(Bundle arguments) {
        super.initArguments(arguments);
        position = arguments.getInt(ARGS_POSITION);
        isSelected = arguments.getBoolean(ARGS_IS_SELECTED, false);
        // position indexes product_forum_list only in the whole-tab case; otherwise the bean is
        // taken as it is.
        if (isSelected) {
            tabData = (BorrowHomeTab) arguments.getSerializable(ARGS_DATA);
            forumBean = tabData.product_forum_list.get(position);
        } else {
            forumBean = (BorrowHomeTab.ProductForumListBean) arguments.getSerializable(ARGS_DATA);
        }
        // 顶部定位地址
        String location_id = LocationHelper.getLocation().location_id;
        // The default region id stays when the saved location has no id.
        if (!TextUtils.isEmpty(location_id)) {
            warehouseRegionId = location_id;
        }
    }


    /**
     * Finds the views first, because the listeners and the RecyclerView set up below use them.
     */
    private void findViews(View view) {
        rootView2 = (RelativeLayout) view.findViewById(R.id.view_main);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        subTitleView = (TextView) view.findViewById(R.id.tv_sub_title);
        switchArrangeView = (ImageView) view.findViewById(R.id.iv_switch_arrange);
        filterLayout = (LinearLayout) view.findViewById(R.id.ll_filter);
        filterText = (TextView) view.findViewById(R.id.tv_filter);
        filterIcon = (ImageView) view.findViewById(R.id.iv_filter);
        toTopButton = (ImageButton) view.findViewById(R.id.ib_to_top);
        nestedScrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_forum_list);
        // 初始化监听器
        initListeners();
        // 初始化RecyclerView
        initRecyclerView();
    }

    /**
     * 初始化监听器
     */
    private void initListeners() {
        toTopButton.setOnClickListener(this);
        switchArrangeView.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        // Loads the next page when the scroll view reaches its exact bottom, and shows or hides
        // the to-top button by scroll distance.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 触底
                if (scrollY == view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight()
                        && offset != -1) {
                    // The bottom is reached when scrollY equals the child's height minus the
                    // viewport height, e.g. 3000 - 1800 = 1200. The next page keeps the current
                    // terms and ordering from tabData (-1, -1 taps nothing) plus selectedRange,
                    // and passes hasStateView true so no loading state is shown.
                    BorrowIndexTabChoose choose = buildChoose(-1, -1, selectedRange);
                    requestForumList(choose, false, true);
                }
                // Past 700 pixels of scroll the to-top button is shown and made focusable; at 700
                // or less it is hidden.
                if (scrollY > 700) {
                    toTopButton.setVisibility(View.VISIBLE);
                    toTopButton.setFocusable(true);
                } else {
                    toTopButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // items is empty until the first reply; the adapter is created with this list.
        items = new ArrayList<>();
        //默认是双列
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        // Two columns is the starting mode, matching the spacing decoration added below.
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // 因为recyclerView嵌套了scrollview
        recyclerView.setNestedScrollingEnabled(false);
        itemDecoration = new GridSpacingItemDecoration(2, 20, false);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new BorrowSaleHomeAdapter(recyclerView, items, getContext());
        recyclerView.setAdapter(adapter);
        //设置没有商品的时候显示
        stateWidget.setNoDataImageAndText(R.mipmap.icon_borrow_v2_home_no_pro, "暂无产品");
    }


    /**
     * 请求论坛下的产品
     *
     * @param isRefresh    普通请求/刷新
     * @param hasStateView 为true时不显示加载状态
     */
    private void requestForumList(BorrowIndexTabChoose choose, boolean isRefresh, boolean hasStateView) {
        // hasStateView true skips any loading display; otherwise showLoading shows the tips text
        // for normal requests and the loading state for refreshes.
        if (!hasStateView) {
            this.showLoading(true, !isRefresh);
        }
        final String url = UrlConstants.dsForumFilter;
        // Gson parses the reply into a BaseResponseBean wrapping a BorrowHomeTab, using the
        // TypeToken's generic type.
        Type type = new TypeToken<BaseResponseBean<BorrowHomeTab>>() {
        }.getType();
        // A null choose sends only the region and no filters or ordering. The region, forum_id
        // and offset are always set from fragment state.
        if (choose == null) {
            choose = new BorrowIndexTabChoose();
        }
        choose.warehouse_region_parent_id = warehouseRegionId;
        choose.forum_id = forumBean.forum_id;
        choose.offset = offset;
        LogUtil.i("hhgj", "price:" + new Gson().toJson(choose));
        // The choose is wrapped in an ActionRequest and sent as the JSON body.
        String param = new Gson().toJson(new ActionRequest(choose));
        HttpRequests.postUrl(getActivity(), url, param, new ExceptionCallback<BaseResponseBean<BorrowHomeTab>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowHomeTab> response, Call call, Response response2) {
                this.handleResponse(response, call, response2);
            }

            public void handleResponse(BaseResponseBean<BorrowHomeTab> bean, Call call, Response response) {
                // Every successful reply goes to bindTab, whether it is a first page, a next page
                // or a filter change.
                bindTab(bean.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure the loading state and any dialog are cleared and the error message is
                // toasted; offset keeps its value, so the next bottom scroll asks for the same
                // page again.
                ForumListFragment.this.showLoading(false, !isRefresh);
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * 设置数据到UI
     *
     * @param data 获取的数据
     */
    private void bindTab(BorrowHomeTab data) {
        // The price filter placeholder is added before the filters are stored, so the popup and
        // buildChoose both see it.
        data = fillPriceRangeFilter(data);
        this.showLoading(false, false);
        this.tabData = data;
        if (data.current_product_forum != null) {
            // 标题富文本解析
            setHtmlText(titleView, data.current_product_forum.name);
            subTitleView.setText(data.current_product_forum.desc);
        }
        // The filter label turns orange while the server counts at least one selected filter, and
        // gray otherwise.
        if (data.response_filter_list.filter_selected_count != 0) {
            filterText.setTextColor(Color.parseColor("#ffa200"));
        } else {
            filterText.setTextColor(Color.parseColor("#333333"));
        }
        if (data.response_filter_list != null) {
            this.filterTitle = data.response_filter_list.title;
            this.filters = data.response_filter_list.filters;
        }
        // An existing popup gets the new filters so its groups match the reply.
        if (filterPopup != null && filters != null) {
            filterPopup.setFilters(filters);
        }
        // A first-page reply (offset still 0) empties the old items before the new ones are added.
        if (offset == 0) {
            items.clear();
        }
        if (data.product_list != null && data.product_list.result != null) {
            items.addAll(data.product_list.result);
            adapter.notifyDataSetChanged();
        }
        // 刷新数据，显示产品
        BorrowHomeTab.WarehouseRegionParentListBean current_warehouse_region_parent = data.current_warehouse_region_parent;
        // 判断保存
        if (current_warehouse_region_parent != null
                && !current_warehouse_region_parent.region_parent_id.equals(warehouseRegionId)) {
            LocalLocationSaveBean saveBean = LocalLocationSaveBean.createLocalLocationSaveBean(
                    current_warehouse_region_parent.region_parent_id, current_warehouse_region_parent.name);
            LocationHelper.saveLocation(saveBean);
        }
        if (data.product_list != null) {
            // The items reference then moves to the reply's result list before being handed to the
            // adapter.
            items.clear();
            items = data.product_list.result;
            int offset = data.product_list.offset;
            if (data.product_list.result != null && data.product_list.result.size() > 0) {
                // this.offset is still the offset of the request, while the local offset is the
                // server's next one; a first page calls setData with the extra 1, later pages
                // without it.
                if (this.offset == 0) {
                    adapter.setData(items, 1);
                    // A next offset of -1 puts the load-more footer in its loading look; any other
                    // value shows its content.
                    if (offset == -1) {
                        adapter.getLoadMoreHelper().showLoading();
                    } else {
                        ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                    }
                } else {
                    adapter.setData(items);
                    if (offset == -1) {
                        adapter.getLoadMoreHelper().showLoading();
                    } else {
                        ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                    }
                }
                adapter.getLoadMoreHelper().loadNextPage();
            } else {
                // An empty page shows the no-data state; with -1 the footer is also set to
                // loading.
                if (offset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                }
                // 显示无数据状态
                setNoDataState(true);
            }
            // Storing the server offset last means the branches above still see the request's
            // offset.
            this.offset = offset;
        }
        // FilterBadgeHelper sets the filter icon from the selected count, choosing between the
        // selected and the plain icon.
        FilterBadgeHelper.setFilterIcon(getActivity(), filterText, R.mipmap.icon_shaixuan_selected, R.drawable.icon_filter,
                data.response_filter_list.filter_selected_count);
    }

    /**
     * show true with has true shows the tips text; show true with has false sets the loading
     * state; show false clears the loading state and dismisses any dialog.
     */
    private void showLoading(boolean show, boolean has) {
        if (show && has) {
            this.showTips("正在加载..");
        } else {
            this.setLoadingState(show);
        }
        if (!show) {
            this.dismissDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_filter:
                this.showFilterPopup();
                break;
            case R.id.iv_switch_arrange:
                this.toggleArrange();
                break;
            case R.id.ib_to_top:
                // 收起惯性
                nestedScrollView.fling(0);
                nestedScrollView.smoothScrollTo(0, 0);
                // When hosted by ForumListActivity, its app bar is expanded too, so the header
                // shows again at the top.
                if (getActivity() instanceof ForumListActivity) {
                    ((ForumListActivity) getActivity()).expandAppBar();
                }
                break;
        }
    }

    /**
     * 填充价格选择
     *
     * @param data 要填充的原Bean
     * @return 填充完成的Bean
     */
    private BorrowHomeTab fillPriceRangeFilter(BorrowHomeTab data) {
        // Changes data in place and returns the same object; a null filter list returns it
        // untouched.
        if (data.response_filter_list.filters == null) return data;
        for (BorrowHomeTab.ResponseFilterListBean.FiltersBean filter : data.response_filter_list.filters) {
            // Only a price_range filter with no terms gets one placeholder term from 0 to 100, not
            // selected, with an empty term id list.
            if (filter.filter_constraint_term.size() == 0 && TextUtils.equals(filter.filter_key, "price_range")) {
                BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean placeHolderTerm
                        = new BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean();
                placeHolderTerm.display_name = "0";
                placeHolderTerm.end_at = 100;
                placeHolderTerm.start_at = 0;
                placeHolderTerm.is_selected = 0;
                placeHolderTerm.term_id = new ArrayList<>();
                filter.filter_constraint_term.add(placeHolderTerm);
            }
        }
        return data;
    }

    /**
     * 切换布局
     */
    private void toggleArrange() {
        // The return of isCompactMode() picks the mode: grid with spacing, or compact list
        // without it. The decoration is removed for the list and added back for the grid so it is
        // never attached twice.
        if (adapter.isCompactMode()) {
            adapter.setCompactMode(false);
            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(gridLayoutManager);
            switchArrangeView.setImageResource(R.mipmap.icon_borrow_change_adapter);
        } else {
            adapter.setCompactMode(true);
            // The list layout manager is made on first use and kept for later switches.
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(getActivity());
            }
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(linearLayoutManager);
            switchArrangeView.setImageResource(R.mipmap.icon_borrow_change_adapter_2);
        }
        // Setting the adapter again makes the RecyclerView bind every item anew in the new mode;
        // the view then goes back to the first item.
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(0);
    }

    /**
     * 显示过滤框
     */
    private void showFilterPopup() {

        // A new popup is made each time from the latest filterTitle and filters.
        if (filterPopup != null) {
            filterPopup = null;
        }
        filterPopup = new FilterPopupWindow(getActivity(), filterTitle, filters);
        filterPopup.setCallback(new FilterPopupWindow.FilterCallback() {
            @Override
            public void onItemSelected(int groupPosition, int childPosition) {
                // A tap toggles one term: buildChoose adds it if not selected or drops it if
                // selected, and no price range is sent since null is passed.
                BorrowIndexTabChoose choose = buildChoose(groupPosition, childPosition, null);
                offset = 0;
                // The range is dropped here too, so the next pages are asked without it.
                selectedRange[0] = -1;
                selectedRange[1] = -1;
                requestForumList(choose, false, true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onReset() {
                // 重置
                offset = 0;
                selectedRange[0] = -1;
                selectedRange[1] = -1;
                requestForumList(null, false, true);
            }

            @Override
            public void onOkClick(boolean validRange, int[] selectedRange) {
                // The popup closes first; an invalid range requests nothing and leaves
                // selectedRange as it was.
                filterPopup.dismiss();
                if (validRange) {
                    offset = 0;
                    // The popup's array becomes selectedRange, so the following paging requests
                    // send this range too.
                    ForumListFragment.this.selectedRange = selectedRange;
                    BorrowIndexTabChoose choose = buildChoose(-1, -1, ForumListFragment.this.selectedRange);
                    requestForumList(choose, false, true);
                }
            }
        });
        // Shown on the right of the page with the background dimmed; the dismiss listener removes
        // the dim again.
        filterPopup.showAtLocation(rootView2, Gravity.RIGHT, 0, 0);
        filterPopup.dimBackground(true);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterPopup.dimBackground(false);
            }
        });

    }

    /**
     * 构造选择参数
     *
     * @param group_pos     第几组
     * @param childItemPos  组内第几个标签
     * @param selectedRange 已选择的价格区间
     */
    public BorrowIndexTabChoose buildChoose(int group_pos, int childItemPos, int[] selectedRange) {
        // Rebuilds the whole query from tabData's selected state, with the tapped term at
        // (group_pos, childItemPos) toggled; -1, -1 taps nothing. tabData must be set before this
        // is called.
        BorrowIndexTabChoose choose = new BorrowIndexTabChoose();
        choose.ordering_rule = new ArrayList<>();
        // Ordering comes from current_ordering_rule's id when it has one; otherwise from
        // newly_switch if selected, else from sales_volume_switch if selected, else no rule is
        // sent.
        if (tabData.current_ordering_rule != null && !TextUtils.isEmpty(tabData.current_ordering_rule.id)) {
            choose.ordering_rule.add(tabData.current_ordering_rule.id);
        }

        if (choose.ordering_rule != null && choose.ordering_rule.size() == 0) {
            if (tabData.newly_switch != null && tabData.newly_switch.is_selected == 1) {
                choose.ordering_rule.add(tabData.newly_switch.id);
            } else if (tabData.sales_volume_switch != null && tabData.sales_volume_switch.is_selected == 1) {
                choose.ordering_rule.add(tabData.sales_volume_switch.id);
            }
        }

        // group_pos is raised by one for each filter with no terms, then compared with index i;
        // e.g. filters [empty, B, C] with group 1 tapped: at i 0 it becomes 2, so the tapped term
        // is looked for in C.
        for (int i = 0; tabData.response_filter_list.filters != null && i < tabData.response_filter_list.filters.size(); i++) {
            BorrowHomeTab.ResponseFilterListBean.FiltersBean FiltersBean = tabData.response_filter_list.filters.get(i);
            if (FiltersBean.filter_constraint_term.size() == 0) {
                group_pos++;
            }
            // A price range filter ignores its terms and sends selectedRange as one term under its
            // filter_key; with null nothing is sent, {0, 0} is skipped, and any other pair, {-1,
            // -1} included, is sent.
            if (FiltersBean.is_price_range == 1) {
                if (selectedRange != null) {
                    BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean rangeTerm = new BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean();
                    List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> termIdList = new ArrayList<>();
                    rangeTerm.start_at = selectedRange[0];
                    rangeTerm.end_at = selectedRange[1];
                    if (rangeTerm.start_at == 0 && rangeTerm.end_at == 0) {
                        // 忽略
                    } else {
                        termIdList.add(rangeTerm);
                        choose.filter_list.put(FiltersBean.filter_key, termIdList);
                    }
                }
            } else {
                for (int j = 0; j < FiltersBean.filter_constraint_term.size(); j++) {
                    List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> list = new ArrayList<>();
                    // isRadio follows allow_cancel and isCenter follows allow_multiple.
                    boolean isRadio = false;
                    boolean isCenter = false;
                    if (FiltersBean.allow_cancel == 1) {
                        isRadio = true;
                    }
                    if (FiltersBean.allow_multiple == 1) {
                        isCenter = true;
                    }
                    BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean childItem = FiltersBean.filter_constraint_term
                            .get(j);
                    // A selected term other than the tapped one is kept when it is in another
                    // group; in the tapped group it stays only if both allow_multiple and
                    // allow_cancel are 1. E.g. with allow_multiple 1 and allow_cancel 0 and terms
                    // [x selected, y], tapping y sends only y.
                    if (childItem.is_selected == 1 && (i != group_pos || j != childItemPos)) {
                        if (i == group_pos) {
                            if (isCenter) {
                                if (isRadio) {
                                    list.add(childItem);
                                }
                            }
                        } else {
                            list.add(childItem);
                        }
                    } else {
                        // The tapped term is added only when it is not yet selected, so tapping a
                        // selected term leaves it out.
                        if ((i == group_pos) && (j == childItemPos)) {
                            if (childItem.is_selected != 1) {
                                JsonFormatter.printJson("wang",
                                        "childItem.term_id.size():" + childItem.term_id.size());
                                list.add(childItem);
                            }
                        }
                    }
                    if (list.size() == 0) {
                        continue;
                    }
                    // Terms from the same filter are merged into one list under its filter_key.
                    if (choose.filter_list.containsKey(FiltersBean.filter_key)) {
                        ((List) choose.filter_list.get(FiltersBean.filter_key)).addAll(list);
                    } else {
                        choose.filter_list.put(FiltersBean.filter_key, list);
                    }
                }
            }
        }
        return choose;
    }

    @Override
    public void onLoad() {
        // A pull to refresh (or the tab chosen again) sends a region-only request for the first page with
        // the loading state shown; as 重置 does, the range goes back to the never-chosen marker, so the
        // next pages are not asked for with it.
        offset = 0;
        selectedRange[0] = -1;
        selectedRange[1] = -1;
        // isRefresh true with hasStateView false makes showLoading set the loading state rather
        // than the tips text.
        this.requestForumList(null, true, false);
    }
}
