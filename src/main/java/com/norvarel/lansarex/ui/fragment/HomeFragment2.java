/*
 * Drives the home tab: a paged promotion list whose one header holds the banner, factory grid,
 * rotating headlines, recommendations, activity and borrow-sale frames and an inline filter row. A
 * refresh chains loadHomeContent, loadRecommends and page 1 of loadExtendList, and each step is
 * started by the previous one's success. Handler messages 1 and 2 fetch the borrow-sale entrance
 * and the activity view on their own. Category, tag and district filters live in
 * SharedPreferences; the popups write them and reload, and loadExtendList rereads them on each
 * request. Scrolling fades the title bar and reveals a floating filter row, and broadcasts reload
 * the list or remove deleted items.
 */
package com.norvarel.lansarex.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.helper.image.ActivityViewHelper;
import com.norvarel.lansarex.helper.image.BehaviourHelper;
import com.norvarel.lansarex.helper.image.HomeBannerHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.service.ShopCartCountFetcher;
import com.norvarel.lansarex.module.cache.ObjectCache;
import com.norvarel.lansarex.module.callback.ResultCallback;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.authentication.ShopAuthStatus;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeDataOld;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryResponseBean;
import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.net.bean.extend.GetMoreExtendListResponseBean;
import com.norvarel.lansarex.net.bean.extend.HomeRecommendDetailData;
import com.norvarel.lansarex.net.bean.extend.MoreExtendDistrictData;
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
import com.norvarel.lansarex.ui.activity.borrowsale.send.widget.DisplayHelper;
import com.norvarel.lansarex.ui.activity.factory.FactoryListActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueExtendActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.activity.recommend.ShowExtendListActivity;
import com.norvarel.lansarex.ui.activity.recommend.forward.ImageForwardChooseActivity;
import com.norvarel.lansarex.ui.activity.search.SearchActivity;
import com.norvarel.lansarex.ui.activity.transaction.ScanQRCodeActivity;
import com.norvarel.lansarex.ui.adapter.FactoryClassifyAdapter;
import com.norvarel.lansarex.ui.adapter.RecommendRecyclerViewAdapter;
import com.norvarel.lansarex.ui.adapter.ShowExtendRecyclerViewAdapter1;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.ItemClickListener;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.bottomDialog.ContactTipDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.DistrictFilterAdapter;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FilterFlowAdapter;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FlowLayout;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.TagFlowLayout;
import com.norvarel.lansarex.ui.custom.gridview.NoConflictGridView;
import com.norvarel.lansarex.ui.custom.recyclerview.EmptyTipView;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration2;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.ui.custom.recyclerview.WrappingGridLayoutManager;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.LocationHelper;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.utils.PermissionUtils;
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
 * Acts as the click listener for the toolbar and header views, as the share-result listener for
 * ShareSDK platforms, and as the item action listener of the promotion adapter, so all of these
 * callbacks land in methods of this one class.
 */
public class HomeFragment2 extends BaseFragment implements View.OnClickListener, PlatformActionListener, ShowExtendRecyclerViewAdapter1.ItemActionListener{


    private LinearLayout extendMoreLayout;
    private RecyclerView recommendRecyclerView;

    private TextView headerProvinceText;
    private TextView headerCategoryText;
    private TextView headerTagText;

    private FrameLayout activityFrame;

    private FrameLayout borrowSaleFrame;

    /**
     * Rotates the headline switcher. startHeadlineTimer cancels and replaces it on each header
     * bind, and onDestroyView cancels it so no swap is posted after the views are gone.
     */
    private Timer headlineTimer;


    private Gson gson;
    private List<FactoryClassifyDetailData> factoryList;
    private List<HomeRecommendDetailData> recommendList;
    private FactoryClassifyAdapter factoryAdapter;
    private RecommendRecyclerViewAdapter recommendAdapter;
    private ShowExtendRecyclerViewAdapter1 extendAdapter;
    private List<MoreExtendListDetailData> extendList;
    private int index = 0;


    /**
     * One requester serves every page load. Each loadExtendList call posts through it and then
     * installs a fresh listener, so the callbacks see the pageNum of the call that set them.
     */
    private HttpRequester extendRequest;

    /**
     * Cleared and refilled on every loadExtendList call, so no parameter from an earlier page or
     * filter carries into the next request.
     */
    private HttpParams extendParams;
    /**
     * Its view is the adapter footer. Most outcomes hide it, and when a first-page load returns
     * nothing it is stretched to four fifths of the screen height, e.g. 1536px on a 1920px screen.
     */
    private EmptyTipView loadingHelper;

    private LinearLayoutManager extendLayoutManager;


    private SwipeRefreshLayout swipeRefresh;

    /**
     * These three flags say which filter popup is open. Opening one popup dismisses the other two,
     * and each popup's dismiss listener clears its own flag, so the toggle methods read them to
     * choose between showing and dismissing.
     */
    private boolean districtPopupShowing;
    private boolean categoryPopupShowing;
    private boolean tagPopupShowing;
    /**
     * Flow adapters of the category and tag popups. Before a cached popup is shown again, the
     * toggles push the stored selection into its adapter.
     */
    private FilterFlowAdapter categoryFilterAdapter;
    private FilterFlowAdapter tagFilterAdapter;
    //筛选过滤的标签id的集合
    private Set<Integer> selectedCategoryIds;
    /**
     * The selected sets here hold positions inside the popup list, where position 0 is the
     * prepended "all" entry; server ids live in the id lists below. categorySelection is the set
     * last reported by the category popup's select listener, and it is what gets written to
     * extendCategoryFilterRecordKey.
     */
    private Set<Integer> categorySelection;
    private Set<Integer> selectedTagIds;
    private Set<Integer> tagSelection;
    /**
     * Holds the chosen category id as a string, with "0" for all, and loadExtendList sends the
     * whole list under categoryid. tagIdList is built the same way, but only its first element is
     * sent, parsed as an int under classid.
     */
    private List<String> categoryIdList;
    private List<String> tagIdList;
    private Drawable arrowDownDrawable;
    private Drawable arrowUpDrawable;
    /**
     * Last district block received with a list page. openDistrictPopup builds its rows from
     * district_list, and districtClickListener maps a tapped position back to an item here.
     */
    private MoreExtendDistrictData districtData;
    private DistrictRefreshReceiver districtRefreshReceiver;

    private RelativeLayout cartLayout;
    private TextView cartCountText;
    private RelativeLayout scanLayout;
    private RelativeLayout backLayout;
    private LinearLayout jianghuLayout;
    private View statusBarView;
    private LinearLayout topLayout;
    private ImageView imageSearchButton;

    //分享的帖子的id
    private int clickedPostId;
    /**
     * Listens for list refresh, promotion delete and borrow-sale hide broadcasts; registered in
     * initViews and unregistered in onDestroy.
     */
    private HomeFgmReceive homeReceiver;
    private HttpRequester deleteRequest;            //用来删除推广的网络请求器


    private HttpParams deleteParams;                //用来删除推广的网络请求参数

    /**
     * One progress dialog shared by local and server deletes; each delete path dismisses it on
     * every outcome it handles.
     */
    private Dialog loadingDialog;

    /**
     * rotating guards against starting the animator twice. The animator is created lazily and
     * stays bound to the view it was first created for.
     */
    private ObjectAnimator rotateAnimator;
    private boolean rotating;
    /**
     * Stay 0.0 until a location fix arrives, and are sent as position_x and position_y with each
     * list request.
     */
    private double longitude;
    private double latitude;

    //banner的顶部距离屏幕顶部的距离
    private int bannerTop;
    /**
     * The positions of the banner, factory grid and header filter row are measured once after the
     * first layout by setListeners. The scroll listener compares the live positions in the
     * location arrays against these values.
     */
    private int bannerBottom;
    private int bannerHeight;
    private int[] bannerLocation;
    private int factoryTop;
    private int factoryHeight;
    private int[] factoryLocation;
    private int filterTop;
    private int filterHeight;
    private int[] filterLocation;
    /**
     * Status bar height plus 48dp, e.g. 72 + 144 = 216px at density 3. It offsets the refresh
     * spinner and marks the line where the header filter row counts as having reached the title
     * bar.
     */
    private int titleBarHeight;
    private TagFlowLayout categoryFlowLayout;
    private TagFlowLayout tagFlowLayout;
    private PopupWindow districtPopup;
    private PopupWindow categoryPopup;
    private RecyclerView extendRecyclerView;

    /**
     * District name sent with each list request. refreshData2 reloads it from preferences, and the
     * district popup, the history dialog and the district broadcast overwrite it.
     */
    private String selectedDistrict = "";


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * initViews builds everything, registers the receivers and starts the first refresh;
     * requestLocation may start another once a position is known.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_home_new, null);
        initViews(view);
        requestLocation();
        return view;
    }

    //有定位权限时先获取当前的位置再刷新数据
    private void requestLocation() {
        // Without the permissions, the refresh runs at once with whatever coordinates are held.
        // With them, it runs in the location callback after latitude and longitude are stored, so
        // that request carries the fix.
        String[] permissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        if (PermissionUtils.hasPermissions(getActivity(), permissions)) {
            LocationHelper locationHelper = new LocationHelper();
            locationHelper.startLocation(getActivity(), new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(AMapLocation location) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    refreshData2(true);
                    Log.i("devB", "位置 : " + longitude);
                    Log.i("devB", "位置 : " + latitude);
                }
            });
        } else {
            refreshData2(true);
        }
    }

    private UnsendExtendDaoImpl unsentExtendDao;
    /**
     * Order matters. Lists, requesters, params and location arrays are created before any listener
     * can fire. Header views are found before setListeners attaches observers to them.
     * refreshData2 comes last, once every view and adapter it touches exists.
     */
    private void initViews(View view) {
        gson = new Gson();
        recommendList = new ArrayList<>();
        factoryList = new ArrayList<>();
        extendList = new ArrayList<>();
        loadingHelper = new EmptyTipView(mContext);
        extendRequest = new HttpRequester<>(mContext);
        districtItems = new ArrayList<>();
        extendParams = new HttpParams();
        bannerLocation = new int[2];
        factoryLocation = new int[2];
        filterLocation = new int[2];
        titleBarHeight = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48);

        deleteRequest = new HttpRequester<>(mContext);
        deleteParams = new HttpParams();
        loadingDialog = DialogHelper.createLoadingDialog(mContext, "删除推广中...");

        cartLayout = (RelativeLayout) view.findViewById(R.id.rl_cart);
        cartLayout.setOnClickListener(this);
        cartCountText = (TextView) view.findViewById(R.id.tv_cartcount);
        scanLayout = (RelativeLayout) view.findViewById(R.id.rl_scan);
        scanLayout.setOnClickListener(this);
        statusBarView = (View) view.findViewById(R.id.fragment_home_status_view);
        statusBarView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(mContext);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        extendRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_home_rv_extend);
        // The spinner starts at titleBarHeight and ends 40px lower while pulled, below the bar
        // overlaid on the list.
        swipeRefresh.setProgressViewOffset(false, titleBarHeight, titleBarHeight + 40);
        extendRecyclerView.setVisibility(View.GONE);
        tagFilterText = (TextView) view.findViewById(R.id.fragment_home_tv_filter_tag);
        categoryFilterText = (TextView) view.findViewById(R.id.fragment_home_tv_filter_category);
        districtFilterText = (TextView) view.findViewById(R.id.fragment_home_tv_filter_province);
        loadingLogo = (TextView) view.findViewById(R.id.fragment_home_tv_loading_logo);
        districtFilterLayout = (LinearLayout) view.findViewById(R.id.fragment_home_ll_filter_province);
        categoryFilterLayout = (LinearLayout) view.findViewById(R.id.fragment_home_ll_filter_category);
        tagFilterLayout = (LinearLayout) view.findViewById(R.id.fragment_home_ll_filter_tag);
        filterLayout = (LinearLayout) view.findViewById(R.id.fragment_home_ll_filter);
        searchLayout = (RelativeLayout) view.findViewById(R.id.fragment_home_search);
        titleBarLayout = (LinearLayout) view.findViewById(R.id.fragment_home_ll_titlebar);
        refreshButton = (ImageButton) view.findViewById(R.id.fragment_home_ib_refresh);
        imageSearchButton = (ImageView) view.findViewById(R.id.iv_imgsearch);
        imageSearchButton.setOnClickListener(this);
        backLayout = (RelativeLayout) view.findViewById(R.id.rl_back);
        jianghuLayout = (LinearLayout) view.findViewById(R.id.ll_jianghu);
        topLayout = (LinearLayout) view.findViewById(R.id.ll_top);
        // The header is inflated on its own and added to the adapter as its header, so it takes
        // adapter position 0 and list rows start at position 1. That is why the item handlers
        // subtract one from positions and the filter scrolls target position 1.
        headerView = View.inflate(mContext, R.layout.fragment_home_list_other_header, null);
        banner = (BGABanner) headerView.findViewById(R.id.fragment_home_banner);
        factoryGrid = (NoConflictGridView) headerView.findViewById(R.id.fragment_home_gv_factory);
        headlineSwitcher = (ViewSwitcher) headerView.findViewById(R.id.fragment_home_vs_headline);
        searchFactoryLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_search_factory);
        searchProductLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_search_product);
        searchPicLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_search_pic);
        extendMoreLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_extend_more);
        recommendRecyclerView = (RecyclerView) headerView.findViewById(R.id.fragment_home_rv_recommend);
        headerFilterLayout = (LinearLayout) headerView.findViewById(R.id.header_ll_filter_view);
        headerLoadingLayout = (LinearLayout) headerView.findViewById(R.id.header_ll_loading_view);
        headerFailureLayout = (LinearLayout) headerView.findViewById(R.id.header_ll_failure_view);
        headerFilterLayout.setVisibility(View.GONE);
        headerLoadingLayout.setVisibility(View.VISIBLE);
        headerFailureLayout.setVisibility(View.GONE);
        headerDistrictLayout = (LinearLayout) headerView.findViewById(R.id.header_extend_list_ll_filter_province);
        headerCategoryLayout = (LinearLayout) headerView.findViewById(R.id.header_extend_list_ll_filter_category);
        headerTagLayout = (LinearLayout) headerView.findViewById(R.id.header_extend_list_ll_filter_tag);
        headerProvinceText = (TextView) headerView.findViewById(R.id.header_extend_list_tv_filter_province);
        headerCategoryText = (TextView) headerView.findViewById(R.id.header_extend_list_tv_filter_category);
        headerTagText = (TextView) headerView.findViewById(R.id.header_extend_list_tv_filter_tag);
        activityFrame = (FrameLayout) headerView.findViewById(R.id.fragment_home_fl_activity);
        borrowSaleFrame = (FrameLayout) headerView.findViewById(R.id.fragment_home_fl_borrow_sale);
        //配置推荐列表的回收视图信息
        WrappingGridLayoutManager layoutManager = new WrappingGridLayoutManager(mContext, 3);
        recommendRecyclerView.setLayoutManager(layoutManager);

        recommendRecyclerView.setItemAnimator(new DefaultItemAnimator());
        recommendRecyclerView.setHasFixedSize(true);
        // Spacing is 2.6% of the screen width, and the second value is a quarter of that, e.g.
        // 28px and 7px on a 1080px screen.
        recommendRecyclerView.addItemDecoration(new GridSpacingDecoration2((int) (ScreenUtils.getScreenWidth(mContext) * 0.026), (int) (ScreenUtils.getScreenWidth(mContext) * 0.026) / 4, 3, true, 0, false, 0));

        //配置推广列表的回收视图信息
        extendLayoutManager = new LinearLayoutManager(mContext);
        extendRecyclerView.setLayoutManager(extendLayoutManager);

        extendRecyclerView.setItemAnimator(new DefaultItemAnimator());
        extendRecyclerView.setHasFixedSize(true);
        // Starts with an empty list; rows arrive through setData in loadExtendList together with
        // the page number.
        extendAdapter = new ShowExtendRecyclerViewAdapter1(extendRecyclerView, new ArrayList(), getActivity());
        extendAdapter.addHeaderView(headerView);

        // The EmptyTipView sits after the rows as a footer and starts hidden.
        extendAdapter.addFooterView(loadingHelper.getView());
        loadingHelper.hide();
        //控件在拉动到底部时会触发onLoadMore
        extendAdapter.addLoadMoreListener(extendRecyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int next_page) {
                // Mode 1 tells the success handler to add rows: the local list is not cleared and
                // the scroll position is left alone.
                loadMode = 1;
                loadExtendList(next_page);
                LogUtils.printLong("HomeFragmentNew","下拉加载: "+next_page);
            }
        });

        extendRecyclerView.setAdapter(extendAdapter);
        //加载更多视图提供了默认的视图,并可设置该视图的大小
        extendAdapter.getLoadMoreHelper().getView().getLayoutParams().height = 0;
        extendAdapter.getLoadMoreHelper().hideView();

        factoryAdapter = new FactoryClassifyAdapter(mContext, factoryList);
        factoryGrid.setAdapter(factoryAdapter);

        recommendAdapter = new RecommendRecyclerViewAdapter(recommendRecyclerView, new ArrayList());
        recommendAdapter.onAttachedToRecyclerView(recommendRecyclerView);
        recommendAdapter.setLoadMoreEnabled(false);       //设置该适配器不需要加载更多视图
        recommendRecyclerView.setAdapter(recommendAdapter);
        //加载更多视图提供了默认的视图,并可设置该视图的大小
        recommendAdapter.getLoadMoreHelper().getView().getLayoutParams().height = 0;
        recommendAdapter.getLoadMoreHelper().hideView();

        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
        // A pull refresh passes false, so the full-screen logo stays hidden and only the spinner
        // shows while the chain reloads.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData2(false);
            }
        });

        Animation inAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_bottom);
        Animation outAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_top);
        headlineSwitcher.setInAnimation(inAnim);
        headlineSwitcher.setOutAnimation(outAnim);
        // The switcher asks this factory for its two child views and alternates between them;
        // showHeadline writes into whichever one is hidden and then swaps.
        headlineSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                View headLineView = LayoutInflater.from(mContext).inflate(R.layout.view_headline_switcher, null);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL);
                headLineView.setLayoutParams(params);
                return headLineView;
            }
        });
        // Must run after every view and adapter above exists, since it attaches listeners to the
        // header views and to the factory, recommendation and promotion adapters.
        setListeners();

        loadingLogo.setVisibility(View.VISIBLE);
        extendRecyclerView.setVisibility(View.GONE);

        arrowDownDrawable = getResources().getDrawable(R.drawable.pulldown_icon_normal);
        arrowUpDrawable = getResources().getDrawable(R.drawable.pulldown_icon_selected);

        // 这一步必须要做,否则不会显示.
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
        // Each filter label shows the name stored by the last selection, or the default resource
        // string when none is stored; the floating and header copies are set the same way.
        categoryFilterText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.extendCategoryFilterNameRecordKey)) ? getResources().getString(R.string.extend_list_filter_category) : SpUtils.getString(mContext, ExtraKeys.extendCategoryFilterNameRecordKey));
        tagFilterText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.extendTagFilterNameRecordKey)) ? getResources().getString(R.string.extend_list_filter_tag) : SpUtils.getString(mContext, ExtraKeys.extendTagFilterNameRecordKey));

        headerCategoryText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.extendCategoryFilterNameRecordKey)) ? getResources().getString(R.string.extend_list_filter_category) : SpUtils.getString(mContext, ExtraKeys.extendCategoryFilterNameRecordKey));
        headerTagText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.extendTagFilterNameRecordKey)) ? getResources().getString(R.string.extend_list_filter_tag) : SpUtils.getString(mContext, ExtraKeys.extendTagFilterNameRecordKey));
        // Local store of promotions not yet sent. First-page list loads merge its rows for the
        // current user, and local deletes remove rows by extend_db_id.
        unsentExtendDao = new UnsendExtendDaoImpl(mContext);
        //注册广播接收
        homeReceiver = new HomeFgmReceive();
        districtRefreshReceiver = new DistrictRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.refreshExtendListAction);
        //监听主页删除推广的发送的广播
        filter.addAction(ActionKeys.deleteExtendAction);
        filter.addAction(ActionKeys.publishExtendAction);
        filter.addAction(ActionKeys.hideBorrowSaleAction);
        // Paired with the unregister calls in onDestroy.
        getActivity().registerReceiver(homeReceiver, filter);

        IntentFilter districtFilter = new IntentFilter();
        // DistrictRefreshReceiver acts only when the intent also carries a true boolean extra with
        // this same name.
        districtFilter.addAction("district_refresh");
        getActivity().registerReceiver(districtRefreshReceiver,districtFilter);
        refreshData2(true);
    }

    /**
     * Each global layout observer records a view's screen position and height once and then
     * removes itself, so the stored values reflect the first layout with the list at the top.
     */
    private void setListeners() {
        banner.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                banner.getLocationOnScreen(location);
                bannerTop = location[1];
                bannerHeight = banner.getHeight();
                bannerBottom = location[1] + bannerHeight;
                //移除观察者模式的方法。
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
        headerFilterLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                headerFilterLayout.getLocationOnScreen(location);
                filterTop = location[1];
                filterHeight = headerFilterLayout.getHeight();
                headerFilterLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        searchLayout.setOnClickListener(this);
        districtFilterLayout.setOnClickListener(this);
        categoryFilterLayout.setOnClickListener(this);
        tagFilterLayout.setOnClickListener(this);
        searchFactoryLayout.setOnClickListener(this);
        searchProductLayout.setOnClickListener(this);
        searchPicLayout.setOnClickListener(this);
        extendMoreLayout.setOnClickListener(this);
        headerFilterLayout.setOnClickListener(this);
        headerDistrictLayout.setOnClickListener(this);
        headerCategoryLayout.setOnClickListener(this);
        headerTagLayout.setOnClickListener(this);
        // Skips entries with no factory_list_new_url, and reads the entry from factoryList by
        // position instead of using the passed data.
        factoryAdapter.setOnItemClickListener(new FactoryClassifyAdapter.OnItemClickListener() {
            @Override
            public void onClick(FactoryClassifyDetailData data, int position) {
                FactoryClassifyDetailData factoryClassifyDetailData = factoryList.get(position);
                if (factoryClassifyDetailData == null || TextUtils.isEmpty(factoryClassifyDetailData.factory_list_new_url)) {
                    return;
                }
                FactoryListActivity.startWithClassify(getActivity(), factoryClassifyDetailData);
                BehaviourHelper.reportView("home_factory_img", gson.toJson(new UserBehaviorsContentData(factoryClassifyDetailData.id, factoryClassifyDetailData.icon_address, factoryClassifyDetailData.factory_list_new_url)));
            }
        });
        // Reports the tap first, then opens the detail screen with the action that marks it as
        // opened from the home page.
        recommendAdapter.setOnRecommendClickListener(new RecommendRecyclerViewAdapter.OnRecommendClickListener() {
            @Override
            public void onClick(HomeRecommendDetailData data, int position) {
                BehaviourHelper.reportView("home_post_img", gson.toJson(new UserBehaviorsContentData(data.id, data.post_thumb_url, "")));
                Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
                intent.setAction(ActionKeys.recommendFromHomeAction);
                intent.putExtra(ExtraKeys.recommendDetailId, data.id);
                startToNewActivityBySlide(getActivity(), intent);
            }
        });
        extendAdapter.setItemActionListener(this);

        // Runs on every scroll step. It rereads the three header positions, adjusts the title bar
        // in three zones keyed to the factory grid, and then shows or hides the floating filter
        // row.
        extendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                banner.getLocationOnScreen(bannerLocation);
                factoryGrid.getLocationOnScreen(factoryLocation);
                headerFilterLayout.getLocationOnScreen(filterLocation);

                // Until the banner observer has measured a height nothing is adjusted, since the
                // fade below divides by values derived from bannerHeight.
                if (bannerHeight == 0) {
                    return;
                }

                // A grid at or below its first measured top means the list is at the top. That
                // gives an opaque banner background, no back layout and an invisible status view.
                if (factoryLocation[1] >= factoryTop) {
                    //不透明背景色
                    topLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
                    backLayout.setVisibility(View.GONE);
                    statusBarView.setVisibility(View.INVISIBLE);
                } else if (factoryLocation[1] <= 0) {
                    //不透明背景色
                    topLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
                    backLayout.setVisibility(View.VISIBLE);
                    backLayout.setAlpha(1f);
                    statusBarView.setVisibility(View.VISIBLE);
                    statusBarView.setAlpha(1f);
                } else {
                    // i is how far the grid has moved up from its first position. Within the first
                    // third of the banner height, and while the banner top is above one third of
                    // its height, the bar stays opaque. Past that, the back layout and status view
                    // fade in.
                    int i = Math.abs(factoryLocation[1] - factoryTop);
                    if (i <= bannerHeight / 3 && bannerLocation[1] < bannerHeight / 3) {
                        //不透明背景色
                        topLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
                        backLayout.setVisibility(View.GONE);
                        statusBarView.setVisibility(View.INVISIBLE);
                    } else {
                        backLayout.setVisibility(View.VISIBLE);
                        //透明度
                        float a = (float) (i - bannerHeight / 3) / (float) (bannerHeight*2/3);
                        backLayout.setAlpha(a);
                        //透明背景色
                        topLayout.setBackground(null);
                        statusBarView.setVisibility(View.VISIBLE);
                        statusBarView.setAlpha(a);
                    }
                }
                //筛选栏 和 刷新按钮
                if (filterLocation[1] <= titleBarHeight) {
                    filterLayout.setVisibility(View.VISIBLE);
                    refreshButton.setVisibility(View.VISIBLE);
                } else {
                    filterLayout.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.GONE);
                }

            }
        });

        refreshButton.setOnClickListener(this);
        loadingLogo.setOnClickListener(this);

    }

    /**
     * Sent as pageCount with every list request.
     */
    private static final int DEFAULT_PAGE_SIZE = 10;

    /**
     * true shows the full-screen rotating logo and hides the list; false only sets the spinner.
     * The district is reread from preferences. The borrow-sale retry counter is reset before
     * message 1 is posted, so retries start again from zero. Messages 1 and 2 start the
     * borrow-sale and activity loads through the handler after this method returns.
     */
    private void refreshData2(boolean showLoading) {
        setLoadingState(true, showLoading);
        selectedDistrict = SpUtils.getString(getActivity(), ExtraKeys.extendProvinceFilterNameRecordKey);
        loadHomeContent();
        borrowSaleRetryCount = 0;
        uiHandler.sendEmptyMessage(1);
        uiHandler.sendEmptyMessage(2);
    }

    /**
     * The animator spins rotationY from 0 to 359 degrees every 666ms and repeats until
     * stopRotateAnimation ends it.
     */
    private void startRotateAnimation(View target) {

        if (!rotating) {
            if (rotateAnimator == null) {
                rotateAnimator = ObjectAnimator.ofFloat(target, "rotationY", 0f, 359f);
            }
            rotateAnimator.setDuration(666);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.start();
            rotating = !rotating;
        }
    }

    /**
     * end() jumps the animator to its end value, and the flag is flipped so a later start call can
     * run again.
     */
    private void stopRotateAnimation() {
        if (rotating) {
            if (rotateAnimator != null) {
                rotateAnimator.end();
            }
            rotating = !rotating;
        }
    }

    /**
     * Posts classid 0 and page 0. A success with data binds the header and then calls
     * loadRecommends, so recommendations and the list load only after home content arrives. A
     * success with null data stops the chain there. Errors show the server message and the retry
     * screen.
     */
    private void loadHomeContent() {
        String url = UrlConstants.indexContent;
        Type type = new TypeToken<BaseResponseBean<HomeContentDetailData>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("classid", "0");
        params.put("page", "0");

        HttpRequests.postWithParams(getActivity(), url, params, new ExceptionCallback<BaseResponseBean<HomeContentDetailData>>(type) {

            @Override
            public void onSuccess(BaseResponseBean<HomeContentDetailData> response, Call call, Response response2) {
                handleResponse(response, call, response2);

            }

            public void handleResponse(BaseResponseBean<HomeContentDetailData> response, Call call, Response response2) {
                HomeContentDetailData data = response.data;

                if (data != null){

                    bindHomeContent(data);
                    loadRecommends();
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                String errMsg = error.getError().getErrorMsg();
                ToastUtils.show(errMsg);
                showLoadError(true);
            }
        });


    }
    /**
     * isHome is 1 here, while the promotion list request in loadExtendList sends 0 to the same
     * endpoint.
     */
    private void loadRecommends() {
        Map<String, String> params = new HashMap<>();
        params.put("classid", String.valueOf(0));
        params.put("isHome", String.valueOf(1));
        params.put("page", String.valueOf(0));
        Type type = new TypeToken<BaseResponseBean<List<HomeRecommendDetailData>>>() {
        }.getType();
        String url = UrlConstants.postRecommendMain;

        HttpRequests.postWithParams(getActivity(), url, params, new ExceptionCallback<BaseResponseBean<List<HomeRecommendDetailData>>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<List<HomeRecommendDetailData>> response, Call call, Response response2) {
                handleResponse(response, call, response2);

            }

            public void handleResponse(BaseResponseBean<List<HomeRecommendDetailData>> response, Call call, Response response2) {
                List<HomeRecommendDetailData> data = response.data;
                showRecommends(data);
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                String errMsg = error.getError().getErrorMsg();
                ToastUtils.show(errMsg);
                showLoadError(true);
            }
        });


    }

    /**
     * true stops the spinner and rotation and turns the logo into a retry message; tapping it
     * calls refreshData2(true) through onClick. false restores the list and top bar.
     */
    private void showLoadError(boolean show) {
        if (show) {
            setLoadingState(false, false);
            swipeRefresh.setRefreshing(false);
            stopRotateAnimation();
            loadingLogo.setVisibility(View.VISIBLE);
            //logo显示加载失败 , 并改变文字颜色
            loadingLogo.setText(Html.fromHtml("加载数据失败,请<font color='#FFA200'>点击重试</font>"));

            extendRecyclerView.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        } else {
            loadingLogo.setVisibility(View.GONE);
            extendRecyclerView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Cleared when a full-screen load starts and set after a list success.
     */
    private boolean extendLoaded;

    /**
     * A load with showHeader swaps the list for the rotating logo. Finishing with false restores
     * the list and top bar and stops the spinner.
     */
    private void setLoadingState(boolean shouldLoading, boolean showHeader) {
        if (shouldLoading) {
            if (showHeader) {
                extendLoaded = false;
                startRotateAnimation(loadingLogo);
                loadingLogo.setVisibility(View.VISIBLE);
                extendRecyclerView.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
            }
            swipeRefresh.setRefreshing(true);
        } else {
            loadingLogo.setVisibility(View.GONE);
            extendRecyclerView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setRefreshing(false);


        }
    }

    /**
     * Replaces the recommendation grid, then sets mode 0 and requests page 1 of the promotion
     * list; this is how the list load follows the recommendations.
     */
    private void showRecommends(List<HomeRecommendDetailData> recommendDetailDatas) {
        recommendList.clear();
        recommendList.addAll(recommendDetailDatas);
        recommendAdapter.setData(recommendList, 1);
        loadMode = 0;
        loadExtendList(1);

        recommendAdapter.getLoadMoreHelper().getView().getLayoutParams().height = 0;
        recommendAdapter.getLoadMoreHelper().hideView();
    }

    /**
     * Held once shown. The network success displays data only while this is still null. So cached
     * data shown at the start of loadBorrowSale keeps the view for the session, while newer data
     * is saved to the cache for later.
     */
    private BorrowSaleHomeDataOld borrowSaleData;

    /**
     * stateLoading equals handler message 1, so posting it with a delay retries loadBorrowSale.
     */
    private final int stateLoading = 1, stateFailure = 2;

    /**
     * Message 1 loads the borrow-sale entrance and message 2 the activity view; onDestroyView
     * removes any that are still queued.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case  1:
                    loadBorrowSale();
                    break;
                case  2:
                    loadActivityView();
                    break;
            }
        }
    };
    /**
     * borrowSaleShown lets setUserVisibleHint show the frame again and is cleared by the hide
     * broadcast. The retry counter caps network attempts per refresh.
     */
    private boolean borrowSaleLoading = false;
    private boolean borrowSaleShown = false;
    private int borrowSaleRetryCount = 0;
    /**
     * Each call first shows the cached entrance data, then makes one request unless the counter is
     * already above 3. The counter rises before each request, and each failure posts a retry after
     * 2 seconds. From a reset to 0, requests run at counts 1 to 4, and the fifth call stops after
     * showing the cache.
     */
    private void loadBorrowSale() {

        // 先显示缓存的数据 , 便于先显示布局
        BorrowSaleHomeDataOld borrowSaleHomeDataOld = ObjectCache.loadByClass(getActivity(), BorrowSaleHomeDataOld.class);
        if (borrowSaleHomeDataOld != null) {
            showBorrowSale(borrowSaleHomeDataOld);
        }

        if (borrowSaleRetryCount > 3) {
            return;
        }
        borrowSaleRetryCount ++;
        LogUtils.printLong("devA", "第"+borrowSaleRetryCount+"次加载借卖");
        String url = UrlConstants.dsEntrance;

        Type type = new TypeToken<BaseResponseBean<BorrowSaleHomeDataOld>>(){}.getType();
        HttpRequests.getWithParams(getContext(), url, (Map) null, new ExceptionCallback<BaseResponseBean<BorrowSaleHomeDataOld>>(type) {

            @Override
            public void onSuccess(BaseResponseBean<BorrowSaleHomeDataOld> response, Call call, Response response2) {
                handleResponse(response, call, response2);

            }

            public void handleResponse(BaseResponseBean<BorrowSaleHomeDataOld> response, Call call, Response response2) {
                BorrowSaleHomeDataOld data = response.data;
                // The response is cached before the display check, so even when it is not shown
                // now, later loads start from it.
                ObjectCache.save(getActivity(), data);
                // 没有显示过 , 选择显示
                if (borrowSaleData == null) {
                    showBorrowSale(data);
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                // On the first failure the cache is shown again, then a retry is queued after
                // 2000ms.
                if (borrowSaleRetryCount == 1) {
                    BorrowSaleHomeDataOld borrowSaleHomeDataOld = ObjectCache.loadByClass(getActivity(), BorrowSaleHomeDataOld.class);
                    if (borrowSaleHomeDataOld != null) {
                        showBorrowSale(borrowSaleHomeDataOld);
                    }
                }
                uiHandler.sendEmptyMessageDelayed(stateLoading, 2000);

            }
        });

    }

    /**
     * Removing pending handler messages and cancelling the timer keeps queued borrow-sale retries,
     * the activity load and headline swaps from running after the view hierarchy is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        uiHandler.removeCallbacksAndMessages(null);
        if (headlineTimer != null) {
            headlineTimer.cancel();
            headlineTimer = null;
        }
    }

    /**
     * Null data is ignored. Otherwise the data and the shown flag are recorded, HomeBannerHelper
     * draws the data into the frame, and the frame is made visible.
     */
    private void showBorrowSale(BorrowSaleHomeDataOld data) {
        if (data != null) {
            borrowSaleData = data;
            borrowSaleShown = true;
            HomeBannerHelper.showBanner(getActivity(), borrowSaleFrame, data);

            String settingString = SpUtils.getString(mContext, ExtraKeys.settingParamsKey);
            SettingParamsData paramsData = new Gson().fromJson(settingString, SettingParamsData.class);

            borrowSaleFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Errors are ignored, so the frame keeps its previous state.
     */
    private void loadActivityView() {
        Type type = new TypeToken<BaseResponseBean<HomeActivityViewData>>() {
        }.getType();
        HttpRequests.getWithParams(mContext, UrlConstants.indexPromotionProducts, (Map) null, new ExceptionCallback<BaseResponseBean<HomeActivityViewData>>(type) {

            @Override
            public void onSuccess(BaseResponseBean<HomeActivityViewData> response, Call call, Response response1) {
                handleResponse(response, call, response1);
            }

            public void handleResponse(BaseResponseBean<HomeActivityViewData> response, Call call, Response response1) {
                HomeActivityViewData data = response.data;
                showActivityView(data);
            }

            @Override
            public void onDataOrNetError(ApiException error) {

            }
        });
    }
    /**
     * show_activity 0 or null data hides the frame. Any other value hands the data and the frame
     * to ActivityViewHelper to bind.
     */
    private void showActivityView(HomeActivityViewData data) {
        if (data != null) {
            if (data.show_activity == 0) {
                activityFrame.setVisibility(View.GONE);
            } else {
                //数据处理
                ActivityViewHelper.bindView(mContext,activityFrame,data);
            }
        }else {
            activityFrame.setVisibility(View.GONE);
        }
    }

    /**
     * Set while a list request is in flight. loadExtendList does nothing while it is true, and
     * every listener callback clears it.
     */
    private boolean extendLoading = false;
    private int page = 0;
    private int offset = 0;

    /**
     * Maps the tapped row to districtData.district_list and sets the name sent with requests and
     * the display text. It then reloads page 1 in filter mode and closes the popup. The choice is
     * not written to preferences here, so refreshData2 restores the stored district.
     */
    private ItemClickListener districtClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (districtData != null) {
                List<MoreExtendDistrictData.DistrictItem> districtItemList = districtData.district_list;
                if (districtItemList != null && districtItemList.size() > 0) {
                    MoreExtendDistrictData.DistrictItem item = districtItemList.get(position);
                    if (districtItems != null) {
                        selectedDistrict = item.name;
                        selectedDistrictText = item.text_selected;
                        loadMode = 2;
                        loadExtendList(1);
                        //关闭popup窗体
                        if (districtPopupShowing && districtPopup != null) {
                            districtPopup.dismiss();
                        }
                    }
                }
            }
        }
    };

    /**
     * The success callback reads this field when the response arrives, so it uses the value
     * current at that moment, not necessarily the one set for the request.
     */
    private int loadMode;                           //0--初次进本页面,刷新数据时加载列表 1-----通过页码加载更多时加载列表 2-----通过点击筛选条件加载列表 3-----收到广播后刷新列表
    private boolean firstLoad = true;
    /**
     * Returns at once while another list request is in flight, so a filter change or page request
     * made meanwhile is dropped. Otherwise it reads the filters from preferences, fills defaults,
     * builds parameters and posts. The listener then uses loadMode and the response to decide
     * whether to replace or add rows and whether to scroll.
     */
    private void loadExtendList(final int pageNum) {
        if (!extendLoading) {
            extendLoading = true;
            // Gson returns null for a null or empty stored string. The defaults below then select
            // position 0 and id "0" and write them back, so the popups start from the same
            // defaults.
            selectedCategoryIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.extendCategoryFilterRecordKey), new TypeToken<Set<Integer>>() {
            }.getType());
            categoryIdList = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.extendCategoryFilterIdRecordKey), new TypeToken<List<String>>() {
            }.getType());

            //保存的记录为空时写入默认值"全部"
            if (selectedCategoryIds == null || selectedCategoryIds.size() == 0) {
                selectedCategoryIds = new TreeSet<Integer>();
                selectedCategoryIds.add(0);
                SpUtils.putString(mContext, ExtraKeys.extendCategoryFilterRecordKey, gson.toJson(selectedCategoryIds));
            }
            if (categoryIdList == null || categoryIdList.size() == 0) {
                categoryIdList = new ArrayList<>();
                categoryIdList.add("0");
                SpUtils.putString(mContext, ExtraKeys.extendCategoryFilterIdRecordKey, gson.toJson(categoryIdList));
            }
            //拿到标签过滤之后在SharedPreferences中保存的当前选中的标签
            selectedTagIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.extendTagFilterRecordKey), new TypeToken<Set<Integer>>() {
            }.getType());
            tagIdList = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.extendTagFilterIdRecordKey), new TypeToken<List<String>>() {
            }.getType());
            if (selectedTagIds == null || selectedTagIds.size() == 0) {
                selectedTagIds = new TreeSet<Integer>();
                selectedTagIds.add(0);
                SpUtils.putString(mContext, ExtraKeys.extendTagFilterRecordKey, gson.toJson(selectedTagIds));
            }
            if (tagIdList == null || tagIdList.size() == 0) {
                tagIdList = new ArrayList<>();
                tagIdList.add("0");
                SpUtils.putString(mContext, ExtraKeys.extendTagFilterIdRecordKey, gson.toJson(tagIdList));
            }

            extendParams.clear();
            extendParams.put("isHome", 0);
            extendParams.put("page", pageNum);
            extendParams.put("pageCount", DEFAULT_PAGE_SIZE);
            // The whole category id list is passed under categoryid, e.g. ["5"], or ["0"] for all.
            extendParams.putUrlParams("categoryid", categoryIdList);
            // The first tag id becomes an int, e.g. ["12"] sends 12 and ["0"] sends 0. tagIdList
            // is non-null here because the defaults above fill it, and its entry must be numeric
            // for parseInt.
            extendParams.put("classid", tagIdList == null ? 0 : Integer.parseInt(tagIdList.get(0)));
            // Sends the district name plus the coordinates from the last fix, which are 0.0 when
            // there is none.
            extendParams.put("district", selectedDistrict);
            extendParams.put("position_x", longitude);
            extendParams.put("position_y", latitude);
            Log.i("devB", "mParams : " + extendParams);
            extendRequest.postForClass(UrlConstants.postRecommendMain, extendParams, GetMoreExtendListResponseBean.class, "HomeFragmentNew");
            extendRequest.setListener(new HttpRequester.ResultCallback<GetMoreExtendListResponseBean>() {
                @Override
                public void success(GetMoreExtendListResponseBean responseBean) {
                    handleSuccess(responseBean);
                }

                // Clears the in-flight flag first so the next page or filter load can start, and
                // swaps the header's loading row for the filter row.
                public void handleSuccess(GetMoreExtendListResponseBean data) {
                    extendLoading = false;
                    headerFilterLayout.setVisibility(View.VISIBLE);
                    headerFailureLayout.setVisibility(View.GONE);
                    headerLoadingLayout.setVisibility(View.GONE);
                    MoreExtendListInfoData detailData = data.data;
                    final List<MoreExtendListDetailData> results;
                    final List<ExtendTagsDetailData> extendTagsDetailDatas;

                    if (detailData != null) {
                        results = detailData.results;
                        LogUtils.printLong("HomeFragmentNew", "当前获取到的列表数据" + gson.toJson(results));
                        extendTagsDetailDatas = detailData.post_tag_list;
                        //提取detaildata的district字段.
                        MoreExtendDistrictData district = detailData.district;
                        // bindDistrictData may open the history dialog, whose buttons start
                        // another page-1 load.
                        if (district != null) {
                            bindDistrictData(district);
                        }
                        // The tag list from each response is saved for showTagPopup, so the tag
                        // popup has data only after a list load has succeeded.
                        SpUtils.putString(mContext, ExtraKeys.extendTagJsonKey, gson.toJson(extendTagsDetailDatas));

                        // Modes 0 and 2 start the local list over, while modes 1 and 3 add to it.
                        // The adapter receives only this page's rows with the page number.
                        // extendList collects every page and sets the footer size below.
                        if (results != null && results.size() != 0) {
                            loadingHelper.hide();
                            ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                            if(loadMode == 2 || loadMode == 0){
                                extendList.clear();
                            }
                            extendList.addAll(results);
                            extendAdapter.setData(results, pageNum);
                            extendRecyclerView.setVisibility(View.VISIBLE);

                            if (loadMode == 0) {
                                extendRecyclerView.scrollToPosition(0);
                            } else if (loadMode == 2) {
                                // Mode 2 puts the first row (position 1, after the header) just
                                // below the title bar and floating filter row. The offset is
                                // status bar plus 48dp plus 38dp, e.g. 72 + 144 + 114 = 330px at
                                // density 3.
                                extendLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) + ScreenUtils.dp2px(mContext, 38));
                                filterLayout.setVisibility(View.VISIBLE);
                                titleBarLayout.setAlpha(1);
                                titleBarLayout.setVisibility(View.VISIBLE);
                                refreshButton.setVisibility(View.VISIBLE);
                            } else if(loadMode == 3){
                            }

                        } else if ((results != null && results.size() == 0) || results == null) {
                            if(loadMode == 2 || loadMode == 0){
                                extendList.clear();
                            }
                            if(extendList != null && extendList.size() != 0){
                                loadingHelper.hide();
                                ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                                ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).showLoading();
                                extendRecyclerView.setVisibility(View. VISIBLE);
                            }else{
                                extendRecyclerView.setVisibility(View. VISIBLE);
                                extendAdapter.setData(results, pageNum);
                                // Four fifths of the screen height, e.g. 1920 * 4 / 5 = 1536px.
                                loadingHelper.setHeight((int) (ScreenUtils.getScreenHeight(mContext) * 4 / 5));
                                extendAdapter.getLoadMoreHelper().hideView();
                            }

                        } else {
                            loadingHelper.hide();
                            ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                            ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).showLoading();
                            extendRecyclerView.setVisibility(View. VISIBLE);
                        }

                        // Fewer than 3 rows gets a 248dp footer and more gets 68dp, e.g. 744px or
                        // 204px at density 3.
                        if(extendList != null && extendList.size() <3){
                            ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).getView().getLayoutParams().height = (ScreenUtils.dp2px(mContext, 248));
                        }else{
                            ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).getView().getLayoutParams().height = (ScreenUtils.dp2px(mContext, 68));
                        }
                        //把数据库中未发送成功的推广插入到列表中
                        if((loadMode == 2 || loadMode == 0) && results != null){
                            // Runs only for first-page loads (modes 0 and 2) with a non-null
                            // result list. The database read runs off the main thread. The rows
                            // are converted to list items by a JSON round trip and merged on the
                            // UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Rows are read for the current user's id. The merged items
                                    // can be recognised later by id 0 with a non-zero
                                    // extend_db_id, which the item handlers check.
                                    String json = gson.toJson(unsentExtendDao.queryByUserId(UserInfoManager.getUserInfo().user_id));
                                    final List<MoreExtendListDetailData> dbList = gson.fromJson(json,new TypeToken<List<MoreExtendListDetailData>>(){}.getType());
                                    LogUtils.printLong("HomeFragmentNew","数据库中的未发送成功的推广数据: "+new Gson().toJson(dbList));
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(dbList == null || dbList.size() == 0){
                                                return;
                                            }else{
                                                // With more than 4 results, the unsent items go in
                                                // from index 3. E.g. 10 results and 2 unsent give
                                                // rows 0-2, then the 2 unsent, then the other 7.
                                                // With 4 or fewer results they are appended. The
                                                // same results list given to setData is extended and
                                                // set again as page 1; extendList is not updated.
                                                if(results.size() > 4){
                                                    results.addAll(3,dbList);
                                                }else{
                                                    results.addAll(dbList);
                                                }
                                                extendAdapter.setData(results,1);
                                            }
                                        }
                                    });
                                }
                            }).start();

                        }
                    }
                    // Restores the list and stops the spinner, then shows any borrow-sale data
                    // already held; with none held, that call does nothing.
                    setLoadingState(false, false);

                    extendLoaded = true;
                    showBorrowSale(borrowSaleData);
                }

                @Override
                public void errorDueToVerify(GetMoreExtendListResponseBean verifyFailBean) {
                    handleVerifyError(verifyFailBean);
                }


                // A verification failure clears the stored token, shows the retry screen and sends
                // the user to login.
                public void handleVerifyError(GetMoreExtendListResponseBean data) {
                    ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                    loadingHelper.hide();
                    extendLoading = false;
                    showLoadError(true);
                    SpUtils.putString(mContext, ExtraKeys.userToken, "");
                    LoginStatusChecker.gotoLogin(mContext, null);

                }

                @Override
                public void errorDueToOthers(GetMoreExtendListResponseBean otherFailBean) {
                    handleOtherError(otherFailBean);
                }


                // For server-reported errors, the adapter's load for this page is finished, the
                // retry screen is shown and the server message is toasted. The null-response case
                // below does the same with a fixed message.
                public void handleOtherError(GetMoreExtendListResponseBean data) {
                    ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                    loadingHelper.hide();
                    extendLoading = false;
                    extendAdapter.finishLoading(pageNum);
                    LogUtils.printLong("HomeFragmentNew", data.err_msg);
                    showLoadError(true);
                    ToastUtils.show(data.err_msg);
                }

                @Override
                public void errorDueToNull(String nullFailMsg) {
                    ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                    loadingHelper.hide();
                    extendLoading = false;
                    extendAdapter.finishLoading(pageNum);
                    LogUtils.printLong("HomeFragmentNew", nullFailMsg);
                    showLoadError(true);
                    ToastUtils.showR(R.string.request_netword_failure_tips2);
                }

                // Transport failures also show the retry screen; the toast depends on whether any
                // network is available.
                @Override
                public void failure(Call call, okhttp3.Response response, Exception e) {
                    showLoadError(true);
                    ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).loadNextPage();
                    loadingHelper.hide();
                    extendLoading = false;
                    if (!NetworkStateUtils.isNetworkAvailable(mContext)) {
                        extendAdapter.finishLoading(pageNum);
                        ToastUtils.showR(R.string.network_exception_tip);
                    } else {
                        extendAdapter.finishLoading(pageNum);
                        LogUtils.printLong("HomeFragmentNew", "请求失败" + e);
                        ToastUtils.showR(R.string.request_netword_failure_tips1);
                    }
                }
            });

        }
    }

    /**
     * verify_factory 2 opens the auth detail, 1 opens the in-progress screen, and any other value
     * opens the first step of factory authentication. The dialog callback shows a progress message
     * while the request runs.
     */
    private void loadUserAuthStatus() {
        Type type = new TypeToken<BaseResponseBean<ShopAuthStatus>>(){}.getType();
        String url = UrlConstants.identificationList;
        HttpRequests.getWithParams(getContext(), url, (Map) null, new DialogCallback<BaseResponseBean<ShopAuthStatus>>(getActivity(),type, "正在检查认证状态..."){

            @Override
            public void onSuccess(BaseResponseBean<ShopAuthStatus> response, Call call, Response response1) {
                handleResponse(response, call, response1);
            }

            public void handleResponse(BaseResponseBean<ShopAuthStatus> response, Call call, Response response1) {
                ShopAuthStatus dataObj = response.data;
                if(dataObj != null){
                    int status = dataObj.verify_factory;
                    if(status == 2){
                        AuthDetailActivity.start(getContext());
                    }else if(status == 1){
                        AuthenticatingActivity.launch(getContext());
                    }else {
                        FactoryAuthStep1Activity.start(getContext());
                    }
                }else{
                    ToastUtils.show("检查认证状态失败");
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                LogUtils.printLong("HomeFragmentNew",error.getLocalizedMessage());
                if(!NetworkStateUtils.isNetworkAvailable(getContext())){
                    ToastUtils.showR(R.string.network_exception_tip);
                }else{
                    LogUtils.printLong("HomeFragmentNew", "请求失败" + error);
                    ToastUtils.show(error.getError().getErrorMsg());
                }
            }
        });
    }

    //初始化数据
    private void bindHomeContent(HomeContentDetailData data) {
        // Called from the home content success, before recommendations are requested.
        List<BannerDetailData> banner = data.banner;
        showBanner(banner);

        List<HeadNewsDetailData> news = data.news;
        startHeadlineTimer(news);
        List<FactoryClassifyDetailData> factory = data.factory;
        // factoryList is the list the grid adapter was built with, so it is refilled in place and
        // the adapter notified, not replaced.
        factoryList.clear();
        factoryList.addAll(factory);
        factoryAdapter.notifyDataSetChanged();
    }

    /**
     * headlineCount follows the new list size, or 0 when the list is null. Any previous timer is
     * cancelled so only one task rotates at a time; the first swap comes after 200ms, then every
     * 3000ms. headlineIndex is not reset, so a refresh continues from the old index and wraps when
     * it reaches the new count.
     */
    private void startHeadlineTimer(List<HeadNewsDetailData> headlinesList) {

        if (headlinesList == null) {
            headlineCount = 0;
        } else {
            headlineCount = headlinesList.size();
        }

        if (headlineTimer != null) {
            headlineTimer.cancel();
        }
        headlineTimer = new Timer();
        headlineTimer.schedule(new HeadlineTimerTask(headlinesList), 200, 3000);
    }

    /**
     * No banners shows one placeholder drawable with no auto play. One banner is loaded but not
     * auto played, and two or more auto play.
     */
    private void showBanner(List<BannerDetailData> bannerList) {
        banner.setAutoPlayAble(true);
        if (bannerList == null || bannerList.size() == 0) {
            banner.setAutoPlayAble(false);
            banner.setData(new int[]{R.drawable.picture_null_icon});
        } else {
            banner.setData(bannerList, null);
            banner.setAdapter(new BGABanner.BannerAdapter<ImageView, BannerDetailData>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, BannerDetailData model, int position) {
                    itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(mContext)
                            .load(model != null ? (Object) ImageHelper.replaceCdnHost(model.banner_image_url) : (Object) Integer.valueOf(R.drawable.picture_null_icon))
                            .apply(new RequestOptions()
                                    .a(R.drawable.picture_null_icon)
                                    .c(R.drawable.picture_null_icon)
                                    .g()
                                    .k())
                            .into(itemView);
                }
            });

            if (bannerList.size() <= 1) {
                banner.setAutoPlayAble(false);
            } else {
                banner.setAutoPlayAble(true);
            }

        }

        // Taps require a login first. banner_jump_page picks the route: post, pay, auth and
        // factory_list each have a branch. The report uses banner_web_url when the jump page is
        // empty, while the route check keeps the raw jump page.
        banner.setDelegate(new BGABanner.BannerItemClickListener<ImageView, BannerDetailData>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, BannerDetailData model, int position) {
                if(!LoginStatusChecker.handleLoginState(mContext)){
                    return;
                }
                String bannerUrl = "";
                if (model != null) {
                    String url = model.banner_jump_page;
                    bannerUrl = url;
                    String img = model.banner_image_url;
                    if(TextUtils.isEmpty(url)){
                        url = model.banner_web_url;
                    }
                    BehaviourHelper.reportView("home_banner_img", gson.toJson(new UserBehaviorsContentData(model.id, img, url)));
                }

                if ("post".equals(bannerUrl)) {
                    openIssueExtend();
                } else if ("pay".equals(bannerUrl)) {
                    if(LoginHelper.checkLoggedIn(mContext)){
                        Intent intent = FactoryWebViewActivity.createIntent(getContext(),model.banner_web_url,model.banner_web_url,"");
                        startToNewActivityBySlide(getActivity(),intent);
                    }
                } else if ("auth".equals(bannerUrl)) {
                    if(LoginHelper.checkLoggedIn(mContext)){
                        loadUserAuthStatus();
                    }
                } else if("factory_list".equals(bannerUrl)){
                    openFactoryList(model);

                }  else {
                    // Any other jump value, including an empty one, opens banner_web_url in the
                    // web view.
                    String url;
                    if (model == null) {
                        url = "http://www.baidu.com";
                    } else {
                        url = model.banner_web_url;
                    }
                    openWebPage(url, null);
                }
            }
        });
    }

    /**
     * Builds a classify entry from the banner's display name and factory display id, and reports
     * it with empty image and URL fields.
     */
    private void openFactoryList(BannerDetailData bannerDetailData) {
        FactoryClassifyDetailData factoryClassifyDetailData = new FactoryClassifyDetailData(bannerDetailData.display_name,bannerDetailData.factory_display_id);
        FactoryListActivity.startWithClassify(getActivity(), factoryClassifyDetailData);
        BehaviourHelper.reportView("home_factory_img", gson.toJson(new UserBehaviorsContentData(factoryClassifyDetailData.id,"", "")));
    }

    private int headlineCount = 0;
    /**
     * Starts at -1 so the first timer tick raises it to 0 and shows the first headline.
     */
    private int headlineIndex = -1;

    /**
     * Fills the switcher's hidden view and then calls showNext, so the two views alternate with
     * the slide animation. An index past the end wraps to 0, and a null entry shows empty text. A
     * tap opens web_url but reports news_web_url.
     */
    public void showHeadline(List<HeadNewsDetailData> headlineList, int index) {

        View nextView = headlineSwitcher.getNextView();
        TextView textView = (TextView) nextView.findViewById(R.id.headline_text);

        int size = headlineList.size();
        int newIndex = index;
        if (index >= size) {
            newIndex = 0;
        }
        final HeadNewsDetailData headline = headlineList.get(newIndex);
        String newsTitle;
        if (headline == null) {
            newsTitle = "";
        } else {
            newsTitle = headline.news_title;
        }
        textView.setText(newsTitle);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url;
                if (headline == null) {
                    url = "http://www.baidu.com";
                } else {
                    url = headline.web_url;
                }

                openWebPage(url, ActionKeys.headlineWebAction);
                BehaviourHelper.reportView("home_news_tv", gson.toJson(new UserBehaviorsContentData(headline.id, "", headline.news_web_url)));
            }
        });

        headlineSwitcher.showNext();

    }

    /**
     * Requires login, then opens the publish screen with a slide-in transition.
     */
    private void openIssueExtend() {

        if(LoginStatusChecker.handleLoginState(mContext)){
            Intent intent = new Intent(mContext, IssueExtendActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Null URLs are ignored. URLs containing indexmessage open in FactoryWebViewActivity. All
     * others open in WebViewActivity, which gets the action only when it is the headline or the
     * custom web action.
     */
    private void openWebPage(String url, String action) {
        if (url == null) {
            return;
        }
        if (url.contains("indexmessage")) {
            FactoryWebViewActivity.openUrl(getActivity(),url);
        } else {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            if (ActionKeys.headlineWebAction.equals(action)) {
                intent.setAction(action);
            } else if (ActionKeys.customWebAction.equals(action)) {
                intent.setAction(action);
            }
            intent.putExtra(ExtraKeys.webviewUrl, url);
            this.startToNewActivityBySlide(getActivity(),intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The top search bar and fragment_home_ll_search_factory call
        // SearchActivity.openProductSearch, while fragment_home_ll_search_product calls
        // openFactorySearch.
        int viewId = v.getId();
        switch (viewId) {
            case R.id.fragment_home_search:
            case R.id.fragment_home_ll_search_factory:
                SearchActivity.openProductSearch(getActivity());
                break;
            //刷新按钮
            case R.id.fragment_home_ib_refresh:
                // The refresh button only scrolls the list back to its first position; it does not
                // reload data.
                extendRecyclerView.scrollToPosition(0);
                break;
            case R.id.fragment_home_ll_search_product:
                SearchActivity.openFactorySearch(getActivity());
                break;
            case R.id.fragment_home_ll_search_pic:
                if(LoginHelper.checkLoggedIn(getActivity())){
                    AuthTypeChooseActivity.launch(getContext());
                }

                break;
            // Opens the full list with request code 1, the same code that onActivityResult treats
            // as a returned item to replace.
            case R.id.fragment_home_ll_extend_more:
                Intent intent = new Intent(getActivity(), ShowExtendListActivity.class);
                startActivityForResult(intent, 1);
                break;
            // Scrolls the first row just below the title bar and floating filter row, and shows
            // the floating bar at once instead of waiting for the scroll listener.
            case R.id.header_ll_filter_view:
                extendLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) + ScreenUtils.dp2px(mContext, 38));
                filterLayout.setVisibility(View.VISIBLE);
                titleBarLayout.setAlpha(1);
                titleBarLayout.setVisibility(View.VISIBLE);
                LogUtils.printLong("HomeFragmentNew", "移动的位置：" + (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) + ScreenUtils.dp2px(mContext, 38)));
                refreshButton.setVisibility(View.VISIBLE);
                break;
            case R.id.header_extend_list_ll_filter_province:
                // The district and category variants subtract titleBarHeight from the offset,
                // leaving only the 38dp, e.g. 330 - 216 = 114px at density 3. The tag variant
                // keeps the full offset.
                extendLayoutManager.scrollToPositionWithOffset(1, (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) + ScreenUtils.dp2px(mContext, 38)) - titleBarHeight);
                filterLayout.setVisibility(View.VISIBLE);
                titleBarLayout.setAlpha(1);
                titleBarLayout.setVisibility(View.VISIBLE);
                LogUtils.printLong("HomeFragmentNew", "移动的位置：" + (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) + ScreenUtils.dp2px(mContext, 38)));
                refreshButton.setVisibility(View.VISIBLE);
                toggleDistrictPopup();
                break;
            case R.id.header_extend_list_ll_filter_category:
                extendLayoutManager.scrollToPositionWithOffset(1, (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) + ScreenUtils.dp2px(mContext, 38)) - titleBarHeight);
                filterLayout.setVisibility(View.VISIBLE);
                titleBarLayout.setAlpha(1);
                titleBarLayout.setVisibility(View.VISIBLE);
                LogUtils.printLong("HomeFragmentNew", "移动的位置：" + (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) + ScreenUtils.dp2px(mContext, 38)));
                refreshButton.setVisibility(View.VISIBLE);
                toggleCategoryPopup();
                break;
            case R.id.header_extend_list_ll_filter_tag:
                extendLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) + ScreenUtils.dp2px(mContext, 38));
                filterLayout.setVisibility(View.VISIBLE);
                titleBarLayout.setAlpha(1);
                titleBarLayout.setVisibility(View.VISIBLE);
                LogUtils.printLong("HomeFragmentNew", "移动的位置：" + (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) + ScreenUtils.dp2px(mContext, 38)));
                refreshButton.setVisibility(View.VISIBLE);
                toggleTagPopup();
                break;
            case R.id.fragment_home_tv_loading_logo:
                refreshData2(true);
                break;
            case R.id.rl_scan:
                if(LoginHelper.checkLoggedIn(getActivity())){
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
            case R.id.fragment_home_ll_filter_province:
                toggleDistrictPopup();
                break;
            case R.id.fragment_home_ll_filter_category:
                // Same logic as toggleCategoryPopup. The cached popup is shown again with the
                // selection reread from preferences, so choices made through the header copy
                // appear here too.
                if (categoryPopupShowing) {
                    if (categoryPopup != null) {
                        categoryPopup.dismiss();
                    }
                } else {
                    if (categoryPopup == null) {
                        showCategoryPopup();
                    } else {

                        selectedCategoryIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.extendCategoryFilterRecordKey), new TypeToken<Set<Integer>>() {
                        }.getType());
                        LogUtils.printLong("HomeFragmentNew", "在popupwindow显示之前,数据集的数据量为: " + selectedCategoryIds.size());
                        categoryFilterAdapter.setSelectedPositionSet(selectedCategoryIds);
                        showPopup(categoryPopup);
                        categoryFilterText.setTextColor(Color.parseColor("#FFA200"));
                        categoryFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
                        if (tagPopupShowing && tagPopup != null) {
                            dismissPopup(tagPopup);
                        }
                        if (districtPopupShowing && districtPopup != null) {
                            dismissPopup(districtPopup);
                        }
                        categoryPopupShowing = true;
                    }
                }
                break;
            case R.id.fragment_home_ll_filter_tag:
                if (tagPopupShowing) {
                    if (tagPopup != null) {
                        tagPopup.dismiss();
                    }
                } else {
                    if (tagPopup == null) {
                        showTagPopup();
                    } else {

                        selectedTagIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.extendTagFilterRecordKey), new TypeToken<Set<Integer>>() {
                        }.getType());
                        LogUtils.printLong("HomeFragmentNew", "在popupwindow显示之前,数据集的数据量为: " + selectedTagIds.size());
                        tagFilterAdapter.setSelectedPositionSet(selectedTagIds);
                        showPopup(tagPopup);
                        tagFilterText.setTextColor(Color.parseColor("#FFA200"));
                        tagFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
                        if (categoryPopupShowing && categoryPopup != null) {
                            dismissPopup(categoryPopup);
                        }
                        if (districtPopupShowing && districtPopup != null) {
                            dismissPopup(districtPopup);
                        }
                        tagPopupShowing = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Filled from districtData.history by showHistoryDialog. text is the dialog message, and name
     * and history_name are the two possible districts.
     */
    private String historyDistrictText = "";
    private String historyDistrictName = "";
    private String historyDistrictKey = "";

    //询问用户是否切换到历史的省份
    private void showHistoryDialog(MoreExtendDistrictData districtData) {
        // Null data shows nothing. Otherwise both buttons set a district and reload page 1 in
        // filter mode. nextOpera uses history.name without saving it; cancel uses history_name and
        // also stores it in preferences.
        if(districtData != null){
            if(districtData.history != null){
                historyDistrictText = districtData.history.text;
                historyDistrictName = districtData.history.name;
                historyDistrictKey = districtData.history.history_name;
            }
            Log.i("HomeFragmentNew","//////////////");
            DialogHelper.showRetryDialog(getActivity(), "", historyDistrictText, "否", "是", new DialogHelper.RetryListener() {
                @Override
                public void nextOpera() {
                    //覆盖上次选择的省份
                    selectedDistrict = historyDistrictName;
                    loadMode = 2;
                    loadExtendList(1);

                }

                @Override
                public void cancel() {
                    selectedDistrict = historyDistrictKey;
                    SpUtils.putString(getActivity(),ExtraKeys.extendProvinceFilterNameRecordKey,historyDistrictKey);
                    loadMode = 2;
                    loadExtendList(1);
                }
            });
        }
    }

    //对获取到的省市数据依条件进行处理...
    private void bindDistrictData(MoreExtendDistrictData districtData) {
        // enabled 1 shows both district filter entries, and any other value hides them. The label
        // comes from the item with selected 1, and the last one wins if several are marked. A
        // history block stores history.name as the saved district before any dialog, and
        // is_different 1 opens the history dialog.
        this.districtData = districtData;
        List<MoreExtendDistrictData.DistrictItem> districtItemList = districtData.district_list;
        if (districtData.enabled == 1) {
            districtFilterLayout.setVisibility(View.VISIBLE);
            headerDistrictLayout.setVisibility(View.VISIBLE);
        } else {
            districtFilterLayout.setVisibility(View.GONE);
            headerDistrictLayout.setVisibility(View.GONE);
        }
        if (districtItemList != null && districtItemList.size() > 0) {
            for (int i = 0; i < districtItemList.size(); i++) {
                if (districtItemList.get(i).selected == 1) {
                    headerProvinceText.setText(districtItemList.get(i).text_selected);
                    districtFilterText.setText(districtItemList.get(i).text_selected);
                }
            }
        }
        // Both district labels get the highlight colour and up arrow on every bind, whether or not
        // the popup is open.
        districtFilterText.setTextColor(Color.parseColor("#FFA200"));
        districtFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
        headerProvinceText.setTextColor(Color.parseColor("#FFA200"));
        headerProvinceText.setCompoundDrawables(null, null, arrowUpDrawable, null);
        if (districtData.history != null) {
            SpUtils.putString(mContext, ExtraKeys.extendProvinceFilterNameRecordKey, districtData.history.name);
            if (districtData.history.is_different == 1) {
                showHistoryDialog(districtData);
            }
        }
    }

    /**
     * Unlike the category and tag popups, a new district popup is built each time it opens. Its
     * list is half the display height, e.g. 960px on a 1920px display, and the transparent area
     * below closes it.
     */
    private void showDistrictPopup(List<MoreExtendDistrictData.DistrictItem> districtItems){
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_home_filter_province, null);
        RecyclerView rvDistrict = (RecyclerView)popupView.findViewById(R.id.rv_district);
        View viewTransparent = (View)popupView.findViewById(R.id.view_district_transparent);

        int rvHeight = (int) (DisplayHelper.getDisplaySize(getActivity()).y * 0.5);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rvDistrict.getLayoutParams();
        params.height = rvHeight;
        rvDistrict.setLayoutParams(params);



        rvDistrict.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DistrictFilterAdapter districtFilterAdapter = new DistrictFilterAdapter(getActivity(), districtItems, districtClickListener);
        rvDistrict.setItemAnimator(new DefaultItemAnimator());
        rvDistrict.setAdapter(districtFilterAdapter);


        viewTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (districtPopupShowing) {
                    if (districtPopup != null) {
                        dismissPopup(districtPopup);
                    }
                }
            }
        });


        districtPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        districtPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        showPopup(districtPopup);
        // The listener only clears the showing flag; the label's highlight stays as it is.
        districtPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                districtPopupShowing = false;

            }
        });

        districtFilterText.setTextColor(Color.parseColor("#FFA200"));
        districtFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
        if (tagPopupShowing && tagPopup != null) {
            dismissPopup(tagPopup);
        }
        if (categoryPopupShowing && categoryPopup != null) {
            dismissPopup(categoryPopup);
        }
        districtPopupShowing = true;
    }

    // 当前被点击的是第几个item . 分享成功后 . 便于改变ui中的分享量数量
    private int clickedPosition;

    /**
     * Dismissing goes through the popup's listener, which clears the flag; opening needs
     * districtData with items.
     */
    private void toggleDistrictPopup(){
        if (districtPopupShowing) {
            if (districtPopup != null) {
                districtPopup.dismiss();
            }
        } else {
            openDistrictPopup();

        }
    }

    /**
     * The first opening builds the popup from the cached tag list. Later openings reuse it, first
     * pushing the stored selection back into the adapter.
     */
    private void toggleTagPopup(){
        if(tagPopupShowing){
            if (tagPopup != null) {
                tagPopup.dismiss();
            }
        }else{
            if (tagPopup == null) {
                showTagPopup();
            } else {

                selectedTagIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.extendTagFilterRecordKey), new TypeToken<Set<Integer>>() {
                }.getType());
                LogUtils.printLong("HomeFragmentNew", "在popupwindow显示之前,数据集的数据量为: " + selectedTagIds.size());
                tagFilterAdapter.setSelectedPositionSet(selectedTagIds);
                showPopup(tagPopup);
                tagFilterText.setTextColor(Color.parseColor("#FFA200"));
                tagFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
                if (categoryPopupShowing && categoryPopup != null) {
                    dismissPopup(categoryPopup);
                }
                if (districtPopupShowing && districtPopup != null) {
                    dismissPopup(districtPopup);
                }
                tagPopupShowing = true;
            }
        }
    }

    /**
     * Same as toggleTagPopup for categories; the first opening builds from the cached category
     * JSON.
     */
    private void toggleCategoryPopup(){
        if(categoryPopupShowing){
            if (categoryPopup != null) {
                categoryPopup.dismiss();
            }
        }else{
            if(categoryPopup == null){

                showCategoryPopup();
            }else{

                selectedCategoryIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.extendCategoryFilterRecordKey), new TypeToken<Set<Integer>>() {
                }.getType());
                LogUtils.printLong("HomeFragmentNew", "在popupwindow显示之前,数据集的数据量为: " + selectedCategoryIds.size());
                categoryFilterAdapter.setSelectedPositionSet(selectedCategoryIds);
                showPopup(categoryPopup);
                categoryFilterText.setTextColor(Color.parseColor("#FFA200"));
                categoryFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
                if (tagPopupShowing && tagPopup != null) {
                    dismissPopup(tagPopup);
                }
                if (districtPopupShowing && districtPopup != null) {
                    dismissPopup(districtPopup);
                }
                categoryPopupShowing = true;
            }
        }
    }


    protected NoConflictGridView factoryGrid;
    private LinearLayout filterLayout;
    private LinearLayout districtFilterLayout;
    private LinearLayout categoryFilterLayout;
    private LinearLayout tagFilterLayout;
    private LinearLayout titleBarLayout;
    private LinearLayout headerFilterLayout;
    private LinearLayout headerLoadingLayout;
    private LinearLayout headerFailureLayout;
    private LinearLayout headerDistrictLayout;
    private LinearLayout headerCategoryLayout;
    private LinearLayout headerTagLayout;
    private RelativeLayout searchLayout;
    private ImageButton refreshButton;
    private View headerView;
    private BGABanner banner;
    private ViewSwitcher headlineSwitcher;
    private LinearLayout searchFactoryLayout;
    private LinearLayout searchProductLayout;
    private LinearLayout searchPicLayout;
    private TextView districtFilterText;
    private TextView tagFilterText;
    private TextView categoryFilterText;
    private TextView loadingLogo;                           //加载页面

    /**
     * An unsent item (id 0 with a local extend_db_id) opens the detail from its JSON. Others open
     * by id, with the adapter position minus the header as the position extra. Request code 1 lets
     * a returned item replace the row.
     */
    @Override
    public void onItemClick(int position, MoreExtendListDetailData data) {
        if(data.id == 0 && data.extend_db_id != 0){
            RecommendDetailActivity.startWithJson(getActivity(),new Gson().toJson(data));
        }else{
            Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
            intent.putExtra(ExtraKeys.recommendDetailId, data.id);
            intent.putExtra(ExtraKeys.recommendDetailPosition, position - 1);
            startActivityForResult(intent,1);
        }
    }

    /**
     * Unsent items are refused with a toast. Others need login and open the detail with
     * isComeComment set.
     */
    @Override
    public void onCommentClick(int position, MoreExtendListDetailData data) {
        if(data.id == 0 && data.extend_db_id != 0){
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        }else{
            if(LoginStatusChecker.handleLoginState(mContext)){
                Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
                intent.putExtra(ExtraKeys.recommendDetailId, data.id);
                intent.putExtra(ExtraKeys.recommendDetailPosition, position - 1);
                intent.putExtra("isComeComment", true);
                startActivityForResult(intent, 1);
            }
        }
    }

    /**
     * Refuses unsent items. Otherwise it remembers the position and id for onComplete and
     * reportShare, and offers moments, friend and contacts targets.
     */
    @Override
    public void onRelayClick(int position, final MoreExtendListDetailData data) {
        if(data.id == 0 && data.extend_db_id != 0){
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        }else{
            clickedPosition = position;
            clickedPostId = data.id;
            final String title = data.post_title;
            if (!TextUtils.isEmpty(data.post_contents)) {
                String desc = data.post_contents;
            }
            String tabName = data.post_tag_name;
            final ArrayList<String> images = data.image_list;
            // The share link is zhuzuUrl with the post id appended, and the text puts the tag name
            // in brackets before the title.
            final String shareUrl = ExtraKeys.zhuzuUrl + clickedPostId;
            final String shareText = "【" + tabName + "】" + title + "。" + "打开看看？";
            ShareUtils.showShareDialog(mContext, true, new ShareDialog.ShareListener() {
                @Override
                public void onShareToMoments() {
                    String postTitle = title;
                    if (!TextUtils.isEmpty(data.post_tag_name)) {
                        postTitle = postTitle + "#" + data.post_tag_name + "#";
                    }
                    // With more than one image, the image chooser handles the share. Otherwise the
                    // share text goes to the clipboard, and the first image, with a 1280px resize
                    // query appended, is shared through platform 0. The friend handler below does
                    // the same with platform 1 and passes false instead of true to the chooser.
                    if (images.size() > 1) {
                        ImageForwardChooseActivity.start(mContext, images, postTitle, true, false);
                    } else {
                        //设置剪切板的信息
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", shareText);
                        cm.setPrimaryClip(clip);
                        ToastUtils.show("内容已经复制到剪贴板了");
                        final String imageUrl = images.get(0) + "?imageView2/2/w/1280/h/1280";
                        ShareUtils.shareToPlatform(0, mContext, shareUrl, shareText, postTitle, imageUrl);
                    }
                }

                @Override
                public void onShareToWechatFriend() {
                    String postTitle = title;
                    if (!TextUtils.isEmpty(data.post_tag_name)) {
                        postTitle = postTitle + "#" + data.post_tag_name + "#";
                    }
                    if (images.size() > 1) {
                        ImageForwardChooseActivity.start(mContext, images, postTitle, false, false);
                    } else {
                        //设置剪切板的信息
                        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", shareText);
                        cm.setPrimaryClip(clip);
                        ToastUtils.show("内容已经复制到剪贴板了");
                        final String imageUrl = images.get(0) + "?imageView2/2/w/1280/h/1280";
                        ShareUtils.shareToPlatform(1, mContext, shareUrl, shareText, postTitle, imageUrl);
                    }
                }

                @Override
                public void onShareToContacts() {
                    // Contacts sharing passes the whole item to ContactActivity in select mode.
                    ContactActivity.startSelectMode(getActivity(), data);
                }
            });
        }
    }

    @Override
    public void onDeleteClick(int position, final MoreExtendListDetailData data) {
        // Opens a confirmation dialog. On confirm, unsent items (id 0) are deleted from the local
        // database and all others through the server delete request.
        confirmDeleteExtend(position,data.id,data);
    }

    //点击删除按钮,弹出确认删除框的方法
    private void confirmDeleteExtend(final int position,final int id, final MoreExtendListDetailData data) {
        //提示用户确认删除此推广的dialog
        final Dialog dialog = DialogHelper.createListenerConfirmDialog(mContext, "温馨提示", "您确定删除此推广?", new DialogHelper.DialogListener() {
            @Override
            public void onShow2() {

            }

            @Override
            public void onConfirm(Dialog dialog) {
                //本地未发送成功的推广直接从数据库删除,否则调用删除的网络请求
                if(data.id == 0){
                    // The database delete runs off the main thread. Back on the UI thread, any
                    // pending request tagged "id-" plus the local id is cancelled, and the row at
                    // position minus one is removed to account for the header.
                    loadingDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            unsentExtendDao.deleteById(data.extend_db_id);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HttpRequester.cancelRequests("id-"+data.extend_db_id);
                                    ToastUtils.show("删除推广成功");
                                    loadingDialog.dismiss();
                                    extendAdapter.getData().remove(position-1);
                                    extendAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).start();
                }else{
                    deleteExtend(position,id);
                }
            }

            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onDismiss2() {

            }
        });
        dialog.show();
    }


    /**
     * 调用删除推广的网络请求的方法
     *
     * @param id
     */
    private void deleteExtend(final int position, int id) {
        // deleteParams is reused across deletes, and post_id is overwritten each time. The
        // listener is replaced per call, so it removes the position captured by this call.
        loadingDialog.show();
        deleteParams.put("post_id", id);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        deleteRequest.postForType(UrlConstants.postDelete, deleteParams, type, "HomeFragmentNew");
        deleteRequest.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {

            @Override
            public void success(BaseResponseBean<Object> deleteResponseBean) {
                handleSuccess(deleteResponseBean);

            }

            public void handleSuccess(BaseResponseBean<Object> deleteResponseBean) {
                ToastUtils.show("删除推广成功");
                loadingDialog.dismiss();
                // Position minus one accounts for the header row, in the same way as the local
                // delete path.
                extendAdapter.getData().remove(position-1);
                extendAdapter.notifyDataSetChanged();
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> deleteResponseBean) {
                handleVerifyError(deleteResponseBean);
            }

            // A verification failure only dismisses the dialog.
            public void handleVerifyError(BaseResponseBean<Object> deleteResponseBean) {
                loadingDialog.dismiss();

            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> deleteResponseBean) {
                handleOtherError(deleteResponseBean);
            }

            public void handleOtherError(BaseResponseBean<Object> deleteResponseBean) {
                ToastUtils.show(deleteResponseBean.err_msg);
                loadingDialog.dismiss();
            }

            @Override
            public void errorDueToNull(String nullFailMsg) {
                ToastUtils.show("请求数据失败");
                loadingDialog.dismiss();
            }

            @Override
            public void failure(Call call, okhttp3.Response response, Exception e) {
                loadingDialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.showR(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("HomeFragmentNew", "请求失败" + e);
                    ToastUtils.showR(R.string.request_netword_failure_tips1);
                }
            }
        });
    }


    @Override
    public void onEnterFactory(int position, String url, MoreExtendListDetailData data) {
        // Unsent items are refused. Others open the factory page through ShareHelper with the
        // item's factory_mark_date.
        if(data.id == 0 && data.extend_db_id != 0){
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        }else{
            ShareHelper.openWebUrl(mContext,url,data.factory_mark_date);
        }
    }

    @Override
    public void onContactClick(int position, MoreExtendListDetailData moreExtendListDetailData) {
        if(moreExtendListDetailData.id == 0 && moreExtendListDetailData.extend_db_id != 0){
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        }else{
            ShareHelper.sendRecommend(mContext, moreExtendListDetailData);
        }
    }

    /**
     * On share success, the item at the remembered position minus one gets its share count raised
     * if it has vote info, and then the share is reported to the server.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        MoreExtendListDetailData item = extendAdapter.getData().get(clickedPosition - 1);
        if (item != null && item.vote_info != null) {
            item.vote_info.post_share_count++;
            extendAdapter.notifyDataSetChanged();
        }
        ToastUtils.show("分享成功");
        reportShare();
    }

    /**
     * A fresh requester posts post_id and classid 3 to the vote endpoint. No listener is set, so
     * the outcome is not handled here.
     */
    private void reportShare() {
        HttpRequester httpRequester = new HttpRequester<>(mContext);
        HttpParams params = new HttpParams();
        params.clear();
        params.put("post_id", clickedPostId);
        params.put("classid", 3);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        httpRequester.postForType(UrlConstants.postVote, params, type, "HomeFragmentNew");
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
     * The category list comes from categoryJson in preferences. An "all" entry with id 0 is put at
     * position 0, so the default selection {0} and id "0" refer to it.
     */
    private void showCategoryPopup() {
        String json = SpUtils.getString(mContext, ExtraKeys.categoryJson);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show("当前无可筛选的类目数据");
        } else {
            CategoryResponseBean categoryResponseBean = gson.fromJson(json, CategoryResponseBean.class);
            if (categoryResponseBean != null) {
                CategoryLevelOneData all = new CategoryLevelOneData(null, 0, "全部", false, false, null);
                List<CategoryLevelOneData> datas = categoryResponseBean.data;
                datas.add(0, all);
                buildCategoryPopup(datas);
            }
        }
    }

    /**
     * Tags come from the list written by loadExtendList, and an "all" entry with id 0 is prepended
     * in the same way.
     */
    public void showTagPopup() {
        String json = SpUtils.getString(mContext, ExtraKeys.extendTagJsonKey);
        if (TextUtils.isEmpty(json)) {
            ToastUtils.show("当前无可筛选的标签数据");
        } else {
            //将本地缓存的全部数据转化为java对象
            List<ExtendTagsDetailData> tagsDetailDatas = gson.fromJson(json, new TypeToken<ArrayList<ExtendTagsDetailData>>() {
            }.getType());
            tagsDetailDatas.add(0, new ExtendTagsDetailData("", 0, false, "全部", "全部", ""));
            buildTagPopup(tagsDetailDatas);
        }
    }

    private List<MoreExtendDistrictData.DistrictItem> districtItems;

    /**
     * Opens only when district data with at least one item has arrived with a list page.
     */
    public void openDistrictPopup() {
        if(districtData != null){
            if(districtData.district_list != null && districtData.district_list.size() > 0){
                showDistrictPopup(districtData.district_list);
            }
        }
    }

    /**
     * Builds the category popup once: single selection, selection restored from preferences, and a
     * select listener that stores the choice and reloads the list.
     */
    private void buildCategoryPopup(final List<CategoryLevelOneData> categoryLevelOneDatas) {

        //显示popupwindow的view.
        final View view = View.inflate(mContext, R.layout.popup_demand_filter, null);
        //得到布局中的商品类别布局
        categoryFlowLayout = (TagFlowLayout) view.findViewById(R.id.popup_filter_flowlayout);
        //设置可见
        categoryFlowLayout.setVisibility(View.VISIBLE);
        //设置能够选中的item的最大数量
        categoryFlowLayout.setMaxSelectCount(1);
        Button cancelButton = (Button) view.findViewById(R.id.popup_filter_bt_cancel);
        Button confirmButton = (Button) view.findViewById(R.id.popup_filter_bt_confirm);
        View outsideView = (View) view.findViewById(R.id.popup_filter_outside_view);
        int[] location = new int[2];
        filterLayout.getLocationOnScreen(location);
        // The content fills the screen below the filter row. Its height is the screen height minus
        // the row's top, raised to at least status bar plus 48dp, minus the row height, or 40dp if
        // unmeasured. E.g. 1920 - (216 + 120) = 1584px with the row top at or above 216.
        view.findViewById(R.id.popup_filter_content).getLayoutParams().height = ScreenUtils.getScreenHeight(mContext) - ((location[1] < ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) ? ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) : location[1]) + (filterLayout.getHeight() == 0 ? ScreenUtils.dp2px(getContext(), 40) : filterLayout.getHeight()));

        categoryFilterAdapter = new FilterFlowAdapter<CategoryLevelOneData>(categoryLevelOneDatas) {
            @Override
            public View createView(FlowLayout parent, int position, CategoryLevelOneData data) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.popup_filter_tag_view, parent, false);

                ViewGroup.LayoutParams params = tv.getLayoutParams();
                ViewGroup.MarginLayoutParams marginParams;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    marginParams = (ViewGroup.MarginLayoutParams) params;
                } else {
                    marginParams = new ViewGroup.MarginLayoutParams(params);
                }
                // Each tag is 30% of the screen width with small right and bottom margins, e.g.
                // 324px wide with 14px and 6px margins on a 1080px screen.
                marginParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.3);
                marginParams.setMargins(0, 0, (int) (ScreenUtils.getScreenWidth(mContext) * 0.013), (int) (ScreenUtils.getScreenWidth(mContext) * 0.006));
                tv.setLayoutParams(marginParams);
                // Position 0 is the prepended "all" entry, and entries with empty names show
                // "other".
                if (position == 0) {
                    tv.setText("全部");
                } else {
                    tv.setText(TextUtils.isEmpty(data.product_name) ? "other" : data.product_name);
                }
                return tv;
            }

            @Override
            public boolean isItemSelectable(int position, CategoryLevelOneData categoryLevelOneData) {
                return super.isItemSelectable(position, categoryLevelOneData);
            }
        };
        categoryFlowLayout.setAdapter(categoryFilterAdapter);
        //如果弹出弹框时本地没有值，就写默认值为全部
        selectedCategoryIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.extendCategoryFilterRecordKey), new TypeToken<Set<Integer>>() {
        }.getType());
        categoryIdList = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.extendCategoryFilterIdRecordKey), new TypeToken<List<String>>() {
        }.getType());
        // Missing or empty stored selections fall back to position 0 and id "0", and the labels
        // and the stored name are reset to the default.
        if (selectedCategoryIds == null || selectedCategoryIds.size() == 0) {
            selectedCategoryIds = new TreeSet<Integer>();
            selectedCategoryIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.extendCategoryFilterRecordKey, gson.toJson(selectedCategoryIds));
            categoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
            headerCategoryText.setText(getResources().getString(R.string.extend_list_filter_category));
            SpUtils.putString(mContext, ExtraKeys.extendCategoryFilterNameRecordKey, getResources().getString(R.string.extend_list_filter_category));
        }
        if (categoryIdList == null || categoryIdList.size() == 0) {
            categoryIdList = new ArrayList<>();
            categoryIdList.add("0");
            SpUtils.putString(mContext, ExtraKeys.extendCategoryFilterIdRecordKey, gson.toJson(categoryIdList));
        }
        categoryFilterAdapter.setSelectedPositionSet(selectedCategoryIds);
        categoryFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {


                return true;
            }
        });

        // Handles three cases. Tapping "all" narrows the set to {0} and the id to "0". Tapping
        // another entry drops 0 and uses that entry's id, e.g. position 3 gives {3}. Deselecting
        // the only entry leaves an empty set, which falls back to {0}. The set, label text and id
        // list are then stored and the list reloaded in filter mode.
        categoryFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelect(Set<Integer> selectPosSet, int position) {
                if ((position == 0) && selectPosSet.contains(0)) {
                    selectPosSet.clear();
                    selectPosSet.add(0);
                    categoryFilterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.printLong("HomeFragmentNew", "点击的位置是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    categoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
                    headerCategoryText.setText(getResources().getString(R.string.extend_list_filter_category));
                    categoryIdList.clear();
                    categoryIdList.add("0");

                } else if (position != 0 && selectPosSet.size() != 0) {
                    selectPosSet.remove(0);
                    categoryFilterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.printLong("HomeFragmentNew", "点击的位置不是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    categoryFilterText.setText(TextUtils.isEmpty(categoryLevelOneDatas.get(position).product_name) ? "" : categoryLevelOneDatas.get(position).product_name);
                    headerCategoryText.setText(TextUtils.isEmpty(categoryLevelOneDatas.get(position).product_name) ? "" : categoryLevelOneDatas.get(position).product_name);
                    categoryIdList.clear();
                    categoryIdList.add(categoryLevelOneDatas.get(position).id + "");
                } else if (selectPosSet.size() == 0) {
                    selectPosSet.add(0);
                    categoryFilterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.printLong("HomeFragmentNew", "点击完集合里边的数据为空默认选中全部 ---- " + selectPosSet.size());
                    categoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
                    headerCategoryText.setText(getResources().getString(R.string.extend_list_filter_category));
                    categoryIdList.clear();
                    categoryIdList.add("0");

                }
                LogUtils.infoInt("HomeFragmentNew", selectPosSet.size());
                categorySelection = selectPosSet;

                // Stored before the reload because loadExtendList reads the filters back from
                // preferences.
                SpUtils.putString(mContext, ExtraKeys.extendCategoryFilterRecordKey, gson.toJson(categorySelection));
                SpUtils.putString(mContext, ExtraKeys.extendCategoryFilterNameRecordKey, categoryFilterText.getText().toString().trim());
                SpUtils.putString(mContext,ExtraKeys.extendCategoryFilterIdRecordKey,gson.toJson(categoryIdList));
                if (categoryPopup != null) {
                    dismissPopup(categoryPopup);
                    loadMode = 2;
                    loadExtendList(1);
                }
            }

        });

        // Created once and reused by the toggles, which restore its selection before showing it
        // again.
        categoryPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Clears the showing flag and returns the label to the #666666 colour with a down arrow.
        categoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                categoryPopupShowing = false;
                categoryFilterText.setTextColor(Color.parseColor("#666666"));
                categoryFilterText.setCompoundDrawables(null, null, arrowDownDrawable, null);
            }
        });

        // Tapping outside the content closes the popup without changing the filter.
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(categoryPopup);
            }
        });

        categoryPopup.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        showPopup(categoryPopup);
        categoryFilterText.setTextColor(Color.parseColor("#FFA200"));
        categoryFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
        if (tagPopupShowing && tagPopup != null) {
            dismissPopup(tagPopup);
        }
        if (districtPopupShowing && districtPopup != null) {
            dismissPopup(districtPopup);
        }
        categoryPopupShowing = true;


    }

    /**
     * Built once by buildTagPopup and reused.
     */
    private PopupWindow tagPopup;

    //构建标签筛选的弹框
    private void buildTagPopup(final List<ExtendTagsDetailData> tagsDetailData) {

        //显示popupwindow的view.
        final View view = View.inflate(mContext, R.layout.popup_demand_filter, null);
        //得到布局中的标签布局
        tagFlowLayout = (TagFlowLayout) view.findViewById(R.id.popup_filter_flowlayout);
        //设置可见
        tagFlowLayout.setVisibility(View.VISIBLE);
        //设置能够选中的item的最大数量
        tagFlowLayout.setMaxSelectCount(1);
        Button cancelButton = (Button) view.findViewById(R.id.popup_filter_bt_cancel);
        Button confirmButton = (Button) view.findViewById(R.id.popup_filter_bt_confirm);
        View outsideView = (View) view.findViewById(R.id.popup_filter_outside_view);
        int[] location = new int[2];

        filterLayout.getLocationOnScreen(location);

        // Same height rule as the category popup: screen height minus the filter row's clamped top
        // and its height.
        view.findViewById(R.id.popup_filter_content).getLayoutParams().height = ScreenUtils.getScreenHeight(mContext) - ((location[1] < ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) ? ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48) : location[1]) + (filterLayout.getHeight() == 0 ? ScreenUtils.dp2px(getContext(), 40) : filterLayout.getHeight()));
        // Same cell layout as the category adapter; position 0 shows "all" and entries with an
        // empty tag_name show "other".
        tagFilterAdapter = new FilterFlowAdapter<ExtendTagsDetailData>(tagsDetailData) {
            @Override
            public View createView(FlowLayout parent, int position, ExtendTagsDetailData data) {
                TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.popup_filter_tag_view, parent, false);

                ViewGroup.LayoutParams params = tv.getLayoutParams();
                ViewGroup.MarginLayoutParams marginParams;
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    marginParams = (ViewGroup.MarginLayoutParams) params;
                } else {
                    marginParams = new ViewGroup.MarginLayoutParams(params);
                }
                marginParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.3);
                marginParams.setMargins(0, 0, (int) (ScreenUtils.getScreenWidth(mContext) * 0.013), (int) (ScreenUtils.getScreenWidth(mContext) * 0.006));
                tv.setLayoutParams(marginParams);
                if (position == 0) {
                    tv.setText("全部");
                } else {
                    tv.setText(TextUtils.isEmpty(data.tag_name) ? "other" : data.tag_name);
                }
                return tv;
            }

            @Override
            public boolean isItemSelectable(int position, ExtendTagsDetailData extendTagsDetailData) {
                return super.isItemSelectable(position, extendTagsDetailData);
            }
        };

        //给tagflowlayout中设置FilterFlowAdapter.
        tagFlowLayout.setAdapter(tagFilterAdapter);

        //如果弹出弹框时本地没有值，就写默认值为全部
        selectedTagIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.extendTagFilterRecordKey), new TypeToken<Set<Integer>>() {
        }.getType());
        tagIdList = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.extendTagFilterIdRecordKey), new TypeToken<List<String>>() {
        }.getType());
        // Defaults mirror the category case, and the default name is read back from the label just
        // set.
        if (selectedTagIds == null || selectedTagIds.size() == 0) {
            selectedTagIds = new TreeSet<Integer>();
            selectedTagIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.extendTagFilterRecordKey, gson.toJson(selectedTagIds));
            tagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
            headerTagText.setText(getResources().getString(R.string.extend_list_filter_tag));
            SpUtils.putString(mContext, ExtraKeys.extendTagFilterNameRecordKey, tagFilterText.getText().toString().trim());
        }
        if (tagIdList == null || tagIdList.size() == 0) {
            tagIdList = new ArrayList<>();
            tagIdList.add("0");
            SpUtils.putString(mContext, ExtraKeys.extendTagFilterIdRecordKey, gson.toJson(tagIdList));
        }
        //设置已经选中的条目到adapter中.
        tagFilterAdapter.setSelectedPositionSet(selectedTagIds);


        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }

        });

        //选中的列表数据发生变化后的选中的条目集合数据的处理

        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            // Same three cases as the category popup, applied to tags. tagIdList here feeds
            // classid on the next request, e.g. tapping position 2 stores that entry's id as the
            // single element.
            @Override
            public void onSelect(Set<Integer> selectPosSet, int position) {
                if ((position == 0) && selectPosSet.contains(0)) {
                    selectPosSet.clear();
                    selectPosSet.add(0);
                    tagFilterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.printLong("HomeFragmentNew", "点击的位置是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    tagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    headerTagText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    tagIdList.clear();
                    tagIdList.add("0");
                } else if (position != 0 && selectPosSet.size() != 0) {
                    selectPosSet.remove(0);
                    tagFilterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.printLong("HomeFragmentNew", "点击的位置不是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    tagFilterText.setText(TextUtils.isEmpty(tagsDetailData.get(position).tag_name) ? "" : tagsDetailData.get(position).tag_name);
                    headerTagText.setText(TextUtils.isEmpty(tagsDetailData.get(position).tag_name) ? "" : tagsDetailData.get(position).tag_name);
                    tagIdList.clear();
                    tagIdList.add(tagsDetailData.get(position).id + "");
                } else if (selectPosSet.size() == 0) {
                    selectPosSet.add(0);
                    tagFilterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.printLong("HomeFragmentNew", "点击完集合里边的数据为空默认选中全部 ---- " + selectPosSet.size());
                    tagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    headerTagText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    tagIdList.clear();
                    tagIdList.add("0");
                }
                LogUtils.infoInt("HomeFragmentNew", selectPosSet.size());
                tagSelection = selectPosSet;
                //将选中的标签对应的id存入SharedPreferences
                SpUtils.putString(mContext, ExtraKeys.extendTagFilterIdRecordKey, gson.toJson(tagIdList));
                // Stored before reloading, since loadExtendList reads the tag filter back from
                // preferences.
                SpUtils.putString(mContext, ExtraKeys.extendTagFilterRecordKey, gson.toJson(tagSelection));
                SpUtils.putString(mContext, ExtraKeys.extendTagFilterNameRecordKey, tagFilterText.getText().toString().trim());

                if (tagPopup != null) {
                    dismissPopup(tagPopup);
                    loadMode = 2;
                    loadExtendList(1);
                }
            }
        });


        // Created once; its dismiss listener below resets the flag and the label's look.
        tagPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tagPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tagPopupShowing = false;
                tagFilterText.setTextColor(Color.parseColor("#666666"));
                tagFilterText.setCompoundDrawables(null, null, arrowDownDrawable, null);
            }
        });

        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(tagPopup);
            }
        });

        tagPopup.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        showPopup(tagPopup);
        tagFilterText.setTextColor(Color.parseColor("#FFA200"));
        tagFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
        if (categoryPopupShowing && categoryPopup != null) {
            dismissPopup(categoryPopup);
        }
        if (districtPopupShowing && districtPopup != null) {
            dismissPopup(districtPopup);
        }
        tagPopupShowing = true;


    }

    /**
     * Display text of the district picked in the district popup; it starts as a fixed default
     * label.
     */
    private String selectedDistrictText = "区域筛选";

    //在筛选栏下方显示弹框 , Android 7.0 上 showAsDropDown 位置不正确 , 单独计算
    private void showPopup(PopupWindow popup) {
        // Applies on API level 24 only. The popup is placed at x 0, just below the filter row's
        // screen position. When the row has not been laid out (top 0 or height 0), it falls back
        // to status bar plus 88dp, e.g. 72 + 264 = 336px at density 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            int[] location = new int[2];
            filterLayout.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            if (y != 0 && filterLayout.getHeight() != 0) {
                popup.showAtLocation(filterLayout, Gravity.NO_GRAVITY, 0, y + filterLayout.getHeight());
            } else {
                popup.showAtLocation(filterLayout, Gravity.NO_GRAVITY, 0, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 88));
            }
        } else {
            // Other API levels anchor the popup under the filter row.
            popup.showAsDropDown(filterLayout);
        }

    }

    /**
     * Null-safe; dismissing runs the popup's dismiss listener, which clears its showing flag.
     */
    private void dismissPopup(PopupWindow targetPopup) {
        if (targetPopup != null) {
            targetPopup.dismiss();
        }
    }


    /**
     * Null data is ignored. Request code 1 replaces the row at the returned position with the
     * returned item, and code 4369 refetches the cart count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("zzz", "request:" + requestCode);
        Log.i("zzz", "result:" + resultCode);
        if (data != null) {
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                int position = bundle.getInt("position");
                LogUtils.printLong("HomeFragmentNew","position:"+position);
                MoreExtendListDetailData details = (MoreExtendListDetailData) bundle.get("data");
                List<MoreExtendListDetailData> list = extendAdapter.getData();
                list.remove(position);
                list.add(position, details);
                extendAdapter.notifyDataSetChanged();
            } else if (requestCode == 4369) {
                data.getIntExtra("count", -1);
                loadShopCartCountFromServer();

            }
        }
    }

    private boolean shopCartLoading = false;
    /**
     * Logged out or a count of 0 or less hides the badge. Counts from 1 to 99 show as the number
     * and anything larger as "99+", e.g. 150 shows "99+".
     */
    private void updateCartCount(int count) {
        if (UserInfoManager.isLoggedIn()) {
            if (count > 0) {
                cartCountText.setVisibility(android.view.View.VISIBLE);
                if (count <= 99) {
                    cartCountText.setText(String.valueOf(count));
                } else {
                    cartCountText.setText(String.valueOf("99+"));
                }
            } else {
                cartCountText.setVisibility(android.view.View.GONE);
            }
        } else {
            cartCountText.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * May run before the views exist, hence the null checks. The cart count is fetched on every
     * call, whether the fragment becomes visible or hidden.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadShopCartCountFromServer();
        if (cartLayout != null) {
            cartLayout.setVisibility(View.VISIBLE);
        }
        // Shows the borrow-sale frame again only if it was shown and has not since been hidden by
        // broadcast.
        if (borrowSaleFrame != null && borrowSaleShown) {
            borrowSaleFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped when logged out. The loading flag drops overlapping calls and is cleared in both
     * callbacks.
     */
    private void loadShopCartCountFromServer() {
        if (UserInfoManager.isLoggedIn()) {
            if (shopCartLoading) {
                return;
            }
            LogUtils.printLong("devA", "loadShopCartCountFromServer");
            shopCartLoading = true;
            ShopCartCountFetcher.fetchProductCount(getActivity(), new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer count) {
                    updateCartCount(count);
                    shopCartLoading = false;
                }

                @Override
                public void onError(String err) {
                    LogUtils.printLong("devA", "获取购物车数量失败");
                    shopCartLoading = false;
                }
            });
        }
    }

    /**
     * Shows the event dialog at most once per fragment lifetime: the flag is set after showing and
     * removed in onDestroy. The event times are in seconds and are converted to milliseconds, e.g.
     * 2.5 becomes 2500. The dialog needs the current time strictly inside the window and both an
     * image URL and a jump URL.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadShopCartCountFromServer();

        MobclickAgent.onPageStart("HomeFragmentNew");

        boolean isShowedActivityDialog = SpUtils.getBoolean(getContext(), "isShowed_activity_dialog", false);
        if(!isShowedActivityDialog){
            String settingParams = SpUtils.getString(mContext, ExtraKeys.settingParamsKey);
            if(!TextUtils.isEmpty(settingParams)){

                SettingParamsData paramsData = new Gson().fromJson(settingParams, SettingParamsData.class);
                if(paramsData != null){
                    long endTime = (long) (paramsData.event_end_time * 1000.0);
                    long startTime = (long) (paramsData.event_start_time  * 1000.0);
                    if(System.currentTimeMillis() < endTime && System.currentTimeMillis() > startTime){
                        String resUrl = paramsData.event_image_url;
                        final String toUrl = paramsData.jump_url;
                        if(!TextUtils.isEmpty(resUrl) && !TextUtils.isEmpty(toUrl)){
                            ContactTipDialog contactTipDialog = new ContactTipDialog(getActivity(), resUrl);
                            contactTipDialog.setOnNextStepListener(new ContactTipDialog.OnNextStepListener() {
                                @Override
                                public void onNextStep() {
                                    Intent intent1 = new Intent(getContext(), FactoryWebViewActivity.class);
                                    intent1.putExtra(ExtraKeys.webviewUrl,toUrl);
                                    startActivity(intent1);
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

    /**
     * Ends the analytics page that onResume started.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HomeFragmentNew");
    }

    /**
     * Unregisters both receivers and nulls them, and removes the event-dialog flag so the next
     * fragment instance may show the dialog again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (homeReceiver != null) {
            mContext.unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }

        if(districtRefreshReceiver != null){
            mContext.unregisterReceiver(districtRefreshReceiver);
            districtRefreshReceiver = null;
        }

        SpUtils.remove(getContext(),"isShowed_activity_dialog");
    }

    /**
     * Acts only on district_refresh with a true extra. It rereads the stored district and reloads
     * page 1 in mode 3, which does not clear extendList.
     */
    private class DistrictRefreshReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("devC","action: "+action);
            if(!TextUtils.isEmpty(action) && action.equals("district_refresh")){
                boolean isRefresh = intent.getBooleanExtra("district_refresh", false);
                Log.i("devC","isRefresh: "+isRefresh);
                if(isRefresh){
                    loadMode = 3;
                    Log.i("devB",  "homefragment:" + SpUtils.getString(getActivity(),ExtraKeys.extendProvinceFilterNameRecordKey));
                    selectedDistrict = SpUtils.getString(getActivity(),ExtraKeys.extendProvinceFilterNameRecordKey);
                    loadExtendList(1);
                }
            }
        }
    }

    /**
     * Refresh reloads page 1 in mode 3. Hide clears borrowSaleShown, so setUserVisibleHint does
     * not show the frame again. Delete removes the first adapter row that matches the sent item by
     * a non-zero local id or a non-zero server id, so zero ids never match.
     */
    public class HomeFgmReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.refreshExtendListAction.equals(action)) {
                loadMode = 3;
                loadExtendList(1);
            } else if(ActionKeys.hideBorrowSaleAction.equals(action)){
                borrowSaleShown = false;
                borrowSaleFrame.setVisibility(View.GONE);
            } else if(ActionKeys.deleteExtendAction.equals(action)){
                MoreExtendListDetailData data = (MoreExtendListDetailData) intent.getSerializableExtra(ExtraKeys.deletedExtendData);
                List<MoreExtendListDetailData> list = extendAdapter.getData();
                for(int index = 0;index < list.size();index++){
                    MoreExtendListDetailData listData = list.get(index);
                    if(listData != null){
                        if((listData.extend_db_id != 0 && listData.extend_db_id  == data.extend_db_id) ||
                                (listData.id != 0 && listData.id == data.id) ){
                            list.remove(index);
                            extendAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds its own headline list; runs on the timer thread and posts each step to the UI thread.
     */
    class HeadlineTimerTask extends TimerTask {
        private List<HeadNewsDetailData> headlines;

        public HeadlineTimerTask(List<HeadNewsDetailData> headlines) {
            this.headlines = headlines;
        }

        @Override
        public void run() {
            // Skips the tick when there are no headlines or the fragment has no activity.
            if (headlines == null || headlines.size() <= 0 || getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // headlineIndex is shared fragment state, advanced on the UI thread and
                    // wrapped at headlineCount; e.g. with 3 headlines it goes 0, 1, 2, 0.
                    headlineIndex++;
                    if (headlineIndex >= headlineCount) {
                        headlineIndex = 0;
                    }
                    showHeadline(headlines, headlineIndex);
                }
            });

        }
    }

}
