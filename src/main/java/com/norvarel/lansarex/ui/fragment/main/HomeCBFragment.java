/*
 * Drives a home screen fragment. One request fetches banners, headline news and factory
 * categories. Once that succeeds, a second request fetches the hot-sale section, the region
 * choice, the filter definitions and a paged product list. Each product request is built by
 * loadBorrowList from the shared fields locationId and offset, plus an optional upload from
 * buildFilterUpload, which reads the last bound response in homeTab and the priceRange set in the
 * filter popup, so it only works after a product response has arrived. bindBorrowTab fills the
 * views, rebuilds the region popup, stores the next offset and refreshes the filters. Scrolling to
 * the bottom asks for the next page until offset is -1, while region picks, filter picks, resets
 * and onResume restart at offset 0.
 */
package com.norvarel.lansarex.ui.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ActivityNavigator;
import com.norvarel.lansarex.helper.image.BehaviourHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.jiangpin.ForumListActivity;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.authentication.ShopAuthStatus;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTabUpload;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.home.BannerDetailData;
import com.norvarel.lansarex.net.bean.home.FactoryClassifyDetailData;
import com.norvarel.lansarex.net.bean.home.HeadNewsDetailData;
import com.norvarel.lansarex.net.bean.home.HomeContentDetailData;
import com.norvarel.lansarex.net.bean.statistical.UserBehaviorsContentData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthDetailActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticatingActivity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep1Activity;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.GridSpacingItemDecoration;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterSearchActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryListActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryStyleActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueExtendActivity;
import com.norvarel.lansarex.ui.activity.search.SearchActivity;
import com.norvarel.lansarex.ui.activity.transaction.ScanQRCodeActivity;
import com.norvarel.lansarex.ui.adapter.FactoryClassifyAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.BorrowSaleHomeAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.FilterPopupWindow;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.gridview.NoConflictGridView;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.utils.JsonFormatter;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class HomeCBFragment extends BaseFragment {

    //下拉刷新进度条偏移量
    private int refreshOffset;
    //数据
    private List<FactoryClassifyDetailData> factoryList;
    /**
     * Product rows of the current page; bindBorrowTab points this field at each response's result
     * list and hands that same reference to the adapter.
     */
    private List<BorrowHomeTab.ProductListBean.ResultBean> productList;

    //工厂分类gridView的adapter
    private FactoryClassifyAdapter factoryAdapter;
    //借卖列表的adapter
    private BorrowSaleHomeAdapter borrowSaleAdapter ;

    /**
     * Offset sent with the next product request: 0 restarts at the first page, any other value is
     * the next offset returned by the last response, and -1 stops the bottom-of-scroll paging in
     * the scroll listener.
     */
    private int offset = 0;
    /**
     * Filter groups and title from the last product response that carried any; showFilterPopup
     * builds each new popup from them.
     */
    private List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters;
    private String filterTitle;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private GridSpacingItemDecoration itemDecoration;
    //筛选pupu
    private FilterPopupWindow filterPopup;
    /**
     * Data of the last bound product response; buildFilterUpload reads its ordering switches and
     * filter groups, so it stays null until the first product response is bound.
     */
    private BorrowHomeTab homeTab;
    private List<BorrowHomeTab.WarehouseRegionParentListBean> regionList;
    private Gson gson;
    /**
     * Bounds for the price-range filter group: {0, 0} is skipped by buildFilterUpload, onReset
     * writes {-1, -1}, and onOkClick replaces the array with the one the popup passes.
     */
    private int[] priceRange = {0, 0};

    /**
     * 用户选择的地区
     */
    public String locationId = "00000000-0000-0000-0000-000000000000";
    /**
     * Region the last product response reported as current; showRegionPopup marks the matching
     * list entry and saves it through LocationHelper.
     */
    private BorrowHomeTab.WarehouseRegionParentListBean currentRegion;
    /**
     * Spacer sized to the status bar height; it turns black while the filter popup is open and
     * goes back to transparent on dismiss.
     */
    private View statusBarView;

    /**
     * Creates the fragment with an empty argument Bundle; no argument is read back anywhere in
     * this class.
     */
    public static HomeCBFragment newInstance() {
        Bundle args = new Bundle();
        HomeCBFragment fragment = new HomeCBFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initViews then binds every view, wires listeners and sends
        // the first home request before the view is returned.
        View view = View.inflate(getActivity(), R.layout.fragment_home_cb, null);
        initViews(view);
        return view;
    }


    private RelativeLayout homeMainLayout;
    private RelativeLayout titleLayout;
    private LinearLayout headerLayout;
    private LinearLayout specialSaleLayout;
    private RelativeLayout hotSaleLayout;
    /**
     * Shown only while the scroll position is past the threshold computed in the scroll listener,
     * hidden otherwise.
     */
    private RelativeLayout hotSaleTopLayout;
    private ViewFlipper topLineFlipper;
    private NestedScrollView scrollView;
    private BGABanner banner;
    private LinearLayout topLineLayout;
    private MultipleStatusView statusView;
    private SwipeRefreshLayout swipeRefreshLayout;

    private NoConflictGridView factoryGrid;
    private LinearLayout titleBarLayout;
    private ImageButton refreshButton;
    private RelativeLayout searchLayout;
    private ImageView searchImage;
    private RelativeLayout scanLayout;
    private TextView locationText;

    //顶部热售组件
    private TextView priceText;
    private RelativeLayout priceLayout;
    private TextView hotTitle;
    private TextView hotTime;
    private TextView hotBottom;
    private RelativeLayout specialSaleItem;
    private ImageView recommendIcon;
    private ImageView recommendPicture;

    //header组件
    private TextView headerDesc;
    private TextView headerTitle;
    private RelativeLayout hotLayout;

    private TextView headerDesc2;
    private TextView headerTitle2;

    //下部热售组件
    private RecyclerView borrowSaleRecycler;
    /**
     * Each change icon and filter area has a second copy with suffix 2; both get the same
     * listener, and toggleListLayout keeps both icons in step.
     */
    private ImageView changeImage;
    private RelativeLayout filterLayout;
    private ImageView changeImage2;
    private RelativeLayout filterLayout2;



    private void initViews(View view) {
        gson = new Gson();

        factoryList = new ArrayList<>();
        productList = new ArrayList<>();

        // The refresh spinner starts below the status bar plus a 48dp title height. For example, a
        // 72px status bar at density 3 gives 72 + 144 = 216px, and the spinner's end position is
        // 40px lower at 256px.
        refreshOffset = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48f);

        statusBarView = view.findViewById(R.id.fragment_home_status_view);
        // The spacer view gets the exact status bar height in pixels so content below it starts
        // under the system bar.
        statusBarView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(mContext);

        homeMainLayout = (RelativeLayout) view.findViewById(R.id.home_main);
        titleLayout = (RelativeLayout) view.findViewById(R.id.layout_title);
        headerLayout = (LinearLayout) view.findViewById(R.id.layout_header_view);
        specialSaleLayout = (LinearLayout) view.findViewById(R.id.layout_special_sale);
        hotSaleLayout = (RelativeLayout) view.findViewById(R.id.layout_hot_sale);
        hotSaleTopLayout = (RelativeLayout) view.findViewById(R.id.layout_hot_sale_top);
        scrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        banner = (BGABanner) view.findViewById(R.id.fragment_home_banner);
        topLineLayout = (LinearLayout) view.findViewById(R.id.home_ll_topLine);
        topLineFlipper = (ViewFlipper) view.findViewById(R.id.home_topLine_viewFlipper);
        factoryGrid = (NoConflictGridView) view.findViewById(R.id.fragment_home_gv_factory);

        //初始化工厂分类gridView
        factoryAdapter = new FactoryClassifyAdapter(getContext(), factoryList);
        // The adapter wraps factoryList itself, so bindHomeContent refills that list in place and
        // calls notifyDataSetChanged rather than replacing the list.
        factoryGrid.setAdapter(factoryAdapter);

        searchLayout = (RelativeLayout) view.findViewById(R.id.fragment_home_search);
        titleBarLayout = (LinearLayout) view.findViewById(R.id.fragment_home_ll_titlebar);
        searchImage = (ImageView) view.findViewById(R.id.iv_imgsearch);
        scanLayout = (RelativeLayout) view.findViewById(R.id.rl_scan);
        locationText = (TextView) view.findViewById(R.id.tv_location);
        refreshButton = (ImageButton) view.findViewById(R.id.fragment_home_ib_refresh);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        priceLayout = (RelativeLayout) view.findViewById(R.id.rl_price);
        hotTitle = (TextView) view.findViewById(R.id.tv_hot_title);
        hotBottom = (TextView) view.findViewById(R.id.tv_hot_bottom);
        hotTime = (TextView) view.findViewById(R.id.tv_hot_time);
        specialSaleItem = (RelativeLayout) view.findViewById(R.id.rl_special_sale);
        recommendPicture = (ImageView) view.findViewById(R.id.iv_recommend_img);
        recommendIcon = (ImageView) view.findViewById(R.id.iv_recommend);
        headerDesc = (TextView) view.findViewById(R.id.tv_header_dec);
        headerTitle = (TextView) view.findViewById(R.id.tv_header_title);
        hotLayout = (RelativeLayout) view.findViewById(R.id.rl_hot);
        headerDesc2 = (TextView) view.findViewById(R.id.tv_header_dec_2);
        headerTitle2 = (TextView) view.findViewById(R.id.tv_header_title_2);
        borrowSaleRecycler = (RecyclerView) view.findViewById(R.id.recyclerView_borrowSale);
        changeImage = (ImageView) view.findViewById(R.id.iv_change);
        filterLayout = (RelativeLayout) view.findViewById(R.id.rl_filter);
        changeImage2 = (ImageView) view.findViewById(R.id.iv_change_2);
        filterLayout2 = (RelativeLayout) view.findViewById(R.id.rl_filter_2);
        statusView = (MultipleStatusView) view.findViewById(R.id.home_content_status_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setProgressViewOffset(false, refreshOffset, refreshOffset + 40);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));

        // Order matters here: bindListeners reads factoryAdapter created above, initBorrowList
        // creates the adapter that bindBorrowTab later fills, and only then is the first home
        // request sent with the full-screen loading view.
        bindListeners();
        initBorrowList();
        loadHomeContent(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A location saved through LocationHelper that differs from locationId switches to it and
        // restarts the product list from offset 0 without a dialog; an empty saved id changes
        // nothing.
        String savedLocationId = LocationHelper.getLocation().location_id;
        if (!TextUtils.isEmpty(savedLocationId) && !savedLocationId.equals(locationId)){
            locationId = savedLocationId;
            offset = 0;
            loadBorrowList(null,false);
        }
    }

    /**
     * One ClickHandler serves every title-bar and filter-bar view and dispatches on the view id.
     */
    private void bindListeners(){
        ClickHandler clickHandler = new ClickHandler();
        changeImage.setOnClickListener(clickHandler);
        filterLayout.setOnClickListener(clickHandler);
        changeImage2.setOnClickListener(clickHandler);
        filterLayout2.setOnClickListener(clickHandler);
        locationText.setOnClickListener(clickHandler);
        scanLayout.setOnClickListener(clickHandler);
        searchImage.setOnClickListener(clickHandler);
        searchLayout.setOnClickListener(clickHandler);
        refreshButton.setOnClickListener(clickHandler);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads home content without the full-screen loading view and
                // hides the spinner at once instead of waiting for the response; on failure only a
                // toast appears.
                loadHomeContent(false);
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        //banner点击事件
        banner.setDelegate(new BGABanner.c<ImageView, BannerDetailData>() {
            @Override
            public void a(BGABanner bgaBanner, ImageView view, final BannerDetailData data, int i) {
                // Only non-null banner data is passed on to handleBannerClick.
                if (data != null){
                    handleBannerClick(data);
                }
            }
        });

        //工厂分类图点击事件
        factoryAdapter.setOnItemClickListener(new FactoryClassifyAdapter.OnItemClickListener() {
            @Override
            public void onClick(FactoryClassifyDetailData factoryDetail, final int position) {
                // The tile is looked up again in factoryList by position. is_coming 0 navigates
                // through handleFactoryClick; any other value shows the tile's is_coming_hint text
                // instead.
                FactoryClassifyDetailData data =factoryList.get(position);
                if (data != null){
                    if (data.is_coming == 0){
                        handleFactoryClick(data);
                    }else {
                        ToastUtils.show(data.is_coming_hint);
                    }
                }
            }
        });

        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry passes true, so the full-screen loading view shows again while the home
                // request runs.
                loadHomeContent(true);
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int scrollY, int i2, int i3) {
                // The title bar becomes opaque once the content has scrolled past the bar's own
                // height, and is transparent above that.
                if (scrollY >titleLayout.getHeight()){
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.text_color_FFA200));
                }else {
                    titleLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                // The back-to-top button is visible only beyond 700px of scroll.
                if (scrollY > 700){
                    refreshButton.setVisibility(View.VISIBLE);
                }else {
                    refreshButton.setVisibility(View.GONE);
                }
                // Sticky filter bar threshold: header height plus special-sale height minus title
                // height, for example 600 + 400 - 120 = 880px. The rl_filter click scrolls to
                // exactly this value so the sticky copy appears.
                if(scrollY >= headerLayout.getHeight() + specialSaleLayout.getHeight() - titleLayout.getHeight()){
                    hotSaleTopLayout.setVisibility(View.VISIBLE);
                }else {
                    hotSaleTopLayout.setVisibility(View.GONE);
                }
                // Paging fires only at the exact bottom, where scrollY equals child height minus
                // viewport height, and only while offset is not -1. A 3000px child in an 1800px
                // viewport fires at 1200. Passing -1, -1 marks no term as tapped, so current
                // selections and price are resent with the stored offset.
                if(scrollY ==  nestedScrollView.getChildAt(0).getMeasuredHeight() -
                        nestedScrollView.getMeasuredHeight() && offset != -1) {
                    BorrowHomeTabUpload upload = buildFilterUpload(-1, -1);
                    loadBorrowList(upload ,false);
                }
            }
        });
    }

    /**
     * 点击事件
     */
    private class ClickHandler implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                // Both change icons share one toggle between grid and single-column list.
                case R.id.iv_change_2:
                case R.id.iv_change:
                    toggleListLayout();
                    break;
                // The suffix-2 filter area opens the popup directly, without scrolling first.
                case R.id.rl_filter_2:
                    showFilterPopup();
                    break;
                // Scrolls to the sticky threshold used in the scroll listener before opening the
                // popup, so the sticky filter bar is showing behind it.
                case R.id.rl_filter:
                    scrollView.smoothScrollTo(0, headerLayout.getHeight() + specialSaleLayout.getHeight() - titleLayout.getHeight());
                    showFilterPopup();
                    break;
                case R.id.rl_scan:
                    // Scanning requires checkLoggedIn to pass; otherwise this click does nothing
                    // further here.
                    if (LoginHelper.checkLoggedIn(getActivity())){
                        ScanQRCodeActivity.start(getActivity());
                    }
                    break;
                case R.id.tv_location://筛选地区
                    // This only shows the popup already built by showRegionPopup. Before a product
                    // response with a current region has been bound, the tap does nothing.
                    updateRegionPopupPosition();
                    break;
                case R.id.iv_imgsearch:
                    SearchActivity.openTypeTwoSearch(getActivity());
                    break;
                case R.id.fragment_home_search://文字搜索
                    // Identity 1 opens the product search; every other identity value opens
                    // BorrowFilterSearchActivity.
                    if (UserInfoManager.getIdentity(getContext()) == 1){
                        SearchActivity.openProductSearch(getActivity());
                    }else {
                        BorrowFilterSearchActivity.start((Context) getActivity());
                    }
                    break;
                case R.id.fragment_home_ib_refresh://回到顶部
                    scrollView.smoothScrollTo(0, 0);
                    break;
            }
        }
    }

    //借卖列表滚动设置
    private void initBorrowList() {

        //设置Recycler布局
        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        borrowSaleRecycler.setLayoutManager(gridLayoutManager);

        borrowSaleRecycler.setItemAnimator(new DefaultItemAnimator());
        borrowSaleRecycler.setHasFixedSize(true);
        // Nested scrolling is off so the list scrolls as part of the outer NestedScrollView. That
        // is why paging is driven by the scroll view's listener rather than by the RecyclerView.
        borrowSaleRecycler.setNestedScrollingEnabled(false);
        // Kept in a field so toggleListLayout can remove this exact instance for the single-column
        // list and add it back for the grid.
        itemDecoration = new GridSpacingItemDecoration(2,20, false);
        borrowSaleRecycler.addItemDecoration(itemDecoration);

        //初始化借卖列表的adapter
        borrowSaleAdapter = new BorrowSaleHomeAdapter(borrowSaleRecycler, productList,getContext());
        // The adapter gets the RecyclerView and productList; bindBorrowTab later passes each
        // page's list through setData.
        borrowSaleRecycler.setAdapter(borrowSaleAdapter);
    }


    //切换列表样式
    private void toggleListLayout(){
        // The boolean from isCompactMode picks the layout: true gives the two-column grid with
        // spacing, false gives a single-column list. The linear manager is created once and
        // reused.
        if (borrowSaleAdapter.isCompactMode()){
            // Leaving compact mode: the decoration removed when entering it is added back, so only
            // one spacing decoration is attached to the grid.
            borrowSaleAdapter.setCompactMode(false);
            borrowSaleRecycler.addItemDecoration(itemDecoration);
            borrowSaleRecycler.setLayoutManager(gridLayoutManager);
            changeImage.setImageResource(R.mipmap.icon_borrow_change_adapter);
            changeImage2.setImageResource(R.mipmap.icon_borrow_change_adapter);
        }else{
            borrowSaleAdapter.setCompactMode(true);
            if(linearLayoutManager == null){
                linearLayoutManager = new LinearLayoutManager(getActivity());
            }
            // The grid spacing is taken off while the one-column list is shown.
            borrowSaleRecycler.removeItemDecoration(itemDecoration);
            borrowSaleRecycler.setLayoutManager(linearLayoutManager);
            changeImage.setImageResource(R.mipmap.icon_borrow_change_adapter_2);
            changeImage2.setImageResource(R.mipmap.icon_borrow_change_adapter_2);
        }
        // The adapter is set again after the layout manager changes so item views are rebuilt for
        // the new mode, and the list returns to its first row.
        borrowSaleRecycler.setAdapter(borrowSaleAdapter);
        borrowSaleRecycler.scrollToPosition(0);
    }

    /**
     * 显示筛选菜单
     */
    private void showFilterPopup() {
        // The spacer is blackened to match the dimmed background while the popup is open; the
        // dismiss listener restores it.
        statusBarView.setBackgroundColor(getResources().getColor(R.color.black));
        if(filterPopup != null){
            filterPopup = null;
        }
        // A new popup is built on every open from the latest filterTitle and filters, so it always
        // reflects the last product response that had filters.
        filterPopup = new FilterPopupWindow(getActivity(), filterTitle, filters);
        filterPopup.setCallback(new FilterPopupWindow.FilterCallback() {
            @Override
            public void onItemSelected(int selectedGroup, int selectedItem) {
                // A tapped term rebuilds the upload with that group and item, restarts at the
                // first page and reloads with the progress dialog.
                BorrowHomeTabUpload upload = buildFilterUpload(selectedGroup, selectedItem);
                offset = 0;
                loadBorrowList(upload, true);
                borrowSaleAdapter.notifyDataSetChanged();
            }

            @Override
            public void onReset() {
                offset = 0;
                // Reset marks the price with -1, -1 and reloads with no upload, so that request
                // carries only the region and offset 0, with no ordering or filter terms.
                priceRange[0] = -1;
                priceRange[1] = -1;
                loadBorrowList(null, true);
            }

            @Override
            public void onOkClick(boolean click, int[] price) {
                filterPopup.dismiss();
                // With click false the popup just closes. With true, the chosen price array is
                // stored and page one is reloaded with the current selections.
                if (!click) {
                    return;
                } else {
                    offset = 0;
                    priceRange = price;
                    BorrowHomeTabUpload upload = buildFilterUpload(-1, -1);
                    loadBorrowList(upload, true);
                }
            }
        });
        // Shown against the right edge of the root layout, with the background dimmed until
        // dismissal.
        filterPopup.showAtLocation(homeMainLayout, Gravity.RIGHT, 0, 0);
        filterPopup.dimBackground(true);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                statusBarView.setBackgroundColor(getResources().getColor(R.color.transparent));
                filterPopup.dimBackground(false);//popup隐藏的时候 改变透明度
            }
        });
    }

    /**
     * Region popup rebuilt by every showRegionPopup call and shown by updateRegionPopupPosition;
     * null until the first product response with a current region.
     */
    private DropDownPopup mDropDownPopup;

    private void showRegionPopup(
            BorrowHomeTab.WarehouseRegionParentListBean currentRegion,
            List<BorrowHomeTab.WarehouseRegionParentListBean> list
    )
    {
        ArrayList<PullDownListDataBean> popData = new ArrayList<>();
        // Sets is_selected to 1 on the entry whose region_parent_id matches currentRegion, so the
        // mark lives in the response objects; the other entries are left as received.
        for (BorrowHomeTab.WarehouseRegionParentListBean region : list){
             if (region.region_parent_id.equals(currentRegion.region_parent_id)){
                 region.is_selected = 1;
             }
             popData.add(new PullDownListDataBean(region));
        }
        // The server's current region is saved locally, and onResume compares locationId against
        // this saved id.
        LocalLocationSaveBean localLocationSaveBean = LocalLocationSaveBean.createLocalLocationSaveBean(currentRegion.region_parent_id , currentRegion.name);
        LocationHelper.saveLocation(localLocationSaveBean);
        if(mDropDownPopup != null){
            mDropDownPopup = null;
        }
        // A fresh popup replaces the old one on each bound product response; it only becomes
        // visible when tv_location is tapped.
        mDropDownPopup = PullDownPopup.createLocationPopup(
                getActivity(), R.drawable.factory_area_background, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                popData, new PullDownPopup.PullDownClickListener() {
                    @Override
                    public void onClick(PullDownListDataBean clickData) {
                        mDropDownPopup.dismiss();
                        // Picking a region updates locationId and restarts at offset 0 without a
                        // dialog. The label and the saved location follow once that response's
                        // current region is bound.
                        locationId = clickData.content_id;
                        offset = 0;
                        loadBorrowList(null,false);
                    }
                });
    }

    private void updateRegionPopupPosition(){
        if (mDropDownPopup != null){
            // Anchored to tv_location and shifted left 15dp and up 8dp; the 2 and 4 arguments are
            // passed through to DropDownPopup as given.
            mDropDownPopup.showAtAnchorView(
                    locationText,
                    2, 4,
                    -ScreenUtils.dp2px(getActivity(), 15.0f),
                    -ScreenUtils.dp2px(getActivity(), 8.0f));
        }
    }


    /**
     * 加载首页主页面内容
     *
     * @param showLoading
     */
    private void loadHomeContent(final boolean showLoading) {
        // Only the first load and retry show the full-screen loading view; a pull-to-refresh keeps
        // the current content visible.
        if(showLoading){
            statusView.showLoading();
        }
        // The TypeToken keeps the generic type so the callback can parse the response into a
        // BaseResponseBean of HomeContentDetailData, which onSuccess casts back.
        Type type = new TypeToken<BaseResponseBean<HomeContentDetailData>>() {}.getType();
        HttpRequests.getWithTag("HomeCBFragment",UrlConstants.HOME_CONTENT_URL,(Map) null,new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object object, Call call, Response response) {
                handleResponse((BaseResponseBean<HomeContentDetailData>)object,call,response);
            }
            public void handleResponse(final BaseResponseBean<HomeContentDetailData> detail, Call call, Response response) {
                HomeContentDetailData data = detail.data;
                // With null data nothing is bound, and the product list is not requested either,
                // since bindHomeContent is what starts that request.
                if (data != null){
                    bindHomeContent(data);
                }
                Log.i("HomeCBFragment","首页头部数据: " + new Gson().toJson(data));
            }
            @Override
            public void onDataOrNetError(ApiException error) {
                LogUtils.printLong("HomeCBFragment", "请求失败" + error);
                // On failure the spinner stops and the server message is toasted. The status view
                // changes only for a loading request, showing no-network when the device is
                // offline and the generic error otherwise.
                swipeRefreshLayout.setRefreshing(false);
                ToastUtils.show(error.getError().getMessage());
                if(showLoading){
                    if (!NetworkStateUtils.isNetworkAvailable(HomeCBFragment.this.getContext())) {
                        statusView.showNoNetwork();
                    } else {
                        statusView.showError();
                    }
                }
            }
        });
    }

    /**
     * 获取产品（借卖列表）
     */
    private void loadBorrowList(BorrowHomeTabUpload upload, boolean showDialog){

        String url = UrlConstants.BORROW_HOME_TAB_URL;
        // A null upload becomes an empty one. Region and offset are then written into it, so every
        // product request carries the current locationId.
        if (upload == null) {
            upload = new BorrowHomeTabUpload();
        }
        upload.warehouse_region_parent_id = locationId;
        // When offset is -1, the upload's own offset value is sent unchanged.
        if(offset != -1)
            upload.offset = offset;

        Type type = new TypeToken<BaseResponseBean<BorrowHomeTab>>() {}.getType();
        // The upload is wrapped in an ActionRequest and serialized to the JSON body.
        String request = new Gson().toJson(new ActionRequest(upload));
        // The silent branch drives the full-screen status view, showing content after a non-null
        // response and the error view on failure. The dialog branch only toasts on failure and
        // leaves the status view alone.
        if(!showDialog){
            HttpRequests.postUrl(getActivity(), url,request, new ExceptionCallback(type) {
                @Override
                public void onSuccess(Object object, Call call, Response response) {
                    handleResponse((BaseResponseBean<BorrowHomeTab>)object,call,response);
                }
                public void handleResponse(final BaseResponseBean<BorrowHomeTab> detail, Call call, Response response) {
                    Log.i("HomeCBFragment", "借卖相关：" + new Gson().toJson(detail));
                    if (detail != null) {
                        // bindBorrowTab is called even when data is null; in that case it toasts
                        // and returns.
                        bindBorrowTab(detail);
                        statusView.showContent();
                    }
                }
                @Override
                public void onDataOrNetError(ApiException error) {
                    statusView.showError();
                    ToastUtils.show(error.getError().getMessage());
                }
            });

        }else{
            HttpRequests.postUrl(getActivity(), UrlConstants.BORROW_HOME_TAB_URL,
                    request,new DialogCallback(getActivity(),type,"正在筛选数据中...") {
                        @Override
                        public void onSuccess(Object object, Call call, Response response) {
                            handleResponse((BaseResponseBean<BorrowHomeTab>)object,call,response);
                        }
                        public void handleResponse(final BaseResponseBean<BorrowHomeTab> detail, Call call, Response response) {
                            Log.i("HomeCBFragment","借卖相关：" + new Gson().toJson(detail));
                            // This branch also checks data, so a response without data is passed
                            // over here without a toast.
                            if (detail != null && detail.data != null){
                                bindBorrowTab(detail);
                            }
                        }
                        @Override
                        public void onDataOrNetError(ApiException error) {
                            ToastUtils.show(error.getError().getMessage());
                        }

                        @Override
                        public void onRequestCancel() {
                            super.onRequestCancel();
                        }
                    });
        }
    };

    /**
     * 绑定首页内容数据
     */
    private void bindHomeContent(HomeContentDetailData data){

        // The product request is sent only after home content arrives, so the hot-sale section and
        // product list always load second.
        loadBorrowList(null,false);
        //加载广告
        bindBanners(data.banner);

        //加载滚动新闻
        bindHeadlines(data.news);

        //加载商家
        List<FactoryClassifyDetailData> factories = data.factory;
        factoryList.clear();
        // Factory tiles are replaced wholesale in the shared list; the tile click listener reads
        // from this same list by position.
        factoryList.addAll(factories);
        factoryAdapter.notifyDataSetChanged();

        if (data.promotions_product_list != null){

        }

    }

    /**
     * 绑定借卖列表（包含置顶的个体产品和借卖列表的筛选数据）
     */
    private void bindBorrowTab(BaseResponseBean<BorrowHomeTab> detail){

        // A response without data leaves every field and view as it was, apart from the toast.
        if(detail.data == null){
            ToastUtils.show("获取借卖数据失败!");
            return;
        }

        // Stored first; from here on buildFilterUpload works from this response's ordering
        // switches and filter groups.
        homeTab = detail.data;

        //绑定热销产品
        bindHotSale(detail.data.hot_sale_product_forum);

        //绑定正在火热的产品
        bindCurrentForum(detail.data.current_product_forum);

        //借卖列表地区选择
        currentRegion = homeTab.current_warehouse_region_parent;
        regionList = homeTab.warehouse_region_parent_list;
        // The region label and popup are rebuilt only when the response names a current region; an
        // empty name shows the default label 区域选择.
        if (currentRegion != null){
            locationText.setText(TextUtils.isEmpty(currentRegion.name)?"区域选择":currentRegion.name);
            showRegionPopup(currentRegion,regionList);
        }
        //绑定借卖列表
        if (detail.data.product_list != null){
            // productList is cleared, then pointed at the response's list, or at a new empty list
            // when result is null; the adapter receives that reference.
            productList.clear();
            productList = detail.data.product_list.result != null
                    ? detail.data.product_list.result
                    : new ArrayList<BorrowHomeTab.ProductListBean.ResultBean>();
            // Until the end of this block, offset still holds the value set before this request,
            // so the check below still sees 0 for a first page.
            int nextOffset = detail.data.product_list.offset;

            if(detail.data.product_list.result != null && detail.data.product_list.result.size() > 0){
                // A first page (offset 0) goes to setData with the extra argument 1, later pages
                // without it. Then nextOffset -1 calls showLoading on the load-more helper;
                // anything else calls showContent on it as a LoadMoreFooter2. Example: a page at
                // offset 0 returning 20 rows and offset 20 calls setData(list, 1) and showContent,
                // and the next scroll to the bottom sends offset 20.
                if(offset == 0){
                    borrowSaleAdapter.setData(productList, 1);
                    if(nextOffset == -1){
                        borrowSaleAdapter.getLoadMoreHelper().showLoading();
                    }else {
                        ((LoadMoreFooter2) borrowSaleAdapter.getLoadMoreHelper()).showContent();
                    }
                }else{
                    borrowSaleAdapter.setData(productList);
                    if(nextOffset == -1){
                        borrowSaleAdapter.getLoadMoreHelper().showLoading();
                    }else {
                        ((LoadMoreFooter2) borrowSaleAdapter.getLoadMoreHelper()).showContent();
                    }
                }
                borrowSaleAdapter.getLoadMoreHelper().loadNextPage();
            }else {
                // An empty page touches the footer only when nextOffset is -1.
                if(nextOffset == -1){
                    borrowSaleAdapter.getLoadMoreHelper().showLoading();
                }
            }
            // Stored for the next request; -1 stops the scroll listener from asking for more
            // pages.
            offset = nextOffset;
        }

        //绑定筛选条件
        if(detail.data.response_filter_list != null){
            filterTitle = detail.data.response_filter_list.title;
            filters = detail.data.response_filter_list.filters;
        }

        //绑定筛选条件popup
        if(filterPopup != null && filters != null) {
            filterPopup.setFilters(filters);
        }
    }

    /**
     * 绑定编辑推荐（banner）
     *
     * @param data
     */
    private void bindBanners(List<BannerDetailData> data) {

        banner.setAutoPlayAble(true);
        // Two or more banners autoplay and a single banner does not. A null or empty list shows
        // one default drawable with autoplay off.
        if (data != null && data.size() != 0) {
            banner.a(data, null);
            banner.setAdapter(new BGABanner.a<ImageView, BannerDetailData>() {
                @Override
                public void a(BGABanner banner, ImageView itemView, BannerDetailData detailData, int position) {
                    // Items are stretched to fill the banner; a null item loads the
                    // picture_null_icon drawable instead of an image URL.
                    itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(getContext())
                            .a(detailData != null ? (Object) ImageHelper.replaceCdnHost(detailData.banner_image_url)
                                    : (Object) Integer.valueOf(R.drawable.picture_null_icon))
                            .a(new com.bumptech.glide.request.f()
                                    .a(R.drawable.picture_null_icon)
                                    .c(R.drawable.picture_null_icon)
                                    .g()
                                    .k())
                            .a(itemView);
                }
            });

            if (data != null && data.size() <= 1) {
                banner.setAutoPlayAble(false);
            } else {
                banner.setAutoPlayAble(true);
            }
        } else {
            banner.setAutoPlayAble(false);
            banner.setData(new int[]{R.drawable.picture_null_icon});
        }
    }

    /**
     * 绑定正在热卖产品数据
     */
    private void bindHotSale(final BorrowHomeTab.HotSaleProductForumBean hotSaleProductForum){

        // Name and description are set as plain text; the start time goes through setHtmlText so
        // HTML markup and non-breaking spaces render.
        hotTitle.setText(hotSaleProductForum.name);
        hotBottom.setText(hotSaleProductForum.desc);
        setHtmlText(hotTime, hotSaleProductForum.start_sale_time);
        if (hotSaleProductForum.product_info != null){

            // The recommend icon is loaded only when a URL is present, so an empty URL leaves
            // whatever image was shown before.
            if(!TextUtils.isEmpty(hotSaleProductForum.product_info.show_image_url)){
                ImageHelper.loadSlimImage(
                        getContext(),
                        recommendIcon,
                        hotSaleProductForum.product_info.show_image_url,
                        333,333,true,0);
            }

            final String salePrice = hotSaleProductForum.product_info.sale_price_string;
            // The price row and its text are hidden together when there is no price string or no
            // product info, and shown together otherwise.
            if (TextUtils.isEmpty(salePrice)){
                priceText.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
            }else{
                priceLayout.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
                priceText.setText(salePrice);
            }

        }else{
            priceText.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
        }

        // Each bind replaces the listener, so the click always opens the forum of the latest
        // hot-sale entry.
        specialSaleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForumListActivity.launch(getActivity(), hotSaleProductForum.forum_id);
            }
        });
    }

    /**
     * 绑定热售场次数据
     *
     * @param currentProductForum
     */
    private void bindCurrentForum(BorrowHomeTab.CurrentProductForumBean currentProductForum){

        // Both header copies get the same title and description so they stay in step.
        hotLayout.setVisibility(View.VISIBLE);
        setHtmlText(headerTitle, currentProductForum.display_name);
        headerDesc.setText(currentProductForum.desc);

        setHtmlText(headerTitle2, currentProductForum.display_name);
        headerDesc2.setText(currentProductForum.desc);
    }

    /**
     * 绑定快讯（下翻新闻）
     * @param detailDataList
     */
    private void bindHeadlines(final List<HeadNewsDetailData> detailDataList)
    {
        // Old pages are removed first so repeated loads do not stack news pages.
        topLineFlipper.removeAllViews();
        // Each flipper page shows two items. The body reads item i and, through ++i, item i+1, so
        // i advances by two per page. With an odd count, the last page's second line repeats item
        // 0: five items give pages (0,1), (2,3), (4,0).
        for (int i = 0; i < detailDataList.size(); i++) {

            View view = View.inflate(mContext, R.layout.item_top_line_view, null);
            TextView firstContent = (TextView) view.findViewById(R.id.first_top_line_content);
            TextView secondContent = (TextView) view.findViewById(R.id.second_top_line_content);
            TextView firstTag = (TextView) view.findViewById(R.id.first_top_line_tag);
            TextView secondTag = (TextView) view.findViewById(R.id.second_top_line_tag);

            final HeadNewsDetailData detailData = detailDataList.get(i);
            // A null item shows the fixed text and hides its tag; empty titles and tags fall back
            // to fixed text.
            if(detailData != null){
                firstContent.setText(TextUtils.isEmpty(detailData.news_title) ? "更多资讯详情，请点击查看" : detailData.news_title);
                firstTag.setText(TextUtils.isEmpty(detailData.tag_name)?"原创":detailData.tag_name);
            }else{
                firstContent.setText("更多资讯详情，请点击查看");
                firstTag.setVisibility(View.INVISIBLE);
            }

            if ((i + 1) < detailDataList.size()) {
                HeadNewsDetailData data = detailDataList.get(++i);
                if(data != null){
                    secondContent.setText(TextUtils.isEmpty(data.news_title) ? "更多资讯详情，请点击查看" : data.news_title);
                    secondTag.setText(TextUtils.isEmpty(data.tag_name)?"原创":data.tag_name);
                }
            } else {
                HeadNewsDetailData data = detailDataList.get(0);
                if(data != null){
                    secondContent.setText(TextUtils.isEmpty(data.news_title) ? "更多资讯详情，请点击查看" : data.news_title);
                    secondTag.setText(TextUtils.isEmpty(data.tag_name)?"原创":data.tag_name);
                }
            }

            // A click opens only the page's first item, with skipToWebviewAction. A non-null item
            // is also reported as home_news_tv with its id and news_web_url.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openWebPage(detailData == null ? "http://www.baidu.com" : detailData.web_url, ActionKeys.skipToWebviewAction);
                    //上报新闻点击
                    if (detailData != null) {
                        BehaviourHelper.reportView(
                                "home_news_tv",
                                gson.toJson(new UserBehaviorsContentData(
                                        detailData.id,
                                        "",
                                        detailData.news_web_url))
                        );
                    }
                }
            });

            topLineFlipper.addView(view);
        }
    }

    /**
     * 点击banner事件处理
     * @param detailData
     */
    private void handleBannerClick(final BannerDetailData detailData)
    {

        // Every banner action requires the login state check to pass; if it fails, nothing is
        // reported or opened.
        if (!LoginStatusChecker.handleLoginState(mContext))
        {
            return;
        }

        // The click report records the jump page when set and the web URL otherwise, and it is
        // sent before any navigation.
        String banner_jump_page = detailData.banner_jump_page;

        //上报点击事件
        BehaviourHelper.reportView(
                "home_banner_img",
                gson.toJson(new UserBehaviorsContentData(
                        detailData.id,
                        detailData.banner_image_url,
                        TextUtils.isEmpty(banner_jump_page) ? detailData.banner_web_url : banner_jump_page))
        );

        // An empty activity_name dispatches on banner_jump_page: post, pay, auth and factory_list
        // have their own paths, and anything else opens banner_web_url as a web page with no
        // action. A non-empty activity_name hands the action and extra data to ActivityNavigator
        // instead.
        if(TextUtils.isEmpty(detailData.activity_name)){
            if ("post".equals(banner_jump_page)){
                //跳转到发布界面
                openIssueExtend();
            }else if("pay".equals(banner_jump_page)){
                //跳转到付费界面
                if (LoginHelper.checkLoggedIn(mContext)){
                    // The pay page opens FactoryWebViewActivity with the banner URL as both of the
                    // first two arguments.
                    String url = detailData.banner_web_url;
                    Intent intent = FactoryWebViewActivity.createIntent(getContext(), url, url, "");
                    startToNewActivityBySlide(getActivity(), intent);
                }
            }else if("auth".equals(banner_jump_page)){
                //跳转到认证界面
                if (LoginHelper.checkLoggedIn(mContext)){
                    checkAuthStatus();
                }
            }else if ("factory_list".equals(banner_jump_page)){
                openFactoryList(detailData);
            }else{
                openWebPage(detailData == null ? "http://www.baidu.com" : detailData.banner_web_url , null);
            }
        }else {
            ActivityNavigator.startActivity(getActivity(),detailData.activity_name , detailData.action,  detailData.extra_data,detailData.complex_data);
        }
    }

    /**
     * 处理工厂类型点击事件
     *
     * @param detailData
     */
    private void handleFactoryClick(FactoryClassifyDetailData detailData){
        // jump_type 1 opens FactoryStyleActivity, 2 opens the factory list for this category, 3
        // opens the forum list for forum_id, and 5 opens the second tab; other values do nothing.
        switch (detailData.jump_type){
            case 1:
                FactoryStyleActivity.start((Context) getActivity());
                break;
            case 2:
                FactoryListActivity.startWithClassify(getActivity(), detailData);
                break;
            case 3:
                ForumListActivity.launch(getActivity(), detailData.forum_id);
                break;
            case 5:
                // For identity 2, type 5 switches a parent NormalMainFragment to tab 1 and does
                // nothing under any other parent. Other identities open JiangpinMainActivity on
                // tab 1.
                if (UserInfoManager.getIdentity(getActivity()) == 2){
                    if (getParentFragment() instanceof NormalMainFragment){
                        NormalMainFragment fragment = (NormalMainFragment) getParentFragment();
                        fragment.selectTab(1);
                    }
                    break;
                }
                JiangpinMainActivity.launchWithTab(getContext(), 1);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到推荐工厂
     *
     * @param data
     */
    private void openFactoryList(BannerDetailData data)
    {
        // A category object is built from the banner's display name and factory id so
        // FactoryListActivity starts the same way as from a tile; the report then uses that
        // object's id.
        FactoryClassifyDetailData factoryClassify = new FactoryClassifyDetailData(data.display_name, data.factory_display_id);
        FactoryListActivity.startWithClassify(getActivity(), factoryClassify);

        //上报点击事件
        BehaviourHelper.reportView(
                "home_factory_img",
                gson.toJson(new UserBehaviorsContentData(factoryClassify.id, "", ""))
        );

    }

    /**
     * 跳转到发布页面（拓展的入口）
     */
    private void openIssueExtend() {
        // Opening the issue page requires the login state check to pass; the activity then slides
        // in from the right.
        if (!LoginStatusChecker.handleLoginState(mContext)) {
            return;
        }
        Intent intent = new Intent(mContext, IssueExtendActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 跳转至webview
     *
     * @param webUrl
     * @param action
     */
    private void openWebPage(String webUrl, String action) {
        if (webUrl == null) {
            return;
        }
        // URLs containing "indexmessage" go to FactoryWebViewActivity. A null webUrl opens nothing.
        if (webUrl.contains("indexmessage")) {
            FactoryWebViewActivity.openUrl(getActivity(), webUrl);
        } else {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            // The action is copied onto the intent only when it equals one of the two known
            // actions; null or any other value leaves the intent's action unset.
            if(ActionKeys.skipToWebviewAction.equals(action)){
                intent.setAction(action);
            }else  if(ActionKeys.skipToFactoryWebviewAction.equals(action)){
                intent.setAction(action);
            }
            intent.putExtra(ExtraKeys.webviewUrl, webUrl);
            startToNewActivityBySlide(getActivity(),intent);
        }
    }

    /**
     * 检查用户是否已认证
     */
    private void checkAuthStatus() {
        Type type = new TypeToken<BaseResponseBean<ShopAuthStatus>>() { }.getType();
        // The status request shows a progress dialog with its message while it runs.
        HttpRequests.getWithTag("HomeCBFragment",UrlConstants.FACTORY_AUTH_STATUS_URL, (Map) null,
                new DialogCallback(getActivity(), type, "正在检查认证状态...") {
                    @Override
                    public void onSuccess(Object object, Call call, Response response) {
                        handleResponse((BaseResponseBean<ShopAuthStatus>)object,call,response);
                    }

                    public void handleResponse(BaseResponseBean<ShopAuthStatus> bean, Call call, Response response) {
                        ShopAuthStatus data = bean.data;
                        if (data != null) {
                            int verify_factory = data.verify_factory;
                            // verify_factory 2 opens the auth details, 1 the in-progress screen,
                            // and any other value starts step one of factory auth.
                            if (verify_factory == 2) {
                                AuthDetailActivity.start(HomeCBFragment.this.getContext());
                            } else if (verify_factory == 1) {
                                AuthenticatingActivity.launch(HomeCBFragment.this.getContext());
                            } else {
                                FactoryAuthStep1Activity.start(HomeCBFragment.this.getContext());
                            }
                        } else {
                            ToastUtils.show("检查认证状态失败");
                        }
                    }
                    @Override
                    public void onDataOrNetError(ApiException error) {
                        LogUtils.printLong("HomeCBFragment", error.getLocalizedMessage());
                        // Offline errors show the network tip resource; online errors are logged
                        // and the server message is toasted.
                        if (!NetworkStateUtils.isNetworkAvailable(HomeCBFragment.this.getContext()))
                        {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        }
                        else
                        {
                            LogUtils.printLong("HomeCBFragment", "请求失败" + error);
                            ToastUtils.show(error.getError().getMessage());
                        }
                    }
                });
    };

    //筛选builder
    public BorrowHomeTabUpload buildFilterUpload(int selectedGroup, int selectedChild){

        // Requires homeTab and its response_filter_list.filters to be set, so it runs only after a
        // product response is bound. selectedGroup and selectedChild identify the term just
        // tapped; -1, -1 means none was tapped.
        BorrowHomeTabUpload upload = new BorrowHomeTabUpload();

        // Ordering: the current rule id wins. If none was added, the newly switch is used when
        // selected, then the sales-volume switch when selected; otherwise no ordering is sent.
        if (homeTab.current_ordering_rule != null && !TextUtils.isEmpty(homeTab.current_ordering_rule.id)){
            upload.ordering_rule.add(homeTab.current_ordering_rule.id);
        }
        if (upload.ordering_rule != null && upload.ordering_rule.size() == 0) {
            if (homeTab.newly_switch != null && homeTab.newly_switch.is_selected == 1) {
                upload.ordering_rule.add(homeTab.newly_switch.id);
            } else if(homeTab.sales_volume_switch!=null && homeTab.sales_volume_switch.is_selected == 1) {
                upload.ordering_rule.add(homeTab.sales_volume_switch.id);
            }
        }

        for(int i = 0; i < homeTab.response_filter_list.filters.size(); i++){
            BorrowHomeTab.ResponseFilterListBean.FiltersBean item = homeTab.response_filter_list.filters.get(i);

            if (item.filter_constraint_term.size() == 0) {

            }

            // The price group ignores its terms and sends one term built from priceRange. {0, 0}
            // skips the group through continue; any other pair, including the {-1, -1} set by
            // onReset, is sent as start_at and end_at under the group's filter_key.
            if (item.is_price_range == 1) // 是否是价格
            {
                int[] range = priceRange;
                if (range != null)
                {
                    BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean term = new BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean();
                    List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> list = new ArrayList<>();
                    //请求参数需要
                    term.start_at = range[0];
                    term.end_at = range[1];
                    if (term.start_at == 0 && term.end_at == 0)
                    {
                        continue;
                    }
                    list.add(term);
                    upload.filter_list.put(item.filter_key, list);
                }
            }
            else if(item.filter_constraint_term != null && item.filter_constraint_term.size() > 0){
                // Each term is decided on its own. In the tapped group, an unselected tapped term
                // is added and a selected tapped term is left out. Other selected terms there stay
                // only if the group allows both multiple choice and cancel. In every other group,
                // each selected term stays.
                for(int j = 0; j < item.filter_constraint_term.size(); j++) {
                    List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> filtersBeen = new ArrayList<>();

                    boolean canCancelFlag = (item.allow_cancel == 1);
                    boolean isChildCanChoiceFlag = (item.allow_multiple == 1);

                    BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean termBean = item.filter_constraint_term.get(j);
                    // Example: group 1 has term 0 selected and term 1 not. Tapping (1, 1) sends
                    // [term 1], or [term 0, term 1] when allow_multiple and allow_cancel are both
                    // 1. Tapping (1, 0) sends nothing for group 1, which clears it.
                    if (termBean.is_selected == 1 && !(i == selectedGroup && j == selectedChild)) {
                        if (i == selectedGroup) {
                            if (isChildCanChoiceFlag && canCancelFlag) {
                                filtersBeen.add(termBean);
                            }
                        } else {
                            filtersBeen.add(termBean);
                        }
                    } else if (i == selectedGroup && j == selectedChild && termBean.is_selected != 1) {
                        JsonFormatter.printJson("tester","childItem.term_id.size():" + termBean.term_id.size());
                        filtersBeen.add(termBean);
                    }

                    if (filtersBeen.size() != 0) {
                        // Terms of one group collect in one list: the first creates the entry
                        // under filter_key, and later ones are appended to it.
                        if (upload.filter_list.containsKey(item.filter_key)) {
                            upload.filter_list.get(item.filter_key).addAll(filtersBeen);
                        } else {
                            upload.filter_list.put(item.filter_key, filtersBeen);
                        }
                    }
                }
            }
        }
        return upload;
    }

    //设置textview，html文字
    protected void setHtmlText(TextView textview, String val) {
        // A null view is ignored. A null or empty value clears the text. "&nbsp" is replaced with
        // two spaces before the HTML is parsed.
        if (textview != null) {
            if (TextUtils.isEmpty(val)) {
                textview.setText("");
            } else {
                if(val.contains("&nbsp")){
                    // The form with the semicolon is replaced first so its semicolon is not left
                    // behind; "a&nbsp;b" becomes "a  b" before Html.fromHtml parses it.
                    val = val.replace("&nbsp;","  ").replace("&nbsp","  ");
                }
                textview.setText(Html.fromHtml(val));
            }
        }
    }

}
