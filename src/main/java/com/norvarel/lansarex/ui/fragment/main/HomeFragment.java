/*
 * Runs the home screen: one request loads the header content (banners, news ticker, factory grid,
 * promotion frames, keywords), and when it succeeds a second, paged request loads the promoted
 * posts shown below that header in a RecyclerView. The header is the adapter's header row, so list
 * positions in item callbacks are one more than data indexes. Region, category and tag popups
 * change the filter state and reload page one; before each change they save the old selection and
 * extendOffset so a failed, cancelled or dropped request can restore them. extendOffset,
 * refreshMode and the two requesting flags are shared by the load, paging, popup and broadcast
 * paths, and the flags drop overlapping calls. A receiver registered in initViews and unregistered
 * in onDestroy reloads or edits the list when other screens broadcast changes.
 */
package com.norvarel.lansarex.ui.fragment.main;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.helper.image.ActivityNavigator;
import com.norvarel.lansarex.helper.image.ActivityViewHelper;
import com.norvarel.lansarex.helper.image.BehaviourHelper;
import com.norvarel.lansarex.helper.image.FilterPopupHelper;
import com.norvarel.lansarex.helper.image.HomeBannerHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.service.ShopCartCountFetcher;
import com.norvarel.lansarex.jiangpin.ForumListActivity;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.jiangpin.classify.ClassifyItemActivity;
import com.norvarel.lansarex.module.callback.ResultCallback;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.authentication.ShopAuthStatus;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeDataOld;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryResponseBean;
import com.norvarel.lansarex.net.bean.extend.ExtendCommentInfoData;
import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListInfoData;
import com.norvarel.lansarex.net.bean.home.ApiGetParamsDetailData;
import com.norvarel.lansarex.net.bean.home.BannerDetailData;
import com.norvarel.lansarex.net.bean.home.FactoryClassifyDetailData;
import com.norvarel.lansarex.net.bean.home.HeadNewsDetailData;
import com.norvarel.lansarex.net.bean.home.HomeContentDetailData;
import com.norvarel.lansarex.net.bean.home.KeywordsData;
import com.norvarel.lansarex.net.bean.main.HomeActivityViewData;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.recommend.DistrictFilterLevel1Data;
import com.norvarel.lansarex.net.bean.recommend.DistrictFilterLevel2Data;
import com.norvarel.lansarex.net.bean.statistical.UserBehaviorsContentData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthDetailActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticatingActivity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep1Activity;
import com.norvarel.lansarex.ui.activity.borrowsale.ShopCartLatesetActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryDirectoryActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryListActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryProClassifyActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryStyleActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.factory.ProKeywordRecommendActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueExtendActivity;
import com.norvarel.lansarex.ui.activity.recommend.AddCommonOptionsActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.forward.ImageForwardChooseActivity;
import com.norvarel.lansarex.ui.activity.search.SearchActivity;
import com.norvarel.lansarex.ui.activity.transaction.ScanQRCodeActivity;
import com.norvarel.lansarex.ui.adapter.FactoryClassifyAdapter;
import com.norvarel.lansarex.ui.adapter.ShowExtendRecyclerViewAdapter1;
import com.norvarel.lansarex.ui.adapter.factory.HomeKeywordsRvAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.GrowingDistrictFilterView;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.bottomDialog.ContactTipDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.ui.custom.flexBoxTag.recommendFilter.CategoryFilterTagView;
import com.norvarel.lansarex.ui.custom.flexBoxTag.recommendFilter.TagFilterTagView;
import com.norvarel.lansarex.ui.custom.gridview.NoConflictGridView;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.recyclerview.AutoScrollRecyclerView;
import com.norvarel.lansarex.ui.custom.recyclerview.EmptyTipView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Also acts as the click listener for the title bar, pinned filter bar and header, as the listener
 * for share results, and as the listener for item actions on the promoted-post list.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener,
        PlatformActionListener, ShowExtendRecyclerViewAdapter1.ItemActionListener {
    /**
     * Screen Y in pixels (status bar height plus 48dp) at which the in-list filter row counts as
     * pinned; it also places the pull-to-refresh spinner.
     */
    private int stickyOffset;
    /**
     * Set while the home request is in flight; loadHomeData ignores calls made during that time.
     */
    private boolean homeRequesting;
    /**
     * Set while a promoted-post page is in flight; a second loadExtendList call during that time
     * sends nothing and only rolls back the filter it was asked to apply.
     */
    private boolean extendRequesting;
    /**
     * How showExtendPage scrolls after a first page arrives: 0 jumps to the top, 1 puts the first
     * post just under the pinned title and filter bars.
     */
    private int refreshMode = 0;
    /**
     * Paging cursor sent as "offset". 0 asks for a fresh first page (data replaced, unsent posts
     * merged); after each page it becomes the offset the server returned.
     */
    private int extendOffset = 0;
    /**
     * True until the first page with non-null data arrives; until then failures show the
     * full-screen error state and not the list.
     */
    private boolean firstLoad = true;

    private Gson gson;
    private LinearLayoutManager extendLayoutManager;
    private List<FactoryClassifyDetailData> factoryList;
    private FactoryClassifyAdapter factoryAdapter;
    private ShowExtendRecyclerViewAdapter1 extendAdapter;
    /**
     * Footer shown in place of posts when a first page comes back empty, sized to 4/5 of the
     * screen so the empty tip fills the space under the header.
     */
    private EmptyTipView extendPlaceholder;

    /**
     * Keeps refreshUnreadCount from starting a second cart-count fetch while one is running.
     */
    private boolean messageCountLoading = false;

    private HomeKeywordsRvAdapter keywordsAdapter;

    /**
     * Adapter position of the post whose share dialog was opened; onComplete subtracts one to
     * reach the data index.
     */
    private int clickedPosition;
    /**
     * Server id of that post, sent by recordShare and used to build the share URL.
     */
    private int clickedPostId;
    /**
     * Local store of posts that have not reached the server yet, read by mergeUnsentExtends and
     * written by the local delete path.
     */
    private UnsendExtendDaoImpl unsentExtendDao;

    private HomeFgmReceive homeReceiver;

    /**
     * The argument bundle is empty; all state is built in initViews.
     */
    public static HomeFragment newInstance() {
        Bundle bundle = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Everything, including the first network request, is started from initViews before the view
     * is returned.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_home, null);
        initViews(view);
        return view;
    }

    /**
     * Order matters here: the filter lists get their "all" entries before anything reads index 0,
     * every header view is looked up before initExtendList adds headerView to the adapter, and
     * listeners are bound before the first load starts.
     */
    private void initViews(View view) {
        hostActivity = getActivity();
        gson = new Gson();
        factoryList = new ArrayList<>();
        extendPlaceholder = new EmptyTipView(mContext);
        selectedCategories = new ArrayList<>();
        previousCategories = new ArrayList<>();
        // Seeds the category selection with an id-0 "all" entry; updateFilterLabels reads id 0 at
        // index 0 as "no category filter", and loadExtendList then sends category id 0.
        CategoryLevelOneData all = new CategoryLevelOneData(null, 0, "全部", false,
                false, null);
        selectedCategories.add(all);
        selectedTags = new ArrayList<>();
        previousTags = new ArrayList<>();
        // Same seeding for tags: an id-0 entry makes loadExtendList send classid 0 and keeps the
        // tag labels at their placeholder text.
        ExtendTagsDetailData allTag = new ExtendTagsDetailData("", 0, false, "全部",
                "全部", "");
        selectedTags.add(allTag);
        previousRegionIds = new ArrayList<>();
        selectedRegionIds = new ArrayList<>();
        districtListCopy = new ArrayList<>();
        // Reused arrays the scroll listener fills on every scroll event, so no array is allocated
        // per event.
        bannerLocation = new int[2];
        factoryGridLocation = new int[2];
        headerFilterLocation = new int[2];
        // For example, a 72px status bar plus 48dp at density 3 (144px) gives a sticky offset of
        // 216px.
        stickyOffset = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F);
        statusView = view.findViewById(R.id.home_content_status_view);

        statusBarView = view.findViewById(R.id.fragment_home_status_view);
        // Sizes the overlay strip to exactly the status bar so it can fade in behind it while the
        // list scrolls.
        statusBarView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(mContext);

        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Starts the refresh spinner at the sticky offset and ends it 40px lower, so it shows
        // below the title bar and not behind it.
        refreshLayout.setProgressViewOffset(false, stickyOffset, stickyOffset + 40);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));
        extendRecycler = (RecyclerView) view.findViewById(R.id.fragment_home_rv_extend);
        tagText = (TextView) view.findViewById(R.id.fragment_home_tv_filter_tag);
        categoryText = (TextView) view.findViewById(R.id.fragment_home_tv_filter_category);
        provinceText = (TextView) view.findViewById(R.id.fragment_home_tv_filter_province);
        provinceLayout = view.findViewById(R.id.fragment_home_ll_filter_province);
        provinceLayout.setVisibility(View.VISIBLE);
        categoryLayout = view.findViewById(R.id.fragment_home_ll_filter_category);
        tagLayout = view.findViewById(R.id.fragment_home_ll_filter_tag);
        filterBar = view.findViewById(R.id.fragment_home_ll_filter);
        searchLayout = view.findViewById(R.id.fragment_home_search);
        titleBar = (LinearLayout) view.findViewById(R.id.fragment_home_ll_titlebar);
        searchImage = (ImageView) view.findViewById(R.id.iv_imgsearch);
        backRelative = (RelativeLayout) view.findViewById(R.id.rl_back);
        // Starts fully transparent; the scroll listener fades it in as the banner scrolls away.
        backRelative.setAlpha(0);
        topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
        cartLayout = (RelativeLayout) view.findViewById(R.id.rl_cart);
        cartCountText = (TextView) view.findViewById(R.id.tv_cartcount);
        scanLayout = (RelativeLayout) view.findViewById(R.id.rl_scan);
        refreshButton = (ImageButton) view.findViewById(R.id.fragment_home_ib_refresh);
        // Inflated on its own because it becomes the list's header row, so banner, grid and header
        // filter scroll with the posts.
        headerView = View.inflate(mContext, R.layout.fragment_home_list_other_header_new, null);
        banner = (BGABanner) headerView.findViewById(R.id.fragment_home_banner);
        factoryGrid = (NoConflictGridView) headerView.findViewById(R.id.fragment_home_gv_factory);

        // The adapter is given factoryList itself, so applyHomeData refills that list in place and
        // then only needs to notify.
        factoryAdapter = new FactoryClassifyAdapter(getContext(), factoryList);
        factoryGrid.setAdapter(factoryAdapter);
        searchFactoryLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_search_factory);
        searchProductLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_search_product);
        searchPicLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_search_pic);
        extendMoreLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_extend_more);

        // In-list copy of the filter row; filterBar is the pinned copy that the scroll listener
        // shows once this row scrolls up to stickyOffset.
        headerFilterLayout = (LinearLayout) headerView.findViewById(R.id.header_ll_filter_view);
        headerProvinceLayout = (LinearLayout) headerView.findViewById(R.id.header_extend_list_ll_filter_province);
        headerProvinceLayout.setVisibility(View.VISIBLE);
        headerCategoryLayout = (LinearLayout) headerView.findViewById(R.id.header_extend_list_ll_filter_category);
        headerTagLayout = (LinearLayout) headerView.findViewById(R.id.header_extend_list_ll_filter_tag);
        headerProvinceText = (TextView) headerView.findViewById(R.id.header_extend_list_tv_filter_province);
        headerCategoryText = (TextView) headerView.findViewById(R.id.header_extend_list_tv_filter_category);
        headerTagText = (TextView) headerView.findViewById(R.id.header_extend_list_tv_filter_tag);
        headerFilterLayout.setVisibility(View.VISIBLE);

        headerLoadingLayout = (LinearLayout) headerView.findViewById(R.id.header_ll_loading_view);
        headerFailureLayout = (LinearLayout) headerView.findViewById(R.id.header_ll_failure_view);
        headerLoadingLayout.setVisibility(View.GONE);
        headerFailureLayout.setVisibility(View.GONE);
        activityFrame = (FrameLayout) headerView.findViewById(R.id.fragment_home_fl_activity);
        borrowSaleFrame = (FrameLayout) headerView.findViewById(R.id.fragment_home_fl_borrow_sale);
        //TopLine
        topLineLayout = (LinearLayout) headerView.findViewById(R.id.home_ll_topLine);
        topLineFlipper = (ViewFlipper) headerView.findViewById(R.id.home_topLine_viewFlipper);

        //Keywords
        keywordsLayout = (LinearLayout) headerView.findViewById(R.id.home_ll_keywords_content);
        keywordsRecycler = (AutoScrollRecyclerView) headerView.findViewById(R.id.home_rv_keywords);
        moreKeywordsText = (TextView) headerView.findViewById(R.id.home_tv_more_keywords);

        // Both setups need views looked up above (keywordsRecycler, extendRecycler and
        // headerView), so they run after every findViewById.
        initKeywordsList();
        initExtendList();
        pulldownNormalIcon = getResources().getDrawable(R.drawable.pulldown_icon_normal);
        pulldownSelectedIcon = getResources().getDrawable(R.drawable.pulldown_icon_selected);
        // setCompoundDrawables draws with the drawable's own bounds, so both arrows need explicit
        // bounds or they show at zero size.
        pulldownNormalIcon.setBounds(0, 0, pulldownNormalIcon.getMinimumWidth(), pulldownNormalIcon.getMinimumHeight());
        pulldownSelectedIcon.setBounds(0, 0, pulldownSelectedIcon.getMinimumWidth(), pulldownSelectedIcon.getMinimumHeight());
        provinceText.setTextColor(Color.parseColor("#FFA200"));
        provinceText.setCompoundDrawables(null, null, pulldownSelectedIcon, null);
        provinceText.setTextColor(Color.parseColor("#FFA200"));
        provinceText.setCompoundDrawables(null, null, pulldownSelectedIcon, null);
        // Placeholder labels meaning "category filter" and "tag filter"; updateFilterLabels puts
        // them back when the "all" entry is picked.
        categoryText.setText("品类筛选");
        tagText.setText("标签筛选");
        headerCategoryText.setText("品类筛选");
        headerTagText.setText("标签筛选");
        unsentExtendDao = new UnsendExtendDaoImpl(mContext);

        homeReceiver = new HomeFgmReceive();//定义一个接受器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ActionKeys.deleteRecommendRefreshAction);
        intentFilter.addAction(ActionKeys.deleteRecommendRecommendAction);
        intentFilter.addAction(ActionKeys.ACTION_REGION_CLEAR);
        intentFilter.addAction(ActionKeys.ACTION_REGION_RESET);
        intentFilter.addAction(ActionKeys.backgroundIssueExtendSuccessAction);
        intentFilter.addAction(ActionKeys.addGrowingDistrictOptionsAction);  //添加常用产区
        // Registered on the host activity for the actions above; onDestroy unregisters it.
        getActivity().registerReceiver(homeReceiver, intentFilter);
        bindListeners();
        // Loads with the full-screen loading state; the post list is only requested after this
        // home request succeeds.
        loadHomeData(true);
    }

    /**
     * Horizontal strip of keyword chips; load-more is turned off and its footer shrunk to 0x0 and
     * hidden so it takes no room in the strip.
     */
    private void initKeywordsList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        keywordsRecycler.setLayoutManager(linearLayoutManager);
        keywordsRecycler.setItemAnimator(new DefaultItemAnimator());
        keywordsRecycler.setHasFixedSize(true);
        keywordsAdapter = new HomeKeywordsRvAdapter(keywordsRecycler, new ArrayList<KeywordsData.KeywordItem>());
        keywordsAdapter.onAttachedToRecyclerView(keywordsRecycler);
        keywordsAdapter.setLoadMoreEnabled(false);
        keywordsAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        keywordsAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        keywordsAdapter.getLoadMoreHelper().hideView();
        keywordsRecycler.setAdapter(keywordsAdapter);
    }

    /**
     * The header is added before the footer so header, posts and footer show in that order. The
     * load-more footer starts at height 0 until showExtendPage sets 248dp or 68dp from the item
     * count.
     */
    private void initExtendList() {
        extendLayoutManager = new LinearLayoutManager(mContext);
        extendRecycler.setLayoutManager(extendLayoutManager);
        extendRecycler.setItemAnimator(new DefaultItemAnimator());
        extendRecycler.setHasFixedSize(true);
        extendAdapter = new ShowExtendRecyclerViewAdapter1(extendRecycler, new ArrayList<MoreExtendListDetailData>(), getActivity());
        extendAdapter.addHeaderView(headerView);
        extendAdapter.addFooterView(extendPlaceholder.getView());
        extendPlaceholder.hide();
        extendAdapter.setAutoLoad(false);
        extendRecycler.setAdapter(extendAdapter);
        extendAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        extendAdapter.getLoadMoreHelper().hideView();
    }

    private int bannerTopY;//上面的距离
    private int bannerBottomY;//底部的距离

    /**
     * Three one-shot layout listeners record where the banner, factory grid and header filter sit
     * before any scrolling; the scroll listener compares live positions against those values.
     */
    private void bindListeners() {
        banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                banner.getLocationOnScreen(location);//组件相对于屏幕的位置
                bannerTopY = location[1];
                bannerHeight = banner.getHeight();
                bannerBottomY = location[1] + bannerHeight;
                // Removing itself after the first layout keeps bannerHeight from the unscrolled
                // layout; a later pass would measure it mid-scroll.
                banner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        factoryGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                factoryGrid.getLocationOnScreen(location);
                // Resting screen Y of the grid; the scroll listener measures how far the header
                // has moved as the distance from this value.
                factoryGridTopY = location[1];
                factoryGridHeight = factoryGrid.getHeight();
                factoryGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        headerFilterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                headerFilterLayout.getLocationOnScreen(location);
                headerFilterTopY = location[1];
                headerFilterHeight = headerFilterLayout.getHeight();
                headerFilterLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        searchImage.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);

        searchFactoryLayout.setOnClickListener(this);
        searchProductLayout.setOnClickListener(this);
        searchPicLayout.setOnClickListener(this);
        extendMoreLayout.setOnClickListener(this);

        // A tap anywhere on the in-list filter row scrolls the list until that row sits under the
        // pinned bars (see scrollToFilters).
        headerFilterLayout.setOnClickListener(this);
        headerProvinceLayout.setOnClickListener(this);

        headerCategoryLayout.setOnClickListener(this);
        headerTagLayout.setOnClickListener(this);
        refreshButton.setOnClickListener(this);

        moreKeywordsText.setOnClickListener(this);
        // Pull-to-refresh reloads without the full-screen loading state and uses the spinner;
        // refreshMode 0 sends the list back to the top when the new first page arrives.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshMode = 0;
                loadHomeData(false);
            }
        });
        // Retry from the error or no-network state shows the loading state again and starts the
        // home request over.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMode = 0;
                loadHomeData(true);
            }
        });

        banner.setDelegate(new BGABanner.BannerItemClickListener<ImageView, BannerDetailData>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, BannerDetailData bannerDetailData, int position) {
                if (bannerDetailData != null) {
                    onBannerClick(bannerDetailData);
                }
            }
        });
        factoryAdapter.setOnItemClickListener(new FactoryClassifyAdapter.OnItemClickListener() {
            @Override
            public void onClick(FactoryClassifyDetailData factoryInfo, int position) {
                // The item comes from factoryList by position, not from the callback's own
                // argument; a null entry is ignored.
                FactoryClassifyDetailData data = factoryList.get(position);
                if (data != null) {
                    handleFactoryClick(data);
                }
            }
        });
        extendAdapter.setItemActionListener(this);
        // Load-more keeps the current extendOffset and passes dataType 0 and no dialog, so a
        // failed page neither rolls back a filter nor updates labels.
        extendAdapter.addLoadMoreListener(extendRecycler, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                loadExtendList(false, 0);
            }
        });

        // Drives the title bar look from how far the factory grid has moved up. For example, with
        // bannerHeight 600 a third is 200 and diff is 400: a move of 500px gives alpha (500 - 200)
        // / 400 = 0.75 for the back overlay and status strip.
        extendRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                banner.getLocationOnScreen(bannerLocation);
                factoryGrid.getLocationOnScreen(factoryGridLocation);
                headerFilterLayout.getLocationOnScreen(headerFilterLocation);
                // Skipped until the banner has been measured, since a zero height would make every
                // threshold zero.
                if (bannerHeight != 0) {
                    // Grid at or below its resting place (list at the top): banner background,
                    // overlay hidden.
                    if (factoryGridLocation[1] >= factoryGridTopY) {
                        topLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
                        backRelative.setVisibility(View.GONE);
                        statusBarView.setVisibility(View.INVISIBLE);
                    } else if (factoryGridLocation[1] <= 0) {
                        topLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
                        backRelative.setVisibility(View.VISIBLE);
                        backRelative.setAlpha(1f);
                        statusBarView.setVisibility(View.VISIBLE);
                        statusBarView.setAlpha(1f);
                    } else {
                        int translateY = Math.abs(factoryGridLocation[1] - factoryGridTopY);
                        // Within the first third of the banner height the bar keeps its banner
                        // look; past it the overlay fades in over the remaining two thirds.
                        if (translateY <= bannerHeight / 3 && bannerLocation[1] < bannerHeight / 3) {
                            topLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
                            backRelative.setVisibility(View.GONE);
                            statusBarView.setVisibility(View.INVISIBLE);
                        } else {
                            backRelative.setVisibility(View.VISIBLE);
                            float diff = bannerHeight * 2 / 3;
                            float alphaPercent = ((float) translateY - bannerHeight / 3) / diff;
                            backRelative.setAlpha(alphaPercent);
                            topLayout.setBackground(null);
                            statusBarView.setVisibility(View.VISIBLE);
                            statusBarView.setAlpha(alphaPercent);
                        }
                    }
                    // Once the in-list filter row's top reaches stickyOffset, the pinned filter
                    // bar and the back-to-top button appear; above that point they are hidden.
                    if (headerFilterLocation[1] <= stickyOffset) {
                        filterBar.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                    } else {
                        filterBar.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * withDialog decides whether the full-screen status view shows loading and error states;
     * pull-to-refresh passes false and relies on the spinner. Calls made while a home request is
     * running are dropped.
     */
    private void loadHomeData(final boolean withDialog) {
        if (!homeRequesting) {
            homeRequesting = true;
            if (withDialog) {
                statusView.showLoading();
            }
            Type type = new TypeToken<BaseResponseBean<HomeContentDetailData>>() {
            }.getType();
            // Tagged "HomeFragment" so onDestroy can cancel this and the other tagged requests at
            // once.
            HttpRequests.getWithTag("HomeFragment", "https://mall.shop.example/shop-api/v1/common/home", (Map) null,
                    new ExceptionCallback(type) {
                        @Override
                        public void onSuccess(Object o, Call call, Response response) {
                            handleBean((BaseResponseBean) o, call, response);
                        }

                        public void handleBean(BaseResponseBean<HomeContentDetailData> responseBean, Call call,
                                               Response response) {
                            HomeContentDetailData data = responseBean.data;
                            // With data the header is filled, paging is reset to page one and the
                            // post list is requested; that request stops the spinner when it ends.
                            if (data != null) {
                                applyHomeData(data);
                                refreshMode = 0;
                                extendOffset = 0;
                                loadExtendList(false, 0);
                            } else {
                                // No data: the spinner is stopped here because no post request
                                // follows; the error screen appears only when this was a
                                // full-screen load.
                                refreshLayout.setRefreshing(false);
                                if (withDialog) {
                                    statusView.showError();
                                }
                            }
                            // Cleared after the post request has been started; that request keeps
                            // its own flag.
                            homeRequesting = false;
                        }

                        @Override
                        public void onDataOrNetError(ApiException e) {
                            LogUtils.printLong("HomeFragment", "请求失败" + e);
                            homeRequesting = false;
                            refreshLayout.setRefreshing(false);
                            // Shows the server or network message as a toast, then picks the
                            // no-network or general error screen for full-screen loads.
                            ToastUtils.show(e.getError().getMessage());
                            if (withDialog) {
                                if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                                    statusView.showNoNetwork();
                                } else {
                                    statusView.showError();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Called only after a filtered load succeeds. dataType 2 is category and 3 is tag; region (1)
     * and plain loads fall to default because showExtendPage sets the region labels from the
     * server reply. Both the pinned and the in-list labels change: id 0 puts back the grey
     * placeholder and plain arrow, any other id shows that item's name in orange with the
     * highlighted arrow.
     */
    private void updateFilterLabels(int dataType) {
        switch (dataType) {
            case 2:
                // Syncs the popup's highlighted item with the selection that the data now matches.
                FilterPopupHelper.updateCategoryFilter(categoryPopup, selectedCategories);
                if (selectedCategories != null && selectedCategories.size() != 0) {
                    if (selectedCategories.get(0).id == 0) {
                        categoryText.setText("品类筛选");
                        headerCategoryText.setText("品类筛选");
                        categoryText.setTextColor(Color.parseColor("#666666"));
                        categoryText.setCompoundDrawables(null, null, pulldownNormalIcon, null);
                        headerCategoryText.setTextColor(Color.parseColor("#666666"));
                        headerCategoryText.setCompoundDrawables(null, null, pulldownNormalIcon, null);
                    } else {
                        categoryText.setText(selectedCategories.get(0).product_name);
                        headerCategoryText.setText(selectedCategories.get(0).product_name);
                        categoryText.setTextColor(Color.parseColor("#FFA200"));
                        categoryText.setCompoundDrawables(null, null, pulldownSelectedIcon, null);
                        headerCategoryText.setTextColor(Color.parseColor("#FFA200"));
                        headerCategoryText.setCompoundDrawables(null, null, pulldownSelectedIcon, null);
                    }
                }
                break;
            case 3:
                FilterPopupHelper.updateTagFilter(tagPopup, selectedTags);
                if (selectedTags != null && selectedTags.size() != 0) {
                    if (selectedTags.get(0).id == 0) {
                        tagText.setText("标签筛选");
                        headerTagText.setText("标签筛选");
                        tagText.setTextColor(Color.parseColor("#666666"));
                        tagText.setCompoundDrawables(null, null, pulldownNormalIcon, null);
                        headerTagText.setTextColor(Color.parseColor("#666666"));
                        headerTagText.setCompoundDrawables(null, null, pulldownNormalIcon, null);
                    } else {
                        tagText.setText(selectedTags.get(0).tag_name);
                        headerTagText.setText(selectedTags.get(0).tag_name);
                        tagText.setTextColor(Color.parseColor("#FFA200"));
                        tagText.setCompoundDrawables(null, null, pulldownSelectedIcon, null);
                        headerTagText.setTextColor(Color.parseColor("#FFA200"));
                        headerTagText.setCompoundDrawables(null, null, pulldownSelectedIcon, null);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Fills every header section from one home reply; the ticker's visibility is set from
     * is_show_news after its pages are built.
     */
    private void applyHomeData(HomeContentDetailData data) {
        showBanners(data.banner);
        showTopLines(data.news);
        List<FactoryClassifyDetailData> factory = data.factory;

        //加载九宫格
        factoryList.clear();
        // Refills the same list the grid adapter holds, then notifies it.
        factoryList.addAll(factory);
        factoryAdapter.notifyDataSetChanged();

        // Both promotion frames come from promotions_product_list; when it is null neither frame
        // is touched and both keep their previous state.
        if (data.promotions_product_list != null) {
            showActivity(data.promotions_product_list);
            // The borrow-sale data is built from jiemai_url, so showBorrowSale receives a non-null
            // object here and shows that frame.
            showBorrowSale(new BorrowSaleHomeDataOld(data.promotions_product_list.jiemai_url));
        }
        if (data.is_show_news == 1) {
            topLineLayout.setVisibility(View.VISIBLE);
        } else {
            topLineLayout.setVisibility(View.GONE);
        }
        showKeywords(data.keywords);
    }

    /**
     * A list longer than five is passed to the recycler as its size; onExtendListLoaded starts
     * auto-scroll once when that size is above five. Null data leaves the keyword section as it
     * was.
     */
    private void showKeywords(KeywordsData data) {
        if (data != null) {
            int is_show_keywords = data.is_show_keywords;
            ArrayList<KeywordsData.KeywordItem> list = data.list;
            if(list != null && list.size() > 5) {
                keywordsRecycler.setListSize(list.size());
            }
            // Uses the two-argument setData, the form showExtendPage uses to replace data on a
            // refreshed first page.
            keywordsAdapter.setData(list, 1);
            if(is_show_keywords == 1) {
                keywordsLayout.setVisibility(View.VISIBLE);
            } else {
                keywordsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each flipper page holds two headlines, so each pass uses two items (the index moves again
     * inside the loop). With five items the pages are (0,1), (2,3) and (4,0): an odd last item
     * pairs with the first. A tap on a page opens only its first headline.
     */
    private void showTopLines(List<HeadNewsDetailData> news) {
        topLineFlipper.removeAllViews();
        for (int i = 0; i < news.size(); i++) {
            View view = View.inflate(mContext, R.layout.item_top_line_view, null);
            TextView firstTopContentTV = view.findViewById(R.id.first_top_line_content);
            TextView secondTopContentTV = view.findViewById(R.id.second_top_line_content);
            TextView firstTopTagTV = view.findViewById(R.id.first_top_line_tag);
            TextView secondTopTagTV = view.findViewById(R.id.second_top_line_tag);

            HeadNewsDetailData data1 = news.get(i);
            if (data1 != null) {
                firstTopContentTV.setText(TextUtils.isEmpty(data1.news_title) ? "更多资讯详情，请点击查看" : data1.news_title);
                firstTopTagTV.setText(TextUtils.isEmpty(data1.tag_name) ? "原创" : data1.tag_name);
            } else {
                firstTopContentTV.setText("更多资讯详情，请点击查看");
                firstTopTagTV.setVisibility(View.INVISIBLE);
            }
            // Moves to the page's second headline; together with the loop's own increment each
            // pass advances by two.
            i = i + 1;
            if (i < news.size()) {
                HeadNewsDetailData data2 = news.get(i);
                if (data2 != null) {
                    secondTopContentTV.setText(TextUtils.isEmpty(data2.news_title) ? "更多资讯详情，请点击查看" : data2.news_title);
                    secondTopTagTV.setText(TextUtils.isEmpty(data2.tag_name) ? "原创" : data2.tag_name);
                }
            } else {
                // Past the end, the second slot repeats the first headline so the page is not half
                // empty.
                HeadNewsDetailData data2 = news.get(0);
                if (data2 != null) {
                    secondTopContentTV.setText(TextUtils.isEmpty(data2.news_title) ? "更多资讯详情，请点击查看" : data2.news_title);
                    secondTopTagTV.setText(TextUtils.isEmpty(data2.tag_name) ? "原创" : data2.tag_name);
                }
            }

            // Captured for the click listener; a null item makes the listener open a fixed
            // fallback URL and skip reporting.
            final HeadNewsDetailData newsItem = data1;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String web_url = newsItem == null ? "http://www.baidu.com" : newsItem.web_url;
                    openWebPage(web_url, ActionKeys.ACTION_WEB_NEWS);
                    if (newsItem != null) {
                        // The report carries news_web_url while the page opened is web_url; the
                        // two fields are separate.
                        String detail = gson.toJson(new UserBehaviorsContentData(newsItem.id, "", newsItem.news_web_url));
                        BehaviourHelper.reportView("home_news_tv", detail);
                    }
                }
            });
            topLineFlipper.addView(view);
        }

    }

    /**
     * A null or empty list shows one placeholder image with autoplay off. Otherwise each image is
     * loaded with its CDN host replaced and the placeholder shown while loading or on error, and
     * autoplay runs only with two or more banners.
     */
    private void showBanners(List<BannerDetailData> banners) {
        banner.setAutoPlayAble(true);
        if (banners == null || banners.size() == 0) {
            banner.setAutoPlayAble(false);
            banner.setData(new int[]{R.drawable.picture_null_icon});
        } else {
            banner.setData(banners, null);
            //AutoPlayAble 自动轮播
            banner.setAdapter(new BGABanner.BannerAdapter<ImageView, BannerDetailData>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, BannerDetailData model, int position) {
                    itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(getContext())
                            .load(model != null ? (Object) ImageHelper.replaceCdnHost(model.banner_image_url) :
                                    (Object) Integer.valueOf(R.drawable.picture_null_icon))
                            .apply(new RequestOptions().error(R.drawable.picture_null_icon)
                                    .placeholder(R.drawable.picture_null_icon).fitCenter().dontAnimate())
                            .into(itemView);
                }
            });

            // banners is non-null in this branch, so only the size decides autoplay.
            if (banners != null && banners.size() <= 1) {
                banner.setAutoPlayAble(false);
            } else {
                banner.setAutoPlayAble(true);
            }
        }

    }

    /**
     * Holder for the promotion view, filled by ActivityViewHelper.
     */
    private FrameLayout activityFrame;

    /**
     * show_activity 0 or null data hides the frame; any other value hands the frame to
     * ActivityViewHelper to bind.
     */
    private void showActivity(HomeActivityViewData data) {
        if (data != null) {
            if (data.show_activity == 0) {
                activityFrame.setVisibility(View.GONE);
            } else {
                ActivityViewHelper.bindView(mContext, activityFrame, data);
            }
        } else {
            activityFrame.setVisibility(View.GONE);
        }
    }

    private FrameLayout borrowSaleFrame;
    private BorrowSaleHomeDataOld borrowSaleData;

    /**
     * Keeps the last data in borrowSaleData and hands the frame to HomeBannerHelper; null hides
     * the frame.
     */
    private void showBorrowSale(BorrowSaleHomeDataOld data) {
        if (data != null) {
            borrowSaleData = data;
            HomeBannerHelper.showBanner(getActivity(), borrowSaleFrame, data);
            borrowSaleFrame.setVisibility(View.VISIBLE);
        } else {
            borrowSaleFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request from the current filters and extendOffset. dataType names the filter that
     * triggered the load (0 none or paging, 1 region, 2 category, 3 tag) so failure and cancel
     * know what to roll back and success knows which label to update. withDialog picks a
     * progress-dialog callback for filter changes and a silent one otherwise. If a load is already
     * running nothing is sent, and the filter just chosen is rolled back so the selection matches
     * the data on screen.
     */
    private void loadExtendList(final boolean withDialog, final int dataType) {
        if (!extendRequesting) {
            extendRequesting = true;
            HttpParams params = new HttpParams();
            // Fixed paging parameters: isHome 0 and ten posts per page.
            params.put("isHome", 0, new boolean[0]);
            params.put("pageCount", 10, new boolean[0]);
            // The region filter is sent only when a region type is set; reset and clear broadcasts
            // set the type to 0 and the ids to null, which removes it.
            if (selectedRegionIds != null && selectedRegionType != 0) {
                params.put("region_level2_type", selectedRegionType, new boolean[0]);
                // The ids go as a JSON array string, for example ids 3 and 7 become "[3,7]".
                params.put("region_level2_id", gson.toJson(selectedRegionIds), new boolean[0]);
            }

            // Only the first selected category is sent; an empty selection sends "0", the same as
            // the "all" entry.
            ArrayList<String> categoryIds = new ArrayList<>();
            if (selectedCategories != null && selectedCategories.size() != 0) {
                categoryIds.add(selectedCategories.get(0).id + "");
                params.putUrlParams("categoryid", categoryIds);
            } else {
                categoryIds.add("0");
                params.putUrlParams("categoryid", categoryIds);
            }

            // Only the first selected tag is sent, 0 when the selection is empty.
            if (selectedTags != null && selectedTags.size() != 0) {
                params.put("classid", selectedTags.get(0).id, new boolean[0]);
            } else {
                params.put("classid", 0, new boolean[0]);
            }
            params.put("offset", extendOffset, new boolean[0]);
            Type type = new TypeToken<BaseResponseBean<MoreExtendListInfoData>>() {
            }.getType();
            // The two branches send the same request and differ only in callback; only the dialog
            // branch handles user cancellation.
            if (!withDialog) {
                HttpRequests.postWithTag("HomeFragment", UrlConstants.postRecommendMain, params,
                        new ExceptionCallback(type) {
                            @Override
                            public void onSuccess(Object o, Call call, Response response) {
                                handleBean((BaseResponseBean) o, call, response);
                            }

                            public void handleBean(BaseResponseBean<MoreExtendListInfoData> responseBean,
                                                   Call call, Response response) {
                                onExtendListLoaded(withDialog, dataType, responseBean);
                            }

                            @Override
                            public void onDataOrNetError(ApiException e) {
                                onExtendListFailed(withDialog, dataType, e);
                            }
                        });
            } else {
                HttpRequests.postWithTag("HomeFragment", UrlConstants.postRecommendMain, params,
                        new DialogCallback(getActivity(), type, "正在筛选数据中...") {
                            @Override
                            public void onSuccess(Object o, Call call, Response response) {
                                handleBean((BaseResponseBean) o, call, response);
                            }

                            public void handleBean(BaseResponseBean<MoreExtendListInfoData> responseBean, Call call,
                                                   Response response) {
                                onExtendListLoaded(withDialog, dataType, responseBean);
                            }

                            @Override
                            public void onDataOrNetError(ApiException e) {
                                onExtendListFailed(withDialog, dataType, e);
                            }

                            // Cancelling the dialog frees the in-flight flag and restores the
                            // previous filter; labels stay put because they only change on
                            // success.
                            @Override
                            public void onRequestCancel() {
                                super.onRequestCancel();
                                extendRequesting = false;
                                rollbackFilter(dataType);
                            }
                        });
            }
        } else {
            // Busy: the new selection is undone at once so the popup state matches the list still
            // on screen.
            rollbackFilter(dataType);
        }
    }

    /**
     * Non-null data shows the page; null data shows the error screen only before the first success
     * and otherwise keeps the current list. Every outcome clears the flag, stops the spinner and
     * shows the title area, which a first-load failure may have hidden.
     */
    private void onExtendListLoaded(boolean withDialog, int dataType, BaseResponseBean<MoreExtendListInfoData> responseBean) {
        MoreExtendListInfoData extendListInfoData = responseBean.data;
        if (extendListInfoData != null) {
            showExtendPage(extendListInfoData);
            statusView.showContent();
            // Keyword auto-scroll starts only once, after the first successful page, and only for
            // lists longer than five.
            if (firstLoad) {
                if (keywordsRecycler.getListSize() > 5) {
                    keywordsRecycler.startAutoScroll();
                }
            }
            firstLoad = false;
        } else {
            if (firstLoad) {
                statusView.showError();
            } else {
                statusView.showContent();
            }
        }
        extendRequesting = false;
        refreshLayout.setRefreshing(false);
        topLayout.setVisibility(View.VISIBLE);
        if (withDialog) {
            updateFilterLabels(dataType);
        }
    }

    /**
     * When nothing is loaded yet or the failed request was for page one, the full-screen
     * no-network or error state is shown only before the first success, and the title area is
     * hidden. A failed later page sets the load-more footer to retry, calls loadNextPage and keeps
     * the list visible.
     */
    private void onExtendListFailed(boolean withDialog, int dataType, ApiException e) {
        LogUtils.printLong("HomeFragment", "请求失败" + e);
        extendRequesting = false;
        extendPlaceholder.hide();
        refreshLayout.setRefreshing(false);
        ToastUtils.show(e.getError().getMessage());
        if (extendAdapter.getData() == null || extendAdapter.getData().size() == 0 || extendOffset == 0) {
            if (firstLoad) {
                if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                    statusView.showNoNetwork();
                } else {
                    statusView.showError();
                }
                topLayout.setVisibility(View.GONE);
            }
        } else {
            extendAdapter.getLoadMoreHelper().retryLoad();
            extendAdapter.getLoadMoreHelper().loadNextPage();
            statusView.showContent();
            topLayout.setVisibility(View.VISIBLE);
        }
        // Only filtered loads pass withDialog, so paging and broadcast reloads never restore a
        // filter here.
        if (withDialog) {
            rollbackFilter(dataType);
        }
    }

    /**
     * Puts back the selection and savedOffset that a popup handler stored before a filtered load,
     * so the next load-more continues from the page still shown. Region ids are restored by
     * reference; categories and tags are copied back into the same list objects passed to the
     * popup helpers.
     */
    private void rollbackFilter(int dataType) {
        switch (dataType) {
            case 1:
                extendOffset = savedOffset;
                selectedRegionIds = previousRegionIds;
                selectedRegionType = previousRegionType;
                break;
            case 2:
                extendOffset = savedOffset;
                selectedCategories.clear();
                selectedCategories.addAll(previousCategories);
                break;
            case 3:
                extendOffset = savedOffset;
                selectedTags.clear();
                selectedTags.addAll(previousTags);
                break;
            default:
                break;
        }
    }

    private LinearLayout extendMoreLayout;
    private LinearLayout headerFilterLayout;
    private LinearLayout headerProvinceLayout;
    private LinearLayout headerCategoryLayout;
    private LinearLayout headerTagLayout;

    private LinearLayout headerLoadingLayout;
    private LinearLayout headerFailureLayout;

    private TextView headerProvinceText;
    private TextView headerCategoryText;
    private TextView headerTagText;

    /**
     * Four cases: posts on page one replace the data; posts on a later page are added through the
     * one-argument setData; an empty page one clears the list and shows the placeholder at 4/5 of
     * the screen height (1920px gives 1536px); an empty later page only updates the footer. A
     * returned offset of -1 puts the footer in its loading state; other values show its content or
     * retry state.
     */
    private void showExtendPage(MoreExtendListInfoData extendListInfoData) {
        //添加数据
        List<MoreExtendListDetailData> results = extendListInfoData.results;
        int offset = extendListInfoData.offset;
        if (results != null && results.size() != 0) {
            if (extendOffset == 0) {  //刷新数据
                extendAdapter.setData(results, 1);
                extendPlaceholder.hide();
                if (offset == -1) {
                    extendAdapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).showContent();
                }
            } else {                //分页加载数据
                extendAdapter.setData(results);
                if (offset == -1) {
                    extendAdapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).showContent();
                }
            }
            // Runs before extendOffset is overwritten below, so its check still sees the offset of
            // the request that produced this page.
            mergeUnsentExtends();
            extendAdapter.getLoadMoreHelper().loadNextPage();
        } else {
            if (extendOffset == 0) {
                extendAdapter.setData(new ArrayList<MoreExtendListDetailData>(), 1);
                extendPlaceholder.showWithHeight(ScreenUtils.getScreenHeight(mContext) * 4 / 5);
                extendAdapter.getLoadMoreHelper().hideView();
            } else {
                extendPlaceholder.hide();
                if (offset == -1) {
                    extendAdapter.getLoadMoreHelper().showLoading();
                } else {
                   extendAdapter.getLoadMoreHelper().retryLoad();
                }
                extendAdapter.getLoadMoreHelper().loadNextPage();
            }
        }
        // A short list gets a tall footer: with two posts it is 248dp high, with three or more
        // 68dp.
        if (extendAdapter.getData() != null && extendAdapter.getData().size() < 3) {
            extendAdapter.getLoadMoreHelper().createView().getLayoutParams().height = ScreenUtils.dp2px(mContext, 248.0F);
        } else {
            extendAdapter.getLoadMoreHelper().createView().getLayoutParams().height = ScreenUtils.dp2px(mContext, 68.0F);
        }
        if (extendOffset == 0) {
            // Only page one scrolls. Mode 1 puts data item 1, the first post after the header, at
            // status bar + 48dp + 38dp from the top, just under the pinned bars, with the same
            // offset scrollToFilters uses.
            if (refreshMode == 0) {
                extendRecycler.scrollToPosition(0);
            } else if (refreshMode == 1) {
                extendLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F));
                filterBar.setVisibility(View.VISIBLE);
                titleBar.setAlpha(1f);
                titleBar.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.VISIBLE);
            }
        }
        // The new cursor is set only after every check above that reads the request's offset.
        extendOffset = offset;
        // Replaced with the server's region tree on every page; null makes toggleProvinceFilter
        // show a toast and not open.
        districtList = extendListInfoData.post_region_partition;
        // The region state applied by the server overrides the local one: the label text and the
        // selected type and ids follow its reply.
        if (extendListInfoData.post_region_partition_submit != null) {
            regionSubmit = extendListInfoData.post_region_partition_submit;
            headerProvinceText.setText(regionSubmit.currently_selected_text);
            provinceText.setText(regionSubmit.currently_selected_text);
            selectedRegionType = regionSubmit.currently_selected_type;
            selectedRegionIds = regionSubmit.currently_selected_id_list;
        }
        // Caches the tag list so toggleTagFilter can build its popup later from storage.
        postTagList = extendListInfoData.post_tag_list;
        SpUtils.putString(mContext, ExtraKeys.extendTagJsonKey,
                gson.toJson(postTagList));
    }

    /**
     * 合并未发送的数据
     */
    private void mergeUnsentExtends() {
        // Only after a first page. Reads the current user's unsent posts on a background thread
        // and round-trips them through JSON to get list items. Item handlers treat entries with id
        // 0 and a nonzero extend_db_id as local.
        if (extendOffset == 0 && extendAdapter.getData() != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String unsentData = gson.toJson(unsentExtendDao.queryByUserId(UserInfoManager.getUserInfo().user_id));
                    final List<MoreExtendListDetailData> unsent =
                            gson.fromJson(unsentData, new TypeToken<List<MoreExtendListDetailData>>() {
                            }.getType());
                    LogUtils.printLong("HomeFragment", "数据库中的未发送成功的推广数据: " + new Gson().toJson(unsent));
                    // The adapter is changed back on the UI thread through the activity stored in
                    // initViews.
                    hostActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (unsent != null && unsent.size() != 0) {
                                // With more than four posts the unsent ones go in at data index 3
                                // (after the first three); otherwise they are added at the end.
                                // With 10 posts and 2 unsent, they become items 3 and 4.
                                if (extendAdapter.getData().size() > 4) {
                                    extendAdapter.getData().addAll(3, unsent);
                                } else {
                                    extendAdapter.getData().addAll(unsent);
                                }
                                extendAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * A second tap closes the open popup. Opening needs a region tree; districtListCopy gets the
     * same element objects, with isExpand set from is_selected so the selected group starts
     * expanded.
     */
    private void toggleProvinceFilter() {
        if (provincePopupShowing) {
            if (provincePopup != null) {
                provincePopup.dismiss();
            }
        } else {
            if (districtList == null || districtList.size() == 0) {
                ToastUtils.show("当前没有相关产区筛选数据\n默认国内全部产区");
                return;
            }
            districtListCopy.clear();
            for (DistrictFilterLevel1Data data : districtList) {
                if (data.is_selected == 1) {
                    data.isExpand = true;
                } else {
                    data.isExpand = false;
                }
                districtListCopy.add(data);
            }

            int[] filterLocation = new int[2];
            filterBar.getLocationOnScreen(filterLocation);

            // The bar's top is clamped to the title area's bottom, so the popup never starts above
            // it.
            if (filterLocation[1] < ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F)) {
                filterLocation[1] = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F);
            }

            // Popup height is the screen height minus the bar's bottom edge, using 40dp when the
            // bar has not been laid out. For example 1920 - (216 + 120) = 1584px.
            int popupHeight = ScreenUtils.getScreenHeight(mContext) -
                    (filterLocation[1] + (filterBar.getHeight() == 0 ? ScreenUtils.dp2px(getContext(), 40.0F) :
                            filterBar.getHeight()));

            // The popup is built once by showProvincePopup; later opens reuse it with a new height
            // and data, and close the other two popups.
            if (provincePopup == null) {
                showProvincePopup(districtListCopy, popupHeight);
            } else {
                FilterPopupHelper.setContentHeight(provincePopup, R.id.pull_down_ll_content, popupHeight);
                FilterPopupHelper.updateDistrictFilter(provincePopup, districtListCopy);
                showPopup(provincePopup);
                if (tagPopupShowing) {
                    if (tagPopup != null) {
                        dismissPopup(tagPopup);
                    }
                }
                if (categoryPopupShowing) {

                    if (categoryPopup != null) {
                        dismissPopup(categoryPopup);
                    }
                }
                provincePopupShowing = true;
            }
        }
    }

    /**
     * 切换品类筛选框
     */
    private void toggleCategoryFilter() {
        // Same toggle and height rules as the region popup. The first build reads categories from
        // the cached category JSON, or an empty list; later opens only resize and show the
        // existing popup.
        if (categoryPopupShowing) {
            if (categoryPopup != null) {
                categoryPopup.dismiss();
            }
        } else {
            int[] filterLocation = new int[2];
            filterBar.getLocationOnScreen(filterLocation);

            if (filterLocation[1] < ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F)) {
                filterLocation[1] = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F);
            }

            int popupHeight = ScreenUtils.getScreenHeight(mContext) -
                    (filterLocation[1] + (filterBar.getHeight() == 0 ? ScreenUtils.dp2px(getContext(), 40.0F) :
                            filterBar.getHeight()));
            if (categoryPopup == null) {
                String categoryData = SpUtils.getString(mContext, ExtraKeys.categoryJson);
                showCategoryPopup(!TextUtils.isEmpty(categoryData) && gson.fromJson(categoryData, CategoryResponseBean.class) != null
                        ? gson.fromJson(categoryData, CategoryResponseBean.class).data : new ArrayList<CategoryLevelOneData>(), popupHeight);
            } else {
                FilterPopupHelper.setContentHeight(categoryPopup, R.id.pull_down_ll_content,
                        popupHeight);
                showPopup(categoryPopup);

                if (tagPopupShowing) {
                    if (tagPopup != null) {
                        dismissPopup(tagPopup);
                    }
                }
                if (provincePopupShowing) {

                    if (provincePopup != null) {
                        dismissPopup(provincePopup);
                    }
                }
                categoryPopupShowing = true;
            }
        }
    }

    /**
     * 切换标签筛选框
     */
    private void toggleTagFilter() {
        // Same toggle and height rules. The first build takes tags from the last page's
        // postTagList, then from the cache written in showExtendPage, else an empty list.
        if (tagPopupShowing) {
            if (tagPopup != null) {
                tagPopup.dismiss();
            }
        } else {
            int[] filterLocation = new int[2];
            filterBar.getLocationOnScreen(filterLocation);

            if (filterLocation[1] < ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F)) {
                filterLocation[1] = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F);
            }

            int popupHeight = ScreenUtils.getScreenHeight(mContext) -
                    (filterLocation[1] + (filterBar.getHeight() == 0 ? ScreenUtils.dp2px(getContext(), 40.0F) :
                            filterBar.getHeight()));
            if (tagPopup == null) {
                List<ExtendTagsDetailData> tagList;
                if (postTagList != null) {
                    tagList = postTagList;
                } else {
                    String tagData = SpUtils.getString(mContext, ExtraKeys.extendTagJsonKey);
                    tagList = !TextUtils.isEmpty(tagData) && gson.fromJson(tagData, new TypeToken<ArrayList<ExtendTagsDetailData>>() {
                    }.getType()) != null
                            ? gson.fromJson(tagData, new TypeToken<ArrayList<ExtendTagsDetailData>>() {
                    }.getType()) : new ArrayList<ExtendTagsDetailData>();
                }
                showTagPopup(tagList, popupHeight);
            } else {
                FilterPopupHelper.setContentHeight(tagPopup, R.id.pull_down_ll_content,
                        popupHeight);
                showPopup(tagPopup);
                if (categoryPopupShowing) {
                    if (categoryPopup != null) {
                        dismissPopup(categoryPopup);
                    }
                }
                if (provincePopupShowing) {
                    if (provincePopup != null) {
                        dismissPopup(provincePopup);
                    }
                }
                tagPopupShowing = true;
            }
        }
    }

    //产区常用
    private void showProvincePopup(ArrayList<DistrictFilterLevel1Data> dataList, int popupHeight) {
        // Defaults to 5 allowed common regions unless the last server region block gave max_used.
        int maxUsed = 5;
        if (regionSubmit != null) {
            maxUsed = regionSubmit.max_used;
        }
        provincePopup = FilterPopupHelper.showDistrictFilterPopup(getActivity(), maxUsed, dataList,
                new FilterPopupHelper.OnDistrictFilterListener() {
                    @Override
                    public void onAddOptionsClicked() {
                        // Adding common regions needs a logged-in user.
                        if (LoginStatusChecker.handleLoginState(mContext)) {
                            AddCommonOptionsActivity.start((Context) getActivity());
                        }
                    }

                    @Override
                    public void onOptionOperated(DistrictFilterLevel2Data level2Data,
                                                 GrowingDistrictFilterView filterView) {
                        if (LoginStatusChecker.handleLoginState(mContext)) {
                            // Only a region that is not currently selected can be saved or changed
                            // through saveDistrictSelection.
                            if (level2Data.is_selected != 1) {
                                saveDistrictSelection(level2Data, filterView);
                            } else {
                                ToastUtils.show("不能删除正选中的产区");
                            }
                        }
                    }

                    @Override
                    public void onChildItemClicked(DistrictFilterLevel2Data level2Data, GrowingDistrictFilterView filterView) {
                        // Saves the current region and offset for rollback, picks type 1 when the
                        // level-one selection id is 0 and type 2 otherwise, then loads page one
                        // with dataType 1 and refreshMode 1.
                        if (level2Data != null) {
                            previousRegionIds = selectedRegionIds;
                            previousRegionType = selectedRegionType;
                            savedOffset = extendOffset;

                            if (filterView.getCurrentLevel1SelectedId() == 0) {
                                selectedRegionType = 1;
                            } else {
                                selectedRegionType = 2;
                            }
                            selectedRegionIds = level2Data.level2_id;
                            extendOffset = 0;
                            refreshMode = 1;
                            loadExtendList(true, 1);
                            provincePopup.dismiss();
                        }
                    }
                });

        // Dismissal clears the showing flag and resets the filter view's operation state, so the
        // next open starts clean.
        provincePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                provincePopupShowing = false;
                ((GrowingDistrictFilterView) provincePopup
                        .findViewById(R.id.popup_filter_content_view)).resetOperationState();
            }
        });
        FilterPopupHelper.setContentHeight(provincePopup, R.id.pull_down_ll_content, popupHeight);
        showPopup(provincePopup);
        if (categoryPopupShowing) {
            if (categoryPopup != null) {
                dismissPopup(categoryPopup);
            }
        }
        if (tagPopupShowing) {
            if (tagPopup != null) {
                dismissPopup(tagPopup);
            }
        }
        provincePopupShowing = true;
    }

    /**
     * Adds a new id-0 "all" entry at the front and resets the selection to it, so building this
     * popup clears any earlier category choice. Tapping an item not already selected saves the old
     * selection and offset, switches to that item and loads page one with dataType 2.
     */
    private void showCategoryPopup(List<CategoryLevelOneData> itemList, int popupHeight) {
        CategoryLevelOneData all = new CategoryLevelOneData(null, 0, "全部", false,
                false, null);
        itemList.add(0, all);
        selectedCategories.clear();
        selectedCategories.add(itemList.get(0));
        categoryPopup = FilterPopupHelper.showCategoryFilterPopup(getActivity(), itemList,
                selectedCategories, new FilterPopupHelper.OnCategoryFilterListener() {

                    @Override
                    public void onCategorySelected(CategoryLevelOneData item, CategoryFilterTagView itemView) {
                        if (!itemView.getIsItemSelected()) {
                            previousCategories.clear();
                            previousCategories.addAll(selectedCategories);
                            savedOffset = extendOffset;

                            selectedCategories.clear();
                            selectedCategories.add(item);
                            extendOffset = 0;
                            refreshMode = 1;
                            loadExtendList(true, 2);
                            dismissPopup(categoryPopup);
                        }
                    }
                });
        // The showing flag is cleared on any dismissal, including dismissals by the other popups.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                categoryPopupShowing = false;
            }
        });
        FilterPopupHelper.setContentHeight(categoryPopup, R.id.pull_down_ll_content, popupHeight);
        showPopup(categoryPopup);
        if (tagPopupShowing) {
            if (tagPopup != null) {
                dismissPopup(tagPopup);
            }
        }
        if (provincePopupShowing) {
            if (provincePopup != null) {
                dismissPopup(provincePopup);
            }
        }
        categoryPopupShowing = true;
    }

    /**
     * Same as the category popup for tags: an id-0 "all" entry is added at the front and selected,
     * and a new tag loads page one with dataType 3.
     */
    private void showTagPopup(List<ExtendTagsDetailData> itemList, int popupHeight) {
        ExtendTagsDetailData all = new ExtendTagsDetailData("", 0, false, "全部",
                "全部", "");
        itemList.add(0, all);
        selectedTags.clear();
        selectedTags.add(itemList.get(0));
        tagPopup = FilterPopupHelper.showTagFilterPopup(getActivity(), itemList,
                selectedTags, new FilterPopupHelper.OnTagFilterListener() {

                    @Override
                    public void onTagSelected(ExtendTagsDetailData item, TagFilterTagView itemView) {
                        if (!itemView.getIsItemSelected()) {
                            previousTags.clear();
                            previousTags.addAll(selectedTags);
                            savedOffset = extendOffset;

                            selectedTags.clear();
                            selectedTags.add(item);
                            extendOffset = 0;
                            refreshMode = 1;
                            loadExtendList(true, 3);
                            dismissPopup(tagPopup);
                        }
                    }
                });
        tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tagPopupShowing = false;
            }
        });
        FilterPopupHelper.setContentHeight(tagPopup, R.id.pull_down_ll_content, popupHeight);
        showPopup(tagPopup);
        if (categoryPopupShowing) {
            if (categoryPopup != null) {
                dismissPopup(categoryPopup);
            }
        }
        if (provincePopupShowing) {
            if (provincePopup != null) {
                dismissPopup(provincePopup);
            }
        }
        tagPopupShowing = true;
    }

    /**
     * All three popups drop down from the pinned bar; header taps scroll first (scrollToFilters)
     * so that bar is visible.
     */
    private void showPopup(DropDownPopup popup) {
        popup.showAsDropDown(filterBar, 2, 0, 0, 0);
    }

    private void dismissPopup(DropDownPopup popup) {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * In-list filter taps scroll the row under the pinned bar before toggling; pinned-bar taps
     * toggle directly. The refresh button only scrolls to the top and does not reload.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_home_search:
                SearchActivity.openProductSearch(getActivity());
                break;
            case R.id.fragment_home_ib_refresh:
                extendRecycler.scrollToPosition(0);
                break;
            case R.id.header_ll_filter_view:
                scrollToFilters();
                break;
            case R.id.header_extend_list_ll_filter_province:
                scrollToFilters();
                toggleProvinceFilter();
                break;
            case R.id.header_extend_list_ll_filter_category:
                scrollToFilters();
                toggleCategoryFilter();
                break;
            case R.id.header_extend_list_ll_filter_tag:
                scrollToFilters();
                toggleTagFilter();
                break;
            case R.id.home_tv_more_keywords:
                ProKeywordRecommendActivity.start(getContext());
                break;
            // Scanning and the cart open only for logged-in users.
            case R.id.rl_scan: {
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    ScanQRCodeActivity.start(getActivity());
                }
                break;
            }
            case R.id.iv_imgsearch: {
                SearchActivity.openTypeTwoSearch(getActivity());
                break;
            }
            case R.id.rl_cart: {
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    ShopCartLatesetActivity.startForCount(mContext);
                }
                break;
            }
            case R.id.fragment_home_ll_filter_province:
                toggleProvinceFilter();
                break;
            case R.id.fragment_home_ll_filter_category:
                toggleCategoryFilter();
                break;
            case R.id.fragment_home_ll_filter_tag:
                toggleTagFilter();
                break;
        }
    }

    /**
     * Data item 1 is the first post after the header. The offset is status bar + 48dp + 38dp: at
     * density 3 with a 72px status bar that is 72 + 144 + 114 = 330px.
     */
    private void scrollToFilters() {
        extendLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F)
                + ScreenUtils.dp2px(mContext, 38.0F));
        filterBar.setVisibility(View.VISIBLE);
        titleBar.setAlpha(1f);
        titleBar.setVisibility(View.VISIBLE);
        LogUtils.printLong("HomeFragment", "移动的位置：" + (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F)));
        refreshButton.setVisibility(View.VISIBLE);
    }

    /**
     * Needs a logged-in user. Reports the click with banner_jump_page, or the web URL when that is
     * empty. A set activity_name goes to the generic navigator; otherwise banner_jump_page picks
     * posting, payment page, auth flow, factory list, or a plain web page.
     */
    private void onBannerClick(final BannerDetailData bannerItem) {
        if (LoginStatusChecker.handleLoginState(mContext)) {
            String action = bannerItem.banner_jump_page;
            String detail = gson.toJson(new UserBehaviorsContentData(bannerItem.id, bannerItem.banner_image_url,
                    TextUtils.isEmpty(action) ? bannerItem.banner_web_url : action));
            BehaviourHelper.reportView("home_banner_img", detail);
            if (TextUtils.isEmpty(bannerItem.activity_name)) {
                if ("post".equals(action)) {
                    openIssueExtend();
                } else if ("pay".equals(action)) {
                    if (LoginHelper.checkLoggedIn(mContext)) {
                        Intent intent = FactoryWebViewActivity.createIntent(getContext(),
                                bannerItem.banner_web_url,
                                bannerItem.banner_web_url, "");
                        startToNewActivityBySlide(getActivity(), intent);
                    }
                } else if ("auth".equals(action)) {
                    if (LoginHelper.checkLoggedIn(mContext)) {
                        openAuthFlow();
                    }
                } else if ("factory_list".equals(action)) {
                    openFactoryList(bannerItem);
                } else {
                    String bannerUrl = bannerItem == null ? "http://www.baidu.com" : bannerItem.banner_web_url;
                    openWebPage(bannerUrl, null);
                }
            } else {
                ActivityNavigator.startActivity(getActivity(), bannerItem.activity_name, bannerItem.action
                        , bannerItem.extra_data, bannerItem.complex_data);
            }
        }
    }

    /**
     * Opens the post editor with a slide-in animation for logged-in users.
     */
    private void openIssueExtend() {
        if (LoginStatusChecker.handleLoginState(mContext)) {
            Intent intent = new Intent(mContext, IssueExtendActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Builds a classify entry from the banner's display name and factory id, opens the factory
     * list and reports the click.
     */
    private void openFactoryList(BannerDetailData bannerItem) {
        FactoryClassifyDetailData data = new FactoryClassifyDetailData(bannerItem.display_name, bannerItem.factory_display_id);
        FactoryListActivity.startWithClassify(getActivity(), data);

        String detail = gson.toJson(new UserBehaviorsContentData(data.id, "", ""));
        BehaviourHelper.reportView("home_factory_img", detail);
    }

    /**
     * A null URL is ignored. URLs containing "indexmessage" open in the factory web view; others
     * open WebViewActivity, with the intent action set only for the news and secondary actions.
     */
    private void openWebPage(String url, String action) {
        if (url == null) {
            return;
        }
        if (url.contains("indexmessage")) {
            FactoryWebViewActivity.openUrl(getActivity(), url);
        } else {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            if (ActionKeys.ACTION_WEB_NEWS.equals(action)) {
                intent.setAction(action);
            } else if (ActionKeys.ACTION_WEB_SECONDARY.equals(action)) {
                intent.setAction(action);
            }
            intent.putExtra(ExtraKeys.webviewUrl, url);
            startToNewActivityBySlide(getActivity(), intent);
        }
    }

    /**
     * jump_type decides the destination; types not listed (4, 6 to 9, above 13) do nothing, and
     * type 10 needs fixed_param to open.
     */
    private void handleFactoryClick(FactoryClassifyDetailData classifyInfo) {
        int jumpType = classifyInfo.jump_type;
        ArrayList<ApiGetParamsDetailData> paramList = classifyInfo.jump_param;
        FactoryClassifyDetailData.FixedParamData paramData = classifyInfo.fixed_param;
        switch (jumpType) {
            case 1:
                FactoryStyleActivity.start((Context) getActivity());
                break;
            case 2:
                FactoryListActivity.startWithClassify(getActivity(), classifyInfo);
                break;
            case 3:
                // Location is cleared before opening the forum or the main tab below.
                LocationHelper.clearLocation();
                ForumListActivity.launch(getActivity(), classifyInfo.forum_id);
                break;
            case 5:
                LocationHelper.clearLocation();
                JiangpinMainActivity.launchWithTab(getContext(), 1);
                break;
            case 10:
                if (paramData != null) {
                    String styleId = paramData.style_id;
                    FactoryDirectoryActivity.start(getContext(), styleId);
                }
                break;
            case 11:
                JiangpinMainActivity.launchWithTab(getContext(), 0);
                break;
            case 12:
                ClassifyItemActivity.start(getActivity(), classifyInfo.display_name, paramList);
                break;
            case 13:
                FactoryProClassifyActivity.start(getContext());
                break;
        }
    }

    /**
     * Local posts (id 0, nonzero extend_db_id) open from their JSON. Server posts open by id with
     * request code 1 and data index position - 1, which onActivityResult uses to replace the item.
     */
    @Override
    public void onItemClick(int position, MoreExtendListDetailData data) {
        if (data.id == 0 && data.extend_db_id != 0) {
            RecommendDetailActivity.startWithJson(getActivity(), new Gson().toJson(data));
        } else {
            Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
            intent.putExtra(ExtraKeys.recommendDetailId, data.id);
            intent.putExtra(ExtraKeys.recommendDetailPosition, position - 1);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Commenting is blocked for local posts and needs a logged-in user.
     */
    @Override
    public void onCommentClick(int position, MoreExtendListDetailData data) {
        if (data.id == 0 && data.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            if (!LoginStatusChecker.handleLoginState(getActivity())) {
                return;
            }
            Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
            intent.putExtra(ExtraKeys.recommendDetailId, data.id);
            intent.putExtra(ExtraKeys.recommendDetailPosition, position - 1);
            intent.putExtra("isComeComment", true);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Local posts cannot be shared. Position and id are kept for onComplete and recordShare.
     */
    @Override
    public void onRelayClick(int position, final MoreExtendListDetailData detail) {
        if (detail.id == 0 && detail.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            clickedPosition = position;
            clickedPostId = detail.id;
            final String title = detail.post_title;
            if (!TextUtils.isEmpty(detail.post_contents)) {
                String content = detail.post_contents;
            }
            String tagName = detail.post_tag_name;
            final ArrayList<String> imageList = detail.image_list;
            final String url = ExtraKeys.zhuzuUrl + clickedPostId;
            // For tag "X" and title "Y" the text is 【X】Y。打开看看？
            final String shareContent = "【" + tagName + "】" + title + "。打开看看？";
            ShareUtils.showShareDialog(mContext, true, new ShareDialog.ShareListener() {
                @Override
                public void onShareToWechatFriend() {
                    String text = title;
                    if (!TextUtils.isEmpty(detail.post_tag_name)) {
                        // The tag is appended as a hashtag, e.g. "Y#X#".
                        text = title + "#" + detail.post_tag_name + "#";
                    }
                    // More than one image goes to the image chooser; otherwise a link share goes
                    // out on chat type 0 (friend) or 1 (moments).
                    if (imageList.size() > 1) {
                        ImageForwardChooseActivity.start(getActivity(), imageList, text, true, false);
                    } else {
                        shareExtend(0, shareContent, imageList, url, text);
                    }
                }

                @Override
                public void onShareToMoments() {
                    String text = title;
                    if (!TextUtils.isEmpty(detail.post_tag_name)) {
                        text = title + "#" + detail.post_tag_name + "#";
                    }
                    if (imageList.size() > 1) {
                        ImageForwardChooseActivity.start(getActivity(), imageList, text, false, false);
                    } else {
                        shareExtend(1, shareContent, imageList, url, text);
                    }
                }

                @Override
                public void onShareToContacts() {
                    ContactActivity.startSelectMode(getActivity(), detail);
                }
            });
        }
    }

    /**
     * Copies the share text to the clipboard before sharing. The cover is the first image with a
     * resize suffix, or empty text when there are no images. Results come back to onComplete,
     * onError and onCancel.
     */
    public void shareExtend(int chatType, String shareContent, ArrayList<String> imageList, String url, String content) {
        ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", shareContent);
        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.show("内容已经复制到剪贴板了");
        String cover = imageList.isEmpty() ? "" : imageList.get(0) + "?imageView2/2/w/1280/h/1280";
        ShareUtils.share(chatType, mContext, url, shareContent, content, cover, 0, this);
    }

    @Override
    public void onDeleteClick(int position, MoreExtendListDetailData detail) {
        confirmDeleteExtend(position, detail.id, detail);
    }

    /**
     * id 0 means a local post: it is deleted from the store off the main thread, its pending
     * request tagged "id-" plus the local id is cancelled, and data index position - 1 is removed.
     * Other posts are deleted on the server.
     */
    private void confirmDeleteExtend(final int position, final int postId, final MoreExtendListDetailData detail) {
        DialogHelper.createDefaultConfirmDialog(getContext(), "温馨提示", "您确定删除此推广?", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                if (detail.id == 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            unsentExtendDao.deleteById(detail.extend_db_id);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String TAG = "id-";
                                    HttpRequester.cancelRequests(TAG + detail.extend_db_id);
                                    ToastUtils.show("删除推广成功");
                                    extendAdapter.getData().remove(position - 1);
                                    extendAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).start();
                } else {
                    deleteExtendRemote(position, postId);
                }
            }
        }).show();
    }

    @Override
    public void onContactClick(int position, MoreExtendListDetailData detail) {

        // Local posts cannot be sent to contacts.
        if (detail.id == 0 && detail.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            ShareHelper.sendRecommend(mContext, detail);
        }
    }

    @Override
    public void onEnterFactory(int position, String factoryMarkDate, MoreExtendListDetailData detail) {
        // Local posts cannot open the factory page.
        if (detail.id == 0 && detail.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            ShareHelper.openWebUrl(mContext, factoryMarkDate, detail.factory_mark_date);
        }
    }

    /**
     * verify_factory 2 opens the auth detail screen, 1 the in-progress screen, and any other value
     * the first step of the application.
     */
    private void openAuthFlow() {
        Type type = new TypeToken<BaseResponseBean<ShopAuthStatus>>() {
        }.getType();
        HttpRequests.getWithTag("HomeFragment", UrlConstants.identificationList, (Map) null,
                new DialogCallback(getActivity(), type, "正在检查认证状态...") {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleBean((BaseResponseBean) o, call, response);
                    }

                    public void handleBean(BaseResponseBean<ShopAuthStatus> responseBean, Call call, Response response) {
                        ShopAuthStatus detail = responseBean.data;
                        if (detail != null) {
                            int status = detail.verify_factory;
                            if (status == 2) {
                                AuthDetailActivity.start(getContext());
                            } else if (status == 1) {
                                AuthenticatingActivity.launch(getContext());
                            } else {
                                FactoryAuthStep1Activity.start(getContext());
                            }
                        } else {
                            ToastUtils.show("检查认证状态失败");
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong("HomeFragment", e.getLocalizedMessage());
                        if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.printLong("HomeFragment", "请求失败" + e);
                            ToastUtils.show(e.getError().getMessage());
                        }
                    }
                });
    }

    //产区
    private void saveDistrictSelection(final DistrictFilterLevel2Data level2Data, final GrowingDistrictFilterView filterView) {
        // Saves the chosen level-two ids as a JSON array. On a non-empty reply, the first
        // level-one group with id 0 is expanded, and the view and districtList take the new tree.
        Type type = new TypeToken<BaseResponseBean<ArrayList<DistrictFilterLevel1Data>>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("level2_id", new Gson().toJson(level2Data.level2_id));
        HttpRequests.postWithParams(getActivity(), UrlConstants.commonlyRegionPartition, params,
                new DialogCallback(getActivity(), type, "正在保存选项...") {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleBean((BaseResponseBean) o, call, response);
                    }

                    public void handleBean(BaseResponseBean<ArrayList<DistrictFilterLevel1Data>> responseBean, Call call, Response response) {
                        ArrayList<DistrictFilterLevel1Data> level1Data = responseBean.data;
                        if (level1Data != null && level1Data.size() != 0) {
                            for (DistrictFilterLevel1Data level1 : level1Data) {
                                if (level1.level1_id == 0) {
                                    level1.isExpand = true;
                                    break;
                                }
                            }
                            filterView.setParentData(level1Data);
                            districtList = level1Data;
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        if (!NetworkStateUtils.isNetworkAvailable(getActivity())) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.printLong("HomeFragment", "请求失败" + e);
                            ToastUtils.show(e.getError().getMessage());
                        }
                    }
                });
    }

    /**
     * @param itemPosition 点击的是第几条推广
     * @param postId       推广的postId
     */
    private void deleteExtendRemote(final int itemPosition, int postId) {
        // On success removes data index itemPosition - 1 (list position minus the header).
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", postId + "");
        HttpRequests.postWithParams(getActivity(), UrlConstants.postDelete, params,
                new DialogCallback(getActivity(), type, "正在保存选项...") {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleBean((BaseResponseBean) o, call, response);
                    }

                    public void handleBean(BaseResponseBean<Object> responseBean, Call call, Response response) {
                        ToastUtils.show("删除推广成功");
                        extendAdapter.getData().remove(itemPosition - 1);
                        extendAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        if (!NetworkStateUtils.isNetworkAvailable(getActivity())) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.printLong("HomeFragment", "请求失败" + e);
                            ToastUtils.show(e.getError().getMessage());
                        }
                    }
                });
    }

    /**
     * Records the share as classid "3" for the stored post id, with no callback.
     */
    private void recordShare() {
        HashMap<String, String> params = new HashMap<>();
        params.put("post_id", clickedPostId + "");
        params.put("classid", "3");
        HttpRequests.postWithParams(getActivity(), UrlConstants.postVote, params, null);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Bumps the share count shown on the item at clickedPosition (an adapter position: one
        // more than its data index, for the header), then records the share with the server.
        MoreExtendListDetailData data = extendAdapter.getData().get(clickedPosition - 1);
        if (data != null) {
            ExtendCommentInfoData commentData = data.vote_info;
            if (commentData != null) {
                int shareCount = commentData.post_share_count;
                commentData.post_share_count = shareCount + 1;
                extendAdapter.notifyDataSetChanged();
            }
        }
        // Shown and recorded even when the item or its vote info is missing.
        ToastUtils.show("分享成功");
        recordShare();
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.show("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.show("分享取消");
    }

    /**
     * Runs only for logged-in users and when no fetch is running; the flag is cleared on success
     * and on error.
     */
    private void refreshUnreadCount() {
        if (UserInfoManager.isLoggedIn() && !messageCountLoading) {
            messageCountLoading = true;
            ShopCartCountFetcher.fetchProductCount(getActivity(), new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer productCount) {
                    showCartCount(productCount.intValue());
                    messageCountLoading = false;
                }

                @Override
                public void onError(String msg) {
                    messageCountLoading = false;
                }
            });
        }
    }

    /**
     * Counts above 99 show "99+", e.g. 150; zero or a logged-out user hides the badge.
     */
    private void showCartCount(int cartCount) {
        if (UserInfoManager.isLoggedIn()) {
            if (cartCount > 0) {
                cartCountText.setVisibility(View.VISIBLE);
                if (cartCount <= 99) {
                    cartCountText.setText(String.valueOf(cartCount));
                } else {
                    cartCountText.setText(String.valueOf("99+"));
                }
            } else {
                cartCountText.setVisibility(View.GONE);
            }
        } else {
            cartCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored. Code 1 puts the returned post at the returned data
        // index; code 4369 refreshes the cart count.
        if (data != null) {
            if (requestCode == 1) {
                Bundle extras = data.getExtras();
                int position = extras.getInt("position");
                LogUtils.printLong("HomeFragment", "position:" + position);
                MoreExtendListDetailData receiveData = (MoreExtendListDetailData) extras.get("data");
                List<MoreExtendListDetailData> list = extendAdapter.getData();
                list.remove(position);
                list.add(position, receiveData);
                extendAdapter.notifyDataSetChanged();
            } else if (requestCode == 4369) {
                refreshUnreadCount();
            }
        }
    }

    /**
     * Refreshes the count on every visibility change; cartLayout can still be null if the view
     * does not exist yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        refreshUnreadCount();
        if (cartLayout != null) {
            cartLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUnreadCount();
        MobclickAgent.onPageStart("HomeFragmentNew");
        // The event dialog is shown once per fragment lifetime: only when not yet flagged, the
        // settings JSON is present, the current time is between start and end (seconds times 1000
        // gives milliseconds) and both URLs are non-empty.
        boolean isShowedActivityDialog = SpUtils.getBoolean(getContext(), "isShowed_activity_dialog", false);
        if (!isShowedActivityDialog) {
            String settingData = SpUtils.getString(mContext, ExtraKeys.settingParamsKey);
            if (!TextUtils.isEmpty(settingData)) {
                SettingParamsData detailData = new Gson().fromJson(settingData, SettingParamsData.class);
                if (detailData != null) {
                    long time = (long) (detailData.event_end_time * 1000.0);
                    long startTime =  (long) (detailData.event_start_time * 1000.0);
                    if (System.currentTimeMillis() < time) {
                        if (System.currentTimeMillis() > startTime) {
                            final String activity_url = detailData.event_image_url;
                            final String jump_url = detailData.jump_url;
                            if (!TextUtils.isEmpty(activity_url) && !TextUtils.isEmpty(jump_url)) {
                                ContactTipDialog dialog = new ContactTipDialog(getActivity(), activity_url);
                                dialog.setOnNextStepListener(new ContactTipDialog.OnNextStepListener() {
                                    @Override
                                    public void onNextStep() {
                                        Intent intent = new Intent(getContext(), FactoryWebViewActivity.class);
                                        intent.putExtra(ExtraKeys.webviewUrl, jump_url);
                                        startActivity(intent);
                                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    }
                                });
                                dialog.show();
                                // The flag is set only after the dialog is shown; onDestroy
                                // removes it so a new fragment can show it again.
                                SpUtils.putBoolean(getContext(), "isShowed_activity_dialog", true);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page started in onResume under the same name.
        MobclickAgent.onPageEnd("HomeFragmentNew");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the tagged requests so their callbacks do not run after the fragment is
        // destroyed.
        HttpRequests.cancel("HomeFragment");
        if (homeReceiver != null) {
            mContext.unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }
        SpUtils.remove(getContext(), "isShowed_activity_dialog");
    }


    /**
     * Only users with identity 1 act on these broadcasts. A refresh-after-delete reloads page one
     * and keeps the filter in view; region reset and clear both drop the region filter and reload;
     * the other actions edit the list in place.
     */
    public class HomeFgmReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int identity = UserInfoManager.getIdentity(context);
            if (identity == 1) {
                String action = intent.getAction();
                if (ActionKeys.deleteRecommendRefreshAction.equals(action)) {
                    refreshMode = 1;
                    extendOffset = 0;
                    loadExtendList(false, 0);
                } else if (ActionKeys.ACTION_REGION_RESET.equals(action)) {
                    refreshMode = 0;
                    extendOffset = 0;
                    // Type 0 and null ids make loadExtendList leave out the region parameters.
                    selectedRegionType = 0;
                    selectedRegionIds = null;
                    if (FilterPopupHelper.isPopupShowing(provincePopup)) {
                        provincePopup.dismiss();
                    }
                    loadExtendList(false, 0);
                } else if (ActionKeys.ACTION_REGION_CLEAR.equals(action)) {
                    refreshMode = 0;
                    extendOffset = 0;
                    selectedRegionType = 0;
                    selectedRegionIds = null;
                    if (FilterPopupHelper.isPopupShowing(provincePopup)) {
                        provincePopup.dismiss();
                    }
                    loadExtendList(false, 0);
                } else if (ActionKeys.deleteRecommendRecommendAction.equals(action)) {
                    MoreExtendListDetailData deleteInfo = (MoreExtendListDetailData) intent.getSerializableExtra(ExtraKeys.deletedExtendData);
                    List<MoreExtendListDetailData> allList = extendAdapter.getData();
                    for (int i = 0; i < allList.size(); i++) {
                        MoreExtendListDetailData extendListDetailData = allList.get(i);
                        if (extendListDetailData != null) {
                            // Matches on a nonzero local id or a nonzero server id and removes
                            // only the first match.
                            if (extendListDetailData.extend_db_id != 0 && extendListDetailData.extend_db_id == deleteInfo.extend_db_id
                                    || extendListDetailData.id != 0 && extendListDetailData.id == deleteInfo.id) {
                                allList.remove(i);
                                extendAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                } else if (ActionKeys.backgroundIssueExtendSuccessAction.equals(action)) {
                    MoreExtendListDetailData editInfo = (MoreExtendListDetailData) intent.getSerializableExtra(ExtraKeys.issueExtendBeanKey);
                    List<MoreExtendListDetailData> allList = extendAdapter.getData();
                    for (int i = 0; i < allList.size(); i++) {
                        MoreExtendListDetailData extendListDetailData = allList.get(i);
                        if (extendListDetailData != null) {
                            // Replaces the local post with the version sent in the broadcast,
                            // notifying i + 1 because of the header row.
                            if (extendListDetailData.extend_db_id == editInfo.extend_db_id) {
                                allList.set(i, editInfo);
                                extendAdapter.notifyItemChanged(i + 1);
                                return;
                            }
                        }
                    }
                } else if (action.equals(ActionKeys.addGrowingDistrictOptionsAction)) {       //添加常用产区
                    ArrayList<DistrictFilterLevel1Data> list = (ArrayList<DistrictFilterLevel1Data>) intent.getSerializableExtra("add_options_broadcast_data");
                    for (DistrictFilterLevel1Data level1Data : list) {
                        // Expands the first level-one group with id 0, then gives the new tree to
                        // the popup and districtList.
                        if (level1Data.level1_id == 0) {
                            level1Data.isExpand = true;
                            break;
                        }
                    }
                    FilterPopupHelper.updateDistrictFilter(provincePopup, list);
                    districtList = list;
                }
            }
        }

    }

    /**
     * Set from the first banner layout; zero until then, which keeps the scroll listener idle.
     */
    private int bannerHeight;
    private int[] bannerLocation;
    /**
     * Resting screen Y of the factory grid, from its first layout.
     */
    private int factoryGridTopY;
    private int factoryGridHeight;
    private int[] factoryGridLocation;
    private int headerFilterTopY;
    private int headerFilterHeight;
    private int[] headerFilterLocation;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView extendRecycler;

    private TextView tagText;

    private TextView categoryText;

    private TextView provinceText;
    private LinearLayout filterBar;
    private LinearLayout provinceLayout;
    private LinearLayout categoryLayout;
    private LinearLayout tagLayout;
    private ImageButton refreshButton;
    private MultipleStatusView statusView;

    private RelativeLayout searchLayout;
    private LinearLayout titleBar;
    private ImageView searchImage;
    private RelativeLayout backRelative;
    private View statusBarView;
    private LinearLayout topLayout;

    private RelativeLayout cartLayout;
    private TextView cartCountText;
    private RelativeLayout scanLayout;

    private View headerView;
    private BGABanner banner;
    private NoConflictGridView factoryGrid;
    private LinearLayout searchFactoryLayout;
    private LinearLayout searchProductLayout;
    private LinearLayout searchPicLayout;

    private Drawable pulldownNormalIcon;
    private Drawable pulldownSelectedIcon;

    /**
     * Each popup is built on first open and reused after that.
     */
    private DropDownPopup provincePopup;
    private DropDownPopup categoryPopup;
    private DropDownPopup tagPopup;
    /**
     * Set when a popup opens and cleared by its dismiss listener; the toggles use them to close on
     * a second tap and to close the other popups.
     */
    private boolean provincePopupShowing;
    private boolean categoryPopupShowing;
    private boolean tagPopupShowing;

    /**
     * Latest region tree from the server or from a saved or added common-region change.
     */
    private ArrayList<DistrictFilterLevel1Data> districtList;
    /**
     * The list handed to the region popup; it holds the same element objects as districtList.
     */
    private ArrayList<DistrictFilterLevel1Data> districtListCopy;
    /**
     * Region block from the last page; supplies max_used and the selected region labels.
     */
    private MoreExtendListInfoData.PostRegionPartitionSubmit regionSubmit;

    /**
     * Tag list from the last page, cached as JSON for later popup builds.
     */
    private List<ExtendTagsDetailData> postTagList;
    /**
     * Host activity stored in initViews for posting work back to the UI thread.
     */
    private FragmentActivity hostActivity;

    //品类筛选
    private ArrayList<CategoryLevelOneData> selectedCategories;
    // 品类筛选浮层中点击了选项时记录之前选中的选项，用于请求失败或取消后恢复筛选条件
    private ArrayList<CategoryLevelOneData> previousCategories;

    /**
     * Current tag selection; only index 0 is read, and its id goes to the server as classid.
     */
    private ArrayList<ExtendTagsDetailData> selectedTags;

    /**
     * Tag selection before the last tag change, copied back by rollbackFilter.
     */
    private ArrayList<ExtendTagsDetailData> previousTags;

    /**
     * extendOffset as it was before the last filter change, restored by rollbackFilter.
     */
    private int savedOffset;

    //产区筛选
    private ArrayList<Integer> selectedRegionIds;
    /**
     * 0 means no region filter; 1 or 2 comes from the level-one selection in the popup or from the
     * server's reply.
     */
    private int selectedRegionType;
    /**
     * The region ids and type from before the last region change, restored by rollbackFilter.
     */
    private ArrayList<Integer> previousRegionIds;
    private int previousRegionType;

    private LinearLayout topLineLayout;
    /**
     * Pages of two headlines each, built by showTopLines.
     */
    private ViewFlipper topLineFlipper;

    private LinearLayout keywordsLayout;
    /**
     * Keyword strip whose auto-scroll onExtendListLoaded starts once the first page arrives.
     */
    private AutoScrollRecyclerView keywordsRecycler;
    private TextView moreKeywordsText;
}
