/*
 * Runs the home tab. It builds the screen, takes an AMap location fix when location permission is
 * granted, and loads the home content: banners, paired headlines, factory categories, and the
 * activity and borrow-sale entries. When that succeeds, it pages the promotion list under it.
 * Paging state is shared through loadType, offset and isLoading: callers set loadType and reset
 * offset to 0 before loadExtendPage(1), each response's offset feeds the next page, and -1 ends
 * paging. Category and tag choices live in SpUtils and are re-read before each request, while
 * district choices return from the server with each page.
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
import android.widget.Button;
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

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.helper.image.ActivityNavigator;
import com.norvarel.lansarex.helper.image.ActivityViewHelper;
import com.norvarel.lansarex.helper.image.BehaviourHelper;
import com.norvarel.lansarex.helper.image.BorrowEntryHelper;
import com.norvarel.lansarex.helper.image.FilterPopupHelper;
import com.norvarel.lansarex.helper.image.HomeBannerHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.service.ShopCartCountFetcher;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.callback.ResultCallback;
import com.norvarel.lansarex.module.cache.ObjectCache;
import com.norvarel.lansarex.net.bean.authentication.ShopAuthStatus;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeDataOld;
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryResponseBean;
import com.norvarel.lansarex.net.bean.extend.ExtendCommentInfoData;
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
import com.norvarel.lansarex.ui.activity.authentication.AuthTypeChooseActivity;
import com.norvarel.lansarex.ui.activity.authentication.AuthenticatingActivity;
import com.norvarel.lansarex.ui.activity.authentication.FactoryAuthStep1Activity;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowHomeV2Activity;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.copy.BorrowHomeV2CopyActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.ShopCartLatesetActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryListActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryStyleActivity;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.activity.issue.IssueExtendActivity;
import com.norvarel.lansarex.ui.activity.recommend.AddCommonOptionsActivity;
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
import com.norvarel.lansarex.ui.custom.GrowingDistrictFilterView;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.bottomDialog.ContactTipDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FilterFlowAdapter;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FlowLayout;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.TagFlowLayout;
import com.norvarel.lansarex.ui.custom.flexBoxTag.recommendFilter.TagFilterTagView;
import com.norvarel.lansarex.ui.custom.gridview.NoConflictGridView;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.recyclerview.EmptyTipView;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration2;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.ui.custom.recyclerview.WrappingGridLayoutManager;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LocationHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.SpUtils;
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
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as the click listener for the views wired in initViews and setListeners, as a ShareSDK
 * PlatformActionListener, and as the list adapter's item-action listener. Adapter positions it
 * receives count the header view as position 0, so data indexes are position - 1.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, PlatformActionListener, ShowExtendRecyclerViewAdapter1.ItemActionListener {

    /**
     * Used as the log tag, as the request tag passed to HttpRequester, and as the page name
     * reported to MobclickAgent in onResume and onPause, so changing it changes all three.
     */
    private static final String TAG = "HomeFragmentNew";
    /**
     * Flags value handed to the three-argument registerReceiver on API 33 and above, so the
     * receivers are registered as not exported; older releases use the two-argument overload.
     */
    private static final int FLAG_RECEIVER_NOT_EXPORTED = 0x4;

    private RecyclerView recommendRecyclerView;
    private TextView headerProvinceFilterText;
    private TextView headerCategoryFilterText;
    private TextView headerTagFilterText;
    private FrameLayout activityFrame;
    private FrameLayout borrowSaleFrame;
    private LinearLayout topLineLayout;
    private ViewFlipper topLineFlipper;
    private Gson gson;
    /**
     * Backs factoryAdapter, which was given this exact list, so applyHomeContent refills it in
     * place with clear and addAll instead of reassigning the field.
     */
    private List<FactoryClassifyDetailData> factoryList;
    private List<HomeRecommendDetailData> recommendList;
    private FactoryClassifyAdapter factoryAdapter;
    private RecommendRecyclerViewAdapter recommendAdapter;
    private ShowExtendRecyclerViewAdapter1 extendAdapter;
    /**
     * Mirror of the rows loaded through showExtendList; cleared for loadType 0 and 2 and appended
     * otherwise. Its size decides between the empty-page footer, the no-more and retry footers,
     * and the 248dp versus 68dp load-more footer height.
     */
    private List<MoreExtendListDetailData> extendList;
    /**
     * One requester is reused for every page request, and extendParams is cleared before each
     * build so no key from a previous filter leaks into the next page.
     */
    private HttpRequester extendListRequester;
    private HttpParams extendParams;
    /**
     * Large empty-state footer added to the list; shown at four fifths of the screen height when a
     * first page comes back empty, and hidden on the other outcomes.
     */
    private EmptyTipView loadMoreFooter;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Showing flags for the two PopupWindow filters; set to true right after showing and back to
     * false only in each popup's dismiss listener, so the toggles read them to decide between show
     * and dismiss.
     */
    private boolean isCategoryPopupShowing;
    private boolean isTagPopupShowing;
    private FilterFlowAdapter categoryFilterAdapter;
    private FilterFlowAdapter tagFilterAdapter;
    /**
     * Category filter state: selectedCategoryIds holds flow-layout positions, with 0 meaning the
     * prepended 全部 entry, and categoryIdList holds the matching server ids as strings, with "0"
     * meaning all. Both are persisted under FILTER_CATEGORY_SELECTED and FILTER_CATEGORY_IDS and
     * re-read from SpUtils before use, so the fields are snapshots.
     */
    private Set<Integer> selectedCategoryIds;
    private Set<Integer> categorySelection;
    /**
     * Same pair for tags: positions in the tag flow layout and server tag ids as strings; only the
     * first id is sent, as classid.
     */
    private Set<Integer> selectedTagIds;
    private Set<Integer> tagSelection;
    private List<String> categoryIdList;
    private List<String> tagIdList;

    /**
     * Arrow shown beside a filter label: down while its popup is closed, up while open. Bounds are
     * set in initViews because setCompoundDrawables draws nothing without them.
     */
    private Drawable arrowDownDrawable;
    private Drawable arrowUpDrawable;
    /**
     * Last district block from a list response, stored by bindDistrictData and read by
     * districtClickListener to resolve a tapped position.
     */
    private MoreExtendDistrictData districtData;

    private DistrictRefreshReceiver districtRefreshReceiver;
    /**
     * District drop-down built once by FilterPopupHelper and reused afterwards;
     * isDistrictPopupShowing tracks it and is reset by its dismiss listener.
     */
    private DropDownPopup districtPopup;
    /**
     * Tag drop-down opened from the pinned filter bar, separate from tagPopupWindow, which the
     * header tag filter opens; isTagPullDownShowing tracks it.
     */
    private DropDownPopup tagPullDown;
    private boolean isDistrictPopupShowing;
    private boolean isTagPullDownShowing;
    /**
     * Level-one district list from the latest list response, delete response or
     * COMMON_OPTIONS_ADDED broadcast; toggleDistrictPopup copies it into districtFilterList with
     * expansion flags before showing.
     */
    private ArrayList<DistrictFilterLevel1Data> districtLevel1List;
    private ArrayList<DistrictFilterLevel1Data> districtFilterList;
    /**
     * Server-submitted district state: its max_used caps the popup's common options, and its
     * current text, type and id list label the district filters.
     */
    private MoreExtendListInfoData.PostRegionPartitionSubmit districtSubmit;
    /**
     * Region filter applied to ordinary page requests: loadExtendPage sends region_level2_type and
     * region_level2_id only when the id list is set and the type is not 0. showFilterResults fills
     * them; RESET and RELOAD broadcasts clear them.
     */
    private ArrayList<Integer> selectedRegionIds;
    private int selectedRegionType;
    /**
     * Level-two ids from the last district popup tap, sent as JSON by loadFilterResults together
     * with regionLevel2Type.
     */
    private ArrayList<Integer> regionLevel2Ids;
    private List<MoreExtendDistrictData.DistrictItem> districtItems;

    /**
     * Adapter position and server id of the promotion being shared; onComplete indexes adapter
     * data with sharePosition - 1, and reportShareCount posts shareExtendId.
     */
    private int sharePosition;
    private int shareExtendId;

    private HomeFgmReceive homeReceiver;
    private HttpRequester deleteExtendRequester;
    private HttpParams deleteParams;
    private Dialog loadingDialog;
    /**
     * Rotation animator created on first use and bound to the view passed at that time;
     * isRefreshAnimating keeps start and stop calls from doubling up.
     */
    private ObjectAnimator refreshAnimator;
    private boolean isRefreshAnimating;

    /**
     * Screen positions measured once by the global layout listeners in setListeners, before any
     * scroll; the scroll listener compares live positions against these baselines.
     */
    private int bannerTop;
    private int bannerBottom;
    private int bannerHeight;
    private int[] bannerLocation;
    private int factoryTop;
    private int factoryHeight;
    private int[] factoryLocation;
    private int filterViewTop;
    private int filterViewHeight;
    private int[] filterViewLocation;
    /**
     * Bottom edge of the title bar: status bar height plus 48dp, so a 72px status bar at density 3
     * gives 72 + 144 = 216px. The pinned filter bar appears once the header filter row scrolls to
     * this line, and the swipe spinner starts here.
     */
    private int stickyOffset;

    private TagFlowLayout categoryFlowLayout;
    private TagFlowLayout tagFlowLayout;
    private PopupWindow districtPopupWindow;
    private PopupWindow categoryPopupWindow;
    private PopupWindow tagPopupWindow;
    private boolean isDistrictPopupWindowShowing;

    private RecyclerView extendRecyclerView; //推广列表
    /**
     * 1 when the tapped district's current level-one selection id is 0, else 2; set in
     * onChildItemClicked and sent as region_level2_type.
     */
    private int regionLevel2Type;

    private RelativeLayout cartLayout;
    private TextView cartCountText;
    private RelativeLayout scanLayout;
    private RelativeLayout backLayout;
    private View statusBarView;
    private LinearLayout topLayout;
    private ImageView imageSearchView;   //图片搜索的入口

    /**
     * Local store of promotions not yet sent successfully; first pages and filter results merge
     * the current user's rows from it.
     */
    private UnsendExtendDaoImpl unsentExtendDao;

    /**
     * Coordinates sent as position_x and position_y with every list request; they stay 0.0 until a
     * location fix arrives.
     */
    private double longitude;
    private double latitude;
    /**
     * Server paging cursor: 0 asks for a fresh first page, each response's offset is stored for
     * the next page, and -1 means no more pages, so loadExtendPage returns without a request.
     */
    private int offset;

    /**
     * Borrow-sale entry currently shown; the network result replaces it only when nothing was
     * shown yet, and each successful page re-shows it.
     */
    private BorrowSaleHomeDataOld borrowSaleData;

    private TextView loadingLogoText;
    private TextView provinceFilterText;
    private TextView categoryFilterText;
    private TextView tagFilterText;
    private LinearLayout titleBarLayout;
    private LinearLayout filterLayout;
    private LinearLayout provinceFilterLayout;//区域筛选
    private LinearLayout categoryFilterLayout;//类目筛选
    private LinearLayout tagFilterLayout;//标签筛选
    private ImageButton refreshButton;
    private RelativeLayout searchLayout;

    /**
     * Header view set on extendAdapter; it holds the banner, factory grid, headlines, activity
     * frames and the in-list filter row, and it takes adapter position 0.
     */
    private View headerView;//extendRecyclerView头部布局
    private BGABanner banner;
    private NoConflictGridView factoryGridView;
    private LinearLayout searchFactoryLayout;//搜索工厂
    private LinearLayout searchProductLayout;//搜索产品
    private LinearLayout searchPicLayout;
    private LinearLayout filterViewLayout;
    private LinearLayout loadingLayout;
    private LinearLayout failureLayout;
    private LinearLayout headerProvinceFilterLayout;//区域筛选
    private LinearLayout headerCategoryFilterLayout;//类目筛选
    private LinearLayout headerTagFilterLayout;//标签筛选
    private LinearLayout extendMoreLayout;

    private int initialPage = 0;
    private int notLoadExtend = -1;
    /**
     * Guards loadExtendPage against overlapping requests; set before posting and cleared in each
     * of the five listener callbacks.
     */
    private boolean isLoading = false;
    /**
     * 加载类型：0 首次加载，1 加载更多，2 筛选，3 广播刷新
     */
    private int loadType = 0;
    private boolean isFirstLoad = true;
    private int pendingCount = 0;
    private int pendingIndex = 0;
    private String selectedDistrict = "";
    private String selectedDistrictText = "区域筛选";
    /**
     * Stays true until home content first arrives; errors before that switch to the full-screen
     * retry state, and later errors only stop the swipe spinner.
     */
    private boolean isHomeContentFirstLoad = true;
    /**
     * Cleared by the first successful page; verify and transport failures show the full-screen
     * error only while it is still true.
     */
    private boolean isExtendListFirstLoad = true;
    /**
     * Message codes handled by messageHandler; MSG_LOAD_BORROW_SALE is posted by the borrow-sale
     * error path to retry after two seconds.
     */
    private final int MSG_LOAD_BORROW_SALE = 1;
    private final int MSG_LOAD_ACTIVITY = 2;
    private boolean isPendingRefresh = false;
    private boolean isPendingLoadMore = false;
    private int retryCount = 0;
    /**
     * Counts borrow-sale requests. loadBorrowSale stops once the count exceeds 3, and nothing
     * resets it, so at most four requests go out over the fragment's life.
     */
    private int borrowSaleRetryCount = 0;
    /**
     * False while a full-screen refresh is loading, true after a page succeeds.
     */
    private boolean isExtendListLoaded = false;

    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the fragment; onDestroyView removes pending messages so no retry runs after the
     * view is gone.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_BORROW_SALE:
                    loadBorrowSale();
                    break;
                case MSG_LOAD_ACTIVITY:
                    loadActivityView();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Filled from districtData.history by applyDistrictData: the prompt text, the district to load
     * when switching, and the district to keep otherwise.
     */
    private String historyText = "";
    private String historyName = "";
    private String historyDistrictName = "";
    /**
     * Resolves a tapped position against districtData.district_list and keeps the item's name and
     * selected text. It then reloads page 1 as a filter load (loadType 2, offset 0) and closes the
     * district PopupWindow when it is showing. Nothing happens while districtData is null or its
     * list is empty.
     */
    private ItemClickListener districtClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (districtData != null) {
                List<MoreExtendDistrictData.DistrictItem> itemList = districtData.district_list;
                if (itemList != null && itemList.size() > 0) {
                    MoreExtendDistrictData.DistrictItem selectedItem = itemList.get(position);
                    if (districtItems != null) {
                        selectedDistrict = selectedItem.name;
                        selectedDistrictText = selectedItem.text_selected;
                        loadType = 2;
                        offset = 0;
                        loadExtendPage(1);
                        if (isDistrictPopupWindowShowing && districtPopupWindow != null) {
                            districtPopupWindow.dismiss();
                        }
                    }
                }
            }
        }
    };
    /**
     * Prevents overlapping cart count requests; both fetch callbacks clear it.
     */
    private boolean isShopCartCountLoading = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before requestLocation, because the refresh it triggers touches the
        // views and adapters created there.
        View contentView = View.inflate(mContext, R.layout.fragment_home_new, null);
        initViews(contentView);
        requestLocation();
        return contentView;
    }

    /**
     * With both location permissions granted, the list is refreshed from the location callback, so
     * position_x and position_y carry the fix. Without them it refreshes at once with both
     * coordinates at 0.0.
     */
    private void requestLocation() {
        String[] permissions = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};
        if (PermissionUtils.hasPermissions(getActivity(), permissions)) {
            new LocationHelper().startLocation(getActivity(), new LocationHelper.LocationCallback() {
                @Override
                public void onLocation(AMapLocation amapLocation) {
                    longitude = amapLocation.getLongitude();
                    latitude = amapLocation.getLatitude();
                    refreshContent(true);
                    Log.i("zzh", "位置lon : " + longitude);
                    Log.i("zzh", "位置lat : " + latitude);
                }
            });
        } else {
            refreshContent(true);
        }
    }

    private void initViews(View contentView) {
        // Creates the collections, requesters and parameter objects before any view wiring,
        // because the adapters, listeners and receivers set up below use them.
        gson = new Gson();
        recommendList = new ArrayList<>();
        factoryList = new ArrayList<>();
        extendList = new ArrayList<>();
        loadMoreFooter = new EmptyTipView(mContext);
        extendListRequester = new HttpRequester(mContext);
        districtItems = new ArrayList<>();
        districtFilterList = new ArrayList<>();
        extendParams = new HttpParams();
        bannerLocation = new int[2];
        factoryLocation = new int[2];
        filterViewLocation = new int[2];
        // Status bar height plus the 48dp title bar; reused for the swipe spinner offset and the
        // sticky filter threshold.
        stickyOffset = ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F);
        deleteExtendRequester = new HttpRequester(mContext);
        deleteParams = new HttpParams();
        loadingDialog = DialogHelper.createLoadingDialog(mContext, "删除推广中...");
        /**
         * 购物车+扫一扫
         */
        cartLayout = (RelativeLayout) contentView.findViewById(R.id.rl_cart);
        cartLayout.setOnClickListener(this);
        cartCountText = (TextView) contentView.findViewById(R.id.tv_cartcount);
        scanLayout = (RelativeLayout) contentView.findViewById(R.id.rl_scan);
        scanLayout.setOnClickListener(this);

        statusBarView = contentView.findViewById(R.id.fragment_home_status_view);
        // Sizes the placeholder view to the real status bar height so the title bar sits just
        // below it.
        statusBarView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(mContext);

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout);
        extendRecyclerView = (RecyclerView) contentView.findViewById(R.id.fragment_home_rv_extend);
        // The spinner starts at stickyOffset and travels 40px further, so it appears below the
        // title bar rather than behind it.
        swipeRefreshLayout.setProgressViewOffset(false, stickyOffset, stickyOffset + 40);
        // The list stays hidden behind the loading logo until setLoadingState(false, ...) or
        // setErrorState(false) shows it.
        extendRecyclerView.setVisibility(View.GONE);

        /**
         * 筛选文本
         */
        tagFilterText = (TextView) contentView.findViewById(R.id.fragment_home_tv_filter_tag);
        categoryFilterText = (TextView) contentView.findViewById(R.id.fragment_home_tv_filter_category);
        provinceFilterText = (TextView) contentView.findViewById(R.id.fragment_home_tv_filter_province);
        loadingLogoText = (TextView) contentView.findViewById(R.id.fragment_home_tv_loading_logo);
        provinceFilterLayout = (LinearLayout) contentView.findViewById(R.id.fragment_home_ll_filter_province);
        categoryFilterLayout = (LinearLayout) contentView.findViewById(R.id.fragment_home_ll_filter_category);
        tagFilterLayout = (LinearLayout) contentView.findViewById(R.id.fragment_home_ll_filter_tag);
        filterLayout = (LinearLayout) contentView.findViewById(R.id.fragment_home_ll_filter);
        searchLayout = (RelativeLayout) contentView.findViewById(R.id.fragment_home_search);
        titleBarLayout = (LinearLayout) contentView.findViewById(R.id.fragment_home_ll_titlebar);
        refreshButton = (ImageButton) contentView.findViewById(R.id.fragment_home_ib_refresh);
        imageSearchView = (ImageView) contentView.findViewById(R.id.iv_imgsearch);
        imageSearchView.setOnClickListener(this);
        backLayout = (RelativeLayout) contentView.findViewById(R.id.rl_back);
        topLayout = (LinearLayout) contentView.findViewById(R.id.ll_top);

        // Inflated separately and handed to extendAdapter as its header, so list rows occupy
        // adapter positions from 1; the handlers that map an adapter position to data subtract 1.
        headerView = View.inflate(mContext, R.layout.fragment_home_list_other_header_new, null);
        banner = (BGABanner) headerView.findViewById(R.id.fragment_home_banner);
        factoryGridView = (NoConflictGridView) headerView.findViewById(R.id.fragment_home_gv_factory);
        searchFactoryLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_search_factory);
        searchProductLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_search_product);
        searchPicLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_search_pic);
        extendMoreLayout = (LinearLayout) headerView.findViewById(R.id.fragment_home_ll_extend_more);
        recommendRecyclerView = (RecyclerView) headerView.findViewById(R.id.fragment_home_rv_recommend);
        filterViewLayout = (LinearLayout) headerView.findViewById(R.id.header_ll_filter_view);
        loadingLayout = (LinearLayout) headerView.findViewById(R.id.header_ll_loading_view);
        failureLayout = (LinearLayout) headerView.findViewById(R.id.header_ll_failure_view);
        // The header starts in its loading state; handleExtendSuccess shows the filter row and
        // hides loading and failure.
        filterViewLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        failureLayout.setVisibility(View.GONE);
        headerProvinceFilterLayout = (LinearLayout) headerView.findViewById(R.id.header_extend_list_ll_filter_province);
        headerCategoryFilterLayout = (LinearLayout) headerView.findViewById(R.id.header_extend_list_ll_filter_category);
        headerTagFilterLayout = (LinearLayout) headerView.findViewById(R.id.header_extend_list_ll_filter_tag);
        headerProvinceFilterText = (TextView) headerView.findViewById(R.id.header_extend_list_tv_filter_province);
        headerCategoryFilterText = (TextView) headerView.findViewById(R.id.header_extend_list_tv_filter_category);
        headerTagFilterText = (TextView) headerView.findViewById(R.id.header_extend_list_tv_filter_tag);
        activityFrame = (FrameLayout) headerView.findViewById(R.id.fragment_home_fl_activity);
        borrowSaleFrame = (FrameLayout) headerView.findViewById(R.id.fragment_home_fl_borrow_sale);
        topLineLayout = (LinearLayout) headerView.findViewById(R.id.home_ll_topLine);
        topLineFlipper = (ViewFlipper) headerView.findViewById(R.id.home_topLine_viewFlipper);

        // Three-column grid for the recommendation block inside the header.
        final WrappingGridLayoutManager layoutManager = new WrappingGridLayoutManager(mContext, 3);
        recommendRecyclerView.setLayoutManager(layoutManager);
        recommendRecyclerView.setItemAnimator(new DefaultItemAnimator());
        recommendRecyclerView.setHasFixedSize(true);
        // Spacing comes from the screen width: 2.6% horizontally and a quarter of that vertically.
        // On a 1080px screen, (int)(1080 * 0.026) = 28px and 28 / 4 = 7px.
        GridSpacingDecoration2 decoration2 = new GridSpacingDecoration2((int) (ScreenUtils.getScreenWidth(mContext) * 0.026), (int) (ScreenUtils.getScreenWidth(mContext) * 0.026) / 4, 3, true, 0, false, 0);
        recommendRecyclerView.addItemDecoration(decoration2);

        /**
         * 最新推广
         */
        linearLayoutManager = new LinearLayoutManager(mContext);
        extendRecyclerView.setLayoutManager(linearLayoutManager);
        extendRecyclerView.setItemAnimator(new DefaultItemAnimator());
        extendRecyclerView.setHasFixedSize(true);
        // The adapter starts empty; rows arrive only through the setData calls in the list and
        // filter handlers.
        extendAdapter = new ShowExtendRecyclerViewAdapter1(extendRecyclerView, new ArrayList<MoreExtendListDetailData>(), getActivity());
        extendAdapter.setHeaderView(headerView);
        extendAdapter.addFooterView(loadMoreFooter.getView());
        loadMoreFooter.hide();
        // Auto-load is off, so more pages are requested only through the load-more listener below.
        extendAdapter.setAutoLoad(false);

        // Load-more marks the request as an append (loadType 1) and keeps the current offset, so
        // the next page continues from the last response.
        extendAdapter.addLoadMoreListener(extendRecyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                loadType = 1;
                loadExtendPage(page);
                LogUtils.debug(TAG, "下拉加载: " + page);
            }
        });
        extendRecyclerView.setAdapter(extendAdapter);
        // Collapses the adapter's own load-more footer to zero height until a page response sets
        // it to 248dp or 68dp.
        extendAdapter.getLoadMoreHelper().getView().getLayoutParams().height = 0;
        extendAdapter.getLoadMoreHelper().hideFooter();

        /**
         * 工厂分类
         */
        factoryAdapter = new FactoryClassifyAdapter(mContext, factoryList);
        factoryGridView.setAdapter(factoryAdapter);

        /**
         * 工厂推荐
         */
        recommendAdapter = new RecommendRecyclerViewAdapter(recommendRecyclerView, new ArrayList<HomeRecommendDetailData>());
        recommendAdapter.onAttachedToRecyclerView(recommendRecyclerView);
        // The recommendation grid is not paged; its load-more footer is disabled and collapsed.
        recommendAdapter.setLoadMoreEnabled(false);
        recommendRecyclerView.setAdapter(recommendAdapter);
        recommendAdapter.getLoadMoreHelper().getView().getLayoutParams().height = 0;
        recommendAdapter.getLoadMoreHelper().hideFooter();

        //设置SwipeRefreshLayout的颜色及下拉刷新事件的回调接口
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R.color.srl_color2));
        // Pull-to-refresh reloads without the full-screen loading logo, keeping current content
        // visible behind the spinner.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent(false);
            }
        });

        setListeners();
        loadingLogoText.setVisibility(View.VISIBLE);
        extendRecyclerView.setVisibility(View.GONE);
        // Filter arrow drawables; bounds are set to their minimum size because
        // setCompoundDrawables needs explicit bounds.
        arrowDownDrawable = getResources().getDrawable(R.drawable.pulldown_icon_normal);
        arrowUpDrawable = getResources().getDrawable(R.drawable.pulldown_icon_selected);
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());
        // The labels restore the last chosen category and tag text from SpUtils, falling back to
        // the default string resources when nothing is stored.
        categoryFilterText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.FILTER_CATEGORY_TEXT)) ? getResources().getString(R.string.extend_list_filter_category) : SpUtils.getString(mContext, ExtraKeys.FILTER_CATEGORY_TEXT));
        tagFilterText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.FILTER_TAG_TEXT)) ? getResources().getString(R.string.extend_list_filter_tag) : SpUtils.getString(mContext, ExtraKeys.FILTER_TAG_TEXT));
        headerCategoryFilterText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.FILTER_CATEGORY_TEXT)) ? getResources().getString(R.string.extend_list_filter_category) : SpUtils.getString(mContext, ExtraKeys.FILTER_CATEGORY_TEXT));
        headerTagFilterText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.FILTER_TAG_TEXT)) ? getResources().getString(R.string.extend_list_filter_tag) : SpUtils.getString(mContext, ExtraKeys.FILTER_TAG_TEXT));
        unsentExtendDao = new UnsendExtendDaoImpl(mContext);

        // Both receivers are registered on the activity here and unregistered in onDestroy.
        // homeReceiver handles list changes from other screens; districtRefreshReceiver handles
        // the district_refresh action.
        homeReceiver = new HomeFgmReceive();
        districtRefreshReceiver = new DistrictRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.EXTEND_LIST_REFRESH);
        filter.addAction(ActionKeys.EXTEND_DELETED);
        filter.addAction(ActionKeys.RELOAD_EXTEND_LIST);
        filter.addAction(ActionKeys.RESET_EXTEND_LIST);
        filter.addAction(ActionKeys.EXTEND_EDITED);
        filter.addAction(ActionKeys.COMMON_OPTIONS_ADDED);
        registerAppReceiver(homeReceiver, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("district_refresh");
        registerAppReceiver(districtRefreshReceiver, filter1);
    }

    /**
     * Registers on the host activity: API 33 and above get the flags overload with the
     * not-exported flag, and older releases get the plain overload.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(receiver, filter, FLAG_RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void setListeners() {
        // Each global layout listener records its view's first laid-out screen position and
        // height, then removes itself, so the values stay as the unscrolled baselines.
        banner.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] offsetArray = new int[2];
                        banner.getLocationOnScreen(offsetArray);
                        bannerTop = offsetArray[1];
                        bannerHeight = banner.getHeight();
                        bannerBottom = offsetArray[1] + bannerHeight;
                        banner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        factoryGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] offsetArray = new int[2];
                        factoryGridView.getLocationOnScreen(offsetArray);
                        factoryTop = offsetArray[1];
                        factoryHeight = factoryGridView.getHeight();
                        factoryGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
        filterViewLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int[] offsetArray = new int[2];
                        filterViewLayout.getLocationOnScreen(offsetArray);
                        filterViewTop = offsetArray[1];
                        filterViewHeight = filterViewLayout.getHeight();
                        filterViewLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        searchLayout.setOnClickListener(this);
        provinceFilterLayout.setOnClickListener(this);
        categoryFilterLayout.setOnClickListener(this);
        tagFilterLayout.setOnClickListener(this);
        searchFactoryLayout.setOnClickListener(this);
        searchProductLayout.setOnClickListener(this);
        searchPicLayout.setOnClickListener(this);
        extendMoreLayout.setOnClickListener(this);
        filterViewLayout.setOnClickListener(this);
        headerProvinceFilterLayout.setOnClickListener(this);
        headerCategoryFilterLayout.setOnClickListener(this);
        headerTagFilterLayout.setOnClickListener(this);

        //为每个item设置点击事件
        factoryAdapter.setOnItemClickListener(new FactoryClassifyAdapter.OnItemClickListener() {
            @Override
            public void onClick(FactoryClassifyDetailData data, int position) {
                // Looks the item up again in factoryList by position rather than using the passed
                // data; null entries are ignored.
                FactoryClassifyDetailData factoryData = factoryList.get(position);
                if (factoryData != null) {
                    openFactoryPage(factoryData);
                }
            }
        });

        // Reports the tap through BehaviourHelper before opening the promotion detail with the
        // recommendation id.
        recommendAdapter.setOnRecommendClickListener(new RecommendRecyclerViewAdapter.OnRecommendClickListener() {
            @Override
            public void onClick(HomeRecommendDetailData data, int position) {
                BehaviourHelper.reportView("home_post_img", gson.toJson(new UserBehaviorsContentData(data.id, data.post_thumb_url, "")));
                Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
                intent.setAction(ActionKeys.RECOMMEND_DETAIL);
                intent.putExtra(ExtraKeys.EXTEND_ID, data.id);
                startToNewActivityBySlide(getActivity(), intent);
            }
        });

        extendAdapter.setItemActionListener(this);

        // On each scroll, compares the factory grid's current top with its baseline to fade the
        // title bar. Unscrolled shows the banner background with the back and status views hidden;
        // scrolled past the top shows them fully. In between, with scroll distance top and banner
        // height h, alpha = (top - h/3) / (2h/3). For h = 600, top = 400 gives 200 / 400 = 0.5,
        // and top = 600 gives 1.0.
        extendRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                banner.getLocationOnScreen(bannerLocation);
                factoryGridView.getLocationOnScreen(factoryLocation);
                filterViewLayout.getLocationOnScreen(filterViewLocation);
                // Skipped until the banner has been measured, since every threshold here depends
                // on bannerHeight.
                if (bannerHeight != 0) {
                    if (factoryLocation[1] >= factoryTop) {
                        topLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
                        backLayout.setVisibility(View.GONE);
                        statusBarView.setVisibility(View.INVISIBLE);
                    } else if (factoryLocation[1] <= 0) {
                        topLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
                        backLayout.setVisibility(View.VISIBLE);
                        backLayout.setAlpha(1.0f);
                        statusBarView.setVisibility(View.VISIBLE);
                        statusBarView.setAlpha(1.0f);
                    } else {
                        int top = Math.abs(factoryLocation[1] - factoryTop);
                        // Within the first third of the banner height, and while the banner's top
                        // is above that third, the bar keeps the banner background.
                        if (top <= bannerHeight / 3 && bannerLocation[1] < bannerHeight / 3) {
                            topLayout.setBackground(getResources().getDrawable(R.drawable.bg_banner));
                            backLayout.setVisibility(View.GONE);
                            statusBarView.setVisibility(View.INVISIBLE);
                        } else {
                            backLayout.setVisibility(View.VISIBLE);
                            float alpha = (float) (top - bannerHeight / 3) / (float) (bannerHeight * 2 / 3);
                            backLayout.setAlpha(alpha);
                            topLayout.setBackground(null);
                            statusBarView.setVisibility(View.VISIBLE);
                            statusBarView.setAlpha(alpha);
                        }
                    }

                    // Pins the filter bar and back-to-top button once the header's filter row
                    // reaches the title bar's bottom edge, and hides them again when it scrolls
                    // back down.
                    if (filterViewLocation[1] <= stickyOffset) {
                        filterLayout.setVisibility(View.VISIBLE);
                        refreshButton.setVisibility(View.VISIBLE);
                    } else {
                        filterLayout.setVisibility(View.GONE);
                        refreshButton.setVisibility(View.GONE);
                    }
                }
            }
        });
        refreshButton.setOnClickListener(this);
        loadingLogoText.setOnClickListener(this);
    }

    /**
     * jump_type picks the destination: 1 opens factory styles, 2 a factory list for this item, 3
     * the borrow home copy screen for its forum_id, and 5 the borrow home screen. Any other value
     * does nothing. Both borrow entries call BorrowEntryHelper.prepare() before starting.
     */
    private void openFactoryPage(FactoryClassifyDetailData data) {
        switch (data.jump_type) {
            case 1:
                FactoryStyleActivity.start((Context) getActivity());
                break;
            case 2:
                FactoryListActivity.start(getActivity(), data);
                break;
            case 3:
                BorrowEntryHelper.prepare();
                BorrowHomeV2CopyActivity.start(getActivity(), data.forum_id);
                break;
            case 5:
                BorrowEntryHelper.prepare();
                BorrowHomeV2Activity.start(getContext(), 1, true);
                break;
            default:
                break;
        }
    }

    /**
     * showAnimation true switches to the full-screen spinning logo; false only shows the swipe
     * spinner. The district is re-read from SpUtils, and the list request is chained from the home
     * content success handler rather than started here.
     */
    private void refreshContent(boolean showAnimation) {// 刷新
        setLoadingState(true, showAnimation);
        selectedDistrict = SpUtils.getString(getActivity(), ExtraKeys.DISTRICT_NAME);
        loadHomeContent();
    }

    /**
     * Spins the view about its Y axis from 0 to 359 degrees every 666ms, repeating until
     * stopRefreshAnimation. The animator is created once, so it keeps the view it was first given.
     */
    private void startRefreshAnimation(View view) {
        if (!isRefreshAnimating) {
            if (refreshAnimator == null) {
                refreshAnimator = ObjectAnimator.ofFloat(view, "rotationY", 0.0f, 359.0f);
            }
            refreshAnimator.setDuration(666);
            refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
            refreshAnimator.start();
            isRefreshAnimating = !isRefreshAnimating;
        }
    }

    /**
     * Ends the animator and clears the flag so the next refresh can start it again; calling it
     * while not animating does nothing.
     */
    private void stopRefreshAnimation() {
        if (isRefreshAnimating) {
            if (refreshAnimator != null) {
                refreshAnimator.end();
            }
            isRefreshAnimating = !isRefreshAnimating;
        }
    }

    /**
     * 获取首页所有数据
     */
    private void loadHomeContent() {
        // On success with data, applies the header content and then starts a fresh first page
        // (loadType 0, offset 0), so the first list request follows the header content.
        String url = UrlConstants.homeContent;
        Type type = new TypeToken<BaseResponseBean<HomeContentDetailData>>() {
        }.getType();
        HttpRequests.getWithParams((Context) getActivity(), url, null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleHomeContent((BaseResponseBean) o, call, response);
            }

            public void handleHomeContent(BaseResponseBean<HomeContentDetailData> homeContentDetailData, Call call, Response response) {
                HomeContentDetailData homeContentData = homeContentDetailData.data;
                if (homeContentData != null) {
                    isHomeContentFirstLoad = false;
                    applyHomeContent(homeContentData);
                    loadType = 0;
                    offset = 0;
                    loadExtendPage(1);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                ToastUtils.show(e.getError().getDisplayMessage());
                if (isHomeContentFirstLoad) {
                    setErrorState(true);
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * true shows the retry message on loadingLogoText, which is clickable and calls
     * refreshContent(true); it also stops the spinners and hides the list and top bar. false only
     * reverses the visibility.
     */
    private void setErrorState(boolean isError) {
        if (isError) {
            setLoadingState(false, false);
            swipeRefreshLayout.setRefreshing(false);
            stopRefreshAnimation();
            loadingLogoText.setVisibility(View.VISIBLE);
            loadingLogoText.setText(Html.fromHtml("加载数据失败,请<font color='#FFA200'>点击重试</font>"));
            extendRecyclerView.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
        } else {
            loadingLogoText.setVisibility(View.GONE);
            extendRecyclerView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * beforeRec true gives the full-screen loading state: the logo spins, the list and top bar
     * hide, and isExtendListLoaded resets. The isLoading parameter shadows the field of the same
     * name, so this method does not touch the request guard.
     */
    private void setLoadingState(boolean isLoading, boolean beforeRec) {
        if (isLoading) {
            if (beforeRec) {
                isExtendListLoaded = false;
                startRefreshAnimation(loadingLogoText);
                loadingLogoText.setVisibility(View.VISIBLE);
                extendRecyclerView.setVisibility(View.GONE);
                topLayout.setVisibility(View.GONE);
            }
            swipeRefreshLayout.setRefreshing(true);
        } else {
            loadingLogoText.setVisibility(View.GONE);
            extendRecyclerView.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * 显示借卖入口
     */
    private void loadBorrowSale() {
        // Cached data is shown first so the entry appears before the network answers; the request
        // below then refreshes the cache.
        BorrowSaleHomeDataOld oldCacheData = ObjectCache.read(getActivity(), BorrowSaleHomeDataOld.class);
        if (oldCacheData != null) {
            showBorrowSale(oldCacheData);
        }
        // Trace: each call increments the counter before requesting, so after the fourth request
        // it reads 4, and a fifth call returns here after showing the cache.
        if (borrowSaleRetryCount > 3) {
            return;
        }
        borrowSaleRetryCount++;
        LogUtils.debug("wang", "第" + borrowSaleRetryCount + "次加载借卖");
        Type type = new TypeToken<BaseResponseBean<BorrowSaleHomeDataOld>>() {
        }.getType();
        String url = UrlConstants.dsEntrance;
        HttpRequests.getWithParams(getContext(), url, null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleBorrowSale((BaseResponseBean) o, call, response);
            }

            public void handleBorrowSale(BaseResponseBean<BorrowSaleHomeDataOld> borrowSaleHomeData, Call call, Response response) {
                // Saves the result to the cache before showing it, and shows it only when no entry
                // is on screen yet, so an entry already shown stays in place.
                ObjectCache.save(getActivity(), borrowSaleHomeData.data);
                if (borrowSaleData == null) {
                    showBorrowSale(borrowSaleHomeData.data);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // After the first failure the cache is read again. Each failure schedules another
                // loadBorrowSale through messageHandler two seconds later, bounded by the counter
                // check.
                if (borrowSaleRetryCount == 1) {
                    BorrowSaleHomeDataOld oldCacheData = ObjectCache.read(getActivity(), BorrowSaleHomeDataOld.class);
                    if (oldCacheData != null) {
                        showBorrowSale(oldCacheData);
                    }
                }
                messageHandler.sendEmptyMessageDelayed(MSG_LOAD_BORROW_SALE, 2 * 1000);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending borrow-sale and activity retries so they cannot touch views of a destroyed
        // layout.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Keeps the entry in the field so each successful page can re-show it, binds it into
     * borrowSaleFrame through HomeBannerHelper and makes the frame visible. A null entry changes
     * nothing.
     */
    private void showBorrowSale(BorrowSaleHomeDataOld borrowSaleData) {
        if (borrowSaleData != null) {
            this.borrowSaleData = borrowSaleData;
            HomeBannerHelper.showBanner(getActivity(), borrowSaleFrame, borrowSaleData);
            String str = SpUtils.getString(mContext, ExtraKeys.SETTING_PARAMS);
            SettingParamsData data = new Gson().fromJson(str, SettingParamsData.class);
            borrowSaleFrame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示活动
     */
    private void loadActivityView() {
        // Fetches the activity block and passes it to showActivityView; errors are ignored and
        // leave the frame as it was.
        Type type = new TypeToken<BaseResponseBean<HomeActivityViewData>>() {
        }.getType();
        HttpRequests.getWithParams(mContext, UrlConstants.indexPromotionProducts, null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleActivityView((BaseResponseBean) o, call, response);
            }

            public void handleActivityView(BaseResponseBean<HomeActivityViewData> homeActivityViewData, Call call, Response response) {
                showActivityView(homeActivityViewData.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
            }
        });
    }

    /**
     * Hides the frame for null data or show_activity 0; any other value binds the data through
     * ActivityViewHelper.
     */
    private void showActivityView(HomeActivityViewData activityViewData) {
        if (activityViewData != null) {
            if (activityViewData.show_activity == 0) {
                activityFrame.setVisibility(View.GONE);
            } else {
                ActivityViewHelper.bindView(mContext, activityFrame, activityViewData);
            }
        } else {
            activityFrame.setVisibility(View.GONE);
        }
    }

    /**
     * 加载推广
     */
    private void loadExtendPage(final int page) {
        // Returns without a request while one is in flight or once offset is -1, so a fresh load
        // must reset offset to 0 before calling. Every caller here that starts over does so.
        if (isLoading || offset == -1) {
            return;
        }
        isLoading = true;

        // Category and tag filters are read back from SpUtils on every call. Missing or empty
        // values default to positions {0} and id list ["0"], meaning all, and are written back so
        // the popups see the same defaults.
        selectedCategoryIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_CATEGORY_SELECTED), new TypeToken<Set<Integer>>() {
        }.getType());
        categoryIdList = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_CATEGORY_IDS), new TypeToken<List<String>>() {
        }.getType());
        if (selectedCategoryIds == null || selectedCategoryIds.size() == 0) {
            selectedCategoryIds = new TreeSet<>();
            selectedCategoryIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.FILTER_CATEGORY_SELECTED, gson.toJson(selectedCategoryIds));
        }
        if (categoryIdList == null || categoryIdList.size() == 0) {
            categoryIdList = new ArrayList<>();
            categoryIdList.add("0");
            SpUtils.putString(mContext, ExtraKeys.FILTER_CATEGORY_IDS, gson.toJson(categoryIdList));
        }

        selectedTagIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_TAG_SELECTED), new TypeToken<Set<Integer>>() {
        }.getType());
        tagIdList = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_TAG_IDS), new TypeToken<List<String>>() {
        }.getType());
        if (selectedTagIds == null || selectedTagIds.size() == 0) {
            selectedTagIds = new TreeSet<>();
            selectedTagIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.FILTER_TAG_SELECTED, gson.toJson(selectedTagIds));
        }
        if (tagIdList == null || tagIdList.size() == 0) {
            tagIdList = new ArrayList<>();
            tagIdList.add("0");
            SpUtils.putString(mContext, ExtraKeys.FILTER_TAG_IDS, gson.toJson(tagIdList));
        }
        extendParams.clear();
        // Builds the page request: ten items per page, each category id as a repeated URL param,
        // and the first tag id parsed as classid. So ["12"] sends classid 12, and the default
        // ["0"] sends 0.
        extendParams.put("isHome", 0);
        extendParams.put("page", page);
        extendParams.put("pageCount", 10);
        extendParams.putUrlParams("categoryid", categoryIdList);
        extendParams.put("classid", tagIdList == null ? 0 : Integer.parseInt(tagIdList.get(0)));
        extendParams.put("district", selectedDistrict);
        extendParams.put("position_x", longitude);
        extendParams.put("position_y", latitude);
        Log.i("zzh", "mParams : " + extendParams);
        extendParams.put("offset", offset);
        // Region parameters are added only after a district filter result has set both values;
        // RESET and RELOAD broadcasts clear them.
        if (selectedRegionIds != null && selectedRegionType != 0) {
            extendParams.put("region_level2_type", selectedRegionType);
            extendParams.put("region_level2_id", gson.toJson(selectedRegionIds));
        }

        extendListRequester.postForClass(UrlConstants.postRecommendMain, extendParams, GetMoreExtendListResponseBean.class, TAG);
        extendListRequester.setListener(new HttpRequester.RequestListener() {
            @Override
            public void errorDueToOthers(Object data) {
                handleOtherError((GetMoreExtendListResponseBean) data);
            }

            @Override
            public void errorDueToVerify(Object data) {
                handleVerifyError((GetMoreExtendListResponseBean) data);
            }

            @Override
            public void success(Object data) {
                handleExtendSuccess((GetMoreExtendListResponseBean) data);
            }

            public void handleExtendSuccess(GetMoreExtendListResponseBean responseBean) {
                // Clears the first-load flag and the request guard, then swaps the header from its
                // loading state to the filter row.
                isExtendListFirstLoad = false;
                isLoading = false;
                filterViewLayout.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                MoreExtendListInfoData listInfoData = responseBean.data;
                if (listInfoData != null) {
                    final List<MoreExtendListDetailData> resultList = listInfoData.results;
                    LogUtils.debug(TAG, "当前获取到的列表数据" + gson.toJson(resultList));
                    List<ExtendTagsDetailData> tagList = listInfoData.post_tag_list;

                    MoreExtendDistrictData district = listInfoData.district;
                    // A district block updates the district filters and may prompt the user to
                    // switch districts.
                    if (district != null) {
                        bindDistrictData(district);
                    }
                    // The tag list is saved on every response; the tag popups read their options
                    // from this key.
                    SpUtils.putString(mContext, ExtraKeys.EXTEND_TAG_LIST, gson.toJson(tagList));
                    // Three outcomes. A non-empty page goes to showExtendList. An empty or missing
                    // page on a fresh or filter load clears extendList and, with nothing left,
                    // shows the large empty footer. An empty append shows no-more when offset is
                    // -1, and a retry footer otherwise.
                    if (resultList != null && resultList.size() != 0) {
                        loadMoreFooter.hide();
                        showExtendList(resultList, listInfoData.offset);
                    } else if (resultList != null && resultList.size() == 0 || resultList == null) {
                        if (loadType == 2 || loadType == 0) {
                            extendList.clear();
                        }
                        if (extendList == null || extendList.size() == 0) {
                            extendRecyclerView.setVisibility(View.VISIBLE);
                            extendAdapter.setData(resultList, page);
                            // The empty-state height is four fifths of the screen, e.g. 1920 * 4 /
                            // 5 = 1536px.
                            loadMoreFooter.show(ScreenUtils.getScreenHeight(mContext) * 4 / 5);
                            extendAdapter.getLoadMoreHelper().hideFooter();
                        } else {
                            if (listInfoData.offset == -1) {
                                loadMoreFooter.hide();
                                extendAdapter.getLoadMoreHelper().showNoMore();
                                extendAdapter.getLoadMoreHelper().stopLoading();
                                extendRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                loadMoreFooter.hide();
                                extendAdapter.getLoadMoreHelper().showRetry();
                                extendAdapter.getLoadMoreHelper().stopLoading();
                                extendRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        loadMoreFooter.hide();
                        ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).showEmpty();
                        ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).stopLoading();
                        extendRecyclerView.setVisibility(View.VISIBLE);
                    }

                    // The load-more footer height follows the row count: under 3 rows it is 248dp,
                    // otherwise 68dp.
                    if (extendList != null && extendList.size() < 3) {
                        ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).getView().getLayoutParams().height = ScreenUtils.dp2px(mContext, 248.0F);
                    } else {
                        ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).getView().getLayoutParams().height = ScreenUtils.dp2px(mContext, 68.0F);
                    }

                    // Fresh and filter loads merge the user's unsent promotions, read on a new
                    // thread and round-tripped through Gson to convert database rows into list
                    // items. On the UI thread they go in at index 3 when more than 4 rows came
                    // back, else at the end, and the adapter is reset to page 1. With 10 rows and
                    // 2 unsent, the unsent become rows 3 and 4 of 12; extendList does not gain
                    // them.
                    if ((loadType == 2 || loadType == 0) && resultList != null) {
                        // 将本地未发送成功的推广插入列表
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                final List<MoreExtendListDetailData> unsentExtendList = gson.fromJson(gson.toJson(unsentExtendDao.queryByUserId(UserInfoManager.getUserInfo().user_id)), new TypeToken<List<MoreExtendListDetailData>>() {
                                }.getType());
                                LogUtils.debug(TAG, "数据库中的未发送成功的推广数据: " + new Gson().toJson(unsentExtendList));
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (unsentExtendList != null && unsentExtendList.size() != 0) {
                                            if (resultList.size() > 4) {
                                                resultList.addAll(3, unsentExtendList);
                                            } else {
                                                resultList.addAll(unsentExtendList);
                                            }
                                            extendAdapter.setData(resultList, 1);
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
                    // Stores the server cursor for the next load-more; -1 stops further paging
                    // until a caller resets it to 0.
                    offset = listInfoData.offset;
                    // Keeps the district partition for the popup and, when the server submitted a
                    // current selection, shows its text in both district labels.
                    districtLevel1List = listInfoData.post_region_partition;
                    if (listInfoData.post_region_partition_submit != null) {
                        districtSubmit = listInfoData.post_region_partition_submit;
                        headerProvinceFilterText.setText(districtSubmit.currently_selected_text);
                        provinceFilterText.setText(districtSubmit.currently_selected_text);
                    }
                }
                // Closes the loading UI, marks the list loaded, and re-shows the borrow-sale entry
                // held in the field.
                setLoadingState(false, false);
                isExtendListLoaded = true;
                showBorrowSale(borrowSaleData);
            }

            // A verification failure clears the stored user token and opens login; the full-screen
            // error appears only if no page has loaded yet.
            public void handleVerifyError(GetMoreExtendListResponseBean responseBean) {
                ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).stopLoading();
                loadMoreFooter.hide();
                isLoading = false;
                SpUtils.putString(mContext, ExtraKeys.USER_TOKEN, "");
                LoginStatusChecker.gotoLogin(mContext, null);
                if (isExtendListFirstLoad) {
                    setErrorState(true);
                }
            }

            // Server-reported errors show their message. With no rows, or on a first-page request
            // (offset 0), the whole screen switches to the error state; otherwise the list keeps
            // its rows and shows a retry footer.
            public void handleOtherError(GetMoreExtendListResponseBean responseBean) {
                ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).stopLoading();
                loadMoreFooter.hide();
                isLoading = false;
                extendAdapter.finishLoading(page);
                LogUtils.debug(TAG, responseBean.err_msg);
                ToastUtils.show(responseBean.err_msg);
                if (extendAdapter.getData() == null || extendAdapter.getData().size() == 0 || offset == 0) {
                    setErrorState(true);
                } else {
                    extendAdapter.getLoadMoreHelper().showRetry();
                    extendAdapter.getLoadMoreHelper().stopLoading();
                }
            }

            @Override
            public void errorDueToNull(String msg) {
                ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).stopLoading();
                loadMoreFooter.hide();
                isLoading = false;
                extendAdapter.finishLoading(page);
                LogUtils.debug(TAG, msg);
                setErrorState(true);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                if (extendAdapter.getData() == null || extendAdapter.getData().size() == 0 || offset == 0) {
                    if (isExtendListFirstLoad) {
                        setErrorState(true);
                    }
                } else {
                    extendAdapter.getLoadMoreHelper().showRetry();
                    extendAdapter.getLoadMoreHelper().stopLoading();
                }
                loadMoreFooter.hide();
                isLoading = false;
                if (!NetworkStateUtils.isConnected(mContext)) {
                    extendAdapter.finishLoading(page);
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    extendAdapter.finishLoading(page);
                    LogUtils.debug(TAG, "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Runs before the caller stores the new cursor, so offset is still the one the request was
     * sent with. An offset of 0 replaces the adapter data as page 1; any other value passes the
     * list to the single-argument setData. A nextOffset of -1 shows the no-more footer, and any
     * other value shows the load-more footer.
     */
    private void showExtendList(List<MoreExtendListDetailData> list, int nextOffset) {
        /**
         * 显示数据
         */
        if (offset == 0) {
            extendAdapter.setData(list, 1);
            if (nextOffset == -1) {
                extendAdapter.getLoadMoreHelper().showNoMore();
            } else {
                ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).showLoadMore();
            }
        } else {
            extendAdapter.setData(list);
            if (nextOffset == -1) {
                extendAdapter.getLoadMoreHelper().showNoMore();
            } else {
                ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).showLoadMore();
            }
        }

        // extendList restarts for fresh and filter loads, and accumulates for load-more and
        // broadcast refreshes.
        if (loadType == 2 || loadType == 0) {
            extendList.clear();
        }
        extendList.addAll(list);

        /**
         * 滑动至指定位置
         */
        if (loadType == 0) {
            extendRecyclerView.scrollToPosition(0);
        } else if (loadType == 2) {
            linearLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F));
            filterLayout.setVisibility(View.VISIBLE);
            titleBarLayout.setAlpha(1.0f);
            titleBarLayout.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.VISIBLE);
        } else if (loadType == 3) {
        }

        extendRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Routes by verify_factory: 2 opens the auth detail, 1 the in-progress screen, and any other
     * value step one of factory authentication. A null payload only shows a toast. The
     * DialogCallback shows a progress dialog while the request runs.
     */
    private void checkAuthStatus() {
        Type type = new TypeToken<BaseResponseBean<ShopAuthStatus>>() {
        }.getType();
        HttpRequests.getWithParams(getContext(), UrlConstants.authStatus, null, new DialogCallback(getActivity(), type, "正在检查认证状态...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleAuthStatus((BaseResponseBean) o, call, response);
            }

            public void handleAuthStatus(BaseResponseBean<ShopAuthStatus> authStatusBean, Call call, Response response) {
                ShopAuthStatus authStatus = authStatusBean.data;
                if (authStatus != null) {
                    int verifyFactory = authStatus.verify_factory;
                    if (verifyFactory == 2) {
                        AuthDetailActivity.start(getContext());
                    } else if (verifyFactory == 1) {
                        AuthenticatingActivity.start(getContext());
                    } else {
                        FactoryAuthStep1Activity.start(getContext());
                    }
                } else {
                    ToastUtils.show("检查认证状态失败");
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.debug(TAG, e.getLocalizedMessage());
                if (!NetworkStateUtils.isConnected(getContext())) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.debug(TAG, "请求失败" + e);
                    ToastUtils.show(e.getError().getDisplayMessage());
                }
            }
        });
    }

    /**
     * 区域筛选后加载数据，失败时恢复之前的加载值
     */
    private void loadFilterResults(final int loadTypeRecord, final int offsetRecord) {
        // Precondition: the caller has already set loadType 2 and offset 0 and passes the previous
        // values. If a page request is in flight, those values are restored and nothing is sent,
        // so the in-flight response is handled as the load it was.
        if (isLoading) {
            LogUtils.debug(TAG, "当前的加载值 : loadTypeRecord == " + loadType + " ---- offsetRecord == " + offset);
            this.offset = offsetRecord;
            this.loadType = loadTypeRecord;
            LogUtils.debug(TAG, "恢复后的加载值 : loadTypeRecord == " + this.loadType + " ---- offsetRecord == " + this.offset);
            return;
        }

        // Same SpUtils read with defaults as loadExtendPage, so a district filter keeps the chosen
        // category and tag.
        selectedCategoryIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_CATEGORY_SELECTED), new TypeToken<Set<Integer>>() {
        }.getType());
        categoryIdList = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_CATEGORY_IDS), new TypeToken<List<String>>() {
        }.getType());
        if (selectedCategoryIds == null || selectedCategoryIds.size() == 0) {
            selectedCategoryIds = new TreeSet<>();
            selectedCategoryIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.FILTER_CATEGORY_SELECTED, gson.toJson(selectedCategoryIds));
        }
        if (categoryIdList == null || categoryIdList.size() == 0) {
            categoryIdList = new ArrayList<>();
            categoryIdList.add("0");
            SpUtils.putString(mContext, ExtraKeys.FILTER_CATEGORY_IDS, gson.toJson(categoryIdList));
        }
        selectedTagIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_TAG_SELECTED), new TypeToken<Set<Integer>>() {
        }.getType());
        tagIdList = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_TAG_IDS), new TypeToken<List<String>>() {
        }.getType());
        if (selectedTagIds == null || selectedTagIds.size() == 0) {
            selectedTagIds = new TreeSet<>();
            selectedTagIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.FILTER_TAG_SELECTED, gson.toJson(selectedTagIds));
        }
        if (tagIdList == null || tagIdList.size() == 0) {
            tagIdList = new ArrayList<>();
            tagIdList.add("0");
            SpUtils.putString(mContext, ExtraKeys.FILTER_TAG_IDS, gson.toJson(tagIdList));
        }
        // Always page 1 with the region chosen in the popup. This path goes through HttpRequests
        // with a progress dialog and does not set isLoading.
        extendParams.clear();
        extendParams.put("isHome", 0);
        extendParams.put("page", 1);
        extendParams.put("pageCount", 10);
        extendParams.putUrlParams("categoryid", categoryIdList);
        extendParams.put("classid", tagIdList == null ? 0 : Integer.parseInt(tagIdList.get(0)));
        extendParams.put("district", selectedDistrict);
        extendParams.put("position_x", longitude);
        extendParams.put("position_y", latitude);
        Log.i("zzh", "mParams : " + extendParams);
        extendParams.put("offset", offset);
        extendParams.put("region_level2_type", regionLevel2Type);
        extendParams.put("region_level2_id", gson.toJson(regionLevel2Ids));

        Type type = new TypeToken<BaseResponseBean<MoreExtendListInfoData>>() {
        }.getType();
        HttpRequests.postWithHttpParams(getContext(), UrlConstants.postRecommendMain, extendParams, new DialogCallback(getActivity(), type, "正在筛选推广数据...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleFilterResponse((BaseResponseBean) o, call, response);
            }

            // A payload goes to showFilterResults; a null payload only shows a toast and leaves
            // the list as it is.
            public void handleFilterResponse(BaseResponseBean<MoreExtendListInfoData> filterResponse, Call call, Response response) {
                MoreExtendListInfoData filterListInfoData = filterResponse.data;
                if (filterListInfoData != null) {
                    showFilterResults(filterListInfoData);
                } else {
                    ToastUtils.show("筛选推广数据失败");
                }
            }

            @Override
            public void onRequestCancel() {
                super.onRequestCancel();
                LogUtils.debug(TAG, "onRequestCancel当前的加载值 : loadTypeRecord == " + HomeFragment.this.loadType + " ---- offsetRecord == " + HomeFragment.this.offset);
                HomeFragment.this.offset = offsetRecord;
                HomeFragment.this.loadType = loadTypeRecord;
                LogUtils.debug(TAG, "onRequestCancel恢复后的加载值 : loadTypeRecord == " + HomeFragment.this.loadType + " ---- offsetRecord == " + HomeFragment.this.offset);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.debug(TAG, e.getLocalizedMessage());
                LogUtils.debug(TAG, "onDataOrNetError当前的加载值 : loadTypeRecord == " + HomeFragment.this.loadType + " ---- offsetRecord == " + HomeFragment.this.offset);
                HomeFragment.this.offset = offsetRecord;
                HomeFragment.this.loadType = loadTypeRecord;
                LogUtils.debug(TAG, "onDataOrNetError恢复后的加载值 : loadTypeRecord == " + HomeFragment.this.loadType + " ---- offsetRecord == " + HomeFragment.this.offset);
                if (!NetworkStateUtils.isConnected(getContext())) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.debug(TAG, "请求失败" + e);
                    ToastUtils.show(e.getError().getDisplayMessage());
                }
            }
        });
    }

    /**
     * Applies a district filter result with the same branches as the page success handler, but
     * without district binding or loading-state updates.
     */
    private void showFilterResults(MoreExtendListInfoData listInfoData) {
        final List<MoreExtendListDetailData> resultList = listInfoData.results;
        LogUtils.debug(TAG, "当前获取到的列表数据" + gson.toJson(resultList));
        List<ExtendTagsDetailData> tagList = listInfoData.post_tag_list;
        SpUtils.putString(mContext, ExtraKeys.EXTEND_TAG_LIST, gson.toJson(tagList));

        if (resultList != null && resultList.size() != 0) {
            loadMoreFooter.hide();
            showExtendList(resultList, listInfoData.offset);
        } else if (resultList != null && resultList.size() == 0 || resultList == null) {
            if (loadType == 2 || loadType == 0) {
                extendList.clear();
            }
            if (extendList == null || extendList.size() == 0) {
                extendRecyclerView.setVisibility(View.VISIBLE);
                extendAdapter.setData(resultList, 1);
                loadMoreFooter.show(ScreenUtils.getScreenHeight(mContext) * 4 / 5);
                extendAdapter.getLoadMoreHelper().hideFooter();
            } else {
                if (listInfoData.offset == -1) {
                    loadMoreFooter.hide();
                    extendAdapter.getLoadMoreHelper().showNoMore();
                    extendAdapter.getLoadMoreHelper().stopLoading();
                    extendRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    loadMoreFooter.hide();
                    extendAdapter.getLoadMoreHelper().showRetry();
                    extendAdapter.getLoadMoreHelper().stopLoading();
                    extendRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            loadMoreFooter.hide();
            ((LoadMoreFooter2) extendAdapter.getLoadMoreHelper()).showEmpty();
            extendAdapter.getLoadMoreHelper().stopLoading();
            extendRecyclerView.setVisibility(View.VISIBLE);
        }

        if (extendList != null && extendList.size() < 3) {
            extendAdapter.getLoadMoreHelper().getView().getLayoutParams().height = ScreenUtils.dp2px(mContext, 248.0F);
        } else {
            extendAdapter.getLoadMoreHelper().getView().getLayoutParams().height = ScreenUtils.dp2px(mContext, 68.0F);
        }

        if ((loadType == 2 || loadType == 0) && resultList != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<MoreExtendListDetailData> unsentExtendList = gson.fromJson(gson.toJson(unsentExtendDao.queryByUserId(UserInfoManager.getUserInfo().user_id)), new TypeToken<List<MoreExtendListDetailData>>() {
                    }.getType());
                    LogUtils.debug(TAG, "数据库中的未发送成功的推广数据: " + new Gson().toJson(unsentExtendList));
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (unsentExtendList != null && unsentExtendList.size() != 0) {
                                if (resultList.size() > 4) {
                                    resultList.addAll(3, unsentExtendList);
                                } else {
                                    resultList.addAll(unsentExtendList);
                                }
                                extendAdapter.setData(resultList, 1);
                            }
                        }
                    });
                }
            }).start();
        }
        /**
         * 当前加载到的offset
         */
        offset = listInfoData.offset;
        districtLevel1List = listInfoData.post_region_partition;
        if (listInfoData.post_region_partition_submit != null) {
            districtSubmit = listInfoData.post_region_partition_submit;
            headerProvinceFilterText.setText(districtSubmit.currently_selected_text);
            provinceFilterText.setText(districtSubmit.currently_selected_text);
            // Unlike the page handler, stores the submitted type and ids, so later ordinary pages
            // keep sending this region.
            selectedRegionType = districtSubmit.currently_selected_type;
            selectedRegionIds = districtSubmit.currently_selected_id_list;
        }
    }

    /**
     * 设置界面数据
     */
    private void applyHomeContent(HomeContentDetailData homeContentDetailData) {
        // Fills the header from one home-content payload. promotions_product_list, when present,
        // feeds both the activity frame and a borrow-sale entry built from its jiemai_url.
        showBanners(homeContentDetailData.banner);
        fillTopLines(homeContentDetailData.news);
        List<FactoryClassifyDetailData> factoryList = homeContentDetailData.factory;
        // The local variable shadows the field, hence this.factoryList; the field is refilled in
        // place because factoryAdapter holds it.
        this.factoryList.clear();
        this.factoryList.addAll(factoryList);
        factoryAdapter.notifyDataSetChanged();

        if (homeContentDetailData.promotions_product_list != null) {
            showActivityView(homeContentDetailData.promotions_product_list);
            showBorrowSale(new BorrowSaleHomeDataOld(homeContentDetailData.promotions_product_list.jiemai_url));
        }
    }

    /**
     * 加载头条，每个条目显示两条资讯
     */
    private void fillTopLines(final List<HeadNewsDetailData> news) {
        // Builds one flipper page per pair of headlines: the loop advances i a second time for the
        // second line, and an odd count pairs the last item with news[0]. Five items give pages
        // (0,1), (2,3) and (4,0).
        topLineFlipper.removeAllViews();
        for (int i = 0; i < news.size(); i++) {
            View topLineItem = View.inflate(mContext, R.layout.item_top_line_view, null);
            TextView firstTextLine = (TextView) topLineItem.findViewById(R.id.first_top_line_content);
            TextView secondTextLine = (TextView) topLineItem.findViewById(R.id.second_top_line_content);
            TextView firstTextLineTag = (TextView) topLineItem.findViewById(R.id.first_top_line_tag);
            TextView secondTextLineTag = (TextView) topLineItem.findViewById(R.id.second_top_line_tag);

            final HeadNewsDetailData topLine = news.get(i);
            // Empty titles and tags fall back to placeholder text; a null first item gets
            // placeholder text and an invisible tag.
            if (topLine != null) {
                firstTextLine.setText(TextUtils.isEmpty(topLine.news_title) ? "更多资讯详情，请点击查看" : topLine.news_title);
                firstTextLineTag.setText(TextUtils.isEmpty(topLine.tag_name) ? "原创" : topLine.tag_name);
            } else {
                firstTextLine.setText("更多资讯详情，请点击查看");
                firstTextLineTag.setVisibility(View.INVISIBLE);
            }

            i++;
            if (i < news.size()) { //判断数组是否越界
                HeadNewsDetailData topLine1 = news.get(i);
                if (topLine1 != null) {
                    secondTextLine.setText(TextUtils.isEmpty(topLine1.news_title) ? "更多资讯详情，请点击查看" : topLine1.news_title);
                    secondTextLineTag.setText(TextUtils.isEmpty(topLine1.tag_name) ? "原创" : topLine1.tag_name);
                }
            } else {
                HeadNewsDetailData topLine1 = news.get(0); //取news集合中的第一个
                if (topLine1 != null) {
                    secondTextLine.setText(TextUtils.isEmpty(topLine1.news_title) ? "更多资讯详情，请点击查看" : topLine1.news_title);
                    secondTextLineTag.setText(TextUtils.isEmpty(topLine1.tag_name) ? "原创" : topLine1.tag_name);
                }
            }

            topLineItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A page's click opens only its first headline as a news web page and reports
                    // it; a null first item opens a fixed fallback page.
                    openWebPage(topLine == null ? "http://www.baidu.com" : topLine.web_url, ActionKeys.WEB_NEWS);
                    if (topLine != null) {
                        BehaviourHelper.reportView("home_news_tv", gson.toJson(new UserBehaviorsContentData(topLine.id, "", topLine.news_web_url)));
                    }
                }
            });
            topLineFlipper.addView(topLineItem);
        }
    }

    private void showBanners(final List<BannerDetailData> banners) {
        // Autoplay is kept only when there is more than one banner; with none, a single
        // placeholder image is bound and autoplay is off.
        banner.setAutoPlayAble(true);
        if (banners != null && banners.size() != 0) {
            banner.bindData(banners, null);
            banner.setAdapter(new BGABanner.BannerAdapter<ImageView, BannerDetailData>() {
                @Override
                public void fillBannerItem(BGABanner banner, ImageView itemView, BannerDetailData model, int position) {
                    itemView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Each image URL passes through ImageHelper.replaceCdnHost; a null model loads
                    // the placeholder drawable instead.
                    Glide.with((Context) mContext)
                            .load(model != null ? (Object) ImageHelper.replaceCdnHost(model.banner_image_url) : (Object) Integer.valueOf(R.drawable.picture_null_icon))
                            .apply(new RequestOptions()
                                    .k()
                                    .g()
                                    .c(R.drawable.picture_null_icon)
                                    .a(R.drawable.picture_null_icon))
                            .into(itemView);
                }
            });
            if (banners == null || banners.size() > 1) {
                banner.setAutoPlayAble(true);
            } else {
                banner.setAutoPlayAble(false);
            }
        } else {
            banner.setAutoPlayAble(false);
            banner.setData(new int[]{R.drawable.picture_null_icon});
        }
        banner.setDelegate(new BGABanner.BannerItemClickListener<ImageView, BannerDetailData>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, BannerDetailData model, int position) {
                // Banner taps need login. Banners with an activity_name open through
                // ActivityNavigator. Otherwise banner_jump_page picks the target: post opens the
                // publish screen, pay a factory web page, auth the auth-status check, factory_list
                // a factory list, and anything else the banner's web URL.
                if (!LoginStatusChecker.handleLoginState(mContext)) {
                    return;
                }
                String jumpPage = "";
                if (model != null) {
                    jumpPage = model.banner_jump_page;
                    BehaviourHelper.reportView("home_banner_img", gson.toJson(new UserBehaviorsContentData(model.id, model.banner_image_url, TextUtils.isEmpty(jumpPage) ? model.banner_web_url : jumpPage)));
                }
                if (model == null || TextUtils.isEmpty(model.activity_name)) {
                    if ("post".equals(jumpPage)) { // 发布推广
                        openIssueExtend();
                    } else if ("pay".equals(jumpPage)) {
                        if (LoginHelper.checkLoggedIn(mContext)) {
                            Intent intent = FactoryWebViewActivity.createIntent(getContext(), model.banner_web_url, model.banner_web_url, "");
                            startToNewActivityBySlide(getActivity(), intent);
                        }
                    } else if ("auth".equals(jumpPage)) {
                        if (LoginHelper.checkLoggedIn(mContext)) {
                            checkAuthStatus();
                        }
                    } else if ("factory_list".equals(jumpPage)) {//工厂列表
                        openBannerFactory(model);
                    } else {
                        openWebPage(model == null ? "http://www.baidu.com" : model.banner_web_url, null);
                    }
                } else {
                    ActivityNavigator.startActivity(getActivity(), model.activity_name, model.action, model.extra_data, model.complex_data);
                }
            }
        });
    }

    /**
     * Wraps the banner's display name and factory id into a FactoryClassifyDetailData, so
     * FactoryListActivity takes it like a grid item.
     */
    private void openBannerFactory(BannerDetailData banner) {
        FactoryClassifyDetailData factoryData = new FactoryClassifyDetailData(banner.display_name, banner.factory_display_id);
        FactoryListActivity.start(getActivity(), factoryData);
        BehaviourHelper.reportView("home_factory_img", gson.toJson(new UserBehaviorsContentData(factoryData.id, "", "")));
    }

    private void openIssueExtend() {
        // Requires login; the publish screen opens with a slide-in from the right.
        if (!LoginStatusChecker.handleLoginState(mContext)) {
            return;
        }
        Intent intent = new Intent(mContext, IssueExtendActivity.class);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Links containing indexmessage open in FactoryWebViewActivity and the rest in
     * WebViewActivity, with the intent action set only for WEB_NEWS or WEB_BANNER. A null link is
     * ignored.
     */
    private void openWebPage(String link, String action) {
        if (link == null) {
            return;
        }
        if (link.contains("indexmessage")) {
            FactoryWebViewActivity.openUrl(getActivity(), link);
        } else {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            if (ActionKeys.WEB_NEWS.equals(action)) {
                intent.setAction(action);
            } else if (ActionKeys.WEB_BANNER.equals(action)) {
                intent.setAction(action);
            }
            intent.putExtra(ExtraKeys.WEB_URL, link);
            startToNewActivityBySlide(getActivity(), intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Header filter taps first scroll the first row under the pinned bars (status bar + 48dp +
        // 38dp) and show the pinned bar, then toggle the matching popup so it drops from the
        // pinned bar. Pinned-bar taps toggle directly: district opens the district drop-down,
        // category runs the toggleCategoryPopup logic inline, and tag opens the tag drop-down
        // rather than tagPopupWindow.
        switch (view.getId()) {
            case R.id.fragment_home_search:
            case R.id.fragment_home_ll_search_factory:
                SearchActivity.start(getActivity());
                break;

            case R.id.fragment_home_ib_refresh://回到顶部
                extendRecyclerView.scrollToPosition(0);
                break;

            case R.id.fragment_home_ll_search_product:
                SearchActivity.startProductSearch(getActivity());
                break;

            case R.id.fragment_home_ll_search_pic:
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    AuthTypeChooseActivity.start(getContext());
                }
                break;

            case R.id.fragment_home_ll_extend_more://所有推广
                // Request code 1 is shared with the detail screen; onActivityResult replaces the
                // row at the returned position.
                startActivityForResult(new Intent(getActivity(), ShowExtendListActivity.class), 1);
                break;

            case R.id.header_ll_filter_view:
                linearLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F));
                filterLayout.setVisibility(View.VISIBLE);
                titleBarLayout.setAlpha(1.0f);
                titleBarLayout.setVisibility(View.VISIBLE);
                LogUtils.debug(TAG, "移动的位置：" + (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F)));
                refreshButton.setVisibility(View.VISIBLE);
                break;

            case R.id.header_extend_list_ll_filter_province:
                linearLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F));
                filterLayout.setVisibility(View.VISIBLE);
                titleBarLayout.setAlpha(1.0f);
                titleBarLayout.setVisibility(View.VISIBLE);
                LogUtils.debug(TAG, "移动的位置：" + (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F)));
                refreshButton.setVisibility(View.VISIBLE);
                toggleDistrictPopup();
                break;

            case R.id.header_extend_list_ll_filter_category:
                linearLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F));
                filterLayout.setVisibility(View.VISIBLE);
                titleBarLayout.setAlpha(1.0f);
                titleBarLayout.setVisibility(View.VISIBLE);
                LogUtils.debug(TAG, "移动的位置：" + (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F)));
                refreshButton.setVisibility(View.VISIBLE);
                toggleCategoryPopup();
                break;

            case R.id.header_extend_list_ll_filter_tag:
                linearLayoutManager.scrollToPositionWithOffset(1, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F));
                filterLayout.setVisibility(View.VISIBLE);
                titleBarLayout.setAlpha(1.0f);
                titleBarLayout.setVisibility(View.VISIBLE);
                LogUtils.debug(TAG, "移动的位置：" + (ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) + ScreenUtils.dp2px(mContext, 38.0F)));
                refreshButton.setVisibility(View.VISIBLE);
                toggleTagPopup();
                break;

            // The loading logo doubles as the retry button in the error state and restarts the
            // full-screen refresh.
            case R.id.fragment_home_tv_loading_logo:
                refreshContent(true);
                break;

            case R.id.rl_scan://二维码扫描
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    ScanQRCodeActivity.start(getActivity());
                }
                break;

            case R.id.iv_imgsearch://图片搜索
                SearchActivity.startImageSearch(getActivity());
                break;

            case R.id.rl_cart://购物车
                if (LoginHelper.checkLoggedIn(getActivity())) {
                    ShopCartLatesetActivity.start(mContext);
                }
                break;

            case R.id.fragment_home_ll_filter_province:
                toggleDistrictPopup();
                break;

            case R.id.fragment_home_ll_filter_category:
                // Re-reads the persisted selection before reopening so the popup matches what
                // SpUtils holds, then closes the tag and district popups.
                if (isCategoryPopupShowing) {
                    if (categoryPopupWindow != null) {
                        categoryPopupWindow.dismiss();
                    }
                } else {
                    if (categoryPopupWindow == null) {
                        showCategoryFilter();
                    } else {
                        selectedCategoryIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_CATEGORY_SELECTED), new TypeToken<Set<Integer>>() {
                        }.getType());
                        LogUtils.debug(TAG, "在popupwindow显示之前,数据集的数据量为: " + selectedCategoryIds.size());
                        categoryFilterAdapter.setSelectedPositionSet(selectedCategoryIds);
                        showPopup(categoryPopupWindow);
                        categoryFilterText.setTextColor(Color.parseColor("#FFA200"));
                        categoryFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
                        if (isTagPopupShowing && tagPopupWindow != null) {
                            dismissPopup(tagPopupWindow);
                        }
                        if (isDistrictPopupWindowShowing && districtPopupWindow != null) {
                            dismissPopup(districtPopupWindow);
                        }
                        if (isDistrictPopupShowing && districtPopup != null) {
                            dismissPopup(districtPopup.getPopupWindow());
                        }
                        isCategoryPopupShowing = true;
                    }
                }
                break;

            case R.id.fragment_home_ll_filter_tag:
                toggleTagPullDown();
                break;

            default:
                break;
        }
    }

    /**
     * 当前区域与历史区域不同时，询问是否切换
     */
    private void applyDistrictData(MoreExtendDistrictData districtData) {
        // Copies the history texts when present, then asks whether to switch. nextOpera loads with
        // history.name; cancel keeps history_name, persists it as DISTRICT_NAME and loads with it.
        // Both start a fresh filter load of page 1.
        if (districtData != null) {
            if (districtData.history != null) {
                historyText = districtData.history.text;
                historyName = districtData.history.name;
                historyDistrictName = districtData.history.history_name;
            }

            Log.i(TAG, "//////////////");
            DialogHelper.showRetryDialog(getActivity(), "", historyText, "否", "是", new DialogHelper.RetryListener() {
                @Override
                public void nextOpera() {
                    selectedDistrict = historyName;
                    loadType = 2;
                    offset = 0;
                    loadExtendPage(1);
                }

                @Override
                public void cancel() {
                    selectedDistrict = historyDistrictName;
                    SpUtils.putString(getActivity(), ExtraKeys.DISTRICT_NAME, historyDistrictName);
                    loadType = 2;
                    offset = 0;
                    loadExtendPage(1);
                }
            });
        }
    }

    private void bindDistrictData(MoreExtendDistrictData districtData) {
        // An enabled value of 1 shows both district filter entries, and any other value hides
        // them. The selected entry's text labels both, and the labels are drawn highlighted with
        // the up arrow. history.name is saved as DISTRICT_NAME, and an is_different of 1 triggers
        // the switch prompt.
        this.districtData = districtData;
        final List<MoreExtendDistrictData.DistrictItem> itemList = districtData.district_list;
        if (districtData.enabled == 1) {
            provinceFilterLayout.setVisibility(View.VISIBLE);
            headerProvinceFilterLayout.setVisibility(View.VISIBLE);
        } else {
            provinceFilterLayout.setVisibility(View.GONE);
            headerProvinceFilterLayout.setVisibility(View.GONE);
        }

        if (itemList != null && itemList.size() > 0) {
            for (int i = 0; i < itemList.size(); i++) {
                if (itemList.get(i).selected == 1) {
                    headerProvinceFilterText.setText(itemList.get(i).text_selected);
                    provinceFilterText.setText(itemList.get(i).text_selected);
                }
            }
        }

        provinceFilterText.setTextColor(Color.parseColor("#FFA200"));
        provinceFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
        headerProvinceFilterText.setTextColor(Color.parseColor("#FFA200"));
        headerProvinceFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
        if (districtData.history != null) {
            SpUtils.putString(mContext, ExtraKeys.DISTRICT_NAME, districtData.history.name);
            if (districtData.history.is_different == 1) {
                applyDistrictData(districtData);
            }
        }
    }

    /**
     * 区域筛选选项框
     */
    private void toggleDistrictPopup() {
        // Shows a toast when no district data has arrived yet. Otherwise rebuilds
        // districtFilterList from districtLevel1List, expanding only the level-one entries marked
        // selected.
        if (isDistrictPopupShowing) {
            if (districtPopup != null) {
                districtPopup.dismiss();
            }
        } else {
            if (districtLevel1List == null || districtLevel1List.size() == 0) {
                ToastUtils.show("当前没有相关产区筛选数据\n默认国内全部产区");
            } else {
                districtFilterList.clear();
                for (DistrictFilterLevel1Data level1Data : districtLevel1List) {
                    if (level1Data.is_selected == 1) {
                        level1Data.isExpand = true;
                    } else {
                        level1Data.isExpand = false;
                    }
                    districtFilterList.add(level1Data);
                }
                /**
                 * top偏移量
                 */
                int[] location = new int[2];
                filterLayout.getLocationOnScreen(location);
                // The popup hangs below the filter bar. Its top is the bar's screen top, but not
                // above the title bar, and the bar's height counts as 40dp while the bar is
                // hidden. For a 1920px screen with a 72px status bar at density 3 and a hidden
                // bar: top 216, height 120, so the popup content is 1920 - 336 = 1584px.
                int top = location[1] < ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) ? ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) : location[1];
                /**
                 * 当布局隐藏时，高度返回0，重新给其赋值
                 */
                int height = filterLayout.getHeight() == 0 ? ScreenUtils.dp2px(getContext(), 40.0F) : filterLayout.getHeight();
                int atHeight = top + height;
                int dialogHeight = ScreenUtils.getScreenHeight(mContext) - atHeight;
                // Created on first use; later opens reuse it, resizing the content and replacing
                // its data before showing it and closing the tag and category popups.
                if (districtPopup == null) {
                    showDistrictPopup(districtFilterList, dialogHeight);
                } else { //复用之前已经创建好的弹窗
                    FilterPopupHelper.setContentHeight(districtPopup, R.id.pull_down_ll_content, dialogHeight);
                    FilterPopupHelper.updateDistrictFilter(districtPopup, districtFilterList);
                    showDropDownPopup(districtPopup);

                    if (isTagPopupShowing && tagPopupWindow != null) {
                        dismissPopup(tagPopupWindow);
                    }
                    if (isCategoryPopupShowing && categoryPopupWindow != null) {
                        dismissPopup(categoryPopupWindow);
                    }
                    isDistrictPopupShowing = true;
                }
            }
        }
    }

    /**
     * Same height rule as the district drop-down. The first open builds its options from the tag
     * list saved by the latest page response, or an empty list when nothing was saved; later opens
     * only resize and reshow, keeping the first options.
     */
    private void toggleTagPullDown() {
        if (isTagPullDownShowing) {
            if (tagPullDown != null) {
                tagPullDown.dismiss();
            }
        } else {
            int[] location = new int[2];
            filterLayout.getLocationOnScreen(location);
            int top = location[1] < ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) ? ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) : location[1];
            int height = filterLayout.getHeight() == 0 ? ScreenUtils.dp2px(getContext(), 40.0F) : filterLayout.getHeight();
            int atHeight = top + height;
            int dialogHeight = ScreenUtils.getScreenHeight(mContext) - atHeight;
            if (tagPullDown == null) {
                String str = SpUtils.getString(mContext, ExtraKeys.EXTEND_TAG_LIST);
                List<ExtendTagsDetailData> data;
                if (TextUtils.isEmpty(str)) {
                    data = new ArrayList<>();
                } else {
                    data = (ArrayList<ExtendTagsDetailData>) gson.fromJson(str, new TypeToken<ArrayList<ExtendTagsDetailData>>() {
                    }.getType());
                    if (data == null) {
                        data = new ArrayList<>();
                    } else {
                        data = (ArrayList<ExtendTagsDetailData>) gson.fromJson(str, new TypeToken<ArrayList<ExtendTagsDetailData>>() {
                        }.getType());
                    }
                }
                showTagPullDown(data, dialogHeight);
            } else {
                FilterPopupHelper.setContentHeight(tagPullDown, R.id.pull_down_ll_content, dialogHeight);
                showDropDownPopup(tagPullDown);

                if (isCategoryPopupShowing && categoryPopupWindow != null) {
                    dismissPopup(categoryPopupWindow);
                }
                if (isDistrictPopupShowing && districtPopup != null) {
                    dismissPopup(districtPopup.getPopupWindow());
                }
                isTagPullDownShowing = true;
            }
        }
    }

    /**
     * 在筛选栏下方显示下拉框
     */
    private void showDropDownPopup(DropDownPopup popup) {
        // Each drop-down is anchored to the pinned filter bar.
        popup.show(filterLayout, 2, 0, 0, 0);
    }

    /**
     * 标签筛选选项框
     */
    private void toggleTagPopup() {
        // Reuses tagPopupWindow after the first open, refreshing its selection from SpUtils and
        // closing the category and district popups before marking it shown.
        if (isTagPopupShowing) {
            if (tagPopupWindow != null) {
                tagPopupWindow.dismiss();
            }
        } else {
            if (tagPopupWindow == null) {
                showTagFilter();
            } else {
                selectedTagIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_TAG_SELECTED), new TypeToken<Set<Integer>>() {
                }.getType());
                LogUtils.debug(TAG, "在popupwindow显示之前,数据集的数据量为: " + selectedTagIds.size());
                tagFilterAdapter.setSelectedPositionSet(selectedTagIds);
                showPopup(tagPopupWindow);
                tagFilterText.setTextColor(Color.parseColor("#FFA200"));
                tagFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
                if (isCategoryPopupShowing && categoryPopupWindow != null) {
                    dismissPopup(categoryPopupWindow);
                }
                if (isDistrictPopupWindowShowing && districtPopupWindow != null) {
                    dismissPopup(districtPopupWindow);
                }
                if (isDistrictPopupShowing && districtPopup != null) {
                    dismissPopup(districtPopup.getPopupWindow());
                }
                isTagPopupShowing = true;
            }
        }
    }

    /**
     * 类目筛选项框
     */
    private void toggleCategoryPopup() {
        // Category counterpart of toggleTagPopup: the first open builds the popup, and later opens
        // restore the persisted selection and close the tag and district popups.
        if (isCategoryPopupShowing) {
            if (categoryPopupWindow != null) {
                categoryPopupWindow.dismiss();
            }
        } else {
            if (categoryPopupWindow == null) {
                showCategoryFilter();
            } else {
                selectedCategoryIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_CATEGORY_SELECTED), new TypeToken<Set<Integer>>() {
                }.getType());
                LogUtils.debug(TAG, "在popupwindow显示之前,数据集的数据量为: " + selectedCategoryIds.size());
                categoryFilterAdapter.setSelectedPositionSet(selectedCategoryIds);
                showPopup(categoryPopupWindow);
                categoryFilterText.setTextColor(Color.parseColor("#FFA200"));
                categoryFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
                if (isTagPopupShowing && tagPopupWindow != null) {
                    dismissPopup(tagPopupWindow);
                }
                if (isDistrictPopupWindowShowing && districtPopupWindow != null) {
                    dismissPopup(districtPopupWindow);
                }
                if (isDistrictPopupShowing && districtPopup != null) {
                    dismissPopup(districtPopup.getPopupWindow());
                }
                isCategoryPopupShowing = true;
            }
        }
    }

    @Override
    public void onItemClick(int position, MoreExtendListDetailData data) {
        //本地未发送成功的推广
        if (data.id == 0 && data.extend_db_id != 0) {
            // Unsent rows (id 0 with a local db id) open the detail from their serialized JSON.
            RecommendDetailActivity.startWithJson(getActivity(), new Gson().toJson(data));
        } else {
            // Server rows open by id; position - 1 removes the header offset, and request code 1
            // returns the edited row to onActivityResult.
            Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
            intent.putExtra(ExtraKeys.EXTEND_ID, data.id);
            intent.putExtra(ExtraKeys.EXTEND_POSITION, position - 1);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onCommentClick(int position, MoreExtendListDetailData data) {
        // Unsent rows refuse comments with a toast; server rows need login and open the detail
        // with isComeComment set.
        if (data.id == 0 && data.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            if (!LoginStatusChecker.handleLoginState(mContext)) {
                return;
            }
            Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
            intent.putExtra(ExtraKeys.EXTEND_ID, data.id);
            intent.putExtra(ExtraKeys.EXTEND_POSITION, position - 1);
            intent.putExtra("isComeComment", true);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onRelayClick(int position, final MoreExtendListDetailData data) {
        // Unsent rows cannot be shared. Otherwise the position and id are kept for onComplete and
        // reportShareCount, and the share text is 【tag】title。打开看看？, so tag A and title B give
        // 【A】B。打开看看？.
        if (data.id == 0 && data.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            sharePosition = position;
            shareExtendId = data.id;
            final String title = data.post_title;
            if (!TextUtils.isEmpty(data.post_contents)) {
                String contents = data.post_contents;
            }
            String tagName = data.post_tag_name;
            final ArrayList imageList = data.image_list;
            final String url = ExtraKeys.EXTEND_SHARE_URL + shareExtendId;
            final String shareText = "【" + tagName + "】" + title + "。打开看看？";
            ShareUtils.showShareDialog(mContext, true, new ShareDialog.ShareListener() {
                @Override
                public void onShareTimeline() {
                    // Timeline and friend shares differ only in the flag passed to
                    // ImageForwardChooseActivity and the platform index 0 or 1 passed to
                    // ShareUtils.share. The title gets the tag appended as #tag#, so B with tag A
                    // becomes B#A#. Several images go to the image picker; a single image copies
                    // the share text to the clipboard and shares with a fixed size query appended
                    // to its URL.
                    String shareTitle = title;
                    if (!TextUtils.isEmpty(data.post_tag_name)) {
                        shareTitle = shareTitle + "#" + data.post_tag_name + "#";
                    }
                    if (imageList.size() > 1) {
                        ImageForwardChooseActivity.start(mContext, imageList, shareTitle, true, false);
                    } else {
                        ((ClipboardManager) getActivity().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", shareText));
                        ToastUtils.show("内容已经复制到剪贴板了");
                        String imgUrl = (String) imageList.get(0) + "?imageView2/2/w/1280/h/1280";
                        ShareUtils.share(0, mContext, url, shareText, shareTitle, imgUrl);
                    }
                }

                @Override
                public void onShareFriend() {
                    String shareTitle = title;
                    if (!TextUtils.isEmpty(data.post_tag_name)) {
                        shareTitle = shareTitle + "#" + data.post_tag_name + "#";
                    }
                    if (imageList.size() > 1) {
                        ImageForwardChooseActivity.start(mContext, imageList, shareTitle, false, false);
                    } else {
                        ((ClipboardManager) getActivity().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Label", shareText));
                        ToastUtils.show("内容已经复制到剪贴板了");
                        String imgUrl = (String) imageList.get(0) + "?imageView2/2/w/1280/h/1280";
                        ShareUtils.share(1, mContext, url, shareText, shareTitle, imgUrl);
                    }
                }

                //联系人
                @Override
                public void onShareContacts() {
                    // Contacts sharing hands the whole row to ContactActivity in select mode.
                    ContactActivity.startSelectMode(getActivity(), data);
                }
            });
        }
    }

    @Override
    public void onDeleteClick(int position, MoreExtendListDetailData data) {
        confirmDeleteExtend(position, data.id, data);
    }

    /**
     * Unsent rows (id 0) are removed from the local database on a background thread. Back on the
     * UI thread, requests tagged id-<db id> are cancelled and the row at position - 1 leaves the
     * adapter. Server rows go through deleteExtendFromServer.
     */
    private void confirmDeleteExtend(final int position, final int postId, final MoreExtendListDetailData data) {
        DialogHelper.showConfirmDialog(mContext, "温馨提示", "您确定删除此推广?", new DialogHelper.DialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                if (data.id == 0) {
                    // 本地未发送的推广直接从数据库删除
                    loadingDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            unsentExtendDao.deleteById(data.extend_db_id);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    HttpRequester.cancelRequests("id-" + data.extend_db_id);
                                    ToastUtils.show("删除推广成功");
                                    loadingDialog.dismiss();
                                    extendAdapter.getData().remove(position - 1);
                                    extendAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).start();
                } else {
                    deleteExtendFromServer(position, postId);
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
            }

            @Override
            public void onShown() {
            }

            @Override
            public void onDismissed() {
            }
        }).show();
    }

    /**
     * deleteParams is reused, so post_id is overwritten on each call. Only success removes the row
     * at position - 1; the failure paths close the loading dialog, some with a toast.
     */
    private void deleteExtendFromServer(final int position, int postId) {
        loadingDialog.show();
        deleteParams.put("post_id", postId);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        deleteExtendRequester.postForType(UrlConstants.postDelete, deleteParams, type, TAG);
        deleteExtendRequester.setListener(new HttpRequester.RequestListener() {
            @Override
            public void errorDueToOthers(Object data) {
                handleDeleteOtherError((BaseResponseBean) data);
            }

            @Override
            public void errorDueToVerify(Object data) {
                handleDeleteVerifyError((BaseResponseBean) data);
            }

            @Override
            public void success(Object data) {
                handleDeleteSuccess((BaseResponseBean) data);
            }

            public void handleDeleteSuccess(BaseResponseBean<Object> data) {
                ToastUtils.show("删除推广成功");
                loadingDialog.dismiss();
                extendAdapter.getData().remove(position - 1);
                extendAdapter.notifyDataSetChanged();
            }

            public void handleDeleteVerifyError(BaseResponseBean<Object> data) {
                loadingDialog.dismiss();
            }

            public void handleDeleteOtherError(BaseResponseBean<Object> data) {
                ToastUtils.show(data.err_msg);
                loadingDialog.dismiss();
            }

            @Override
            public void errorDueToNull(String msg) {
                ToastUtils.show("请求数据失败");
                loadingDialog.dismiss();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                if (!NetworkStateUtils.isConnected(mContext)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.debug(TAG, "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    @Override
    public void onContactClick(int position, MoreExtendListDetailData data) {
        if (data.id == 0 && data.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            // Unsent rows show a toast instead; server rows are sent through
            // ShareHelper.sendRecommend.
            ShareHelper.sendRecommend(mContext, data);
        }
    }

    @Override
    public void onEnterFactory(int position, String factoryId, MoreExtendListDetailData data) {
        if (data.id == 0 && data.extend_db_id != 0) {
            ToastUtils.show("sorry,当前操作被外星人拦截了,");
        } else {
            // Unsent rows show a toast instead; server rows pass the factory id and
            // factory_mark_date to ShareHelper.enterFactory.
            ShareHelper.enterFactory(mContext, factoryId, data.factory_mark_date);
        }
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Increments the share count on the shared row (sharePosition - 1 skips the header) when
        // it has vote info, then reports the share to the server.
        MoreExtendListDetailData extendBean = (MoreExtendListDetailData) extendAdapter.getData().get(sharePosition - 1);
        if (extendBean != null) {
            ExtendCommentInfoData commentInfo = extendBean.vote_info;
            if (commentInfo != null) {
                commentInfo.post_share_count++;
                extendAdapter.notifyDataSetChanged();
            }
        }
        ToastUtils.show("分享成功");
        reportShareCount();
    }

    private void reportShareCount() {
        // Fires a vote request for shareExtendId with classid 3 on a fresh requester with no
        // listener, so its result is not observed here.
        HttpRequester requester = new HttpRequester(mContext);
        HttpParams params = new HttpParams();
        params.clear();
        params.put("post_id", shareExtendId);
        params.put("classid", 3);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        requester.postForType(UrlConstants.postVote, params, type, TAG);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.show("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.show("分享取消");
    }

    private void showCategoryFilter() {
        // Category options come from CATEGORY_LIST in SpUtils. A 全部 entry with id 0 is prepended
        // so position 0 means all, matching the default selection {0} and id list ["0"].
        String categoryString = SpUtils.getString(mContext, ExtraKeys.CATEGORY_LIST);
        if (TextUtils.isEmpty(categoryString)) {
            ToastUtils.show("当前无可筛选的类目数据");
        } else {
            CategoryResponseBean categoryList = gson.fromJson(categoryString, CategoryResponseBean.class);
            if (categoryList != null) {
                CategoryLevelOneData defaultData = new CategoryLevelOneData(null, 0, "全部", false, false, null);
                List<CategoryLevelOneData> levelOneDataList = categoryList.data;
                levelOneDataList.add(0, defaultData);
                showCategoryPopup(levelOneDataList);
            }
        }
    }

    public void showTagFilter() {
        // Tag options come from the tag list saved with the latest page; a 全部 entry with id 0 is
        // prepended at position 0 for the same reason.
        String tagListString = SpUtils.getString(mContext, ExtraKeys.EXTEND_TAG_LIST);
        if (TextUtils.isEmpty(tagListString)) {
            ToastUtils.show("当前无可筛选的标签数据");
        } else {
            List<ExtendTagsDetailData> tagsList = gson.fromJson(tagListString, new TypeToken<ArrayList<ExtendTagsDetailData>>() {
            }.getType());
            tagsList.add(0, new ExtendTagsDetailData("", 0, false, "全部", "全部", ""));
            showTagPopup(tagsList);
        }
    }

    private void showDistrictPopup(ArrayList<DistrictFilterLevel1Data> levelOneData, final int height) {
        // Caps common options at 5 unless the server submitted its own max_used.
        int maxUsed = 5;
        if (districtSubmit != null) {
            maxUsed = districtSubmit.max_used;
        }

        districtPopup = FilterPopupHelper.showDistrictFilterPopup(getActivity(), maxUsed, levelOneData, new FilterPopupHelper.OnDistrictFilterListener() {
            @Override
            public void onAddOptionsClicked() {
                // Adding options opens AddCommonOptionsActivity after a login check.
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    AddCommonOptionsActivity.start((Context) getActivity());
                }
            }

            @Override
            public void onOptionOperated(DistrictFilterLevel2Data district, GrowingDistrictFilterView view) {
                // Deleting a common option needs login and is refused for the currently selected
                // district.
                if (LoginStatusChecker.handleLoginState(mContext)) {
                    if (district.is_selected == 1) {
                        ToastUtils.show("不能删除正选中的产区");
                    } else {
                        saveDistrictSelection(district, view);
                    }
                }
            }

            @Override
            public void onChildItemClicked(DistrictFilterLevel2Data district, GrowingDistrictFilterView view) {
                if (district != null) {
                    if (view.getCurrentLevel1SelectedId() == 0) {
                        regionLevel2Type = 1;
                    } else {
                        regionLevel2Type = 2;
                    }
                    regionLevel2Ids = district.level2_id;

                    // Records the current loadType and offset, switches to a fresh filter load,
                    // and hands the records to loadFilterResults so they can be restored if the
                    // request is skipped, cancelled or fails.
                    int record1 = loadType;
                    int record2 = offset;
                    LogUtils.debug(TAG, "记录的加载值 : loadTypeRecord == " + record1 + " ---- offsetRecord == " + record2);
                    loadType = 2;
                    offset = 0;
                    LogUtils.debug(TAG, "新改变的加载值 : loadTypeRecord == " + loadType + " ---- offsetRecord == " + offset);
                    loadFilterResults(record1, record2);
                    districtPopup.dismiss();
                }
            }
        });

        // Dismissal clears the showing flag and resets the popup view's state for the next open.
        districtPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isDistrictPopupShowing = false;
                ((GrowingDistrictFilterView) districtPopup.findView(R.id.popup_filter_content_view)).resetState();
            }
        });
        FilterPopupHelper.setContentHeight(districtPopup, R.id.pull_down_ll_content, height);
        showDropDownPopup(districtPopup);

        if (isTagPopupShowing && tagPopupWindow != null) {
            dismissPopup(tagPopupWindow);
        }
        if (isCategoryPopupShowing && categoryPopupWindow != null) {
            dismissPopup(categoryPopupWindow);
        }
        isDistrictPopupShowing = true;
    }

    /**
     * 删除常用产区选项
     */
    private void saveDistrictSelection(DistrictFilterLevel2Data level2Data, final GrowingDistrictFilterView view) {
        // Sends a DELETE for the option's level-two ids. The response is the new level-one list;
        // the first entry with level1_id 0 is expanded, and the list replaces both the popup's
        // data and districtLevel1List.
        final Type type = new TypeToken<BaseResponseBean<ArrayList<DistrictFilterLevel1Data>>>() {
        }.getType();
        HashMap<String, String> params = new HashMap<>();
        params.put("level2_id", new Gson().toJson(level2Data.level2_id));
        HttpRequests.deleteWithParams(getActivity(), UrlConstants.commonlyRegionPartition, params, new DialogCallback(getActivity(), type, "正在保存选项...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSaveResponse((BaseResponseBean) o, call, response);
            }

            public void handleSaveResponse(BaseResponseBean<ArrayList<DistrictFilterLevel1Data>> formerResponseBean, Call call, Response response) {
                ArrayList<DistrictFilterLevel1Data> level1List = formerResponseBean.data;
                if (level1List != null && level1List.size() != 0) {
                    for (DistrictFilterLevel1Data data : level1List) {
                        if (data.level1_id == 0) {
                            data.isExpand = true;
                            break;
                        }
                    }
                    view.setData(level1List);
                    districtLevel1List = level1List;
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                if (!NetworkStateUtils.isConnected(getActivity())) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.debug(TAG, "请求失败" + e);
                    ToastUtils.show(e.getError().getDisplayMessage());
                }
            }
        });
    }

    /**
     * 类目筛选项
     */
    private void showCategoryPopup(final List<CategoryLevelOneData> categoryList) {
        // Builds the category PopupWindow once: a single-select flow layout sized to fill the
        // screen below the filter bar, using the same height rule as the drop-downs.
        final View contentView = View.inflate(mContext, R.layout.popup_demand_filter, null);
        categoryFlowLayout = (TagFlowLayout) contentView.findViewById(R.id.popup_filter_flowlayout);
        categoryFlowLayout.setVisibility(View.VISIBLE);
        categoryFlowLayout.setMaxSelectCount(1); //设置可选最多数量

        Button cancel = (Button) contentView.findViewById(R.id.popup_filter_bt_cancel);
        Button confirm = (Button) contentView.findViewById(R.id.popup_filter_bt_confirm);
        View outsideView = contentView.findViewById(R.id.popup_filter_outside_view);

        int[] location = new int[2];
        filterLayout.getLocationOnScreen(location);
        contentView.findViewById(R.id.popup_filter_content).getLayoutParams().height = ScreenUtils.getScreenHeight(mContext) - ((location[1] < ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) ? ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) : location[1]) + (filterLayout.getHeight() == 0 ? ScreenUtils.dp2px(getContext(), 40.0F) : filterLayout.getHeight()));

        categoryFilterAdapter = new FilterFlowAdapter<CategoryLevelOneData>(categoryList) {
            @Override
            public View createView(FlowLayout parent, int position, CategoryLevelOneData item) {
                TextView tv = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.popup_filter_tag_view, parent, false);

                ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
                ViewGroup.MarginLayoutParams newLayoutParams;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    newLayoutParams = ((ViewGroup.MarginLayoutParams) layoutParams);
                } else {
                    newLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                // Each chip is 30% of the screen wide, with 1.3% right and 0.6% bottom margins: on
                // a 1080px screen that is 324px wide, 14px right and 6px bottom.
                newLayoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.3);
                newLayoutParams.setMargins(0,
                        0,
                        (int) (ScreenUtils.getScreenWidth(mContext) * 0.013),
                        (int) (ScreenUtils.getScreenWidth(mContext) * 0.006));
                tv.setLayoutParams(newLayoutParams);

                // Position 0 is labelled 全部 regardless of its data; empty product names show
                // other.
                if (position == 0) {
                    tv.setText("全部");
                } else {
                    tv.setText(TextUtils.isEmpty(item.product_name) ? "other" : item.product_name);
                }
                return tv;
            }

            @Override
            public boolean isItemSelectable(int position, CategoryLevelOneData item) {
                return super.isItemSelectable(position, item);
            }
        };

        categoryFlowLayout.setAdapter(categoryFilterAdapter);

        // Restores the persisted selection; with none stored, defaults to all and resets both
        // labels and the stored text.
        selectedCategoryIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_CATEGORY_SELECTED), new TypeToken<Set<Integer>>() {
        }.getType());
        categoryIdList = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_CATEGORY_IDS), new TypeToken<List<String>>() {
        }.getType());
        if (selectedCategoryIds == null || selectedCategoryIds.size() == 0) {
            selectedCategoryIds = new TreeSet<>();
            selectedCategoryIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.FILTER_CATEGORY_SELECTED, gson.toJson(selectedCategoryIds));
            categoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
            headerCategoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
            SpUtils.putString(mContext, ExtraKeys.FILTER_CATEGORY_TEXT, getResources().getString(R.string.extend_list_filter_category));
        }
        if (categoryIdList == null || categoryIdList.size() == 0) {
            categoryIdList = new ArrayList<>();
            categoryIdList.add("0");
            SpUtils.putString(mContext, ExtraKeys.FILTER_CATEGORY_IDS, gson.toJson(categoryIdList));
        }
        categoryFilterAdapter.setSelectedPositionSet(selectedCategoryIds);
        categoryFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });

        categoryFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet, int mOldPos) {
                // mOldPos is the tapped position. Tapping all leaves only {0} and ids ["0"].
                // Tapping another chip removes 0 and uses that item's id, so a chip at position 3
                // with id 57 gives {3} and ["57"]. An emptied set falls back to all.
                if (mOldPos == 0 && selectPosSet.contains(0)) {
                    selectPosSet.clear();
                    selectPosSet.add(0);
                    categoryFilterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.debug(TAG, "点击的位置是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    categoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
                    headerCategoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
                    categoryIdList.clear();
                    categoryIdList.add("0");
                } else if (mOldPos != 0 && selectPosSet.size() != 0) {
                    selectPosSet.remove(0);
                    categoryFilterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.debug(TAG, "点击的位置不是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    categoryFilterText.setText(TextUtils.isEmpty(categoryList.get(mOldPos).product_name) ? "" : categoryList.get(mOldPos).product_name);
                    headerCategoryFilterText.setText(TextUtils.isEmpty(categoryList.get(mOldPos).product_name) ? "" : categoryList.get(mOldPos).product_name);
                    categoryIdList.clear();
                    categoryIdList.add("" + categoryList.get(mOldPos).id);
                } else if (selectPosSet.size() == 0) {
                    selectPosSet.add(0);
                    categoryFilterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.debug(TAG, "点击完集合里边的数据为空默认选中全部 ---- " + selectPosSet.size());
                    categoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
                    headerCategoryFilterText.setText(getResources().getString(R.string.extend_list_filter_category));
                    categoryIdList.clear();
                    categoryIdList.add("0");
                }
                LogUtils.infoInt(TAG, selectPosSet.size());
                categorySelection = selectPosSet;
                // Values are persisted before the reload below, because loadExtendPage reads the
                // filters back from SpUtils.
                SpUtils.putString(mContext, ExtraKeys.FILTER_CATEGORY_SELECTED, gson.toJson(categorySelection));
                SpUtils.putString(mContext, ExtraKeys.FILTER_CATEGORY_TEXT, categoryFilterText.getText().toString().trim());
                SpUtils.putString(mContext, ExtraKeys.FILTER_CATEGORY_IDS, gson.toJson(categoryIdList));

                if (categoryPopupWindow != null) {
                    dismissPopup(categoryPopupWindow);
                    loadType = 2;
                    offset = 0;
                    loadExtendPage(1);
                }
            }
        });

        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(categoryPopupWindow);
            }
        });

        // Full-width window with wrapped height; dismissal greys the label and restores the down
        // arrow.
        categoryPopupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        categoryPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isCategoryPopupShowing = false;
                categoryFilterText.setTextColor(Color.parseColor("#666666"));
                categoryFilterText.setCompoundDrawables(null, null, arrowDownDrawable, null);
            }
        });
        categoryPopupWindow.setAnimationStyle(R.style.FilterPopwindowAnimStyle);

        // Shows the new window, highlights the label, and closes the tag and district popups.
        showPopup(categoryPopupWindow);
        categoryFilterText.setTextColor(Color.parseColor("#FFA200"));
        categoryFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
        if (isTagPopupShowing && tagPopupWindow != null) {
            dismissPopup(tagPopupWindow);
        }
        if (isDistrictPopupWindowShowing && districtPopupWindow != null) {
            dismissPopup(districtPopupWindow);
        }
        if (isDistrictPopupShowing && districtPopup != null) {
            dismissPopup(districtPopup.getPopupWindow());
        }
        isCategoryPopupShowing = true;
    }

    private void showTagPullDown(final List<ExtendTagsDetailData> tagsList, int height) {
        // Prepends a 全部 entry and preselects it. Tapping the selected tag only shows a toast;
        // tapping another passes it to FilterPopupHelper.updateTagFilter as the new single-item
        // selection.
        tagsList.add(0, new ExtendTagsDetailData("", 0, false, "全部", "全部", ""));

        ArrayList<ExtendTagsDetailData> selectedList = new ArrayList<>();
        selectedList.add(tagsList.get(0));

        tagPullDown = FilterPopupHelper.showTagFilterPopup(getActivity(), tagsList, selectedList, new FilterPopupHelper.OnTagFilterListener() {
            @Override
            public void onTagSelected(ExtendTagsDetailData tag, TagFilterTagView view) {
                if (view.getIsItemSelected()) {
                    ToastUtils.show("当前是选中的,不作任何处理");
                } else {
                    ArrayList<ExtendTagsDetailData> selectedTag = new ArrayList<>();
                    selectedTag.add(tag);
                    FilterPopupHelper.updateTagFilter(tagPullDown, selectedTag);
                    ToastUtils.show("当前是非选中的,进行选中处理");
                }
            }
        });

        tagPullDown.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isTagPullDownShowing = false;
            }
        });
        FilterPopupHelper.setContentHeight(tagPullDown, R.id.pull_down_ll_content, height);
        showDropDownPopup(tagPullDown);

        if (isCategoryPopupShowing && categoryPopupWindow != null) {
            dismissPopup(categoryPopupWindow);
        }
        if (isDistrictPopupShowing && districtPopup != null) {
            dismissPopup(districtPopup.getPopupWindow());
        }
        isTagPullDownShowing = true;
    }

    /**
     * 标签筛选栏
     */
    private void showTagPopup(final List<ExtendTagsDetailData> tagsList) {
        // Tag counterpart of showCategoryPopup: same sizing, chips and single selection, with
        // tag_name labels. The selected tag id is stored as the first entry of tagIdList, which
        // becomes classid.
        final View contentView = View.inflate(mContext, R.layout.popup_demand_filter, null);
        tagFlowLayout = (TagFlowLayout) contentView.findViewById(R.id.popup_filter_flowlayout);
        tagFlowLayout.setVisibility(View.VISIBLE);
        tagFlowLayout.setMaxSelectCount(1); //设置可选最多数量

        Button cancel = (Button) contentView.findViewById(R.id.popup_filter_bt_cancel);
        Button confirm = (Button) contentView.findViewById(R.id.popup_filter_bt_confirm);
        View outsideView = contentView.findViewById(R.id.popup_filter_outside_view);

        int[] location = new int[2];
        filterLayout.getLocationOnScreen(location);
        contentView.findViewById(R.id.popup_filter_content).getLayoutParams().height = ScreenUtils.getScreenHeight(mContext) - ((location[1] < ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) ? ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 48.0F) : location[1]) + (filterLayout.getHeight() == 0 ? ScreenUtils.dp2px(getContext(), 40.0F) : filterLayout.getHeight()));

        tagFilterAdapter = new FilterFlowAdapter<ExtendTagsDetailData>(tagsList) {
            @Override
            public View createView(FlowLayout parent, int position, ExtendTagsDetailData item) {
                TextView tv = (TextView) LayoutInflater.from(mContext)
                        .inflate(R.layout.popup_filter_tag_view, parent, false);

                ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
                ViewGroup.MarginLayoutParams newLayoutParams;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    newLayoutParams = ((ViewGroup.MarginLayoutParams) layoutParams);
                } else {
                    newLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                newLayoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.3);
                newLayoutParams.setMargins(0,
                        0,
                        (int) (ScreenUtils.getScreenWidth(mContext) * 0.013),
                        (int) (ScreenUtils.getScreenWidth(mContext) * 0.006));
                tv.setLayoutParams(newLayoutParams);

                if (position == 0) {
                    tv.setText("全部");
                } else {
                    tv.setText(TextUtils.isEmpty(item.tag_name) ? "other" : item.tag_name);
                }
                return tv;
            }

            @Override
            public boolean isItemSelectable(int position, ExtendTagsDetailData item) {
                return super.isItemSelectable(position, item);
            }
        };

        tagFlowLayout.setAdapter(tagFilterAdapter);
        selectedTagIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_TAG_SELECTED), new TypeToken<Set<Integer>>() {
        }.getType());
        tagIdList = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.FILTER_TAG_IDS), new TypeToken<List<String>>() {
        }.getType());
        if (selectedTagIds == null || selectedTagIds.size() == 0) {
            selectedTagIds = new TreeSet<>();
            selectedTagIds.add(0);
            SpUtils.putString(mContext, ExtraKeys.FILTER_TAG_SELECTED, gson.toJson(selectedTagIds));
            tagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
            headerTagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
            SpUtils.putString(mContext, ExtraKeys.FILTER_TAG_TEXT, tagFilterText.getText().toString().trim());
        }
        if (tagIdList == null || tagIdList.size() == 0) {
            tagIdList = new ArrayList<>();
            tagIdList.add("0");
            SpUtils.putString(mContext, ExtraKeys.FILTER_TAG_IDS, gson.toJson(tagIdList));
        }
        tagFilterAdapter.setSelectedPositionSet(selectedTagIds);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });

        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet, int mOldPos) {
                // Same three cases as the category listener: all, a specific tag, or an emptied
                // set falling back to all.
                if (mOldPos == 0 && selectPosSet.contains(0)) {
                    selectPosSet.clear();
                    selectPosSet.add(0);
                    tagFilterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.debug(TAG, "点击的位置是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    tagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    headerTagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    tagIdList.clear();
                    tagIdList.add("0");
                } else if (mOldPos != 0 && selectPosSet.size() != 0) {
                    selectPosSet.remove(0);
                    tagFilterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.debug(TAG, "点击的位置不是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    tagFilterText.setText(TextUtils.isEmpty(tagsList.get(mOldPos).tag_name) ? "" : tagsList.get(mOldPos).tag_name);
                    headerTagFilterText.setText(TextUtils.isEmpty(tagsList.get(mOldPos).tag_name) ? "" : tagsList.get(mOldPos).tag_name);
                    tagIdList.clear();
                    tagIdList.add("" + tagsList.get(mOldPos).id);
                } else if (selectPosSet.size() == 0) {
                    selectPosSet.add(0);
                    tagFilterAdapter.setSelectedPositionSet(selectPosSet);
                    LogUtils.debug(TAG, "点击完集合里边的数据为空默认选中全部 ---- " + selectPosSet.size());
                    tagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    headerTagFilterText.setText(getResources().getString(R.string.extend_list_filter_tag));
                    tagIdList.clear();
                    tagIdList.add("0");
                }

                LogUtils.infoInt(TAG, selectPosSet.size());
                tagSelection = selectPosSet;
                // Ids, positions and label text are written before the reload so loadExtendPage
                // reads the new tag.
                SpUtils.putString(mContext, ExtraKeys.FILTER_TAG_IDS, gson.toJson(tagIdList)); //标签id
                SpUtils.putString(mContext, ExtraKeys.FILTER_TAG_SELECTED, gson.toJson(tagSelection)); //标签选中
                SpUtils.putString(mContext, ExtraKeys.FILTER_TAG_TEXT, tagFilterText.getText().toString().trim()); //显示文本

                if (tagPopupWindow != null) {
                    dismissPopup(tagPopupWindow);
                    loadType = 2;
                    offset = 0;
                    loadExtendPage(1);
                }
            }
        });

        // Dismissal resets the flag, greys the label and restores the down arrow.
        tagPopupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tagPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isTagPopupShowing = false;
                tagFilterText.setTextColor(Color.parseColor("#666666"));
                tagFilterText.setCompoundDrawables(null, null, arrowDownDrawable, null);
            }
        });

        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup(tagPopupWindow);
            }
        });

        tagPopupWindow.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        showPopup(tagPopupWindow);
        tagFilterText.setTextColor(Color.parseColor("#FFA200"));
        tagFilterText.setCompoundDrawables(null, null, arrowUpDrawable, null);
        if (isCategoryPopupShowing && categoryPopupWindow != null) {
            dismissPopup(categoryPopupWindow);
        }
        if (isDistrictPopupWindowShowing && districtPopupWindow != null) {
            dismissPopup(districtPopupWindow);
        }
        if (isDistrictPopupShowing && districtPopup != null) {
            dismissPopup(districtPopup.getPopupWindow());
        }
        isTagPopupShowing = true;
    }

    private void showPopup(PopupWindow popupWindow) {
        // Android 7.0 上 showAsDropDown 位置异常，改为按坐标显示
        if (Build.VERSION.SDK_INT >= 24 && Build.VERSION.SDK_INT < 25) {
            int[] location = new int[2];
            filterLayout.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            if (y == 0 || filterLayout.getHeight() == 0) {
                popupWindow.showAtLocation(filterLayout, Gravity.NO_GRAVITY, 0, ScreenUtils.getStatusBarHeight(mContext) + ScreenUtils.dp2px(mContext, 88.0F));
            } else {
                popupWindow.showAtLocation(filterLayout, Gravity.NO_GRAVITY, 0, y + filterLayout.getHeight());
            }
        } else {
            popupWindow.showAsDropDown(filterLayout);
        }
    }

    private void dismissPopup(PopupWindow popupWindow) {
        // Null-safe; dismissal runs the window's dismiss listener, which clears its showing flag.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("zzz", "request:" + requestCode);
        Log.i("zzz", "result:" + resultCode);
        if (data != null) {
            // Request code 1: the returned row replaces the adapter data at the returned position,
            // an index into the data list without the header. Request code 4369 reloads the cart
            // count from the server.
            if (requestCode == 1) {
                Bundle bundle = data.getExtras();
                int position = bundle.getInt("position");
                LogUtils.debug(TAG, "position:" + position);
                MoreExtendListDetailData extend = (MoreExtendListDetailData) bundle.get("data");
                List<MoreExtendListDetailData> list = extendAdapter.getData();
                list.remove(position);
                list.add(position, extend);
                extendAdapter.notifyDataSetChanged();
            } else if (requestCode == 4369) {
                int count = data.getIntExtra("count", -1);
                loadShopCartCount();
            }
        }
    }

    private void updateCartCount(int count) {
        // The badge shows only when the user is logged in and the count is positive; counts above
        // 99 show 99+, so 120 reads 99+ and 42 reads 42.
        if (UserInfoManager.isLoggedIn()) {
            if (count > 0) {
                cartCountText.setVisibility(View.VISIBLE);
                if (count <= 99) {
                    cartCountText.setText(String.valueOf(count));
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Can run before the view exists, hence the null checks; each call also requests the cart
        // count.
        super.setUserVisibleHint(isVisibleToUser);
        loadShopCartCount();
        if (cartLayout != null) {
            cartLayout.setVisibility(View.VISIBLE);
        }
        if (borrowSaleFrame != null) {
            borrowSaleFrame.setVisibility(View.VISIBLE);
        }
    }

    private void loadShopCartCount() {
        // Only logged-in users are queried, one request at a time; both callbacks clear the flag,
        // and only success updates the badge.
        if (UserInfoManager.isLoggedIn() && !isShopCartCountLoading) { //登录才请求
            LogUtils.debug("wang", "loadShopCartCountFromServer");
            isShopCartCountLoading = true;
            ShopCartCountFetcher.fetchProductCount(getActivity(), new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    HomeFragment.this.updateCartCount(result.intValue());
                    isShopCartCountLoading = false;
                }

                @Override
                public void onError(String message) {
                    LogUtils.debug("wang", "获取购物车数量失败");
                    isShopCartCountLoading = false;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart count is refreshed on each resume, and the page start is reported to
        // MobclickAgent.
        loadShopCartCount();
        MobclickAgent.onPageStart(TAG);
        // 活动期间内只弹一次活动弹窗
        if (!SpUtils.getBoolean(getContext(), "isShowed_activity_dialog", false)) {
            String str = SpUtils.getString(mContext, ExtraKeys.SETTING_PARAMS);
            if (!TextUtils.isEmpty(str)) {
                SettingParamsData settingParamsData = new Gson().fromJson(str, SettingParamsData.class);
                if (settingParamsData != null) {
                    // Event times are in seconds and converted to milliseconds, e.g. 100.5 becomes
                    // 100500. The dialog shows only while the current time is strictly between
                    // start and end and both the image and jump URL are set. The shown flag is
                    // removed in onDestroy, so a new fragment instance can show it again.
                    long eventEndTime = (long) (settingParamsData.event_end_time * 1000.0);
                    long eventStartTime = (long) (settingParamsData.event_start_time * 1000.0);
                    if (System.currentTimeMillis() < eventEndTime && System.currentTimeMillis() > eventStartTime) {
                        String eventImageUrl = settingParamsData.event_image_url;
                        final String jumpUrl = settingParamsData.jump_url;
                        if (!TextUtils.isEmpty(eventImageUrl) && !TextUtils.isEmpty(jumpUrl)) {
                            ContactTipDialog contactTipDialog = new ContactTipDialog(getActivity(), eventImageUrl);
                            contactTipDialog.setOnNextStepListener(new ContactTipDialog.OnNextStepListener() {
                                @Override
                                public void onNextStep() {
                                    Intent intent = new Intent(getContext(), FactoryWebViewActivity.class);
                                    intent.putExtra(ExtraKeys.WEB_URL, jumpUrl);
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
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters each receiver and nulls it so a second call skips it, then clears the event
        // dialog flag.
        if (homeReceiver != null) {
            mContext.unregisterReceiver(homeReceiver);
            homeReceiver = null;
        }
        if (districtRefreshReceiver != null) {
            mContext.unregisterReceiver(districtRefreshReceiver);
            districtRefreshReceiver = null;
        }
        SpUtils.remove(getContext(), "isShowed_activity_dialog");
    }

    private class DistrictRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Needs the action district_refresh with a true boolean extra of the same name.
            // Reloads page 1 as a broadcast refresh (loadType 3) with the district from SpUtils;
            // this load type does not clear extendList, scroll or merge unsent rows.
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.equals("district_refresh")
                    && intent.getBooleanExtra("district_refresh", false)) {
                loadType = 3;
                selectedDistrict = SpUtils.getString(getActivity(), ExtraKeys.DISTRICT_NAME);
                offset = 0;
                loadExtendPage(1);
            }
        }
    }

    public class HomeFgmReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // List refresh loads page 1 as loadType 3, keeping the filters and scroll position.
            if (ActionKeys.EXTEND_LIST_REFRESH.equals(action)) {
                loadType = 3;
                offset = 0;
                loadExtendPage(1);
            } else if (ActionKeys.RESET_EXTEND_LIST.equals(action)) {
                loadType = 0;
                offset = 0;
                selectedRegionType = 0;
                selectedRegionIds = null;
                if (FilterPopupHelper.isPopupShowing(districtPopup)) {
                    districtPopup.dismiss();
                }
                loadExtendPage(1);
            } else if (ActionKeys.RELOAD_EXTEND_LIST.equals(action)) {
                loadType = 0;
                offset = 0;
                selectedRegionType = 0;
                selectedRegionIds = null;
                if (FilterPopupHelper.isPopupShowing(districtPopup)) {
                    districtPopup.dismiss();
                }
                loadExtendPage(1);
            } else if (ActionKeys.EXTEND_DELETED.equals(action)) {
                // Removes the first row that matches by local db id or by server id, ignoring ids
                // of 0 on both sides, and refreshes the whole list.
                MoreExtendListDetailData extendBean = (MoreExtendListDetailData) intent.getSerializableExtra(ExtraKeys.DELETED_EXTEND);
                List<MoreExtendListDetailData> data = extendAdapter.getData();
                if (extendBean == null || data == null) {
                    return;
                }
                for (int i = 0; i < data.size(); i++) {
                    MoreExtendListDetailData item = data.get(i);
                    if (item != null && (item.extend_db_id != 0 && item.extend_db_id == extendBean.extend_db_id || item.id != 0 && item.id == extendBean.id)) {
                        data.remove(i);
                        extendAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            } else if (ActionKeys.EXTEND_EDITED.equals(action)) {//处理编辑后的推广
                // Replaces the first row with the same local db id; notifyItemChanged uses i + 1
                // because the header is adapter position 0.
                MoreExtendListDetailData extend = (MoreExtendListDetailData) intent.getSerializableExtra(ExtraKeys.EDITED_EXTEND);
                List<MoreExtendListDetailData> data = extendAdapter.getData();
                if (extend == null || data == null) {
                    return;
                }
                for (int i = 0; i < data.size(); i++) {
                    MoreExtendListDetailData item = data.get(i);
                    if (item != null && item.extend_db_id == extend.extend_db_id) {
                        data.set(i, extend);
                        extendAdapter.notifyItemChanged(i + 1);
                        return;
                    }
                }
            } else if (ActionKeys.COMMON_OPTIONS_ADDED.equals(action)) {
                // Expands the first level-one entry with id 0, then pushes the new list into the
                // district drop-down and keeps it for the next open.
                ArrayList<DistrictFilterLevel1Data> districtFilterLevel1DataList = (ArrayList<DistrictFilterLevel1Data>) intent.getSerializableExtra("add_options_broadcast_data");
                if (districtFilterLevel1DataList == null) {
                    return;
                }
                for (DistrictFilterLevel1Data data : districtFilterLevel1DataList) {
                    if (data.level1_id == 0) {
                        data.isExpand = true;
                        break;
                    }
                }
                FilterPopupHelper.updateDistrictFilter(districtPopup, districtFilterLevel1DataList);
                districtLevel1List = districtFilterLevel1DataList;
            }
        }
    }
}
