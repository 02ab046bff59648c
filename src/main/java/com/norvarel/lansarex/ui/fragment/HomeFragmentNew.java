/*
 * Runs the home tab. A header with a banner, a factory grid, rotating headlines, a recommendation
 * grid, an activity slot and a drop-shipping slot sits above a paged list of posts. Loading is a
 * chain of requests: loadHomeContent binds the header and calls loadRecommendList. That step
 * either goes through loadBorrowSale or goes straight to loadActivityView and loadExtendList(1).
 * The category and tag popups save their picks in SpUtils under ExtraKeys keys, and loadExtendList
 * reads those keys back on every call. The loadMode field tells the list callback whether to
 * replace, append or scroll. A scroll listener compares header positions with their first layout
 * to fade the title area and show a sticky filter bar, and broadcasts can hide the drop-shipping
 * slot or reload the first page.
 */
package com.norvarel.lansarex.ui.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ActivityViewHelper;
import com.norvarel.lansarex.helper.image.BehaviourHelper;
import com.norvarel.lansarex.helper.image.HomeBannerHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.service.ShopCartCountFetcher;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.callback.DataCallback;
import com.norvarel.lansarex.net.bean.authentication.ShopAuthStatus;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeDataOld;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryResponseBean;
import com.norvarel.lansarex.net.bean.extend.ExtendCommentInfoData;
import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.net.bean.extend.GetMoreExtendListResponseBean;
import com.norvarel.lansarex.net.bean.extend.HomeRecommendDetailData;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListInfoData;
import com.norvarel.lansarex.net.bean.home.BannerDetailData;
import com.norvarel.lansarex.net.bean.home.FactoryClassifyDetailData;
import com.norvarel.lansarex.net.bean.home.HeadNewsDetailData;
import com.norvarel.lansarex.net.bean.home.HomeContentDetailData;
import com.norvarel.lansarex.net.bean.main.HomeActivityViewData;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.statistical.UserBehaviorsContentData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthDetailActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthTypeChooseActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticatingActivity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep1Activity;
import com.norvarel.lansarex.ui.activity.borrowsale.ShopCartLatesetActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryListActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueExtendActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.ShowExtendListActivity;
import com.norvarel.lansarex.ui.activity.search.SearchActivity;
import com.norvarel.lansarex.ui.activity.transaction.ScanQRCodeActivity;
import com.norvarel.lansarex.ui.adapter.FactoryClassifyAdapter;
import com.norvarel.lansarex.ui.adapter.RecommendRecyclerViewAdapter;
import com.norvarel.lansarex.ui.adapter.ShowExtendRecyclerViewAdapter1;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.bottomDialog.ContactTipDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FilterFlowAdapter;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FlowLayout;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.TagFlowLayout;
import com.norvarel.lansarex.ui.custom.gridview.NoConflictGridView;
import com.norvarel.lansarex.ui.custom.recyclerview.EmptyTipView;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration2;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.ui.custom.recyclerview.WrappingGridLayoutManager;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ShareUtils;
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
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.Response;

/**
 * One class handles view clicks, share results from the share SDK and per-post actions from the
 * list adapter. These listeners share state through fields such as clickedPosition and
 * clickedPostId.
 */
public class HomeFragmentNew extends BaseFragment implements View.OnClickListener, PlatformActionListener,
        ShowExtendRecyclerViewAdapter1.ItemActionListener {

    private TextView headerFilterTagText;
    private FrameLayout activityLayout;
    private FrameLayout borrowSaleLayout;
    /**
     * Drives the headline switcher. startHeadlineTimer replaces it, and onDestroy cancels it and
     * sets it to null.
     */
    private Timer headlineTimer;

    private Gson gson;
    private List<FactoryClassifyDetailData> factoryList;
    private List<HomeRecommendDetailData> recommendList;
    private FactoryClassifyAdapter factoryAdapter;
    private RecommendRecyclerViewAdapter recommendAdapter;
    private ShowExtendRecyclerViewAdapter1 extendAdapter;
    /**
     * Mirror of the posts loaded so far. Its size decides whether an empty page shows the empty
     * footer and how tall the load-more footer is; the adapter keeps its own list.
     */
    private List<MoreExtendListDetailData> extendDataList;
    /**
     * One requester serves every page of the post list. loadExtendList installs a new listener on
     * it for each request, and that listener captures the requested page.
     */
    private HttpRequester<GetMoreExtendListResponseBean> extendListRequest;
    private HttpParams extendListParams;
    private EmptyTipView loadingFooter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Adapter position of the post last opened for sharing. The header is adapter position 0, so
     * onComplete reads data index clickedPosition - 1.
     */
    private int clickedPosition;
    /**
     * Post id sent by submitShareRecord after a share succeeds; onRelayClick sets it together with
     * clickedPosition.
     */
    private int clickedPostId;
    private HomeFgmReceive homeReceiver;
    /**
     * Reused for every delete. deleteExtend overwrites its post_id entry on each call instead of
     * building new params.
     */
    private HttpRequester<BaseResponseBean<Object>> deleteRequest;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last tag selection set saved by the tag popup's select listener, before it is written to
     * SpUtils.
     */
    private Set<Integer> tagPickedIds;
    private List<String> categoryIds;
    private List<String> tagIds;
    /**
     * Arrow icons for the filter bar labels. initViews sets their bounds once because
     * setCompoundDrawables draws with the bounds already on the drawable.
     */
    private Drawable arrowNormal;
    private Drawable arrowSelected;
    private RelativeLayout cartLayout;
    private TextView cartCountText;
    private RelativeLayout scanLayout;
    private RelativeLayout backLayout;
    private LinearLayout jianghuLayout;
    private View statusView;
    private LinearLayout topLayout;
    private ImageView imgSearchButton;
    private HttpParams deleteParams;
    private Dialog loadingDialog;
    /**
     * Built on first use from the first view passed to startLoadingAnimation and reused after
     * that; isRotating tracks whether it is running so start and stop toggle only once.
     */
    private ObjectAnimator rotateAnimator;
    private boolean isRotating;


    /**
     * Screen positions and heights of the banner, factory grid and header filter view, recorded
     * once at first layout. The scroll listener compares live positions against these values.
     */
    private int bannerTop;
    private int bannerBottom;
    private int bannerHeight;
    /**
     * Reusable two-int buffers that the scroll listener fills with the current x and y screen
     * positions on every scroll event.
     */
    private int[] bannerLocation;
    private int factoryTop;
    private int factoryHeight;
    private int[] factoryLocation;
    private int filterTop;
    private int filterHeight;
    private int[] filterLocation;
    /**
     * Height of the status bar plus the 48dp title bar. Example: a 72px status bar at density 3
     * gives 72 + 144 = 216px. When the header filter view reaches this height the sticky filter
     * bar appears.
     */
    private int stickyOffset;

    //弹出筛选栏相关参数
    private TagFlowLayout categoryFlowLayout;
    private TagFlowLayout tagFlowLayout;
    private PopupWindow categoryPopup;
    private PopupWindow tagPopup;
    /**
     * True while the matching popup is on screen. The popups' dismiss listeners reset these flags
     * however the popup closes, so toggles and cross-dismissal can rely on them.
     */
    private boolean categoryPopupShowing;
    private boolean tagPopupShowing;
    private FilterFlowAdapter categoryFilterAdapter;
    private FilterFlowAdapter tagFilterAdapter;
    /**
     * Selected positions in the category flow layout, where position 0 is the "全部" entry. The set
     * is read from and written to SpUtils as JSON.
     */
    private Set<Integer> categorySelectedIds;
    /**
     * Set the category select listener last handed out; it is the same set that is then saved
     * under categorySelectedSet.
     */
    private Set<Integer> categoryPickedIds;
    /**
     * Selected positions in the tag flow layout, with 0 meaning "全部"; persisted as JSON in the
     * same way as the category set.
     */
    private Set<Integer> tagSelectedIds;
    private RecyclerView extendRecyclerView;
    private TextView loadingText;
    private TextView categoryFilterText;
    private TextView tagFilterText;
    private LinearLayout titleBar;
    private LinearLayout filterBar;
    private LinearLayout categoryFilterButton;
    private LinearLayout tagFilterButton;
    private ImageButton refreshButton;
    private RelativeLayout searchLayout;
    private View headerView;
    private BGABanner banner;
    private NoConflictGridView factoryGrid;
    private ViewSwitcher headlineSwitcher;
    private LinearLayout searchFactoryLayout;
    private LinearLayout searchProductLayout;
    private LinearLayout searchPicLayout;
    private LinearLayout headerFilterView;
    private LinearLayout headerLoadingView;
    private LinearLayout headerFailureView;
    private LinearLayout headerCategoryFilterLayout;
    private LinearLayout headerTagFilterLayout;
    private LinearLayout extendMoreLayout;
    private RecyclerView recommendRecyclerView;
    private TextView headerCategoryFilterText;
    /**
     * Number of headlines from the last home response; the timer task wraps its index at this
     * value.
     */
    private int headlineCount = 0;
    /**
     * Starts at -1 so the first timer tick increments it to 0 and shows the first headline.
     */
    private int headlineIndex = -1;
    /**
     * Set while a post-list request is in flight. loadExtendList skips a new request for any page
     * other than 1 while it is set, so scroll-triggered loads cannot overlap.
     */
    private boolean extendLoading = false;
    /**
     * Why the post list is loading: 0 for the initial or refresh chain, 1 for load-more, 2 after a
     * filter change, 3 after the refresh broadcast. The success callback uses it to clear or keep
     * data and to choose the scroll target.
     */
    private int loadMode = 0;
    private boolean pendingFlag = true;
    private int pendingCount = 0;
    private int pendingIndex = 0;
    /**
     * Keeps loadCartCount to one request at a time; both of its callbacks reset it.
     */
    private boolean cartCountLoading = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent and initViews wires everything up before the
        // view is returned, so all fields are set once createView finishes.
        View view = View.inflate(mContext, R.layout.fragment_home_new, null);
        initViews(view);
        return view;
    }

    /**
     * The order of the steps matters: views and adapters must exist before listenersInit attaches
     * listeners to them, and loadHomeContent runs last, once the spinner, filter labels and
     * receiver are set up.
     */
    private void initViews(View view) {
        gson = new Gson();
        recommendList = new ArrayList<>();
        factoryList = new ArrayList<>();
        extendDataList = new ArrayList<>();
        loadingFooter = new EmptyTipView(mContext);
        extendListRequest = new HttpRequester<>(mContext);
        extendListParams = new HttpParams();
        bannerLocation = new int[2];
        factoryLocation = new int[2];
        filterLocation = new int[2];
        // Same height as the stickyOffset field comment gives; it is also the refresh spinner's
        // start offset so the spinner appears below the title area.
        stickyOffset = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F);
        deleteRequest = new HttpRequester<>(mContext);
        deleteParams = new HttpParams();
        // Progress dialog with a "deleting" message; deleteExtend shows it and every delete
        // callback dismisses it.
        loadingDialog = DialogHelper.createLoadingDialog(mContext, "删除推广中...");

        cartLayout = (RelativeLayout) view.findViewById(R.id.rl_cart);
        cartLayout.setOnClickListener(this);
        cartCountText = (TextView) view.findViewById(R.id.tv_cartcount);
        scanLayout = (RelativeLayout) view.findViewById(R.id.rl_scan);
        scanLayout.setOnClickListener(this);
        statusView = (View) view.findViewById(R.id.fragment_home_status_view);
        // Makes the status placeholder exactly as tall as the system status bar, so the scroll
        // listener can fade it over the area behind the status bar.
        statusView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(mContext);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        extendRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_home_rv_extend);
        // The pull-to-refresh spinner starts at stickyOffset and ends 40px below it, so it shows
        // under the title bar instead of behind it.
        refreshLayout.setProgressViewOffset(false, stickyOffset, stickyOffset + 40);
        // The list stays hidden behind the spinning loading text until loadActivityView finishes
        // and reveals it.
        extendRecyclerView.setVisibility(View.GONE);
        tagFilterText = (TextView) view.findViewById(R.id.fragment_home_tv_filter_tag);
        categoryFilterText = (TextView) view.findViewById(R.id.fragment_home_tv_filter_category);
        loadingText = (TextView) view.findViewById(R.id.fragment_home_tv_loading_logo);
        categoryFilterButton = (LinearLayout) view.findViewById(R.id.fragment_home_ll_filter_category);
        tagFilterButton = (LinearLayout) view.findViewById(R.id.fragment_home_ll_filter_tag);
        filterBar = (LinearLayout) view.findViewById(R.id.fragment_home_ll_filter);
        searchLayout = (RelativeLayout) view.findViewById(R.id.fragment_home_search);
        titleBar = (LinearLayout) view.findViewById(R.id.fragment_home_ll_titlebar);
        refreshButton = (ImageButton) view.findViewById(R.id.fragment_home_ib_refresh);
        imgSearchButton = (ImageView) view.findViewById(R.id.iv_imgsearch);
        imgSearchButton.setOnClickListener(this);
        backLayout = (RelativeLayout) view.findViewById(R.id.rl_back);
        jianghuLayout = (LinearLayout) view.findViewById(R.id.ll_jianghu);
        topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
        // The header is a separate inflated layout that becomes adapter position 0 of the post
        // list. This is why the item callbacks, deleteExtend and onComplete subtract 1 to index
        // the data list.
        headerView = View.inflate(mContext, R.layout.fragment_home_list_other_header, null);
        banner = (BGABanner) headerView.findViewById(R.id.fragment_home_banner);
        factoryGrid = (NoConflictGridView) headerView.findViewById(R.id.fragment_home_gv_factory);
        headlineSwitcher = (ViewSwitcher) headerView.findViewById(R.id.fragment_home_vs_headline);
        searchFactoryLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_search_factory);
        searchProductLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_search_product);
        searchPicLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_search_pic);
        extendMoreLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_extend_more);
        recommendRecyclerView = (RecyclerView) headerView.findViewById(R.id.fragment_home_rv_recommend);
        headerFilterView = (LinearLayout) headerView.findViewById(R.id.header_ll_filter_view);
        headerLoadingView = (LinearLayout) headerView.findViewById(R.id.header_ll_loading_view);
        headerFailureView = (LinearLayout) headerView.findViewById(R.id.header_ll_failure_view);
        // The header starts in its loading state. The post-list success callback switches it to
        // the filter view and hides the loading and failure views.
        headerFilterView.setVisibility(View.GONE);
        headerLoadingView.setVisibility(View.VISIBLE);
        headerFailureView.setVisibility(View.GONE);
        headerCategoryFilterLayout = (LinearLayout) headerView.findViewById(R.id.header_extend_list_ll_filter_category);
        headerTagFilterLayout = (LinearLayout) headerView.findViewById(R.id.header_extend_list_ll_filter_tag);
        headerCategoryFilterText = (TextView) headerView.findViewById(R.id.header_extend_list_tv_filter_category);
        headerFilterTagText = (TextView) headerView.findViewById(R.id.header_extend_list_tv_filter_tag);
        activityLayout = (FrameLayout) headerView.findViewById(R.id.fragment_home_fl_activity);
        borrowSaleLayout = (FrameLayout) headerView.findViewById(R.id.fragment_home_fl_borrow_sale);

        //九宫格列表
        WrappingGridLayoutManager gmanager = new WrappingGridLayoutManager(mContext, 3);
        // Three-column recommendation grid. The spacing is 2.6% of the screen width, with a
        // quarter of that as the second value; on a 1080px screen that is 28px and 7px.
        recommendRecyclerView.setLayoutManager(gmanager);
        recommendRecyclerView.setItemAnimator(new DefaultItemAnimator());
        recommendRecyclerView.setHasFixedSize(true);
        recommendRecyclerView.addItemDecoration(new GridSpacingDecoration2((int) (ScreenUtils.getScreenWidth(mContext) * 0.026),
                (int) (ScreenUtils.getScreenWidth(mContext) * 0.026) / 4, 3, true, 0, false, 0));

        linearLayoutManager = new LinearLayoutManager(mContext);
        extendRecyclerView.setLayoutManager(linearLayoutManager);
        extendRecyclerView.setItemAnimator(new DefaultItemAnimator());
        extendRecyclerView.setHasFixedSize(true);
        // The adapter starts with an empty list; the first page arrives later through setData.
        extendAdapter = new ShowExtendRecyclerViewAdapter1(extendRecyclerView, new ArrayList<MoreExtendListDetailData>(), getActivity());
        extendAdapter.addHeaderView(headerView);
        // The footer view comes from loadingFooter and starts hidden. It is shown only when a
        // filter or refresh returns no posts at all.
        extendAdapter.addFooterView(loadingFooter.getView());
        loadingFooter.hide();
        // The adapter calls onLoadMore with the next page number. loadMode is set to 1 first, so
        // the success callback appends instead of clearing.
        extendAdapter.addLoadMoreListener(extendRecyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int pageToLoad) {
                loadMode = 1;
                loadExtendList(pageToLoad);
                LogUtils.printLong("HomeFragmentNew", "下拉加载: " + pageToLoad);
            }
        });
        extendRecyclerView.setAdapter(extendAdapter);
        // The load-more view starts collapsed to zero height and hidden. The post-list callbacks
        // later resize it to 68dp or 248dp.
        extendAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        extendAdapter.getLoadMoreHelper().hideView();
        factoryAdapter = new FactoryClassifyAdapter(mContext, factoryList);
        factoryGrid.setAdapter(factoryAdapter);
        recommendAdapter = new RecommendRecyclerViewAdapter(recommendRecyclerView, new ArrayList<HomeRecommendDetailData>());
        // The recommendation adapter is told about its RecyclerView before setAdapter, and its
        // load-more view is collapsed because the grid shows one fixed page.
        recommendAdapter.onAttachedToRecyclerView(recommendRecyclerView);
        recommendAdapter.setLoadMoreEnabled(false);
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        recommendAdapter.getLoadMoreHelper().hideView();

        //swipeRefreshLayout/////////////////////////////////////////////////////////////////////////////////
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1),
                getResources().getColor(R.color.srl_color2));
        // Pull-to-refresh restarts the whole chain from loadHomeContent, so the header and the
        // post list both reload.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                loadHomeContent();
            }
        });
        Animation inAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        Animation outAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_top);
        headlineSwitcher.setInAnimation(inAnim);
        headlineSwitcher.setOutAnimation(outAnim);
        // The switcher keeps two of these views and alternates between them; showHeadline writes
        // the next title into whichever view is not on screen.
        headlineSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                View itemView = LayoutInflater.from(mContext)
                        .inflate(R.layout.view_headline_switcher, null);
                itemView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
                return itemView;
            }
        });
        // listenersInit needs factoryAdapter, recommendAdapter and extendAdapter to exist, so it
        // has to run after they are created above.
        listenersInit();

        loadingText.setVisibility(View.VISIBLE);
        extendRecyclerView.setVisibility(View.GONE);
        // The spinning loading text stays up until loadActivityView, the last step of the load
        // chain, stops it.
        startLoadingAnimation(loadingText);
        arrowNormal = getResources().getDrawable(R.drawable.pulldown_icon_normal);
        arrowSelected = getResources().getDrawable(R.drawable.pulldown_icon_selected);
        arrowNormal.setBounds(0, 0, arrowNormal.getMinimumWidth(), arrowNormal.getMinimumHeight());
        arrowSelected.setBounds(0, 0, arrowSelected.getMinimumWidth(), arrowSelected.getMinimumHeight());
        // Filter labels come from the names the popups saved last time; an empty saved name falls
        // back to the default label string. The same value goes to the sticky bar and the header
        // copy.
        categoryFilterText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.categoryFilterName)) ? getResources().getString(R.string.extend_list_filter_category) : SpUtils.getString(mContext, ExtraKeys.categoryFilterName));
        tagFilterText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.tagFilterName)) ? getResources().getString(R.string.extend_list_filter_tag) : SpUtils.getString(mContext, ExtraKeys.tagFilterName));
        headerCategoryFilterText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.categoryFilterName)) ? getResources().getString(R.string.extend_list_filter_category) : SpUtils.getString(mContext, ExtraKeys.categoryFilterName));
        headerFilterTagText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.tagFilterName)) ? getResources().getString(R.string.extend_list_filter_tag) : SpUtils.getString(mContext, ExtraKeys.tagFilterName));

        // 注册广播
        homeReceiver = new HomeFgmReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.extendListRefresh);
        filter.addAction(ActionKeys.homeNotify);
        filter.addAction(ActionKeys.borrowSaleHide);
        // The receiver is registered on the hosting activity and unregistered in onDestroy. The
        // filter covers three actions; HomeFgmReceive acts on extendListRefresh and
        // borrowSaleHide.
        getActivity().registerReceiver(homeReceiver, filter);

        //获取首页内容
        loadHomeContent();
    }

    /**
     * Advances the headline ticker. run executes on the Timer's background thread, so the view
     * work is posted to the UI thread, and the index wraps at headlineCount: with three headlines
     * it goes -1, 0, 1, 2, 0.
     */
    class HeadlineTimerTask extends TimerTask {
        private List<HeadNewsDetailData> newsList;

        public HeadlineTimerTask(List<HeadNewsDetailData> newsList) {
            this.newsList = newsList;
        }

        @Override
        public void run() {
            // Skips the tick when the list is empty or the fragment is no longer attached, because
            // getActivity then returns null.
            if (newsList != null && newsList.size() > 0 && getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        headlineIndex++;
                        if (headlineIndex >= headlineCount) {
                            headlineIndex = 0;
                        }
                        showHeadline(newsList, headlineIndex);
                    }
                });
            }
        }
    }

    /**
     * Attaches the layout, click, adapter and scroll listeners. It must run once, after the header
     * and the adapters exist.
     */
    private void listenersInit() {
        // Each layout listener removes itself after the first pass, so the recorded tops and
        // heights describe the header before any scrolling and serve as the baseline for the
        // scroll math.
        banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                banner.getLocationOnScreen(location);
                bannerTop = location[1];
                bannerHeight = banner.getHeight();
                bannerBottom = location[1] + bannerHeight;
                banner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        factoryGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                factoryGrid.getLocationOnScreen(location);
                factoryTop = location[1];
                factoryHeight = factoryGrid.getHeight();
                factoryGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        headerFilterView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                headerFilterView.getLocationOnScreen(location);
                filterTop = location[1];
                filterHeight = headerFilterView.getHeight();
                headerFilterView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        searchLayout.setOnClickListener(this);
        categoryFilterButton.setOnClickListener(this);
        tagFilterButton.setOnClickListener(this);
        searchFactoryLayout.setOnClickListener(this);
        searchProductLayout.setOnClickListener(this);
        searchPicLayout.setOnClickListener(this);
        extendMoreLayout.setOnClickListener(this);
        headerFilterView.setOnClickListener(this);
        headerCategoryFilterLayout.setOnClickListener(this);
        headerTagFilterLayout.setOnClickListener(this);

        factoryAdapter.setOnItemClickListener(new FactoryClassifyAdapter.OnItemClickListener() {
            @Override
            public void onClick(FactoryClassifyDetailData data, int position) {
                FactoryClassifyDetailData factory = factoryList.get(position);
                if (factory != null && !TextUtils.isEmpty(factory.factory_list_new_url)) {
                    FactoryListActivity.startWithClassify(getActivity(), factory);
                    //bi
                    UserBehaviorsContentData behaviorsContentData = new UserBehaviorsContentData(factory.id, factory.icon_address, factory.factory_list_new_url);
                    Gson gson = new Gson();
                    String data1 = gson.toJson(behaviorsContentData);
                    BehaviourHelper.reportView("home_factory_img", data1);
                }
            }
        });
        recommendAdapter.setOnItemClickListener(new RecommendRecyclerViewAdapter.OnRecommendClickListener() {
            @Override
            public void onClick(HomeRecommendDetailData data, int position) {
                //bi
                UserBehaviorsContentData behaviorsContentData = new UserBehaviorsContentData(data.id, data.post_thumb_url, "");
                Gson gson = new Gson();
                String data1 = gson.toJson(behaviorsContentData);
                BehaviourHelper.reportView("home_post_img", data1);
                Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
                intent.setAction(ActionKeys.homeRecommend);
                intent.putExtra(ExtraKeys.postId, data.id);
                startToNewActivityBySlide(getActivity(), intent);
            }
        });
        extendAdapter.setItemActionListener(this);
        // On every scroll this listener reads the live screen positions and compares them with the
        // baseline to set the title background, the back area, the status strip and the sticky
        // filter bar.
        extendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                banner.getLocationOnScreen(bannerLocation);
                factoryGrid.getLocationOnScreen(factoryLocation);
                headerFilterView.getLocationOnScreen(filterLocation);
                // A banner height of 0 means the first layout has not been recorded yet, so the
                // baseline is not valid and nothing is changed.
                if (bannerHeight != 0) {
                    // The factory grid is at or below its starting position, meaning the list is
                    // at its top, so the banner background shows and the back area and status
                    // strip are hidden.
                    if (factoryLocation[1] >= factoryTop) {
                        topLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
                        //设置返回键为gone
                        backLayout.setVisibility(View.GONE);
                        //设置状态条透明
                        statusView.setVisibility(View.INVISIBLE);
                    } else if (factoryLocation[1] <= 0) {
                        topLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
                        //设置返回键为visible
                        backLayout.setVisibility(View.VISIBLE);
                        //设置返回键的透明度
                        backLayout.setAlpha(1.0f);
                        //设置状态条不透明
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setAlpha(1.0f);
                    } else {
                        // disY is how far the grid has moved from its starting top. In the first
                        // third of the banner height the header still counts as at the top.
                        int disY = Math.abs(factoryLocation[1] - factoryTop);
                        if (disY <= bannerHeight / 3 && bannerLocation[1] < bannerHeight / 3) {
                            topLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
                            //设置返回键为gone
                            backLayout.setVisibility(View.GONE);
                            //设置状态条透明
                            statusView.setVisibility(View.INVISIBLE);
                        } else {
                            //设置返回键为visible
                            backLayout.setVisibility(View.VISIBLE);
                            //计算透明度
                            float maxDistance = bannerHeight * 2 / 3;
                            // Alpha rises from 0 after the first third across the next two thirds.
                            // With a 600px banner the threshold is 200 and maxDistance is 400, so
                            // disY 400 gives (400 - 200) / 400 = 0.5.
                            float alpha = ((float) disY - bannerHeight / 3) / maxDistance;
                            backLayout.setAlpha(alpha);
                            topLayout.setBackground(null);
                            //设置状态条渐变
                            statusView.setVisibility(View.VISIBLE);
                            statusView.setAlpha(alpha);
                        }
                    }
                    //判断是否显示出现筛选条
                    if (filterLocation[1] <= stickyOffset) {
                        filterBar.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                    } else {
                        filterBar.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                    }
                }
            }
        });

        refreshButton.setOnClickListener(this);
        loadingText.setOnClickListener(this);
    }

    /**
     * Spins the view around its Y axis, one turn every 666ms, forever. The isRotating check makes
     * repeated calls harmless, and an animator built for one view keeps animating that view.
     */
    private void startLoadingAnimation(View view) {
        if (!isRotating) {
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0.0F, 359F);
            }
            rotateAnimator.setDuration(666);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.start();
            isRotating = !isRotating;
        }
    }

    /**
     * end() finishes the animation instead of pausing it. Clearing the flag lets a later retry
     * start the spin again.
     */
    private void stopLoadingAnimation() {
        if (isRotating) {
            if (rotateAnimator != null) {
                rotateAnimator.end();
            }
            isRotating = !isRotating;
        }
    }

    /**
     * 加载首页内容
     */
    private void loadHomeContent() {
        // First step of the chain. It sends classid 0 and page 0 as string params. Only a response
        // with data binds the header and moves on to loadRecommendList.
        refreshLayout.setRefreshing(true);
        String url = UrlConstants.homeContent;
        Type jsonType = new TypeToken<BaseResponseBean<HomeContentDetailData>>() {
        }.getType();
        Map<String, String> params = new HashMap<String, String>();
        params.put("classid", "0");
        params.put("page", "0");
        HttpRequests.postWithParams(getActivity(), url, params, new ExceptionCallback(jsonType) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean<HomeContentDetailData>) o, call, response);
            }

            public void handleResponse(BaseResponseBean<HomeContentDetailData> responseBean, Call call, Response response) {
                HomeContentDetailData responseData = responseBean.data;
                if (responseData != null) {
                    bindHomeContent(responseData);
                    loadRecommendList();
                }
            }

            @Override
            public void onDataOrNetError(ApiException apiEx) {
                refreshLayout.setRefreshing(false);
                ToastUtils.show(apiEx.getErrorInfo().getErrMsg());
                stopLoadingAnimation();
                loadingText.setText(Html.fromHtml("加载数据失败,请<font color='#FFA200'>点击重试</font>"));
            }
        });
    }

    /**
     * 获取首页上推荐内容
     */
    private void loadRecommendList() {
        // Builds a new requester and params on each call. It asks for the home recommendation page
        // (classid 0, isHome 1, page 0) as a list of HomeRecommendDetailData.
        HttpRequester<BaseResponseBean<List<HomeRecommendDetailData>>> requester = new HttpRequester<>(mContext);
        HttpParams params = new HttpParams();
        params.put("classid", 0);
        params.put("isHome", 1);
        params.put("page", 0);
        Type requestType = new TypeToken<BaseResponseBean<List<HomeRecommendDetailData>>>() {
        }.getType();
        requester.postForType(UrlConstants.postRecommendMain, params, requestType, "HomeFragmentNew");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<List<HomeRecommendDetailData>>>() {
            @Override
            public void errorDueToOthers(BaseResponseBean<List<HomeRecommendDetailData>> response) {
                handleOtherError(response);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<List<HomeRecommendDetailData>> response) {
                handleVerifyError(response);
            }

            @Override
            public void success(BaseResponseBean<List<HomeRecommendDetailData>> response) {
                handleSuccess(response);
            }

            public void handleSuccess(BaseResponseBean<List<HomeRecommendDetailData>> response) {
                // The local list shadows the field of the same name. The field is cleared and
                // refilled with this response, and the adapter gets the same items as page 1.
                List<HomeRecommendDetailData> recommendList = response.data;
                HomeFragmentNew.this.recommendList.clear();
                HomeFragmentNew.this.recommendList.addAll(recommendList);
                recommendAdapter.setData(recommendList, 1);
                // With drop-shipping enabled the chain goes through loadBorrowSale, which ends the
                // same way. Otherwise the activity slot and page 1 of the posts, in initial mode,
                // load right away.
                if (UserInfoManager.isDropShippingEnabled()) {
                    loadBorrowSale();
                } else {
                    loadActivityView();
                    loadMode = 0;
                    loadExtendList(1);
                }
                recommendAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
                recommendAdapter.getLoadMoreHelper().hideView();
            }

            // A verify error here only logs and shows the retry prompt; loadExtendList is where a
            // verify error clears the token and opens login.
            public void handleVerifyError(BaseResponseBean<List<HomeRecommendDetailData>> response) {
                refreshLayout.setRefreshing(false);
                LogUtils.printLong("HomeFragmentNew", response.err_msg);
                stopLoadingAnimation();
                loadingText.setText(Html.fromHtml("加载数据失败,请<font color='#FFA200'>点击重试</font>"));
            }

            public void handleOtherError(BaseResponseBean<List<HomeRecommendDetailData>> response) {
                refreshLayout.setRefreshing(false);
                ToastUtils.show(response.err_msg);
                stopLoadingAnimation();
                loadingText.setText(Html.fromHtml("加载数据失败,请<font color='#FFA200'>点击重试</font>"));
            }

            @Override
            public void errorDueToNull(String info) {
                refreshLayout.setRefreshing(false);
                stopLoadingAnimation();
                loadingText.setText(Html.fromHtml("加载数据失败,请<font color='#FFA200'>点击重试</font>"));
            }

            // Every error path in this callback shows the retry prompt. A network problem and a
            // server problem get different messages, chosen by checking connectivity when the
            // failure comes in.
            @Override
            public void failure(Call call, Response response, Exception e) {
                refreshLayout.setRefreshing(false);
                stopLoadingAnimation();
                if (!NetworkStateUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    loadingText.setText(Html.fromHtml("网络连接失败,请<font color='#FFA200'>点击重试</font>"));
                } else {
                    LogUtils.printLong("HomeFragmentNew", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                    loadingText.setText(Html.fromHtml("连接服务器失败,请<font color='#FFA200'>点击重试</font>"));
                }
            }
        });
    }

    /**
     * Loads the drop-shipping entrance. Every outcome, including an error or an empty body, still
     * calls loadActivityView and loadExtendList(1) with loadMode 0, so the home chain always
     * continues.
     */
    private void loadBorrowSale() {
        Type dataType = new TypeToken<BaseResponseBean<BorrowSaleHomeDataOld>>() {
        }.getType();
        HttpRequests.getWithParams(getContext(), UrlConstants.dsEntrance, (Map<String, String>) null, new ExceptionCallback(dataType) {
            @Override
            public void onDataOrNetError(ApiException apiEx) {
                LogUtils.printLong("HomeFragmentNew", apiEx.getLocalizedMessage());
                loadActivityView();
                loadMode = 0;
                loadExtendList(1);
                borrowSaleLayout.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Object data, Call call, Response response) {
                handleResponse((BaseResponseBean<BorrowSaleHomeDataOld>) data, call, response);
            }

            private void handleResponse(BaseResponseBean<BorrowSaleHomeDataOld> data, Call call, Response response) {
                BorrowSaleHomeDataOld homeData = data.data;
                if (homeData != null) {
                    // The banner is bound before the visibility decision, so the slot has content
                    // whenever it is shown.
                    HomeBannerHelper.showBanner(getContext(), borrowSaleLayout, homeData);
                    String json = SpUtils.getString(mContext, ExtraKeys.settingParams);
                    SettingParamsData settingParams = new Gson().fromJson(json, SettingParamsData.class);
                    // The slot shows when the user flag is on or when the cached settings JSON has
                    // drop_shipping_switch equal to 1; the null check covers settings that are
                    // missing or unparsable to an object.
                    if (UserInfoManager.isDropShippingEnabled() || (settingParams!=null&&settingParams.drop_shipping_switch==1)) {
                        borrowSaleLayout.setVisibility(View.VISIBLE);
                    } else {
                        borrowSaleLayout.setVisibility(View.GONE);
                    }
                    loadActivityView();
                    loadMode = 0;
                    loadExtendList(1);
                } else {
                    loadActivityView();
                    loadMode = 0;
                    loadExtendList(1);
                }
            }
        });
    }

    /**
     * Last step of the chain. Both success and error stop the spinner, end the refresh, hide the
     * loading text and make the post list visible.
     */
    private void loadActivityView() {
        Type dataType = new TypeToken<BaseResponseBean<HomeActivityViewData>>() {
        }.getType();
        HttpRequests.getWithParams(mContext, UrlConstants.indexPromotionProducts, (Map<String, String>) null, new ExceptionCallback(dataType) {
            @Override
            public void onDataOrNetError(ApiException apiEx) {
                stopLoadingAnimation();
                topLayout.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
                activityLayout.setVisibility(View.GONE);
                extendRecyclerView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(Object data, Call call, Response response) {
                handleResponse((BaseResponseBean<HomeActivityViewData>) data, call, response);
            }

            private void handleResponse(BaseResponseBean<HomeActivityViewData> data, Call call, Response response) {
                stopLoadingAnimation();
                refreshLayout.setRefreshing(false);
                loadingText.setVisibility(View.GONE);
                HomeActivityViewData viewData = data.data;
                if (viewData != null) {
                    // The server turns the activity slot off with show_activity 0; any other value
                    // lets ActivityViewHelper fill the slot from the response.
                    if (viewData.show_activity == 0) {
                        activityLayout.setVisibility(View.GONE);
                    } else {
                        ActivityViewHelper.bindView(mContext, activityLayout, viewData);
                    }
                    topLayout.setVisibility(View.VISIBLE);
                } else {
                    activityLayout.setVisibility(View.GONE);
                }
                extendRecyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void loadExtendList(int page) {
        // Only page 1 gets through while a request is pending, so refreshes and filter changes are
        // never dropped but a second load-more is.
        if (extendLoading && page != 1) return;
        extendLoading = true;
        // Filter state is read back from SpUtils on every call. A missing or empty value resets to
        // position 0 and id "0", meaning "all", and the default is saved back.
        categorySelectedIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.categorySelectedSet), new TypeToken<Set<Integer>>() {
        }.getType());
        categoryIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.categoryIdList), new TypeToken<List<String>>() {
        }.getType());
        if (null == categorySelectedIds || categorySelectedIds.size() == 0) {
            categorySelectedIds = new TreeSet<>();
            categorySelectedIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.categorySelectedSet, gson.toJson(categorySelectedIds));
        }
        if (null == categoryIds || categoryIds.size() == 0) {
            categoryIds = new ArrayList<>();
            categoryIds.add("0");
            SpUtils.putString(mContext, ExtraKeys.categoryIdList, gson.toJson(categoryIds));
        }
        tagSelectedIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.tagSelectedSet), new TypeToken<Set<Integer>>() {
        }.getType());
        tagIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.tagIdList), new TypeToken<List<String>>() {
        }.getType());
        if (null == tagSelectedIds || tagSelectedIds.size() == 0) {
            tagSelectedIds = new TreeSet<>();
            tagSelectedIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.tagSelectedSet, gson.toJson(tagSelectedIds));
        }
        if (null == tagIds || tagIds.size() == 0) {
            tagIds = new ArrayList<>();
            tagIds.add("0");
            SpUtils.putString(mContext, ExtraKeys.tagIdList, gson.toJson(tagIds));
        }

        // The shared params are cleared first so no key from the last page is left over. Pages
        // hold 10 posts, and classid is the first saved tag id parsed as an int, so ["5"] sends 5.
        extendListParams.clear();
        extendListParams.put("isHome", 0);
        extendListParams.put("page", page);
        extendListParams.put("pageCount", 10);
        // The whole category id list goes as URL params, not as one body value.
        extendListParams.putUrlParams("categoryid", categoryIds);
        extendListParams.put("classid", tagIds == null ? 0 : Integer.parseInt(tagIds.get(0)));
        // The request is sent and then its listener is set. Because a new listener replaces the
        // old one, only the latest request's page is seen in these callbacks.
        extendListRequest.postForClass(UrlConstants.postRecommendMain, extendListParams, GetMoreExtendListResponseBean.class, "HomeFragmentNew");
        extendListRequest.setListener(new HttpRequester.ResultCallback<GetMoreExtendListResponseBean>() {

            @Override
            public void errorDueToOthers(GetMoreExtendListResponseBean bean) {
                handleOtherError(bean);
            }

            @Override
            public void errorDueToVerify(GetMoreExtendListResponseBean bean) {
                handleVerifyError(bean);
            }

            @Override
            public void success(GetMoreExtendListResponseBean response) {
                handleSuccess(response);
            }

            public void handleSuccess(GetMoreExtendListResponseBean response) {
                // The guard is cleared first so the next load-more can start once this page is
                // handled.
                extendLoading = false;
                headerFilterView.setVisibility(View.VISIBLE);
                headerFailureView.setVisibility(View.GONE);
                headerLoadingView.setVisibility(View.GONE);
                MoreExtendListInfoData extendListInfoData = response.data;
                if (extendListInfoData != null) {
                    List<MoreExtendListDetailData> results = extendListInfoData.results;
                    LogUtils.printLong("HomeFragmentNew", "当前获取到的列表数据" + gson.toJson(results));
                    List<ExtendTagsDetailData> tags = extendListInfoData.post_tag_list;
                    // The tag list from each response is cached; showTagFilter reads it to build
                    // the tag popup.
                    SpUtils.putString(mContext, ExtraKeys.postTagList, gson.toJson(tags));
                    if (results != null && results.size() != 0) {
                        loadingFooter.hide();
                        ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                        // Initial and filter loads (modes 0 and 2) replace the mirror list.
                        // Load-more and the broadcast refresh add to it.
                        if (loadMode == 2 || loadMode == 0) {
                            extendDataList.clear();
                        }
                        extendDataList.addAll(results);
                        // The adapter gets only this page and its number.
                        extendAdapter.setData(results, page);
                        extendRecyclerView.setVisibility(View.VISIBLE);
                        // A fresh load scrolls to the top. A filter change keeps the first post
                        // just below the title and filter bars, e.g. 72 + 144 + 114 = 330px at
                        // density 3 with a 72px status bar.
                        if (loadMode == 0) {
                            extendRecyclerView.scrollToPosition(0);
                        } else if (loadMode == 2) {
                            linearLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F));
                            filterBar.setVisibility(View.VISIBLE);
                            titleBar.setAlpha(1.0f);
                            titleBar.setVisibility(View.VISIBLE);
                            refreshButton.setVisibility(View.VISIBLE);
                        } else if (loadMode == 3) {

                        }
                    } else if ((results != null && results.size() == 0) || results == null) {
                        if (loadMode == 2 || loadMode == 0) {
                            extendDataList.clear();
                        }
                        if (extendDataList == null || extendDataList.size() == 0) {
                            extendRecyclerView.setVisibility(View.VISIBLE);
                            extendAdapter.setData(results, page);
                            loadingFooter.show(ScreenUtils.getScreenHeight(mContext) * 4 / 5);
                            extendAdapter.getLoadMoreHelper().hideView();
                        } else {
                            loadingFooter.hide();
                            ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                            ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).showLoading();
                            extendRecyclerView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        loadingFooter.hide();
                        ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                        ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).showLoading();
                        extendRecyclerView.setVisibility(View.VISIBLE);
                    }
                    // The load-more footer is 248dp tall while fewer than 3 posts are loaded and
                    // 68dp after that.
                    if (extendDataList != null && extendDataList.size() < 3) {
                        ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).createView().getLayoutParams().height = ScreenUtils.dp2px(mContext, 248.0F);
                    } else {
                        ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).createView().getLayoutParams().height = ScreenUtils.dp2px(mContext, 68.0F);
                    }
                }
            }

            // A verify failure clears the saved user token and opens the login flow, and stops the
            // loading state first.
            public void handleVerifyError(GetMoreExtendListResponseBean response) {
                ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                loadingFooter.hide();
                extendLoading = false;
                SpUtils.putString(mContext, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(mContext, null);
            }

            // Other errors call finishLoading with the page that failed, so the adapter leaves its
            // loading state for that page, and then show the server's message.
            public void handleOtherError(GetMoreExtendListResponseBean response) {
                ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                loadingFooter.hide();
                extendLoading = false;
                extendAdapter.finishLoading(page);
                String message = response.err_msg;
                LogUtils.printLong("HomeFragmentNew", message);
                ToastUtils.show(message);
            }

            @Override
            public void errorDueToNull(String info) {
                ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                loadingFooter.hide();
                extendLoading = false;
                extendAdapter.finishLoading(page);
                LogUtils.printLong("HomeFragmentNew", info);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            // The network check only changes which message appears; both branches stop loading for
            // the failed page the same way.
            @Override
            public void failure(Call call, Response response, Exception e) {
                ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                loadingFooter.hide();
                extendLoading = false;
                if (!NetworkStateUtils.isNetworkAvailable(mContext)) {
                    extendAdapter.finishLoading(page);
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    extendAdapter.finishLoading(page);
                    LogUtils.printLong("HomeFragmentNew", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /***
     * 检测并处理认证
     */
    private void checkAuthAndOpen() {
        // Asks for the account's verification status behind a progress dialog, then opens a screen
        // by verify_factory: 2 opens the details screen, 1 opens the in-progress screen, and any
        // other value starts step 1.
        Type dataType = new TypeToken<BaseResponseBean<ShopAuthStatus>>() {
        }.getType();
        //调用商户认证功能交互时的服务器返回情况(是否认证过等状态)
        HttpRequests.getWithParams(getContext(), UrlConstants.identificationList, (Map<String, String>) null,
                new DialogCallback(getActivity(), dataType, "正在检查认证状态...") {
                    @Override
                    public void onSuccess(Object data, Call call, Response response) {
                        handleResponse((BaseResponseBean<ShopAuthStatus>) data, call, response);
                    }

                    public void handleResponse(BaseResponseBean<ShopAuthStatus> authResponseBean, Call call, Response response) {
                        ShopAuthStatus authStatus = authResponseBean.data;
                        if (authStatus != null) {
                            int account_status = authStatus.verify_factory;// 账户状态
                            if (account_status == 2) {
                                AuthDetailActivity.start(getContext());
                            } else if (account_status == 1) {
                                AuthenticatingActivity.launch(getContext());
                            } else {
                                FactoryAuthStep1Activity.start(getContext());
                            }
                        } else {
                            ToastUtils.show("检查认证状态失败");
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException apiEx) {
                        LogUtils.printLong("HomeFragmentNew", apiEx.getLocalizedMessage());
                        if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.printLong("HomeFragmentNew", "请求失败" + apiEx);
                            ToastUtils.show(apiEx.getErrorInfo().getErrMsg());
                        }
                    }
                });
    }

    /**
     * Fills the header from the home response. factory must not be null, because addAll throws on
     * a null list.
     */
    private void bindHomeContent(HomeContentDetailData homeContent) {
        setupBanner(homeContent.banner);
        startHeadlineTimer(homeContent.news);
        List<FactoryClassifyDetailData> factory = homeContent.factory;
        factoryList.clear();
        factoryList.addAll(factory);
        factoryAdapter.notifyDataSetChanged();
    }

    /**
     * Cancels the previous timer so refreshes do not stack tickers. The first tick comes after
     * 200ms and then one every 3000ms. headlineIndex is not reset, and showHeadline wraps an index
     * that is out of range.
     */
    private void startHeadlineTimer(List<HeadNewsDetailData> newsList) {
        headlineCount = newsList == null ? 0 : newsList.size();
        if (headlineTimer != null) {
            headlineTimer.cancel();
        }
        headlineTimer = new Timer();
        headlineTimer.schedule(new HeadlineTimerTask(newsList), 200, 3000);
    }

    /**
     * With no banners the placeholder image shows and autoplay is off. With banners, autoplay is
     * on only when there is more than one.
     */
    private void setupBanner(List<BannerDetailData> bannerList) {
        banner.setAutoPlayAble(true);
        if (bannerList == null || bannerList.size() == 0) {
            banner.setAutoPlayAble(false);
            banner.setData(new int[]{R.drawable.picture_null_icon});//设置数据源
        } else {
            banner.a(bannerList, null);
            banner.setAdapter(new BGABanner.a<ImageView, BannerDetailData>() {

                @Override
                public void a(BGABanner banner, ImageView view, BannerDetailData model, int position) {
                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with((Context) mContext)
                            .load(model != null ? ImageHelper.replaceCdnHost(model.banner_image_url) : R.drawable.picture_null_icon)
                            .apply(new RequestOptions().a(R.drawable.picture_null_icon).c(R.drawable.picture_null_icon).g().k())
                            .into(view);
                }
            });
            if (bannerList == null || bannerList.size() <= 1) {
                banner.setAutoPlayAble(false);
            } else {
                banner.setAutoPlayAble(true);
            }
        }

        // A tap on the banner does nothing unless the login check passes. It reports the tap with
        // the jump page, or the web URL when the jump page is empty, then branches: "post" opens
        // issue-extend, "pay" and "auth" need a logged-in user, and anything else opens the
        // banner's web URL.
        banner.setDelegate(new BGABanner.c<ImageView, BannerDetailData>() {
            @Override
            public void a(BGABanner banner, ImageView itemView, BannerDetailData model, int position) {
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    String jumpPage = "";
                    if (model != null) {
                        jumpPage = model.banner_jump_page;
                        UserBehaviorsContentData behaviorsContentData = new UserBehaviorsContentData(model.id, model.banner_image_url, TextUtils.isEmpty(jumpPage) ? model.banner_web_url : jumpPage);
                        Gson gson = new Gson();
                        String data1 = gson.toJson(behaviorsContentData);
                        BehaviourHelper.reportView("home_banner_img", data1);
                    }
                    if ("post".equals(jumpPage)) {
                        openIssueExtend();
                    } else if ("pay".equals(jumpPage)) {
                        if (LoginHelper.checkLoggedIn(mContext)) {
                            // The banner's web URL is passed as both the first and second URL
                            // argument, with an empty third value.
                            Intent goYuEBao = FactoryWebViewActivity.createIntent(getContext(), model.banner_web_url, model.banner_web_url, "");
                            startToNewActivityBySlide(getActivity(), goYuEBao);
                        }
                    } else if ("auth".equals(jumpPage)) {
                        if (LoginHelper.checkLoggedIn(mContext)) {
                            checkAuthAndOpen();
                        }
                    } else {
                        openUrl(model == null ? "http://www.baidu.com" : model.banner_web_url, null);
                    }
                }
            }
        });
    }

    /**
     * The title is written into the view that is not on screen and showNext then animates it in.
     * An index past the end of the list falls back to 0.
     */
    public void showHeadline(List<HeadNewsDetailData> newsList, int index) {
        TextView headlineText;
        View nextView = headlineSwitcher.getNextView();
        headlineText = (TextView) nextView.findViewById(R.id.headline_text);
        if (index >= newsList.size()) {
            index = 0;
        }
        HeadNewsDetailData headlineData = newsList.get(index);
        headlineText.setText(headlineData == null ? "" : headlineData.news_title);
        headlineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens web_url with the news action, but the report records news_web_url.
                openUrl(headlineData == null ? "http://www.baidu.com" : headlineData.web_url, ActionKeys.webNews);
                UserBehaviorsContentData contentData = new UserBehaviorsContentData(headlineData.id, "", headlineData.news_web_url);
                Gson gson1 = new Gson();
                String data2 = gson1.toJson(contentData);
                BehaviourHelper.reportView("home_news_tv", data2);
            }
        });
        headlineSwitcher.showNext();
    }

    /**
     * 去物料推广
     */
    private void openIssueExtend() {
        // Opens the issue-extend screen with a slide-in from the right, only if the login check
        // passes.
        if (LoginStatusChecker.handleLoginState(mContext)) {
            Intent goIssueExtend = new Intent(mContext, IssueExtendActivity.class);
            getActivity().startActivity(goIssueExtend);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void openUrl(String url, String action) {
        // A null URL is ignored. URLs containing "indexmessage" open in FactoryWebViewActivity.
        // Every other URL opens in WebViewActivity, which gets the action only when it is webNews
        // or webPage.
        if (url == null) return;
        if (url.contains("indexmessage")) {
            FactoryWebViewActivity.openUrl(getActivity(), url);
        } else {
            Intent goFactoty = new Intent(mContext, WebViewActivity.class);
            if (ActionKeys.webNews.equals(action)) {
                goFactoty.setAction(action);
            } else if (ActionKeys.webPage.equals(action)) {
                goFactoty.setAction(action);
            }
            goFactoty.putExtra(ExtraKeys.webUrl, url);
            startToNewActivityBySlide(getActivity(), goFactoty);
        }
    }

    @Override
    public void onClick(View v) {
        // One switch handles every view registered with this fragment as its click listener,
        // matched by view id.
        switch (v.getId()) {
            // The title search and the search-factory entry open product search, and the
            // search-product entry opens factory search.
            case R.id.fragment_home_search:
            case R.id.fragment_home_ll_search_factory:
                SearchActivity.openProductSearch(getActivity());
                break;
            case R.id.fragment_home_ll_search_product:
                SearchActivity.openFactorySearch(getActivity());
                break;
            case R.id.fragment_home_ll_search_pic:
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    AuthTypeChooseActivity.launch(getContext());
                }
                break;
            // Only scrolls the list back to the top; nothing is reloaded.
            case R.id.fragment_home_ib_refresh:
                extendRecyclerView.scrollToPosition(0);
                break;
            case R.id.fragment_home_ll_extend_more:
                ShowExtendListActivity.start6(mContext);
                break;

            // Puts the first post just below the title bar and the 38dp filter bar, the same
            // offset a filter change uses, and shows the sticky bar in place of the header row.
            case R.id.header_ll_filter_view:
                linearLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F));
                filterBar.setVisibility(View.VISIBLE);
                titleBar.setAlpha(1.0f);
                titleBar.setVisibility(View.VISIBLE);
                LogUtils.printLong("HomeFragmentNew", "移动的位置：" + (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F)));
                refreshButton.setVisibility(View.VISIBLE);
                break;
            case R.id.header_extend_list_ll_filter_category:
                // For the category entry the offset also subtracts stickyOffset, so it comes to
                // 38dp alone (114px at density 3). The popup then toggles.
                linearLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F) - stickyOffset);
                filterBar.setVisibility(View.VISIBLE);
                titleBar.setAlpha(1.0f);
                titleBar.setVisibility(View.VISIBLE);
                LogUtils.printLong("HomeFragmentNew", "移动的位置：" + (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F)));
                refreshButton.setVisibility(View.VISIBLE);
                toggleCategoryFilter();
                break;
            case R.id.header_extend_list_ll_filter_tag:
                linearLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F));
                filterBar.setVisibility(View.VISIBLE);
                titleBar.setAlpha(1.0f);
                titleBar.setVisibility(View.VISIBLE);
                LogUtils.printLong("HomeFragmentNew", "移动的位置：" + (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F)));
                refreshButton.setVisibility(View.VISIBLE);
                toggleTagFilter();
                break;
            // Retry puts the loading text back in its grey "loading" state, starts the spin and
            // restarts the whole chain.
            case R.id.fragment_home_tv_loading_logo:
                loadingText.setVisibility(View.VISIBLE);
                extendRecyclerView.setVisibility(View.GONE);
                loadingText.setTextColor(Color.parseColor("#999999"));
                loadingText.setText("加载中...");
                startLoadingAnimation(loadingText);
                loadHomeContent();
                break;
            // The first open builds the popup from cached data. Later opens reload the saved
            // selection so the popup matches what the list is filtered by, close the other popup
            // and set the showing flag.
            case R.id.fragment_home_ll_filter_tag:
                if (tagPopupShowing) {
                    if (tagPopup != null)
                        tagPopup.dismiss();
                } else {
                    if (tagPopup == null) {
                        showTagFilter();
                    } else {
                        tagSelectedIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.tagSelectedSet), new TypeToken<Set<Integer>>() {
                        }.getType());
                        LogUtils.printLong("HomeFragmentNew", "在popupwindow显示之前,数据集的数据量为: " + tagSelectedIds.size());
                        tagFilterAdapter.setSelectedPositionSet(tagSelectedIds);
                        showPopup(tagPopup);
                        tagFilterText.setTextColor(Color.parseColor("#FFA200"));
                        tagFilterText.setCompoundDrawables(null, null, arrowSelected, null);
                        if (categoryPopupShowing && categoryPopup != null) {
                            dismissPopup(categoryPopup);
                        }
                        tagPopupShowing = true;
                    }
                }
                break;
            case R.id.fragment_home_ll_filter_category:
                if (categoryPopupShowing) {
                    if (categoryPopup != null)
                        categoryPopup.dismiss();
                } else {
                    if (categoryPopup == null) {
                        showCategoryFilter();
                    } else {
                        categorySelectedIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.categorySelectedSet), new TypeToken<Set<Integer>>() {
                        }.getType());
                        LogUtils.printLong("HomeFragmentNew", "在popupwindow显示之前,数据集的数据量为: " + categorySelectedIds.size());
                        categoryFilterAdapter.setSelectedPositionSet(categorySelectedIds);
                        showPopup(categoryPopup);
                        categoryFilterText.setTextColor(Color.parseColor("#FFA200"));
                        categoryFilterText.setCompoundDrawables(null, null, arrowSelected, null);
                        if (tagPopupShowing && tagPopup != null) {
                            dismissPopup(tagPopup);
                        }
                        categoryPopupShowing = true;
                    }
                }
                break;
            // Scan and cart each need a logged-in user first; the cart screen is opened with a
            // request for the item count.
            case R.id.rl_scan:
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    ScanQRCodeActivity.start(getActivity());
                }
                break;
            case R.id.iv_imgsearch:
                SearchActivity.openTypeTwoSearch(getActivity());
                break;
            case R.id.rl_cart:
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    ShopCartLatesetActivity.startForCount(mContext);
                }
                break;
        }

    }

    /**
     * Same toggle the sticky tag button does in onClick, called from the header's tag entry after
     * it scrolls.
     */
    private void toggleTagFilter() {
        if (tagPopupShowing) {
            if (tagPopup != null)
                tagPopup.dismiss();
        } else {
            if (tagPopup == null) {
                showTagFilter();
            } else {
                tagSelectedIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.tagSelectedSet), new TypeToken<Set<Integer>>() {
                }.getType());
                LogUtils.printLong("HomeFragmentNew", "在popupwindow显示之前,数据集的数据量为: " + tagSelectedIds.size());
                tagFilterAdapter.setSelectedPositionSet(tagSelectedIds);
                showPopup(tagPopup);
                tagFilterText.setTextColor(Color.parseColor("#FFA200"));
                tagFilterText.setCompoundDrawables(null, null, arrowSelected, null);
                if (categoryPopupShowing && categoryPopup != null) {
                    dismissPopup(categoryPopup);
                }
                tagPopupShowing = true;
            }
        }
    }

    /**
     * Same toggle the sticky category button does in onClick, called from the header's category
     * entry after it scrolls.
     */
    private void toggleCategoryFilter() {
        if (categoryPopupShowing) {
            if (categoryPopup != null)
                categoryPopup.dismiss();
        } else {
            if (categoryPopup == null) {
                showCategoryFilter();
            } else {
                categorySelectedIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.categorySelectedSet), new TypeToken<Set<Integer>>() {
                }.getType());
                LogUtils.printLong("HomeFragmentNew", "在popupwindow显示之前,数据集的数据量为: " + categorySelectedIds.size());
                categoryFilterAdapter.setSelectedPositionSet(categorySelectedIds);
                showPopup(categoryPopup);
                categoryFilterText.setTextColor(Color.parseColor("#FFA200"));
                categoryFilterText.setCompoundDrawables(null, null, arrowSelected, null);
                if (tagPopupShowing && tagPopup != null) {
                    dismissPopup(tagPopup);
                }
                categoryPopupShowing = true;
            }
        }
    }

    /**
     * Items with id 0 and a non-zero extend_db_id are blocked with a toast. Otherwise the detail
     * screen opens for result code 1 with the data index (position minus the header), which
     * onActivityResult uses to replace the item.
     */
    @Override
    public void onItemClick(int position, MoreExtendListDetailData extendData) {
        if (extendData.id == 0 && extendData.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            Intent detailIntent = new Intent(getActivity(), RecommendDetailActivity.class);
            detailIntent.putExtra(ExtraKeys.postId, extendData.id);
            detailIntent.putExtra(ExtraKeys.position, position - 1);
            startActivityForResult(detailIntent, 1);
        }
    }

    /**
     * Same blocking rule and result handling as a plain item click. This one also needs login and
     * sets isComeComment so the detail screen opens on comments.
     */
    @Override
    public void onCommentClick(int position, MoreExtendListDetailData extendData) {
        if (extendData.id == 0 && extendData.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            if (LoginStatusChecker.handleLoginState(mContext)) {
                Intent detailIntent = new Intent(getActivity(), RecommendDetailActivity.class);
                detailIntent.putExtra(ExtraKeys.postId, extendData.id);
                detailIntent.putExtra(ExtraKeys.position, position - 1);
                detailIntent.putExtra("isComeComment", true);
                startActivityForResult(detailIntent, 1);
            }
        }
    }

    /**
     * Saves the clicked position and post id for onComplete. The share title is "【" + tag + "】" +
     * title + "。打开看看？", so tag 沙发 and title 新款 give "【沙发】新款。打开看看？". Empty contents fall back to a
     * fixed line.
     */
    @Override
    public void onRelayClick(int position, MoreExtendListDetailData extendData) {
        if (extendData.id == 0 && extendData.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            clickedPosition = position;
            clickedPostId = extendData.id;
            final String title = extendData.post_title;
            final String content = TextUtils.isEmpty(extendData.post_contents) ? "家居汇搜罗家具信息，家具人必备的工具" : extendData.post_contents;
            final String tagName = extendData.post_tag_name;
            ArrayList<String> mImageList = extendData.image_list;
            String shareUrl = ExtraKeys.zhuzuUrl + clickedPostId;
            String shareTitle = "【" + tagName + "】" + title + "。打开看看？";
            String shareContent = content;
            boolean isShowPendingButton = true;
            ShareUtils.showShareDialog(mContext, isShowPendingButton, new ShareDialog.ShareListener() {
                @Override
                public void onShareToWechatFriend() {
                    // 没有图片时使用默认图标
                    String shareImage = mImageList != null && mImageList.size() != 0 ? mImageList.get(0)
                            : "http://images.example/static/app_logo.png";
                    // The friend and moments channels differ only in the first argument, 0 or 1.
                    // This fragment is passed as the listener, so onComplete, onError and onCancel
                    // receive the result.
                    ShareUtils.share(0, mContext, shareUrl, shareTitle, shareContent, shareImage, 0, HomeFragmentNew.this);
                }

                @Override
                public void onShareToMoments() {
                    String shareImage = mImageList != null && mImageList.size() != 0 ? mImageList.get(0)
                            : "http://images.example/static/app_logo.png";
                    ShareUtils.share(1, mContext, shareUrl, shareTitle, shareContent, shareImage, 0, HomeFragmentNew.this);
                }

                @Override
                public void onShareToContacts() {
                    ContactActivity.startSelectMode(getActivity(), extendData);
                }
            });
        }
    }

    /**
     * Deleting always asks for confirmation first and has no blocked-item check; the adapter
     * position is passed through so the success callback can remove the row.
     */
    @Override
    public void onDeleteClick(int position, MoreExtendListDetailData extendData) {
        confirmDeleteExtend(position, extendData.id, extendData);
    }

    private void confirmDeleteExtend(final int position, final int postId, MoreExtendListDetailData extendData) {
        DialogHelper.createConfirmDialog(mContext, "温馨提示", "您确定删除此推广?", new DialogHelper.DialogListener() {
            @Override
            public void onShow2() {

            }

            @Override
            public void onDismiss2() {

            }

            @Override
            public void onConfirm(Dialog dialog) {
                deleteExtend(position, postId);
            }

            @Override
            public void onCancel(Dialog dialog) {

            }
        }).show();
    }

    private void deleteExtend(final int position, int postId) {
        // The loading dialog stays up until one of the delete callbacks dismisses it.
        loadingDialog.show();
        deleteParams.put("post_id", postId);
        Type jsonType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        deleteRequest.postForType(UrlConstants.postDelete, deleteParams, jsonType, "HomeFragmentNew");
        deleteRequest.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
            @Override
            public void errorDueToOthers(BaseResponseBean<Object> response) {
                handleOtherError(response);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> response) {
                handleVerifyError(response);
            }

            @Override
            public void success(BaseResponseBean<Object> response) {
                handleSuccess(response);
            }

            public void handleSuccess(BaseResponseBean<Object> response) {
                ToastUtils.show("删除推广成功");
                loadingDialog.dismiss();
                // The header makes adapter position p match data index p - 1, so that row is
                // removed and the list redrawn without reloading.
                extendAdapter.getData().remove(position - 1);
                extendAdapter.notifyDataSetChanged();
            }

            public void handleVerifyError(BaseResponseBean<Object> response) {
                loadingDialog.dismiss();
            }

            public void handleOtherError(BaseResponseBean<Object> response) {
                ToastUtils.show(response.err_msg);
                loadingDialog.dismiss();
            }

            @Override
            public void errorDueToNull(String info) {
                ToastUtils.show("请求数据失败");
                loadingDialog.dismiss();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("HomeFragmentNew", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Blocked items get the same toast as in the other item actions; anything else is passed to
     * ShareHelper to send the post.
     */
    @Override
    public void onContactClick(int position, MoreExtendListDetailData extendData) {
        if (extendData.id == 0 && extendData.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            ShareHelper.sendRecommend(mContext, extendData);
        }
    }

    /**
     * Blocked items get the same toast; anything else opens the factory URL through ShareHelper
     * along with the post's factory_mark_date.
     */
    @Override
    public void onEnterFactory(int position, String factoryUrl, MoreExtendListDetailData extendData) {
        if (extendData.id == 0 && extendData.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            ShareHelper.openWebUrl(mContext, factoryUrl, extendData.factory_mark_date);
        }
    }

    /**
     * The share count on the shared post goes up locally and the list is redrawn, then the share
     * is sent to the server. clickedPosition must still hold the row that was shared.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        MoreExtendListDetailData data = extendAdapter.getData().get(clickedPosition - 1);
        if (data != null) {
            ExtendCommentInfoData voteInfo = data.vote_info;
            if (voteInfo != null) {
                voteInfo.post_share_count++;
                extendAdapter.notifyDataSetChanged();
            }
        }
        ToastUtils.show("分享成功");
        submitShareRecord();
    }

    private void submitShareRecord() {
        // No listener is set, so the result of this request is not handled. classid 3 goes with
        // the post id to the vote endpoint.
        HttpRequester<BaseResponseBean<Object>> requester = new HttpRequester<>(mContext);
        HttpParams params = new HttpParams();
        params.clear();
        params.put("post_id", clickedPostId);
        params.put("classid", 3);
        Type requestType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        requester.postForType(UrlConstants.postVote, params, requestType, "HomeFragmentNew");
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
     * Builds the category popup from the cached category JSON and puts a synthetic "全部" entry with
     * id 0 at the front, so flow position 0 always means "all categories".
     */
    private void showCategoryFilter() {
        String categoryJson = SpUtils.getString(mContext, ExtraKeys.categoryData);
        if (TextUtils.isEmpty(categoryJson)) {
            ToastUtils.show("当前无可筛选的类目数据");
        } else {
            CategoryResponseBean categoryResponseBean = gson.fromJson(categoryJson, CategoryResponseBean.class);
            if (categoryResponseBean != null) {
                CategoryLevelOneData allLevelOne = new CategoryLevelOneData(null, 0, "全部", false, false, null);
                List<CategoryLevelOneData> categoryList = categoryResponseBean.data;
                categoryList.add(0, allLevelOne);
                showCategoryPopup(categoryList);
            }
        }
    }

    /**
     * Uses the tag list cached by the last post-list response, with a synthetic "全部" entry at
     * position 0. Before any response has arrived there is nothing cached, and only a toast shows.
     */
    public void showTagFilter() {
        String tagJson = SpUtils.getString(mContext, ExtraKeys.postTagList);
        if (TextUtils.isEmpty(tagJson)) {
            ToastUtils.show("当前无可筛选的标签数据");
        } else {
            List<ExtendTagsDetailData> tagList = gson.fromJson(tagJson, new TypeToken<ArrayList<ExtendTagsDetailData>>() {
            }.getType());
            ExtendTagsDetailData allTag = new ExtendTagsDetailData("", 0, false, "全部", "全部", "");
            tagList.add(0, allTag);
            showTagPopup(tagList);
        }
    }

    /**
     * Builds the category popup the first time it is needed and shows it; later opens reuse it. At
     * most one entry can be selected.
     */
    private void showCategoryPopup(List<CategoryLevelOneData> data) {
        View view = View.inflate(mContext, R.layout.popup_demand_filter, null);
        categoryFlowLayout = (TagFlowLayout) view.findViewById(R.id.popup_filter_flowlayout);
        categoryFlowLayout.setVisibility(View.VISIBLE);
        categoryFlowLayout.setMaxSelectCount(1);
        Button cancelButton = (Button) view.findViewById(R.id.popup_filter_bt_cancel);
        Button confirmButton = (Button) view.findViewById(R.id.popup_filter_bt_confirm);
        View outSideView = (View) view.findViewById(R.id.popup_filter_outside_view);
        int[] filterLocation = new int[2];
        filterBar.getLocationOnScreen(filterLocation);
        View contentView = view.findViewById(R.id.popup_filter_content);
        // 内容高度 = 屏幕高度 - (筛选条顶部位置 + 筛选条高度)
        int contentHeight = ScreenUtils.getScreenHeight(mContext) - ((filterLocation[1] < ScreenUtils.getStatusBarHeight(mContext)
                + ScreenUtils.dp2px(mContext, 48.0F) ? ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) : filterLocation[1])
                + (filterBar.getHeight() == 0 ? ScreenUtils.dp2px(getContext(), 40.0F) : filterBar.getHeight()));
        // Example: 1920px screen, 72px status bar, density 3, filter bar not yet measured. The top
        // is clamped to 216 and the height falls back to 120, so the content is 1920 - 336 =
        // 1584px.
        contentView.getLayoutParams().height = contentHeight;
        // Each chip is 30% of the screen width, with right and bottom margins of 1.3% and 0.6%; on
        // a 1080px screen that is 324px, 14px and 6px. Position 0 reads "全部" and an empty name
        // reads "other".
        categoryFilterAdapter = new FilterFlowAdapter<CategoryLevelOneData>(data) {
            @Override
            public View createView(FlowLayout parent, int position, CategoryLevelOneData o) {
                TextView textView = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.popup_filter_tag_view, parent, false);
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                ViewGroup.MarginLayoutParams p;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    p = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    p = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                p.width = (int) (0.30 * ScreenUtils.getScreenWidth(mContext));
                p.setMargins(0, 0, (int) (0.013 * ScreenUtils.getScreenWidth(mContext)), (int) (0.006 * ScreenUtils.getScreenWidth(mContext)));
                textView.setLayoutParams(p);
                if (0 == position) {
                    textView.setText("全部");
                } else {
                    textView.setText(TextUtils.isEmpty(o.product_name) ? "other" : o.product_name);
                }
                return textView;
            }

            @Override
            public boolean isItemSelectable(int position, CategoryLevelOneData categoryLevelOneData) {
                return super.isItemSelectable(position, categoryLevelOneData);
            }
        };
        categoryFlowLayout.setAdapter(categoryFilterAdapter);
        // The saved selection is restored before the listener is attached. A missing value resets
        // both labels and the saved name to the default category text.
        categorySelectedIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.categorySelectedSet), new TypeToken<Set<Integer>>() {
        }.getType());
        categoryIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.categoryIdList), new TypeToken<List<String>>() {
        }.getType());
        if (null == categorySelectedIds || categorySelectedIds.size() == 0) {
            categorySelectedIds = new TreeSet<>();
            categorySelectedIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.categorySelectedSet, gson.toJson(categorySelectedIds));
            categoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
            headerCategoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
            SpUtils.putString(mContext, ExtraKeys.categoryFilterName, getResources().getString(R.string.extend_list_filter_category));
        }
        if (null == categoryIds || categoryIds.size() == 0) {
            categoryIds = new ArrayList<>();
            categoryIds.add("0");
            SpUtils.putString(mContext, ExtraKeys.categoryIdList, gson.toJson(categoryIds));
        }
        categoryFilterAdapter.setSelectedPositionSet(categorySelectedIds);
        categoryFlowLayout.setOnTagClickListener(new TagFlowLayout.b() {
            @Override
            public boolean a(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        // Three cases follow. Tapping "全部" keeps only position 0. Tapping another entry drops 0
        // and filters by that entry's id. Deselecting down to nothing falls back to "全部". The set,
        // label and ids are then saved, and the list reloads page 1 in filter mode.
        categoryFlowLayout.setOnSelectListener(new TagFlowLayout.a() {
            @Override
            public void a(Set<Integer> selectedList, int pos) {
                if (0 == pos && selectedList.contains(0) ) {
                    selectedList.clear();
                    selectedList.add(0);
                    categoryFilterAdapter.setSelectedPositionSet(selectedList);
                    LogUtils.printLong("HomeFragmentNew", "点击的位置是第一个,且点击完集合里边的数据不为空 ---- " + selectedList.size());
                    categoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
                    headerCategoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
                    categoryIds.clear();
                    categoryIds.add("0");
                } else if (0 != pos && selectedList.size() != 0) {
                    // On a Set<Integer>, remove(0) removes the boxed element 0, the "全部" position,
                    // not an index.
                    selectedList.remove(0);
                    categoryFilterAdapter.setSelectedPositionSet(selectedList);
                    LogUtils.printLong("HomeFragmentNew", "点击的位置不是第一个,且点击完集合里边的数据不为空 ---- " + selectedList.size());
                    categoryFilterText.setText(TextUtils.isEmpty(data.get(pos).product_name) ? "" : data.get(pos).product_name);
                    headerCategoryFilterText.setText(TextUtils.isEmpty(data.get(pos).product_name) ? "" : data.get(pos).product_name);
                    categoryIds.clear();
                    categoryIds.add("" + data.get(pos).id);
                } else if (selectedList.size() == 0) {
                    selectedList.add(0);
                    categoryFilterAdapter.setSelectedPositionSet(selectedList);
                    LogUtils.printLong("HomeFragmentNew", "点击完集合里边的数据为空默认选中全部 ---- " + selectedList.size());
                    categoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
                    headerCategoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
                    categoryIds.clear();
                    categoryIds.add("0");
                }
                LogUtils.infoInt("HomeFragmentNew", selectedList.size());
                categoryPickedIds = selectedList;
                SpUtils.putString(mContext, ExtraKeys.categorySelectedSet, gson.toJson(categoryPickedIds));
                // The saved label is what initViews and later opens put back on both filter texts.
                SpUtils.putString(mContext, ExtraKeys.categoryFilterName, categoryFilterText.getText().toString().trim());
                SpUtils.putString(mContext, ExtraKeys.categoryIdList, gson.toJson(categoryIds));
                // The popup is null only while it is being built for the first time; once it
                // exists, each pick closes it and reloads page 1 in filter mode.
                if (null != categoryPopup) {
                    dismissPopup(categoryPopup);
                    loadMode = 2;
                    loadExtendList(1);
                }
            }
        });
        categoryPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Whether the popup is closed from the button, the outside area or the other popup
        // opening, this listener resets the flag and puts the label back in its normal grey with
        // the normal arrow.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                categoryPopupShowing = false;
                categoryFilterText.setTextColor(Color.parseColor("#666666"));
                categoryFilterText.setCompoundDrawables(null, null, arrowNormal, null);
            }
        });
        outSideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(categoryPopup);
            }
        });
        categoryPopup.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        // The popup opens in the highlighted state, and an open tag popup is closed so only one
        // filter popup shows at a time.
        showPopup(categoryPopup);
        categoryFilterText.setTextColor(Color.parseColor("#FFA200"));
        categoryFilterText.setCompoundDrawables(null, null, arrowSelected, null);
        if (tagPopupShowing && tagPopup != null) {
            dismissPopup(tagPopup);
        }
        categoryPopupShowing = true;
    }

    /**
     * Mirror of showCategoryPopup for tags: same layout, height rule, chip sizing and single
     * selection, but it reads and writes the tag keys in SpUtils.
     */
    private void showTagPopup(List<ExtendTagsDetailData> data) {
        View view = View.inflate(mContext, R.layout.popup_demand_filter, null);
        tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.popup_filter_flowlayout);
        tagFlowLayout.setVisibility(View.VISIBLE);
        tagFlowLayout.setMaxSelectCount(1);
        Button cancelButton = (Button) view.findViewById(R.id.popup_filter_bt_cancel);
        Button confirmButton = (Button) view.findViewById(R.id.popup_filter_bt_confirm);
        View outSideView = (View) view.findViewById(R.id.popup_filter_outside_view);
        int[] filterLocation = new int[2];
        filterBar.getLocationOnScreen(filterLocation);
        View contentView = view.findViewById(R.id.popup_filter_content);
        int contentHeight = ScreenUtils.getScreenHeight(mContext) - ((filterLocation[1] < ScreenUtils.getStatusBarHeight(mContext)
                + ScreenUtils.dp2px(mContext, 48.0F) ? ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) : filterLocation[1])
                + (filterBar.getHeight() == 0 ? ScreenUtils.dp2px(getContext(), 40.0F) : filterBar.getHeight()));
        contentView.getLayoutParams().height = contentHeight;
        tagFilterAdapter = new FilterFlowAdapter<ExtendTagsDetailData>(data) {
            @Override
            public View createView(FlowLayout parent, int position, ExtendTagsDetailData o) {
                TextView textView = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.popup_filter_tag_view, parent, false);
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                ViewGroup.MarginLayoutParams p;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    p = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    p = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                p.width = (int) (0.30 * ScreenUtils.getScreenWidth(mContext));
                p.setMargins(0, 0, (int) (0.013 * ScreenUtils.getScreenWidth(mContext)), (int) (0.006 * ScreenUtils.getScreenWidth(mContext)));
                textView.setLayoutParams(p);
                if (0 == position) {
                    textView.setText("全部");
                } else {
                    textView.setText(TextUtils.isEmpty(o.tag_name) ? "other" : o.tag_name);
                }
                return textView;
            }

            @Override
            public boolean isItemSelectable(int position, ExtendTagsDetailData extendDetailData) {
                return super.isItemSelectable(position, extendDetailData);
            }
        };
        tagFlowLayout.setAdapter(tagFilterAdapter);
        tagSelectedIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.tagSelectedSet), new TypeToken<Set<Integer>>() {
        }.getType());
        tagIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.tagIdList), new TypeToken<List<String>>() {
        }.getType());
        // A missing saved selection resets both tag labels to the default text and saves that
        // default as the tag filter name.
        if (null == tagSelectedIds || tagSelectedIds.size() == 0) {
            tagSelectedIds = new TreeSet<>();
            tagSelectedIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.tagSelectedSet, gson.toJson(tagSelectedIds));
            tagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
            headerFilterTagText.setText(getResources().getString(R.string.extend_list_filter_tag));
            SpUtils.putString(mContext, ExtraKeys.tagFilterName, tagFilterText.getText().toString().trim());
        }
        if (null == tagIds || tagIds.size() == 0) {
            tagIds = new ArrayList<>();
            tagIds.add("0");
            SpUtils.putString(mContext, ExtraKeys.tagIdList, gson.toJson(tagIds));
        }
        tagFilterAdapter.setSelectedPositionSet(tagSelectedIds);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.b() {
            @Override
            public boolean a(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.a() {
            @Override
            public void a(Set<Integer> selectedList, int pos) {
                // Same three cases as the category listener: "全部", another tag (filter by that
                // tag's id), or an empty selection (back to "全部"). The chosen id ends up as
                // classid in the next post request.
                if (0 == pos && selectedList.contains(0)) {
                    selectedList.clear();
                    selectedList.add(0);
                    tagFilterAdapter.setSelectedPositionSet(selectedList);
                    LogUtils.printLong("HomeFragmentNew", "点击的位置是第一个,且点击完集合里边的数据不为空 ---- " + selectedList.size());
                    tagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    headerFilterTagText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    tagIds.clear();
                    tagIds.add("0");
                } else if (0 != pos && selectedList.size() != 0) {
                    selectedList.remove(0);
                    tagFilterAdapter.setSelectedPositionSet(selectedList);
                    LogUtils.printLong("HomeFragmentNew", "点击的位置不是第一个,且点击完集合里边的数据不为空 ---- " + selectedList.size());
                    tagFilterText.setText(TextUtils.isEmpty(data.get(pos).tag_name) ? "" : data.get(pos).tag_name);
                    headerFilterTagText.setText(TextUtils.isEmpty(data.get(pos).tag_name) ? "" : data.get(pos).tag_name);
                    tagIds.clear();
                    tagIds.add("" + data.get(pos).id);
                } else if (selectedList.size() == 0) {
                    selectedList.add(0);
                    tagFilterAdapter.setSelectedPositionSet(selectedList);
                    LogUtils.printLong("HomeFragmentNew", "点击完集合里边的数据为空默认选中全部 ---- " + selectedList.size());
                    tagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    headerFilterTagText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    tagIds.clear();
                    tagIds.add("0");
                }
                LogUtils.infoInt("HomeFragmentNew", selectedList.size());
                tagPickedIds = selectedList;
                SpUtils.putString(mContext, ExtraKeys.tagIdList, gson.toJson(tagIds));
                SpUtils.putString(mContext, ExtraKeys.tagSelectedSet, gson.toJson(tagPickedIds));
                SpUtils.putString(mContext, ExtraKeys.tagFilterName, tagFilterText.getText().toString().trim());
                if (null != tagPopup) {
                    dismissPopup(tagPopup);
                    loadMode = 2;
                    loadExtendList(1);
                }
            }
        });
        // Both popups are full width and wrap their content; their content view height has already
        // been fixed from the filter bar position.
        tagPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tagPopupShowing = false;
                tagFilterText.setTextColor(Color.parseColor("#666666"));
                tagFilterText.setCompoundDrawables(null, null, arrowNormal, null);
            }
        });
        outSideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(tagPopup);
            }
        });
        tagPopup.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        showPopup(tagPopup);
        tagFilterText.setTextColor(Color.parseColor("#FFA200"));
        tagFilterText.setCompoundDrawables(null, null, arrowSelected, null);
        if (categoryPopupShowing && categoryPopup != null) {
            dismissPopup(categoryPopup);
        }
        tagPopupShowing = true;
    }

    /**
     * Below API 24 the popup drops down from the filter bar. From API 24 it is placed at an
     * absolute position just under the bar.
     */
    private void showPopup(PopupWindow popupWindow) {
        if (Build.VERSION.SDK_INT < 24) {
            popupWindow.showAsDropDown(filterBar);
        } else {
            int[] s = new int[2];
            filterBar.getLocationOnScreen(s);
            int x = s[0];
            int y = s[1];
            // If the bar is not laid out yet, the popup goes at status bar + 88dp, the title plus
            // the bar's 40dp; that is 72 + 264 = 336px at density 3.
            if (y == 0 || filterBar.getHeight() == 0) {
                popupWindow.showAtLocation(filterBar, Gravity.NO_GRAVITY, 0, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 88.0F));
            } else {
                popupWindow.showAtLocation(filterBar, Gravity.NO_GRAVITY, 0, y + filterBar.getHeight());
            }
        }
    }

    private void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Request code 1 comes from the detail screen. Its "position" extra is the data index given at
     * launch, and the item there is swapped for the returned "data" item. Code 4369 only reloads
     * the cart count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                int position = bundle.getInt("position");
                LogUtils.printLong("HomeFragmentNew", "position:" + position);
                MoreExtendListDetailData newItem = (MoreExtendListDetailData) bundle.get("data");
                List<MoreExtendListDetailData> dataList = extendAdapter.getData();
                dataList.remove(position);
                dataList.add(position, newItem);
                extendAdapter.notifyDataSetChanged();
            } else if (requestCode == 4369) {//刷新购物车角标
                data.getIntExtra("count", -1);
                loadCartCount();
            }
        }
    }

    /**
     * Shows the count when logged in and above 0, capped as text: 5 shows "5", 150 shows "99+". A
     * count of 0 or a logged-out user hides the badge.
     */
    private void updateCartBadge(int cartCount) {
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

    /**
     * This can be called before createView, so each view is null-checked. borrowSaleLayout is set
     * together with activityLayout in initViews, so activityLayout's check covers it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        //切换fragment时，重新载入购物车角标
        if (UserInfoManager.isLoggedIn()) {
            // loadCartCount also checks login and its in-flight flag, so calling it on every
            // visibility change is cheap.
            loadCartCount();
        }
        if (cartLayout != null) {
            cartLayout.setVisibility(View.VISIBLE);
        }
        if (activityLayout != null){
            String json = SpUtils.getString(mContext, ExtraKeys.settingParams);
            SettingParamsData settingParams = new Gson().fromJson(json, SettingParamsData.class);
            if (UserInfoManager.isDropShippingEnabled() || (settingParams!=null&& settingParams.drop_shipping_switch==1)) {
                borrowSaleLayout.setVisibility(View.VISIBLE);
            } else {
                borrowSaleLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The in-flight flag drops repeat calls until the fetch reports success or error.
     */
    private void loadCartCount() {
        if (UserInfoManager.isLoggedIn() && !cartCountLoading) {
            LogUtils.printLong("zhou", "loadShopCartCountFromServer");
            cartCountLoading = true;
            ShopCartCountFetcher.fetchProductCount(getActivity(), new DataCallback<Integer>() {
                @Override
                public void onSuccess(Integer data) {
                    updateCartBadge(data);
                    cartCountLoading = false;
                }

                @Override
                public void onError(String error) {
                    LogUtils.printLong("zhou", "获取购物车数量失败");
                    cartCountLoading = false;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the cart badge and starts the analytics page that onPause ends.
        loadCartCount();
        MobclickAgent.onPageStart("HomeFragmentNew");
        // The event dialog shows at most once per fragment lifetime. The flag stays in SpUtils
        // until onDestroy removes it.
        boolean isShowed_activity_dialog = SpUtils.getBoolean(getContext(), "isShowed_activity_dialog", false);
        if (!isShowed_activity_dialog) {
            String json = SpUtils.getString(mContext, ExtraKeys.settingParams);
            if (!TextUtils.isEmpty(json)) {
                SettingParamsData settingParams = new Gson().fromJson(json, SettingParamsData.class);
                if (settingParams != null) {
                    // Event times are in seconds and are multiplied by 1000 to compare with
                    // System.currentTimeMillis(); for example 1.5e9 becomes 1.5e12. The dialog
                    // shows only strictly between start and end, and only when both the image and
                    // the jump URL are set.
                    long end_time = (long) (settingParams.event_end_time * 1000.0);
                    long start_time = (long) (settingParams.event_start_time * 1000.0);
                    if (System.currentTimeMillis() < end_time && System.currentTimeMillis() > start_time) {
                        String event_image_url = settingParams.event_image_url;
                        final String jump_url = settingParams.jump_url;
                        if (!TextUtils.isEmpty(event_image_url) && !TextUtils.isEmpty(jump_url)) {
                            ContactTipDialog contactTipDialog = new ContactTipDialog(getActivity(), event_image_url);
                            contactTipDialog.setOnNextStepListener(new ContactTipDialog.OnNextStepListener() {
                                @Override
                                public void onNextStep() {
                                    Intent intent = new Intent(getContext(), FactoryWebViewActivity.class);
                                    intent.putExtra(ExtraKeys.webUrl, jump_url);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            });
                            contactTipDialog.show();
                            SpUtils.putBoolean(getContext(), "isShowed_activity_dialog", true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page that onResume opened under the same name.
        MobclickAgent.onPageEnd("HomeFragmentNew");
    }

    @Override
    public void onDestroy() {
        // Cancels the headline timer so no tick reaches a dead fragment, unregisters the receiver
        // once and clears the dialog flag so a new fragment can show the event again.
        super.onDestroy();
        if (headlineTimer != null) {
            headlineTimer.cancel();
            headlineTimer = null;
        }
        // 注销广播接收器
        if (null != homeReceiver) {
            mContext.unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }
        SpUtils.remove(getContext(), "isShowed_activity_dialog");
    }

    /**
     * Receives the actions registered in initViews. extendListRefresh reloads page 1 in mode 3,
     * which keeps the loaded list in place and does not scroll. borrowSaleHide hides the
     * drop-shipping slot.
     */
    public class HomeFgmReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.extendListRefresh.equals(action)) {
                loadMode = 3;
                loadExtendList(1);
            } else if (ActionKeys.borrowSaleHide.equals(action)) {
                borrowSaleLayout.setVisibility(View.GONE);
            }
        }
    }
}
