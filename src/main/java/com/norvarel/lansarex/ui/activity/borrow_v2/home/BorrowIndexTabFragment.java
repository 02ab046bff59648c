/*
 * Shows one tab of a borrow home screen: a product grid or list with paging, plus either a
 * recommend-page header or a sort bar. requestTab posts a BorrowHomeTabUpload built from the
 * current tab data to the index endpoint, and bindTabData renders the reply. bindTabData also
 * pushes header-level data to the presenter and stores the next page cursor in offset. Filter,
 * sort and region callbacks from the host reset offset to 0, rebuild the upload through
 * buildUpload and request again. On the recommend page, onTabSelected animates the header as the
 * host's offset changes. setPresenter has to be called before the view is created, because
 * initViews already loads data through the presenter.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lansarex.common.util.widget.FilterBadgeHelper;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTabUpload;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.copy.BorrowHomeV2CopyActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BorrowHomeView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.FilterDrawerView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.FilterPresenter;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.TabPagerView;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.GridSpacingItemDecoration;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.SortAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.flexBoxTag.CommonStringTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.JsonFormatter;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives tab-scroll, refresh and filter callbacks from the host through TabPagerView and
 * FilterPresenter, and handles its own clicks.
 */
public class BorrowIndexTabFragment extends NormalBaseFragment implements View.OnClickListener, TabPagerView, FilterPresenter {
    LinearLayout tabLayout;
    RelativeLayout temaiLayout;
    RelativeLayout recommendLayout;//热销推荐头部
    RelativeLayout recommendImageLayout;//热销推荐图片
    RecyclerView resultRecyclerView;
    NestedScrollView nestedScrollView;
    ImageView recommendImage;//商品图片
    RelativeLayout sortLayout;
    LinearLayout nestLayout;
    TextView priceText;//价格
    ImageView changeImage;
    private CustomStateWeight stateView;

    private TextView headerTitle;//标题
    private TextView headerDesc;//描述

    /**
     * Tab index taken from the arguments. Index 0 is treated as the recommend page until the
     * server says otherwise.
     */
    private int position;
    /**
     * Host-side presenter. It is also cast to FilterDrawerView, so the object passed to
     * setPresenter must implement both interfaces.
     */
    private BorrowHomeView presenter;

    private BorrowHomeTab tabData;//数据

    private BorrowIndexTabResultAdapter resultAdapter;

    private String sceneId;//场景编号

    /**
     * Set by the first global layout of the hot-sale card. onTabSelected does nothing before that,
     * because location and heightOffset are not yet measured.
     */
    private boolean layoutReady = false;//布局已准备好
    /**
     * Starts as position == 0, then bindTabData replaces it with the server's is_recommend_page
     * flag on every reply.
     */
    private boolean isRecommendPage = true;//是否是推荐页

    private List<ImageView> headerImages;//头部图片

    /**
     * Divisor that turns the host's vertical offset into a 0..1 collapse fraction in
     * onTabSelected. It is taken from presenter.getTabCount().
     */
    private int scrollRange;//最大滚动高度

    /**
     * How much the forum strip's width shrinks at full collapse. A fifth of the screen leaves the
     * strip at 4/5 width.
     */
    private double widthStep;//长度变化

    /**
     * How much the hot-sale card's width shrinks at full collapse. Removing 0.8 of the screen
     * leaves the card 1/5 wide.
     */
    private double widthStepLarge;//大长度变化

    /**
     * Height the hot-sale card loses between expanded and collapsed: temaiHeight minus the forum
     * strip's layout height.
     */
    private double heightOffset;
    /**
     * Extra gap between the sort bar's top and the scroll view's top in the header animation.
     */
    private double bottomOffset;

    /**
     * Start point of the hot-sale card. Index 1 is set to the forum strip's height; index 0 is
     * never assigned, so it stays 0.
     */
    int[] location = new int[2];//商品位置
    private TextView hotTitle;//热销产品标题
    private TextView hotTime;//热销产品时间
    private TextView hotBottom;
    private RelativeLayout hotLayout;

    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;

    private GridSpacingItemDecoration itemDecoration;


    private TextView filterText;

    private List<BorrowFilter.BorrowFilterResponse.OrderingRuleListBean> orderingRules;//排序规则

    /**
     * Paging cursor. Index 0 means the next request fetches the first page, and bindTabData
     * replaces it with the server's next offset. A value of -1 means no more pages.
     */
    private int offset = 0;
    /**
     * Blocks repeated page requests while the scroll view sits at the bottom. It is cleared on a
     * reply or an error.
     */
    private boolean pageLoading = false;

    private double screenWidth;

    /**
     * The same list instance is handed to the adapter, so clearing or appending here and then
     * calling notifyDataSetChanged updates the rows.
     */
    private List<BorrowHomeTab.ProductListBean.ResultBean> products;


    /**
     * Expanded height of the hot-sale card in pixels (100dp), set in initLayoutMetrics.
     */
    private int temaiHeight;

    /**
     * Region of the last bound reply. loadTab compares it with the presenter's region to decide
     * whether a refresh has to refetch.
     */
    private BorrowHomeTab.WarehouseRegionParentListBean currentRegion;//当前区域
    private float imageSmallSize;
    private float imageMinSize;
    private float imageMaxSize;

    private List<View> headerViews;

    private ProgressBar morePb;
    private static final String POSITION = "position";
    private static final String TAB = "tabData";
    private static final String SCENE_ID = "sceneId";

    /**
     * Mirrors whether the sort popup is open. The popup's dismiss listener resets it when the
     * popup closes by other means.
     */
    private boolean sortShowing = false;//是否展示排序

    private TextView moreText;//更多文字
    private RelativeLayout moreLayout;//更多布局
    RelativeLayout priceLayout;
    /**
     * sortText 综合
     * saleText 销量
     * newText 新款
     */
    private TextView sortText, newText, saleText;
    private LinearLayout sortBar;
    private SortAdapter sortAdapter;
    private PopupWindow sortPopup;


    private TextView classifyText;
    private boolean hasHotProduct = false;
    /**
     * Created in initViews.
     */
    private SparseArray<Double> prices;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_borrow_v2_index_tab2;
    }

    /**
     * No tab data is put in the arguments, so tabData starts null and stays so until a request is
     * made.
     */
    public static BorrowIndexTabFragment newInstance(int position, String sceneId) {
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putString(SCENE_ID, sceneId);
        BorrowIndexTabFragment fragment = new BorrowIndexTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The tab data arrives through the arguments, and initViews binds it without a network
     * request.
     */
    public static BorrowIndexTabFragment newInstance(int position, BorrowHomeTab tab) {
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putSerializable(TAB, tab);
        BorrowIndexTabFragment fragment = new BorrowIndexTabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setPresenter(BorrowHomeView presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // Defaults to -1 when the key is absent, which marks a non-recommend page.
        position = bundle.getInt(POSITION, -1);
        tabData = (BorrowHomeTab) bundle.getSerializable(TAB);
        sceneId = bundle.getString(SCENE_ID);
        isRecommendPage = position == 0;
    }

    /**
     * Cast view of the same presenter. A presenter that does not implement FilterDrawerView fails
     * here with ClassCastException.
     */
    private FilterDrawerView getPresenter() {
        return (FilterDrawerView) presenter;
    }

    /**
     * Price bounds the user chose, where {-1, -1} is the initial and reset value. onFiltersApplied
     * replaces the whole array, and buildUpload reads it for filters marked is_price_range.
     */
    private int[] priceRange = new int[]{-1, -1};

    /**
     * Looks up the content views and sets the grid layout as the default mode. The adapter is
     * attached with the shared product list before loadTab, so a bind can notify it straight away.
     */
    @Override
    protected void initViews(View view) {
        super.initViews(view);
        headerImages = new ArrayList<>();
        initStateWidget(R.id.widget_state);
        setContentLayout(R.id.fl_content, "");
        prices = new SparseArray<>();


        filterText = (TextView) findContentView(R.id.tv_filter);


        tabLayout = (LinearLayout) findContentView(R.id.tabLayout);
        nestLayout = (LinearLayout) findContentView(R.id.ll_nest);
        classifyText = (TextView) findContentView(R.id.tv_classify);
        temaiLayout = (RelativeLayout) findContentView(R.id.rl_temai);
        recommendImageLayout = (RelativeLayout) findContentView(R.id.rl_recommend_img);
        recommendLayout = (RelativeLayout) findContentView(R.id.rl_recommend_2);
        resultRecyclerView = (RecyclerView) findContentView(R.id.recyclerView);
        moreLayout = (RelativeLayout) findContentView(R.id.rl_more);
        priceLayout = (RelativeLayout) findContentView(R.id.rl_price);
        nestedScrollView = (NestedScrollView) findContentView(R.id.nest);
        recommendImage = (ImageView) findContentView(R.id.iv_recommend);
        hotImage = (ImageView) findContentView(R.id.iv);
        changeImage = (ImageView) findContentView(R.id.iv_change);
        sortLayout = (RelativeLayout) findContentView(R.id.rl_sort);
        priceText = (TextView) findContentView(R.id.tv_price);
        hotTitle = (TextView) findContentView(R.id.tv_hot_title);
        classifyText.setOnClickListener(this);
        hotTime = (TextView) findContentView(R.id.tv_hot_time);
        hotBottom = (TextView) findContentView(R.id.tv_hot_bottom);
        headerDesc = (TextView) findContentView(R.id.tv_header_dec);
        headerTitle = (TextView) findContentView(R.id.tv_header_title);
        sortBar = (LinearLayout) findContentView(R.id.ll_sort);
        hotLayout = (RelativeLayout) findContentView(R.id.rl_hot);
        sortText = (TextView) findContentView(R.id.tv_sort);
        newText = (TextView) findContentView(R.id.tv_new);
        saleText = (TextView) findContentView(R.id.tv_sale);
        RelativeLayout layout = (RelativeLayout) findContentView(R.id.rl_filter);
        moreText = (TextView) findContentView(R.id.tv_more);
        morePb = (ProgressBar) findContentView(R.id.pb_more);
        layout.setOnClickListener(this);
        stateView = (CustomStateWeight) findContentView(R.id.state);

        changeImage.setOnClickListener(this);

        products = new ArrayList<>();

        gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);

        resultRecyclerView.setLayoutManager(gridLayoutManager);

        resultRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list is laid out in full inside the NestedScrollView. The outer scroll listener
        // therefore decides when the bottom is reached and another page is needed.
        resultRecyclerView.setHasFixedSize(true);
        resultRecyclerView.setNestedScrollingEnabled(false);
        // Spacing for the 2-column grid. toggleLayoutMode removes this decoration in list mode and
        // adds it back in grid mode.
        itemDecoration = new GridSpacingItemDecoration(2, 20, false);
        resultRecyclerView.addItemDecoration(itemDecoration);
        resultAdapter = new BorrowIndexTabResultAdapter(getContext(), products);
        resultRecyclerView.setAdapter(resultAdapter);
        sortLayout.setVisibility(View.VISIBLE);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // A downward jump of more than 50px in one event turns off the host's load-more,
                // and a jump of more than 50px upward turns it back on. Smaller moves leave it
                // unchanged.
                if (scrollY - oldScrollY > 50) {
                    presenter.setLoadMoreEnabled(false);
                } else if (scrollY - oldScrollY < -50) {
                    presenter.setLoadMoreEnabled(true);
                }

                // Tells the host whether this tab is scrolled to the very top (scrollY 0).
                if (nestedScrollView.getScrollY() == 0) {
                    presenter.setEmptyState(true);
                } else {
                    presenter.setEmptyState(false);
                }

                // Bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, 3000 minus 1800 gives bottom at 1200. -1 positions in
                // buildUpload toggle no filter, so the next page keeps the current sort and
                // filters.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    if (offset != -1 && !pageLoading) {
                        pageLoading = true;
                        requestTab(buildUpload(-1, -1, null), false, false);
                    }
                }
            }
        });

        sortText.setOnClickListener(this);

        // When the arguments carried tab data, this binds it straight away with no request.
        loadTab(true, false, false);


        // The retry button re-requests with the state widget showing loading rather than a dialog.
        stateWidget.setOnNetErrorClick(new CustomStateWeight.OnNetErrorClickListener() {
            @Override
            public void onClick() {
                requestTab(null, true, true);
            }
        });

        stateView.setNoDataImageAndText(R.mipmap.icon_borrow_v2_home_no_pro, "");
    }

    /**
     * One-time measurements for the recommend-page header animation, called from bindTabData
     * before the forum strip is first built. It needs the presenter for the tab count.
     */
    private void initLayoutMetrics() {
        temaiHeight = ScreenUtils.dp2px(getActivity(), 100f);


        imageSmallSize = ScreenUtils.dp2px(getActivity(), 50f);//小尺寸
        imageMinSize = ScreenUtils.dp2px(getActivity(), 64f);//较小尺寸
        imageMaxSize = ScreenUtils.dp2px(getActivity(), 81f);//较大尺寸


        screenWidth = ScreenUtils.getScreenWidth(getActivity());//屏幕宽度

        // Fraction example: a tab count of 300 and a vertical offset of -150 give a collapse
        // fraction of 0.5 in onTabSelected.
        scrollRange = presenter.getTabCount();

        // Example: on a 1080px screen, widthStep is 216, so the strip shrinks from 1080 to 864.
        // widthStepLarge is 864, so the card shrinks from 1080 to 216.
        widthStep = screenWidth / 5;//长度变化step 缩小为1/5
        widthStepLarge = screenWidth * 0.8;//长度变化step 缩小为4/5

        bottomOffset = ScreenUtils.dp2px(getActivity(), 40f);


        tabLayout.setVisibility(View.VISIBLE);
        temaiLayout.setVisibility(View.VISIBLE);
        // The collapsed image header starts fully transparent; onTabSelected fades it in as the
        // text header fades out.
        recommendImageLayout.setAlpha(0f);

        // Heights are only known after layout, so the strip height and heightOffset are read on
        // the first global layout. The listener then removes itself so this runs once.
        // onTabSelected(0) then places the views in the expanded state.
        temaiLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                layoutReady = true;
                location[1] = tabLayout.getHeight();
                temaiLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();

                // Example: if temaiHeight is 300px and the strip's layout height is 90px,
                // heightOffset is 210, so the card shrinks from 300px to 90px at full collapse.
                heightOffset = temaiHeight - layoutParams.height;
                onTabSelected(0);
            }
        });
    }

    /**
     * @param isRefresh    是否优先使用已有数据
     * @param areaChanged  定位是否修改
     * @param forceRefresh 是否强制刷新
     */
    private void loadTab(boolean isRefresh, boolean areaChanged, boolean forceRefresh) {
        if (isRefresh && tabData != null && !areaChanged) {
            bindTabData(tabData);
        } else if ((!isRefresh && tabData == null) || forceRefresh) {
            offset = 0;
            requestTab(null, true, true);
        } else if (areaChanged) {
            if (currentRegion != null) {
                BorrowHomeTab.WarehouseRegionParentListBean tempRegion = getPresenter().getCurrentRegion();
                // Region ids are compared with equals, so the bound region needs a non-null id
                // here.
                if (!currentRegion.region_parent_id.equals(tempRegion.region_parent_id)) {
                    loadTab(false, false, true);
                } else {
                    applyTabHeader(tabData);
                }
            } else {
                applyTabHeader(tabData);
            }
        }
    }

    @Override
    protected void setNetError(boolean isError) {
        presenter.onNetworkError();
        super.setNetError(isError);
    }

    /**
     * Sends one tab request and binds the reply. Callers set offset first, because it is copied
     * into the body here; 0 asks for the first page. The region id comes from the presenter, not
     * from currentRegion. refreshShow true shows the state widget's loading, false shows a dialog,
     * and showLoadingDialog false shows neither.
     */
    private void requestTab(BorrowHomeTabUpload homeUpload, boolean refreshShow, boolean showLoadingDialog) {
        if (showLoadingDialog) {
            setLoading(true, !refreshShow);
        }
        String url = UrlConstants.dsIndexMain;
        if (homeUpload == null) {
            homeUpload = new BorrowHomeTabUpload();
        }

        homeUpload.scene_id = sceneId;
        homeUpload.warehouse_region_parent_id = getPresenter().getCurrentRegion().region_parent_id;
        homeUpload.offset = offset;
        Log.i("kai", "upload :" + new Gson().toJson(homeUpload));
        // The TypeToken keeps the generic type so the callback can parse the reply as
        // BaseResponseBean<BorrowHomeTab>.
        Type type = new TypeToken<BaseResponseBean<BorrowHomeTab>>() {
        }.getType();

        // The upload is wrapped in an ActionRequest and sent as a JSON string.
        String info = new Gson().toJson(new ActionRequest(homeUpload));
        HttpRequests.postUrl(getActivity(), url, info, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object response, Call call, Response response2) {
                BaseResponseBean<BorrowHomeTab> temp = (BaseResponseBean<BorrowHomeTab>) response;
                handleResponse(temp, call, response2);
            }

            public void handleResponse(BaseResponseBean<BorrowHomeTab> response, Call call, Response rawResponse) {
                BorrowIndexTabFragment.this.bindTabData(response.data);
            }

            @Override
            public void onDataOrNetError(ApiException ex) {
                // Clearing the flag lets the next scroll to the bottom try the page again after a
                // failure.
                pageLoading = false;
                BorrowIndexTabFragment.this.setNetError(true);
                ToastUtils.show(ex.getError().getMessage());
            }
        });
    }

    /**
     * Forwards header-level parts of a reply to the host: filters, home data, refresh state,
     * region picker, banner and which tab to show. Nothing is sent while getPresenter returns
     * null.
     */
    private void applyTabHeader(BorrowHomeTab response) {
        if (getPresenter() != null) {
            getPresenter().showFilters(response.response_filter_list);
            presenter.showHomeData(response);
            presenter.setRefreshing(isRecommendPage);
            getPresenter().showRegionPicker(response.region_option_desc, response.current_warehouse_region_parent, response.warehouse_region_parent_list);
            if (response.banner != null) {
                // The banner's has_banner is overwritten with the page's recommend flag before it
                // reaches the host.
                response.banner.has_banner = response.is_recommend_page;
                presenter.showBanner(response.banner);
            }
            presenter.showTabAt(response.is_recommend_page);

        }
    }


    /**
     * Gives each price_range filter that arrived with no terms a single 0..100 placeholder term.
     * Such filters then have a term like other filters, and buildUpload does not count them as
     * empty. The response is changed in place and returned; null filters leave it untouched.
     */
    private BorrowHomeTab fillDefaultPriceFilter(BorrowHomeTab response) {
        if (response.response_filter_list.filters == null) return response;
        for (BorrowHomeTab.ResponseFilterListBean.FiltersBean filtersBean : response.response_filter_list.filters) {
            if (filtersBean.filter_constraint_term.size() == 0 && TextUtils.equals(filtersBean.filter_key, "price_range")) {
                BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean term = new BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean();
                term.display_name = "0";
                term.end_at = 100;
                term.start_at = 0;
                term.is_selected = 0;
                term.term_id = new ArrayList<>();
                filtersBean.filter_constraint_term.add(term);
            }
        }
        return response;
    }

    /**
     * Renders one reply: the footer text, header data, product list, region, recommend header or
     * sort bar, filter badge and loading state. It handles first pages and later pages alike, and
     * everything that differs between them depends on offset being 0 when the call starts.
     */
    private void bindTabData(BorrowHomeTab response) {
        response = fillDefaultPriceFilter(response);
        // Captured before offset is overwritten below, so the header rebuild further down still
        // knows this was page 1.
        boolean firstPage = offset == 0;//第一页：首次加载、刷新、换区域或筛选
        pageLoading = false;
        tabData = response;//设置为返回值

        // A returned offset of -1 means this was the last page, so the footer shows the end text
        // and the link to another tab instead of the spinner.
        if (tabData.product_list.offset == -1) {//显示加载反馈
            classifyText.setVisibility(View.VISIBLE);
            moreText.setText("到底啦~没有想要？试试");
            morePb.setVisibility(View.GONE);
        } else {
            moreText.setText("正在加载更多");
            morePb.setVisibility(View.VISIBLE);
            classifyText.setVisibility(View.GONE);
        }

        isRecommendPage = (response.is_recommend_page == 1);//是否是推荐页


        applyTabHeader(response);

        // Page 1 replaces the list, and later pages append to it.
        if (offset == 0) {//如果是第一次就清除列表
            products.clear();
        }
        products.addAll(response.product_list.result);//添加返回的列表

        // The empty state appears only when page 1 itself has no products; an empty later page
        // keeps the earlier rows.
        if (offset == 0 && products.size() == 0) {//设置反馈
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
        // Stores the next cursor. -1 makes the scroll listener stop requesting.
        offset = response.product_list.offset;//标记为返回值

        resultAdapter.notifyDataSetChanged();

        // Copies the server's current region, so that loadTab can later tell whether the host's
        // region has changed.
        currentRegion = new BorrowHomeTab.WarehouseRegionParentListBean();
        currentRegion.region_parent_id = response.current_warehouse_region_parent.region_parent_id;
        currentRegion.name = response.current_warehouse_region_parent.name;

        if (isRecommendPage) {//如果是推荐页
            // Metrics and the layout listener are set up only before the first header build,
            // because headerInitialized becomes true just below.
            if (!headerInitialized) {
                initLayoutMetrics();
            }
            adjustHeaderHeight();
        } else {
            temaiLayout.setVisibility(View.GONE);//隐藏活动栏
        }

        if (isRecommendPage) {//是推荐页
            // The forum strip is rebuilt on the first bind and on every page-1 reply, so refreshes
            // and filter changes show the server's current forum list. Later pages keep the strip.
            if (!headerInitialized || firstPage) {//加载第一次，或刷新后按返回的专区重建
                headerInitialized = true;
                tabLayout.removeAllViews();
                headerImages.clear();
                headerViews = new ArrayList<>();
                // All descendants of the recommend header are collected once per rebuild, so
                // onTabSelected can fade each one.
                headerViews = collectChildViews(recommendLayout);
                for (int i = 0; i < response.product_forum_list.size(); i++) {//添加历史热卖

                    View childView = LayoutInflater.from(getActivity()).inflate(R.layout.widget_borrow_index_tab_header, null);
                    TextView childTitle = (TextView) childView.findViewById(R.id.tv);
                    ImageView childImage = (ImageView) childView.findViewById(R.id.iv);

                    //设置宽度
                    ViewGroup.LayoutParams layoutParams = childImage.getLayoutParams();
                    // Starts at 81dp, the same as imageMaxSize, so the expanded header matches
                    // onTabSelected at fraction 0.
                    layoutParams.width = ScreenUtils.dp2px(getActivity(), 81f);
                    childImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    childImage.setLayoutParams(layoutParams);

                    headerImages.add(childImage);
                    BorrowHomeTab.ProductForumListBean productForumListBean = response.product_forum_list.get(i);
                    childTitle.setText(productForumListBean.name);

                    ImageHelper.loadSlimImage(context, childImage, productForumListBean.image_url, 333, 333, true, 0);


                    tabLayout.addView(childView);
                    //设置大小
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) childView.getLayoutParams();//平分空间
                    // Weight 1 with width 0 splits the strip equally between the forum entries.
                    layoutParams1.weight = 1;
                    layoutParams1.width = 0;
                    childView.setLayoutParams(layoutParams1);
                    final int finalI = i;

                    childView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The forum list is read from tabData when the click happens, using
                            // whatever reply was bound last.
                            BorrowHomeV2CopyActivity.start(getActivity(), tabData.product_forum_list.get(finalI).forum_id);
                        }
                    });
                }
            }

            //添加热卖

            bindHotSale(response.hot_sale_product_forum);
        }

        // The filter icon switches to its selected variant according to the server's
        // selected-filter count.
        FilterBadgeHelper.setFilterIcon(getActivity(), filterText, R.mipmap.icon_shaixuan_selected, R.drawable.icon_filter, response.response_filter_list.filter_selected_count);
        bindCurrentForum(response.current_product_forum);
        bindOrderingRules(response.ordering_rule_list, response.current_ordering_rule, response.sales_volume_switch, response.newly_switch);//绑定排序规则

        setLoading(false, true);

    }

    /**
     * Gives the footer area a fixed 150dp height on the recommend page.
     */
    private void adjustHeaderHeight() {
        ViewGroup.LayoutParams layoutParams = moreLayout.getLayoutParams();
        layoutParams.height = ScreenUtils.dp2px(getActivity(), 150f);
        moreLayout.setLayoutParams(layoutParams);
    }

    /**
     * Swaps the footer for the no-data view and back. Both show and hide change the state view's
     * no-data flag along with its visibility.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            moreLayout.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            stateView.setNoData(true);
        } else {
            moreLayout.setVisibility(View.VISIBLE);
            stateView.setNoData(false);
            stateView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定排序规则
     *
     * @param orderRules 规则列表
     * @param orderRule  现有的排序规则
     */
    private void bindOrderingRules(List<BorrowFilter.BorrowFilterResponse.OrderingRuleListBean> orderRules,
                                   BorrowFilter.BorrowFilterResponse.OrderingRuleListBean orderRule,
                                   BorrowFilter.BorrowFilterResponse.OrderingRuleListBean saleRule,
                                   BorrowFilter.BorrowFilterResponse.OrderingRuleListBean newRule) {
        // Only non-recommend pages have a sort bar, so nothing is bound on the recommend page. The
        // rules are copied into the same list the sort popup's adapter holds, so a notify
        // refreshes an open popup.
        if (!isRecommendPage) {
            if (orderingRules == null) {
                orderingRules = new ArrayList<>();
            }
            orderingRules.clear();//清空数组
            orderingRules.addAll(orderRules);

            if (sortAdapter != null) {
                sortAdapter.notifyDataSetChanged();
            }
            //默认为 综合

            int position = -1;
            // The last rule with is_selected 1 wins. With none selected the first rule is shown,
            // in grey.
            for (int j = 0; j < orderRules.size(); j++) {//循环找到当前选中
                if (orderRules.get(j).is_selected == 1) {
                    position = j;
                }
            }
            BorrowFilter.BorrowFilterResponse.OrderingRuleListBean currentRule = orderRules.get(position == -1 ? 0 : position);

            Drawable drawableNormal = getResources().getDrawable(R.drawable.pulldown_icon_normal);
            Drawable drawableSelected = getResources().getDrawable(R.drawable.pulldown_icon_selected);

            drawableNormal.setBounds(0, 0, drawableNormal.getMinimumWidth(), drawableNormal.getMinimumHeight());
            drawableSelected.setBounds(0, 0, drawableSelected.getMinimumWidth(), drawableSelected.getMinimumHeight());

            // Orange text and the selected arrow mark an active general sort. The sales and newest
            // toggles below are coloured the same way, each on its own selected flag.
            if (currentRule.is_selected == 1) {
                sortText.setCompoundDrawables(null, null, drawableSelected, null);
                sortText.setTextColor(Color.parseColor("#ffa200"));
            } else {
                sortText.setTextColor(Color.parseColor("#333333"));
                sortText.setCompoundDrawables(null, null, drawableNormal, null);
            }

            sortText.setText(currentRule.name);
            saleText.setText(saleRule.name);
            newText.setText(newRule.name);


            if (saleRule.is_selected == 1) {
                saleText.setTextColor(Color.parseColor("#ffa200"));
            } else {
                saleText.setTextColor(Color.parseColor("#333333"));
            }

            if (newRule.is_selected == 1) {
                newText.setTextColor(Color.parseColor("#ffa200"));
            } else {
                newText.setTextColor(Color.parseColor("#333333"));
            }

            // Click handlers are set again on every bind, so they apply the rule objects from the
            // latest reply.
            saleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyOrderingRule(saleRule);
                }
            });
            newText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    applyOrderingRule(newRule);
                }
            });
        }

    }

    /**
     * Opens or closes the sort popup, depending on the flipped flag. The popup is built on the
     * first open and reused after that, with its adapter notified so it shows the latest rules.
     */
    private void toggleSortPopup() {
        sortShowing = !sortShowing;
        if (sortShowing) {

            if (sortPopup == null) {
                View contentView = getActivity().getLayoutInflater().inflate(R.layout.widget_borrow_filter_sort_list, null);
                RelativeLayout relativeLayout = (RelativeLayout) contentView.findViewById(R.id.rl);
                ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
                // The dimmed backdrop fills the screen height, and tapping it dismisses the popup.
                layoutParams.height = ScreenUtils.getScreenHeight(getActivity());
                relativeLayout.setLayoutParams(layoutParams);
                relativeLayout.setBackgroundColor(Color.parseColor("#000000"));
                relativeLayout.setAlpha(0.4f);

                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortPopup.dismiss();//置灰区域点击关闭
                    }
                });

                RecyclerView listView = (RecyclerView) contentView.findViewById(R.id.sortListview);

                sortPopup = new PopupWindow(contentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                sortPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                sortPopup.setFocusable(true);
                sortPopup.setOutsideTouchable(false);
                sortPopup.update();
                // Dismissal from outside this method resets the flag, so the next tap on the sort
                // text opens the popup again.
                sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sortShowing = false;
                    }
                });


                LinearLayoutManager linearLayout = new LinearLayoutManager(getActivity());
                linearLayout.setSmoothScrollbarEnabled(true);
                linearLayout.setAutoMeasureEnabled(true);

                listView.setLayoutManager(linearLayout);

                sortAdapter = new SortAdapter(orderingRules);
                sortAdapter.setClickListener(new SortAdapter.SortClickListener() {
                    @Override
                    public void onClick(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean rule) {
                        // Toggling right after the rule is applied flips the still-true flag to
                        // false and dismisses the popup.
                        applyOrderingRule(rule);
                        toggleSortPopup();
                    }
                });
                listView.setAdapter(sortAdapter);
                sortPopup.showAsDropDown(sortText, 0, 0);//显示的popwindow位置


                sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sortShowing = false;
                    }
                });

            } else {
                sortAdapter.notifyDataSetChanged();

                sortPopup.showAsDropDown(sortText, 0, 0);
            }
        } else {
            sortPopup.dismiss();
        }
    }

    /**
     * Keeps the current filters, replaces the ordering with the one chosen rule id, and requests
     * page 1 with a loading dialog.
     */
    private void applyOrderingRule(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean rule) {
        BorrowHomeTabUpload upload = buildUpload(-1, -1, null);
        upload.ordering_rule.clear();
        upload.ordering_rule.add(rule.id);
        offset = 0;
        requestTab(upload, false, true);
    }

    /**
     * Whether the recommend header's strip and layout metrics exist yet. It becomes true on the
     * first recommend-page bind and is never cleared.
     */
    private boolean headerInitialized = false;

    private ImageView hotImage;

    /**
     * The recommend page shows the forum header and hides the sort bar; other pages do the
     * reverse.
     */
    private void bindCurrentForum(BorrowHomeTab.CurrentProductForumBean product_forum) {
        if (isRecommendPage) {
            hotLayout.setVisibility(View.VISIBLE);
            setHtmlText(headerTitle, product_forum.display_name);
            headerDesc.setText(product_forum.desc);
            sortBar.setVisibility(View.GONE);
        } else {
            hotLayout.setVisibility(View.GONE);
            sortBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 绑定历史热卖
     *
     * @param hotSale 返回值
     */
    private void bindHotSale(final BorrowHomeTab.HotSaleProductForumBean hotSale) {
        // Any exception while binding the hot-sale card is printed and swallowed, so bindTabData
        // carries on with the rest of the reply.
        try {
            // This flag also picks the branch in onTabSelected: without a hot product the card
            // does not animate.
            hasHotProduct = hotSale.is_has_product == 1;
            if (hasHotProduct) {//有热卖商品
                temaiLayout.setVisibility(View.VISIBLE);//之前无热卖时被隐藏
                hotTitle.setText(hotSale.name);
                hotBottom.setText(hotSale.desc);
                setHtmlText(hotTime, hotSale.start_sale_time);//时间


                //图片
                if (!TextUtils.isEmpty(hotSale.product_info.show_image_url)) {
                    ImageHelper.loadSlimImage(context, recommendImage, hotSale.product_info.show_image_url, 333, 333, true, 0);
                }

                Glide.with(getActivity()).load(hotSale.image_url).into(hotImage);

                String price = hotSale.product_info.sale_price_string;

                //价格
                if (TextUtils.isEmpty(price)) {
                    priceText.setVisibility(View.GONE);
                    priceLayout.setVisibility(View.GONE);
                } else {
                    priceLayout.setVisibility(View.VISIBLE);
                    priceText.setVisibility(View.VISIBLE);
                    priceText.setText(price);
                }
                //热卖商品点击
                temaiLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BorrowHomeV2CopyActivity.start(getActivity(), hotSale.forum_id);
                    }
                });
            } else {
                // INVISIBLE keeps the card's space in the layout, unlike GONE.
                temaiLayout.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gathers every descendant of a view in depth-first pre-order, excluding the view itself. A
     * view that is not a ViewGroup gives an empty list.
     */
    private List<View> collectChildViews(View view) {
        List<View> views = new ArrayList<>();

        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View childView = group.getChildAt(i);
                views.add(childView);
                views.addAll(collectChildViews(childView));
            }
        }
        return views;
    }

    @Override
    public void onTabSelected(int verticalOffset) {
        if (isRecommendPage) {
            if (layoutReady && tabLayout != null && presenter != null) {

                if (!hasHotProduct) {
                    // Without a hot product, the sort bar sits at the strip's bottom and the list
                    // sits bottomOffset below it, whatever the offset.
                    int nestMoveY = (int) (temaiHeight - heightOffset);
                    nestedScrollView.setY((float) (location[1] + bottomOffset));
                    sortLayout.setY(location[1]);
                } else {
                    ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
                    // Example: scrollRange 300 and verticalOffset -150 give temp 0.5. With screen
                    // 1080, the strip becomes 1080 - 216*0.5 = 972 wide and the card 1080 -
                    // 864*0.5 = 648 wide. With temaiHeight 300 and heightOffset 210, the card
                    // becomes 195 tall.
                    double temp = (double) Math.abs(verticalOffset) / scrollRange;

                    layoutParams.width = (int) (screenWidth - widthStep * temp);//宽度变小
                    tabLayout.setLayoutParams(layoutParams);

                    //调整特卖布局大小
                    ViewGroup.LayoutParams tempLayoutParams = temaiLayout.getLayoutParams();
                    int mainGap = (int) (screenWidth - widthStepLarge * temp);
                    int maiGap = (int) (temaiHeight - heightOffset * temp);
                    tempLayoutParams.width = mainGap;
                    if (temaiHeight != 0) {
                        tempLayoutParams.height = maiGap;
                    }

                    float paddingLeft = (float) (screenWidth * 0.8);
                    float paddingTop = 0f;
                    // The card moves linearly from (location[0], location[1]) at temp 0 to (0.8 *
                    // screen width, 0) at temp 1. On a 1080 screen, temp 0.5 puts x at 432.
                    float curLeft = (float) ((paddingLeft - location[0]) * temp + location[0]);
                    float curTop = (float) (location[1] - (location[1] - paddingTop) * temp);
                    LogUtils.printLong("ruo", "maiLocation[1]:" + location[1] + ",curY:" + curTop);
                    temaiLayout.setX(curLeft);
                    temaiLayout.setY(curTop);

                    // Fading runs twice as fast as the collapse and is capped at 1. For example,
                    // temp 0.25 gives move 0.5 and alpha 127, and any temp of 0.5 or more gives
                    // alpha 0.
                    double move = 2 * temp;//让其快速透明
                    if (move > 1) {
                        move = 1;
                    }
                    int alpha = (int) (255 * (1 - move));
                    recommendLayout.getBackground().mutate().setAlpha(alpha);
                    // Image views fade through view alpha, views with a background fade that
                    // background, and text views fade their text colour.
                    for (View view : headerViews) {
                        if (view instanceof ImageView) {
                            view.setAlpha((float) (1 - move));
                        } else {
                            if (view.getBackground() != null) {
                                view.getBackground().mutate().setAlpha(alpha);
                            } else if (view instanceof TextView) {
                                TextView textView = (TextView) view;
                                textView.setTextColor(textView.getTextColors().withAlpha(alpha));
                            } else {
                                view.setAlpha(alpha);
                            }
                        }

                    }

                    // Once the text header is fully transparent it is removed and the image header
                    // takes its place.
                    if (alpha == 0) {
                        recommendLayout.setVisibility(View.GONE);
                        recommendImageLayout.setVisibility(View.VISIBLE);
                    } else {
                        recommendImageLayout.setVisibility(View.GONE);
                        recommendLayout.setVisibility(View.VISIBLE);
                    }
                    recommendImageLayout.setAlpha(255 - alpha);

                    temaiLayout.setLayoutParams(tempLayoutParams);
                    // The sort bar is placed at the card's current bottom edge, and the list
                    // bottomOffset below it.
                    int moveY = (int) (maiGap + curTop);
                    sortLayout.setY(moveY);
                    nestedScrollView.setY((float) (moveY + bottomOffset));

                    // Forum images narrow from 81dp to 64dp over the collapse, and their height is
                    // held at 50dp.
                    int interval = (int) (imageMaxSize - (imageMaxSize - imageMinSize) * temp);//历史热卖宽度

                    for (ImageView itemImage : headerImages) {
                        ViewGroup.LayoutParams layoutParamsIcon = itemImage.getLayoutParams();
                        layoutParamsIcon.width = interval;
                        layoutParamsIcon.height = (int) imageSmallSize;
                        itemImage.setLayoutParams(layoutParamsIcon);
                    }
                }
            }
        }
    }

    @Override
    public void onReset() {
        // Scrolls this tab's content back to the top.
        nestedScrollView.fullScroll(View.FOCUS_UP);
    }

    @Override
    public void onRefresh() {
        // A region-aware refresh; see loadTab for when this refetches and when it only reapplies
        // the header.
        loadTab(false, true, false);
    }

    @Override
    public void onFilterReset() {
        // The price bounds go back to {-1, -1}. The request starts from an empty upload, so no
        // ordering or filters carried from buildUpload are sent.
        offset = 0;
        priceRange[0] = -1;
        priceRange[1] = -1;
        requestTab(null, false, true);
    }

    @Override
    public void onFiltersApplied(int[] priceData) {
        offset = 0;
        // Keeps the caller's array itself, so later buildUpload calls use the same bounds.
        priceRange = priceData;
        requestTab(buildUpload(-1, -1, priceData), false, true);
    }

    @Override
    public void onClick(View v) {
        // tv_classify appears only on the last page and switches the host activity to its tab 1.
        // This assumes the host is a BorrowHomeV2Activity.
        switch (v.getId()) {
            case R.id.iv_change:
                toggleLayoutMode();
                break;
            case R.id.tv_sort:
                toggleSortPopup();
                break;
            case R.id.rl_filter:
                presenter.toggleDrawer();
                break;
            case R.id.tv_classify:
                ((BorrowHomeV2Activity) getActivity()).switchTab(1);
                break;
            default:
                break;
        }
    }

    /**
     * Switches between the 2-column grid and a single-column list. Setting the adapter again
     * discards the existing holders, so onCreateViewHolder inflates the row layout for the new
     * mode. The spacing decoration is used only in grid mode.
     */
    private void toggleLayoutMode() {
        if (resultAdapter.isListMode()) {
            resultAdapter.setListMode(false);
            resultRecyclerView.addItemDecoration(itemDecoration);
            resultRecyclerView.setLayoutManager(gridLayoutManager);
            changeImage.setImageResource(R.mipmap.icon_borrow_change_adapter);
        } else {

            resultAdapter.setListMode(true);
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(getActivity());
            }
            resultRecyclerView.removeItemDecoration(itemDecoration);
            resultRecyclerView.setLayoutManager(linearLayoutManager);
            changeImage.setImageResource(R.mipmap.icon_borrow_change_adapter_2);
        }
        resultRecyclerView.setAdapter(resultAdapter);
        resultRecyclerView.scrollToPosition(0);
    }


    @Override
    public void onFilterChosen(int parentPosition, int childPosition) {
        Log.i("kai", "parentPosition:" + parentPosition);
        Log.i("kai", "childPosition:" + childPosition);
        BorrowHomeTabUpload upload = buildUpload(parentPosition, childPosition, null);
        offset = 0;

        requestTab(upload, false, true);
    }

    @Override
    public void onRegionChosen(BorrowHomeTab.WarehouseRegionParentListBean currentRegion) {
        this.currentRegion = currentRegion;
        offset = 0;
        requestTab(null, false, true);
    }


    /**
     * Builds a request from the bound tabData, so a reply must have been bound first. It carries
     * the current ordering and every selected filter term, with the term at (parentPosition,
     * childPosition) toggled. Passing -1 for both positions toggles nothing.
     */
    public BorrowHomeTabUpload buildUpload(int parentPosition, int childPosition, int[] priceData) {
        BorrowHomeTabUpload upload = new BorrowHomeTabUpload();

        // The general ordering rule takes precedence. When the reply has none, the selected newest
        // toggle is used, and then the selected sales toggle.
        if (tabData.current_ordering_rule != null && !TextUtils.isEmpty(tabData.current_ordering_rule.id)) {
            upload.ordering_rule.add(tabData.current_ordering_rule.id);
        }

        if (upload.ordering_rule.size() == 0) {
            if (tabData.newly_switch != null && tabData.newly_switch.is_selected == 1) {
                upload.ordering_rule.add(tabData.newly_switch.id);
            } else if (tabData.sales_volume_switch != null && tabData.sales_volume_switch.is_selected == 1) {
                upload.ordering_rule.add(tabData.sales_volume_switch.id);
            }
        }

        for (int i = 0; tabData.response_filter_list.filters != null && i < tabData.response_filter_list.filters.size(); i++) {
            BorrowHomeTab.ResponseFilterListBean.FiltersBean filtersBean = tabData.response_filter_list.filters.get(i);
            if (filtersBean.filter_constraint_term.size() == 0) {
                // Each filter with no terms raises parentPosition by one before it is compared
                // with index i. For filters [empty, B, C], a parentPosition of 1 becomes 2 and so
                // selects C.
                parentPosition++;
            }

            if (filtersBean.is_price_range == 1) {

                if (priceRange != null) {
                    BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean term = new BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean();
                    ArrayList<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> list = new ArrayList<>();
                    term.start_at = priceRange[0];
                    term.end_at = priceRange[1];
                    // A range of 0..0 is left out of the request; any other pair of bounds is sent
                    // as a single term.
                    if (term.start_at != 0 || term.end_at != 0) {
                        list.add(term);
                        upload.filter_list.put(filtersBean.filter_key, list);
                    }
                }
            } else {

                for (int j = 0; j < filtersBean.filter_constraint_term.size(); j++) {
                    List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> list = new ArrayList<>();
                    //遍历item是否选择 多选
                    boolean allowCancel = filtersBean.allow_cancel == 1;//是否可取消
                    boolean allowMultiple = filtersBean.allow_multiple == 1;//是否可多选
                    BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean childItem = filtersBean.filter_constraint_term.get(j);
                    // In filters the user did not tap, selected terms are kept. In the tapped
                    // filter, other selected terms are kept only when the filter allows both
                    // multiple choices and cancelling; otherwise the new choice replaces them.
                    if ((childItem.is_selected == 1 && (i != parentPosition || j != childPosition))) {
                        if (i != parentPosition) {//不等于需要取消的
                            list.add(childItem);
                        } else if (allowMultiple && allowCancel) {//可以多选可取消多选
                            list.add(childItem);
                        }
                    } else {
                        // The tapped term is added only if it was unselected, so tapping a
                        // selected term removes it from the request.
                        if (i == parentPosition && j == childPosition) {
                            if (childItem.is_selected != 1) {
                                JsonFormatter.printJson("ruo", "childItem.term_id.size():" + childItem.term_id.size());
                                list.add(childItem);
                            }
                        }
                    }

                    // The list holds at most one term per pass. Terms of the same filter_key are
                    // appended to the list already stored under that key.
                    if (list.size() != 0) {
                        if (upload.filter_list.containsKey(filtersBean.filter_key)) {
                            ((List) upload.filter_list.get(filtersBean.filter_key)).addAll(list);
                        } else {
                            upload.filter_list.put(filtersBean.filter_key, list);
                        }
                    }
                }
            }
        }
        return upload;
    }

    /**
     * A loading request that asks for the dialog shows the tips dialog. Any other call toggles the
     * state widget's loading view, and hiding also dismisses the dialog.
     */
    private void setLoading(boolean show, boolean showDialog) {
        if (show && showDialog) {
            showTips("");
        } else {
            setLoadingState(show);
        }
        if (!show) {
            dismissDialog();
        }
    }

    /**
     * Renders products from the fragment's shared list. isListMode chooses the row layout only
     * when holders are created, which is why toggleLayoutMode sets the adapter again after
     * changing it.
     */
    public static class BorrowIndexTabResultAdapter extends RecyclerView.Adapter {
        private List<BorrowHomeTab.ProductListBean.ResultBean> items;
        private Context context;
        private boolean isListMode = false;

        public BorrowIndexTabResultAdapter(Context context, List<BorrowHomeTab.ProductListBean.ResultBean> data) {
            this.items = data;
            this.context = context;
        }

        public void setListMode(boolean isListMode) {
            this.isListMode = isListMode;
        }

        public boolean isListMode() {
            return this.isListMode;
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View v = null;
            if (isListMode) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_v2_main_tab_v, parent, false);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_v2_main_tab, parent, false);
            }
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final BorrowHomeTab.ProductListBean.ResultBean item = items.get(position);

            final ViewHolder tempHolder = (ViewHolder) holder;

            tempHolder.tv_title.setText(item.product_title);

            String priceUnit = FilterBadgeHelper.formatPriceUnit(item.product_price_unit);

            tempHolder.tv_unit.setText(priceUnit);
            String sale = new StringBuilder().append("").append(item.sold_amount).append("").toString();
            tempHolder.tv_sale.setText(sale);

            // Uses the first image URL, so every product needs at least one image URL.
            ImageHelper.loadSlimImage(context, tempHolder.iv, items.get(position).product_image_url.get(0), 333, 333, true, 0);

            tempHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BorrowProductDetailActivity.launch(context, item.product_id, item.region_id);
                }
            });

            //商品标签

            if (item.product_usp.size() == 0) {
                tempHolder.tags.setVisibility(View.GONE);
            } else {
                tempHolder.tags.setVisibility(View.VISIBLE);

                if (isListMode) {
                    // List rows reserve three tag lines of 16dp plus three 4dp gaps, which is
                    // 180px at density 3; grid rows reserve one 20dp line.
                    tempHolder.tags.getLayoutParams().height = ScreenUtils.dp2px(context, 16f) * 3 + ScreenUtils.dp2px(context, 4f) * 3;
                } else {
                    tempHolder.tags.getLayoutParams().height = ScreenUtils.dp2px(context, 20f);
                }
                CommonStringTagAdapter adapter = new CommonStringTagAdapter(context, item.product_usp);
                tempHolder.tags.setAdapter(adapter);
            }


            // Sale items show the remaining stock, the original unit plus price struck through,
            // and the sale price. Holders are recycled, so the non-sale branch hides these extra
            // views again.
            if (item.is_sale_product == 1) {//是特卖
                tempHolder.tv_remain.setVisibility(View.VISIBLE);
                String temp = "" + item.inventory + "";
                tempHolder.tv_remain.setText(temp);
                tempHolder.tv_old_price.setVisibility(View.VISIBLE);
                String oldPrice = item.product_price_unit + item.product_price;
                tempHolder.tv_old_price.getPaint().setFlags(tempHolder.tv_old_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tempHolder.tv_old_price.setText(oldPrice);
                tempHolder.tv_temai.setVisibility(View.VISIBLE);
                String price = String.valueOf(item.sale_product_price);
                tempHolder.tv_price.setText(price);
            } else {
                tempHolder.tv_remain.setVisibility(View.GONE);
                tempHolder.tv_old_price.setVisibility(View.GONE);
                tempHolder.tv_temai.setVisibility(View.GONE);
                String price = String.valueOf(item.product_price);
                tempHolder.tv_price.setText(price);
            }


            // The sold-out overlay is shown or hidden on every bind, so a recycled row never keeps
            // a stale overlay.
            if (item.is_stock_out == 1) {//售空
                tempHolder.rl_soldout.setVisibility(View.VISIBLE);
            } else {
                tempHolder.rl_soldout.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Row views are filled into these public fields by ButterKnife.bind through the generated
         * binding class.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.ll_content)
            public View ll_content;
            //商品标签
            @BindView(R.id.tags)
            public FlexBoxTagLayout tags;

            @BindView(R.id.iv)
            public ImageView iv;

            @BindView(R.id.tv_title)
            public TextView tv_title;
            @BindView(R.id.tv_remain)
            public TextView tv_remain;
            @BindView(R.id.tv_unit)
            public TextView tv_unit;
            @BindView(R.id.rl_soldout)
            public RelativeLayout rl_soldout;
            @BindView(R.id.tv_price)
            public TextView tv_price;
            @BindView(R.id.tv_old_price)
            public TextView tv_old_price;
            @BindView(R.id.tv_sale)
            public TextView tv_sale;
            @BindView(R.id.tv_temai)
            public TextView tv_temai;


            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

}
