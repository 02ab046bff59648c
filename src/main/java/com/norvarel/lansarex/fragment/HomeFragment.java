/*
 * Builds the home screen as a three-column RecyclerView with two header views (a banner, then a
 * block with a rotating headline, a grid of factory entries and a "more" link) and a tip footer.
 * It first paints from JSON cached in preferences and then refreshes from the server. A refresh
 * sends two requests in sequence: home data, and then, only if that succeeds, the recommended
 * posts. Each successful response overwrites its own cache entry. The posts response also fixes
 * the factory grid's size and screen position and hands them, with the "more" link's, to the host
 * activity through MeasureListener. Two rotation animators are paired with the isRefreshing and
 * isLoading flags, and a Timer cycles headlines on the UI thread.
 */
package com.norvarel.lansarex.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.FactoryWebViewActivity;
import com.norvarel.lansarex.activity.IssueExtendActivity;
import com.norvarel.lansarex.activity.RecommendDetailActivity;
import com.norvarel.lansarex.activity.ShowExtendListActivity;
import com.norvarel.lansarex.activity.WebViewActivity;
import com.norvarel.lansarex.adapter.FactoryGridAdapter;
import com.norvarel.lansarex.adapter.RecommendRecyclerViewAdapter;
import com.norvarel.lansarex.base.BaseFragment;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.home.BannerItem;
import com.norvarel.lansarex.bean.home.FactoryItem;
import com.norvarel.lansarex.bean.home.HomeData;
import com.norvarel.lansarex.bean.home.NewsItem;
import com.norvarel.lansarex.bean.extend.ExtendPostBean;
import com.norvarel.lansarex.bean.click.ClickLog;
import com.norvarel.lansarex.util.AnalyticsUtils;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ScreenUtils;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.improve.account.LoginChecker;
import com.norvarel.lansarex.improve.account.UserManager;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.view.banner.BGABanner;
import com.norvarel.lansarex.view.recyclerview.GridSpacingDecoration;
import com.lzy.okgo.model.HttpParams;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as its own click listener for the loading text, the "more" link and the refresh button,
 * and as the item listener for the factory grid; onClick tells the views apart by id.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View              tipFooter;
    private SwipeRefreshLayout swipeRefresh;
    private TextView          loadingText;
    private RecyclerView      recyclerView;
    private GridLayoutManager layoutManager;
    private GridView          factoryGrid;
    private TextView          moreExtendText;
    private RelativeLayout            loadingLayout;
    private ProgressBar               loadingProgress;
    private TextView                  loadingResultText;

    /**
     * Assigned in onAttach by casting the host activity, so the host must implement
     * MeasureListener or attaching throws ClassCastException.
     */
    private MeasureListener   measureListener;
    /**
     * These four sizes are first recorded by the global layout listener in initViews; gridHeight
     * is replaced again in requestRecommendData.
     */
    private int               gridWidth;
    private int               gridHeight;
    private int               moreWidth;
    private int               moreHeight;
    /**
     * offset, page and needRefresh are set back to 0, 1 and true when an ACTION_HOME_RESET
     * broadcast arrives.
     */
    private int               offset        = 0;
    private int               page          = 1;
    private int               lastVisiblePosition;
    private boolean           needRefresh   = true;
    private boolean           dataLoaded    = false;
    /**
     * Limits the global layout listener to recording sizes and positions on the first layout pass
     * only.
     */
    private boolean           locationCaptured;

    private ImageButton refreshButton; // 刷新按钮
    /**
     * Two-element {x, y} arrays filled by getLocationOnScreen; moreLocation's y value is later
     * shifted when the grid height is estimated.
     */
    private int[]       gridLocation;
    private int[]       moreLocation;
    /**
     * These two flags record whether refreshAnimator and loadingAnimator are running, so repeated
     * start or stop calls are no-ops.
     */
    private boolean     isRefreshing;
    private boolean     isLoading;
    private HomeFgmReceive       receiver;
    private RecommendRecyclerViewAdapter recommendAdapter;
    private List<ExtendPostBean>         recommendList;
    private List<FactoryItem>            factoryList;
    private FactoryGridAdapter           factoryAdapter;
    private ObjectAnimator               refreshAnimator;
    private ObjectAnimator               loadingAnimator;
    private BGABanner                    banner;
    private View                         listHeader;
    private View                         otherHeader;
    private ViewSwitcher                 headlineSwitcher;
    private Timer                        headlineTimer;
    private int                          headlineCount = 0;
    /**
     * Starts at -1 so the first timer tick increments it to 0 and shows the first headline.
     */
    private int                          headlineIndex = -1;
    private Gson                         gson;

    /**
     * Returns a fragment with an empty argument bundle; nothing is read from the arguments in this
     * class.
     */
    public static HomeFragment newInstance() {
        Bundle bundle = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() is used instead of the parameter; both refer to the same host at this
        // point.
        measureListener = (MeasureListener) getActivity();
    }

    /**
     * Called by BaseFragment to build the content; all wiring happens in initViews before the view
     * is returned.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_home, null);
        initViews(view);
        return view;
    }

    /**
     * 在初始化RecyclerView时,要添加数目跟 GridLayoutManager的列数与spanCount要一致
     */
    private void initViews(View view) {
        // gson and both lists must exist before loadCachedData runs at the end of this method,
        // because cached JSON is parsed and copied into them there.
        gson = new Gson();
        recommendList = new ArrayList<>();
        factoryList = new ArrayList<>();
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        loadingText = (TextView) view.findViewById(R.id.fragment_home_tv_loading_logo);
        loadingText.setText("");
        refreshButton = (ImageButton) view.findViewById(R.id.fragment_home_ib_refresh);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_home_rv_recommend);
        // Three columns; item decorations and header spans are set up for this span count.
        layoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // Horizontal spacing is 2.6% of screen width and vertical spacing a quarter of that. For
        // example, on a 1080-pixel-wide screen 1080 × 0.026 = 28.08 becomes 28, and 28 / 4 = 7.
        recyclerView.addItemDecoration(new GridSpacingDecoration(((int) (ScreenUtils.getScreenWidth(context) * 0.026)),
                ((int) (ScreenUtils.getScreenWidth(context) * 0.026)) / 4, 3, true, 2, false, 0));
        listHeader = View.inflate(context, R.layout.fragment_home_list_header, null);
        otherHeader = View.inflate(context, R.layout.fragment_home_list_other_header, null);
        tipFooter = View.inflate(context, R.layout.fragment_home_list_tip_footer, null);
        View statusView = view.findViewById(R.id.fragment_home_status_view);
        @SuppressWarnings("NumericCastThatLosesPrecision")
        int height = (ScreenUtils.getStatusBarHeight(context));
        ViewGroup.LayoutParams statusParams = statusView.getLayoutParams();
        // The spacer view is sized to the status bar height so the content starts below the status
        // bar.
        statusParams.height = height;
        banner = (BGABanner) listHeader.findViewById(R.id.fragment_home_banner);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.height = (int) (ScreenUtils.getScreenHeight(context) * 0.226);
        moreExtendText = (TextView) otherHeader.findViewById(R.id.fragment_home_tv_more_extend);
        ViewGroup.LayoutParams bannerLayoutParams = banner.getLayoutParams();
        // This reads the same params object as above, so this 19.5% height replaces the 22.6% one.
        // On a 1920-pixel-tall screen it gives 374 pixels.
        bannerLayoutParams.height = (int) (ScreenUtils.getScreenHeight(context) * 0.195);
        loadingResultText = (TextView) otherHeader.findViewById(R.id.fragment_home_tv_loading_result);
        loadingProgress = (ProgressBar) otherHeader.findViewById(R.id.fragment_home_pb_loading);
        loadingLayout = (RelativeLayout) otherHeader.findViewById(R.id.fragment_home_rl_loading);
        // The loading block starts with the spinner visible and the result text hidden; request
        // callbacks swap them.
        loadingResultText.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.VISIBLE);
        factoryGrid = (GridView) otherHeader.findViewById(R.id.fragment_home_gv_factory);
        factoryAdapter = new FactoryGridAdapter(context, factoryList);
        factoryGrid.setAdapter(factoryAdapter);
        // The adapter starts empty; items arrive through updateItems from the cache or the posts
        // request.
        recommendAdapter = new RecommendRecyclerViewAdapter(recyclerView, new ArrayList<>());
        // Tapping a post logs its id and thumbnail URL as a JSON click record, then opens the
        // detail screen with the post id.
        recommendAdapter.setLoadMoreHelper((post, position) -> { // 点击事件
            AnalyticsUtils.logEvent("home_post_img",
                    gson.toJson(new ClickLog(post.id, post.post_thumb_url, ""))); // 点击日志
            Intent intent = new Intent(getActivity(), RecommendDetailActivity.class);
            intent.setAction(BroadcastActions.ACTION_RECOMMEND_DETAIL);
            intent.putExtra(Constants.EXTRA_POST_ID, post.id);
            startActivityWithAnim(getActivity(), intent);
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() { // 滚动事件

            // Opens the full list when scrolling stops at the end. For example, with 12 items and
            // last visible position 11, 11 + 1 == 12 and 12 > 8, so the extend list opens.
            // Scrolling back to 0 means the list is no longer at its end when the user returns.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 ==
                        recommendAdapter.getItemCount() && recommendAdapter.getItemCount() > 8) {
                    Intent intent = new Intent(getContext(), ShowExtendListActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom_second, R.anim.alpha_none);
                    HomeFragment.this.recyclerView.scrollToPosition(0);
                    AnalyticsUtils.logEvent("home_pull_down", "");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // The banner header goes first and the grid/headline header second. The footer stays
        // hidden until a non-empty post list is shown.
        recommendAdapter.addHeaderView(listHeader);
        recommendAdapter.addHeaderView(otherHeader);
        recommendAdapter.addFooterView(tipFooter);
        tipFooter.setVisibility(View.GONE);
        recommendAdapter.onAttachedToRecyclerView(recyclerView);
        // Load-more is disabled and the page-load row is collapsed to zero height, so no loading
        // row takes space at the bottom. requestRecommendData repeats this after every successful
        // update.
        recommendAdapter.setLoadMoreEnabled(false);
        recyclerView.setAdapter(recommendAdapter);
        recommendAdapter.getPagingHelper().getPageLoadView().getLayoutParams().height = 0;
        recommendAdapter.getPagingHelper().update();
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.srl_color1), getResources().getColor(R
                .color.srl_color2));
        // Pull-to-refresh also spins the refresh button. Both indicators are stopped together by
        // the request callbacks.
        swipeRefresh.setOnRefreshListener(() -> {
            swipeRefresh.setRefreshing(true);
            startRefreshAnimation(refreshButton);
            requestHomeData();
        });
        headlineSwitcher = (ViewSwitcher) otherHeader.findViewById(R.id.fragment_home_vs_headline);
        Animation inAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        Animation outAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_top);
        headlineSwitcher.setInAnimation(inAnim);
        headlineSwitcher.setOutAnimation(outAnim);
        // The ViewSwitcher calls this factory for each of its two children. Each child is a
        // headline layout filling the switcher and centered vertically; showHeadline fills
        // whichever child is hidden.
        headlineSwitcher.setFactory(() -> {
            View v = LayoutInflater.from(context).inflate(R.layout.view_headline_switcher, null);
            v.setLayoutParams(new ViewSwitcher.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
            return v;
        });
        // Global layout fires after every layout pass, so the flag keeps only the first
        // measurement. That first pass can come before factories are bound, which is why
        // requestRecommendData checks the grid height again.
        factoryGrid.getViewTreeObserver().addOnGlobalLayoutListener(() -> { // 视图绘制后回调
            if (!locationCaptured) {
                gridHeight = factoryGrid.getMeasuredHeight();
                gridWidth = factoryGrid.getMeasuredWidth();
                gridLocation = new int[2];
                factoryGrid.getLocationOnScreen(gridLocation);
                LogUtil2.debug("HomeFragment", "高度:" + gridHeight + " ---- 宽度:" + gridWidth + " ---- x轴:" + gridLocation[0] + " ---- " +
                        "y轴:" + gridLocation[1]);
                moreHeight = moreExtendText.getMeasuredHeight();
                moreWidth = moreExtendText.getMeasuredWidth();
                moreLocation = new int[2];
                moreExtendText.getLocationOnScreen(moreLocation);
                LogUtil2.debug("HomeFragment", "高度:" + moreHeight + " ---- 宽度:" + moreWidth + " ---- x轴:" + moreLocation[0] + " " +
                        "---- y轴:" + moreLocation[1]);
                locationCaptured = true;
            }
        });
        // Cached data is shown, and a request is started, before click listeners and the broadcast
        // receiver are set up.
        loadCachedData();
        bindClickListeners();
        // The receiver is registered on the activity and unregistered in onDestroy. Only
        // ACTION_HOME_RESET changes any state; ACTION_HOME_UPDATE is received without effect.
        receiver = new HomeFgmReceive();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.ACTION_HOME_UPDATE);
        intentFilter.addAction(BroadcastActions.ACTION_HOME_RESET); // 增加广播的接收
        getActivity().registerReceiver(receiver, intentFilter);
    }

    /**
     * Picks one of four cases depending on whether each cache string is empty, and every case ends
     * in requestHomeData, so the cache only provides the first paint. With no cache at all, the
     * full-screen loading text spins and the list is hidden.
     */
    private void loadCachedData() { // 加载缓存数据
        String cachedHomeData = PrefUtil.getString(context, Constants.KEY_HOME_CACHE); // 获取缓存的首页数据
        String cachedRecommendList = PrefUtil.getString(context, Constants.KEY_RECOMMEND_CACHE);// 获取缓存的爆文数据
        if (TextUtils.isEmpty(cachedHomeData) && TextUtils.isEmpty(cachedRecommendList)) { // 没有缓存数据
            loadingText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            startLoadingAnimation(loadingText);
            requestHomeData();
        } else if (TextUtils.isEmpty(cachedHomeData) && !TextUtils.isEmpty(cachedRecommendList)) { // 有爆文缓存数据
            loadingText.setVisibility(View.VISIBLE);
            // With only posts cached, the adapter is filled but the list stays hidden behind the
            // loading text until the home request succeeds and shows it.
            List<ExtendPostBean> extendPostBeen = gson.fromJson(cachedRecommendList, new TypeToken<List<ExtendPostBean>>() {}.getType());
            recyclerView.setVisibility(View.GONE);
            recommendList.clear();
            recommendList.addAll(extendPostBeen);
            recommendAdapter.updateItems(extendPostBeen, 1);
            // An empty post list shows the result text in the loading block and hides the footer;
            // otherwise the block is hidden and the footer shown. The posts callback repeats the
            // same rule.
            if (extendPostBeen == null || extendPostBeen.size() == 0) { // 没有对应的扩散内容
                loadingLayout.setVisibility(View.VISIBLE);
                loadingResultText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipFooter.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.GONE);
                tipFooter.setVisibility(View.VISIBLE);
            }
            requestHomeData();
        } else if (!TextUtils.isEmpty(cachedHomeData) && TextUtils.isEmpty(cachedRecommendList)) { // 有首页缓存数据,但是没有爆文数据
            // With only home data cached, the banner, headlines and factories are shown at once.
            // The footer stays hidden because there are no posts yet.
            loadingText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            HomeData homeData = gson.fromJson(cachedHomeData, HomeData.class);
            bindHomeData(homeData);
            tipFooter.setVisibility(View.GONE);
            requestHomeData();
        } else if (!TextUtils.isEmpty(cachedHomeData) && !TextUtils.isEmpty(cachedRecommendList)) { // 有首页和爆文缓存数据
            // Both caches present: the home data is bound and the posts are filled before the
            // network refresh starts.
            loadingText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            List<ExtendPostBean> extendPostBeen = gson.fromJson(cachedRecommendList, new TypeToken<List<ExtendPostBean>>() {}.getType());
            HomeData homeData = gson.fromJson(cachedHomeData, HomeData.class);
            bindHomeData(homeData);
            recommendList.clear();
            recommendList.addAll(extendPostBeen);
            recommendAdapter.updateItems(extendPostBeen, 1);
            if (extendPostBeen == null || extendPostBeen.size() == 0) { // 没有对应的扩散内容
                loadingLayout.setVisibility(View.VISIBLE);
                loadingResultText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipFooter.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.GONE);
                tipFooter.setVisibility(View.VISIBLE);
            }
            requestHomeData();
        }
    }

    /**
     * The swipe indicator is left running on success, because the chained posts request stops it.
     * Every failure path stops both animations, shows the loading block's result text and writes a
     * retry message into loadingText; tapping that text calls requestHomeData again through
     * onClick.
     */
    private void requestHomeData() { // 先请求首页数据,成功后再请求爆文数据
        swipeRefresh.setRefreshing(true);
        HttpRequest request = new HttpRequest<>(context);
        HttpParams params = new HttpParams();
        params.put("classid", 0);
        params.put("page", 0);
        Type type = new TypeToken<BaseResponse<HomeData>>() {}.getType();
        request.execute(ApiUrls.HOME_DATA, params, type, "HomeFragment");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<HomeData>>() {
            // Non-null data is bound, shown and cached, and only then is the posts request sent.
            // Null data only stops the spinners and leaves the screen unchanged.
            @Override
            public void handleSuccess(BaseResponse<HomeData> response) {
                HomeData homeData = response.data;
                if (homeData != null) {
                    bindHomeData(homeData);
                    loadingText.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    tipFooter.setVisibility(View.GONE);
                    stopLoadingAnimation();
                    // Chained here so posts are requested only after the home data has arrived.
                    requestRecommendData();
                    PrefUtil.putString(context, Constants.KEY_HOME_CACHE, gson.toJson(response.data)); // 缓存数据
                } else {
                    swipeRefresh.setRefreshing(false);
                    stopRefreshAnimation();
                    stopLoadingAnimation();
                }
            }

            @Override
            public void handleFailure(BaseResponse<HomeData> response) {
                swipeRefresh.setRefreshing(false);
                stopRefreshAnimation();
                stopLoadingAnimation();
                // Html.fromHtml colors the "tap to retry" part of the message orange; the text is
                // visible only while loadingText is shown.
                loadingText.setText(Html.fromHtml("加载数据失败,请<font color='#FFA200'>点击重试</font>"));
                loadingLayout.setVisibility(View.VISIBLE);
                loadingResultText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipFooter.setVisibility(View.GONE);
            }

            @Override
            public void handleError(BaseResponse<HomeData> response) {
                swipeRefresh.setRefreshing(false);
                stopRefreshAnimation();
                stopLoadingAnimation();
                ToastUtils.show(response.err_msg);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingResultText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipFooter.setVisibility(View.GONE);
                loadingText.setText(Html.fromHtml("加载数据失败,请<font color='#FFA200'>点击重试</font>"));
            }

            // Checks connectivity to choose between the no-network text and the server-failure
            // text. Both the toast and the loading block's result text use the chosen string.
            @Override
            public void handleException(Call call, Response response, Exception e) {
                swipeRefresh.setRefreshing(false);
                stopRefreshAnimation();
                stopLoadingAnimation();
                loadingLayout.setVisibility(View.VISIBLE);
                loadingResultText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipFooter.setVisibility(View.GONE);
                if (!NetworkUtils.isNetworkAvailable(context)) { // 检查是否有网络
                    ToastUtils.showRes(R.string.network_exception_tip);
                    loadingResultText.setText(R.string.network_exception_tip);
                    loadingText.setText(Html.fromHtml("网络连接失败,请<font color='#FFA200'>点击重试</font>"));
                } else {
                    LogUtil2.debug("HomeFragment", "请求失败" + e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                    loadingResultText.setText(R.string.request_netword_failure_tips1);
                    loadingText.setText(Html.fromHtml("连接服务器失败,请<font color='#FFA200'>点击重试</font>"));
                }
            }

            @Override
            public void handleErrorMessage(String errMsg) {
                swipeRefresh.setRefreshing(false);
                stopRefreshAnimation();
                stopLoadingAnimation();
                loadingLayout.setVisibility(View.VISIBLE);
                loadingResultText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipFooter.setVisibility(View.GONE);
                loadingText.setText(Html.fromHtml("加载数据失败,请<font color='#FFA200'>点击重试</font>"));
            }
        });
    }

    /**
     * Requests the home post list with isHome set to 1. Every callback ends the swipe indicator
     * and the refresh spin started before the home request, since this is the last step of a
     * refresh.
     */
    private void requestRecommendData() { // 获取扩张数据
        HttpRequest request = new HttpRequest<>(context);
        HttpParams params = new HttpParams();
        params.put("classid", 0);
        params.put("isHome", 1); // 首页
        params.put("page", 0);
        Type type = new TypeToken<BaseResponse<List<ExtendPostBean>>>() {}.getType();
        request.execute(ApiUrls.EXTEND_LIST, params, type, "HomeFragment");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<List<ExtendPostBean>>>() {
            // Fills the list, decides between the empty state and the footer, recomputes the grid
            // height, reports measurements to the host and caches the response.
            @Override
            public void handleSuccess(BaseResponse<List<ExtendPostBean>> response) {
                swipeRefresh.setRefreshing(false);
                stopRefreshAnimation();
                List<ExtendPostBean> data = response.data;
                recommendList.clear();
                if (data != null) {
                    recommendList.addAll(data);
                }
                recommendAdapter.updateItems(data, 1);
                if (data == null || data.size() == 0) { // 没有对应的扩散内容
                    loadingLayout.setVisibility(View.VISIBLE);
                    loadingResultText.setVisibility(View.VISIBLE);
                    loadingProgress.setVisibility(View.GONE);
                    tipFooter.setVisibility(View.GONE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    tipFooter.setVisibility(View.VISIBLE);
                }
                // Adding items resets the page-load row, so it is collapsed to zero again and the
                // helper updated.
                recommendAdapter.getPagingHelper().getPageLoadView().getLayoutParams().height = 0; // 最后要把PageLoadView置为0
                recommendAdapter.getPagingHelper().update();
                // On a 1920-pixel screen, 13% is 249 and 24.8% is 476. A measured height of 200
                // gives gridHeight 476 and moves the "more" y position down by 276. A height of
                // 300 is kept and the position re-read. A height of 0 gives 476 and a shift of
                // 476. moreLocation must already have been filled by the layout listener.
                final int measuredHeight = factoryGrid.getMeasuredHeight();
                if (measuredHeight != 0) {
                    if (measuredHeight < (int) (ScreenUtils.getScreenHeight(context) * 0.13)) { // 测量高度小于13%时,默认取24.8%
                        gridHeight = (int) (ScreenUtils.getScreenHeight(context) * 0.248);
                        moreLocation[1] = moreLocation[1] - measuredHeight + gridHeight;
                    } else {
                        gridHeight = measuredHeight;
                        moreExtendText.getLocationOnScreen(moreLocation);
                    }
                } else {
                    gridHeight = (int) (ScreenUtils.getScreenHeight(context) * 0.248);
                    moreLocation[1] = moreLocation[1] - measuredHeight + gridHeight;
                }
                // The host receives the measurements after every successful posts response, not
                // just the first.
                measureListener.onLayoutMeasured(gridHeight, gridWidth, gridLocation, moreHeight, moreWidth, moreLocation);
                PrefUtil.putString(context, Constants.KEY_RECOMMEND_CACHE, gson.toJson(response.data)); // 缓存数据
            }

            @Override
            public void handleFailure(BaseResponse<List<ExtendPostBean>> response) {
                swipeRefresh.setRefreshing(false);
                stopRefreshAnimation();
                LogUtil2.debug("HomeFragment", response.err_msg);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingResultText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipFooter.setVisibility(View.GONE);
            }

            @Override
            public void handleError(BaseResponse<List<ExtendPostBean>> response) {
                swipeRefresh.setRefreshing(false);
                stopRefreshAnimation();
                ToastUtils.show(response.err_msg);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingResultText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipFooter.setVisibility(View.GONE);
                loadingResultText.setText("当前没有匹配的数据");
            }

            @Override
            public void handleException(Call call, Response response, Exception e) {
                swipeRefresh.setRefreshing(false);
                stopRefreshAnimation();
                loadingLayout.setVisibility(View.VISIBLE);
                loadingResultText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipFooter.setVisibility(View.GONE);
                if (!NetworkUtils.isNetworkAvailable(context)) { // 检查是否有网络
                    ToastUtils.showRes(R.string.network_exception_tip);
                    loadingResultText.setText(R.string.network_exception_tip);
                } else {
                    LogUtil2.debug("HomeFragment", "请求失败" + e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                    loadingResultText.setText(R.string.request_netword_failure_tips1);
                }
            }

            @Override
            public void handleErrorMessage(String errMsg) {
                swipeRefresh.setRefreshing(false);
                stopRefreshAnimation();
                loadingLayout.setVisibility(View.VISIBLE);
                loadingResultText.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                tipFooter.setVisibility(View.GONE);
                loadingResultText.setText("当前没有匹配的数据");
            }
        });
    }



    /**
     * The animator is created on the first call and bound to that call's target; later calls reuse
     * it. It turns 0 to 359 degrees every 500 ms and repeats until stopRefreshAnimation ends it.
     */
    private void startRefreshAnimation(View target) {
        if (!isRefreshing) {
            if (refreshAnimator == null) {
                refreshAnimator = ObjectAnimator.ofFloat(target, "rotation", 0, 359);
            }
            refreshAnimator.setDuration(500);
            refreshAnimator.setRepeatCount(ValueAnimator.INFINITE);
            refreshAnimator.start();
            isRefreshing = !isRefreshing;
        }
    }

    /**
     * Spins the target around its vertical axis every 666 ms. Like the refresh animator, it is
     * created once and reused.
     */
    private void startLoadingAnimation(View target) {
        if (!isLoading) {
            if (loadingAnimator == null) {
                loadingAnimator = ObjectAnimator.ofFloat(target, "rotationY", 0, 359);
            }
            loadingAnimator.setDuration(666);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.start();
            isLoading = !isLoading;
        }
    }

    /**
     * end() jumps the animator to its final value. The flag flips only when it was set, so calling
     * stop when nothing runs does nothing.
     */
    private void stopLoadingAnimation() {
        if (isLoading) {
            if (loadingAnimator != null) {
                loadingAnimator.end();
            }
            isLoading = !isLoading;
        }
    }

    private void stopRefreshAnimation() {
        if (isRefreshing) {
            if (refreshAnimator != null) {
                refreshAnimator.end();
            }
            isRefreshing = !isRefreshing;
        }
    }

    /**
     * Binds the banner, the headline rotation and the factory grid from one response. The grid
     * adapter shares factoryList, so clearing and refilling it before notifyDataSetChanged updates
     * the grid.
     */
    private void bindHomeData(HomeData homeData) {
        setupBanner(homeData.banner);
        startHeadlineTimer(homeData.news);
        List<FactoryItem> factory = homeData.factory;
        factoryList.clear();
        factoryList.addAll(factory);
        factoryAdapter.notifyDataSetChanged();
    }

    /**
     * headlineCount is updated on every call, but the timer is created only once. The task
     * therefore keeps the list passed on the first call, and later calls only change the index
     * cap. The first tick comes after 200 ms, then one every 3000 ms.
     */
    private void startHeadlineTimer(List<NewsItem> headlines) {
        int size = headlines == null ? 0 : headlines.size();
        headlineCount = size;
        if (headlineTimer == null) {
            headlineTimer = new Timer();
            headlineTimer.schedule(new HeadlineTimerTask(headlines), 200, 3000);
        }
    }

    /**
     * An empty or null list shows one placeholder image with autoplay off. Otherwise each image is
     * loaded with Glide, and autoplay stays on only with two or more banners. The click delegate
     * acts only for a logged-in user.
     */
    private void setupBanner(List<BannerItem> banners) { // 设置轮播图
        banner.setAutoPlayAble(true); // 设置自动轮播状态为默认状态
        if (banners == null || banners.size() == 0) {
            banner.setAutoPlayAble(false);
            banner.setData(new int[]{R.drawable.picture_null_icon});
        } else {
            banner.a(banners, null);
            banner.setAdapter((BGABanner.a_2<ImageView, BannerItem>) (bgaBanner, imageView, bannerItem, i) -> {
                Glide.with((Context) context)
                     .load(bannerItem.banner_image_url)
                     .a(R.drawable.picture_null_icon)
                     .b(R.drawable.picture_null_icon)
                     .a()
                     .d()
                     .a(imageView);
            });
            if (banners != null && banners.size() <= 1) {
                banner.setAutoPlayAble(false);
            } else {
                banner.setAutoPlayAble(true);
            }
        }
        banner.setDelegate((BGABanner.c<ImageView, BannerItem>) (bgaBanner, imageView, bannerItem, i) -> {
            if (LoginUtils.isLoggedIn(context)) {
                String jumpPage = "";
                if (bannerItem != null) { // 需要验证,不然会出现Banner的数据接口返回正常,但是data数据却是null
                    jumpPage = bannerItem.banner_jump_page;
                    AnalyticsUtils.logEvent("home_banner_img",
                            gson.toJson(new ClickLog(bannerItem.id, bannerItem.banner_image_url,
                                    TextUtils.isEmpty(jumpPage) ? bannerItem.banner_web_url : jumpPage))); // 点击事件
                }
                // A "post" jump page opens the publish screen, "pay" opens a web page carrying the
                // user's flags, and any other value opens the banner's web URL.
                if ("post".equals(jumpPage)) { // 如果是点击跳转发爆文的按钮,跳转发文页
                    openIssueActivity();
                } else if ("pay".equals(jumpPage)) {
                    if (LoginChecker.checkLogin(context)) {
                        // 是否VIP(0否,1是),是否入驻工厂(0否,1是)
                        int vipFlag = UserManager.getInstance().vipStatus; //  是否VIP,0为不是INT类型
                        List hostedFactory = UserManager.getInstance().factories;
                        int userId = UserManager.getInstance().userId;
                        // Appends factory and VIP flags to the banner URL. For example, a user
                        // with two hosted factories and vipStatus 0 gets "?is_factory=1&is_vip=0".
                        String bannerUrl = bannerItem == null ? "http://www.baidu.com" : bannerItem.banner_web_url + "?is_factory=" + (hostedFactory == null || hostedFactory.size() == 0 ? 0 : 1) + "&is_vip=" + (vipFlag == 0 ? 0 : 1);
                        openWebView(bannerUrl, null);
                    }
                } else {
                    String bannerWebUrl = bannerItem == null ? "http://www.baidu.com" : bannerItem.banner_web_url;
                    openWebView(bannerWebUrl, null);
                }
            }
        });
    }

    /**
     * Does nothing for a user who is not logged in; otherwise it slides the publish screen in from
     * the right.
     */
    private void openIssueActivity() {
        if (LoginUtils.isLoggedIn(context)) {
            Intent intent = new Intent(context, IssueExtendActivity.class);
            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private void bindClickListeners() {
        loadingText.setOnClickListener(this);
        factoryGrid.setOnItemClickListener(this);
        moreExtendText.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilds the factory URL by splitting it on "&" and inserting user_id after the first
        // piece. Only the first two pieces are kept: "a?x=1&y=2&z=3" with user 7 becomes
        // "a?x=1&user_id=7&y=2". A URL without "&" throws ArrayIndexOutOfBoundsException.
        FactoryItem factoryItem = factoryList.get(position);
        if (factoryItem != null) {
            String factory_list_new_url = factoryItem.factory_list_new_url;
            String[] split = factory_list_new_url.split("&");
            String url = split[0] + "&user_id=" + UserManager.getInstance().userId + "&" + split[1];
            LogUtil2.debug("HomeFragment", "跳转的工厂链接: " + url);
            int factoryId = factoryItem.id;
            openFactoryWebView(url, factoryId, BroadcastActions.ACTION_FACTORY); // 注意:此处为工厂的WebActivity
            ClickLog clickLog = new ClickLog(factoryId, factoryItem.icon_address, url);
            AnalyticsUtils.logEvent("home_factory_img", gson.toJson(clickLog)); // 点击事件
        }
    }

    /**
     * Passes the action, URL and factory id to the factory web screen and starts it with the
     * shared transition.
     */
    private void openFactoryWebView(String url, int factoryId, String action) { // 注意:此为工厂专用的WebActivity
        Intent intent = new Intent(context, FactoryWebViewActivity.class);
        intent.setAction(action);
        intent.putExtra(Constants.EXTRA_URL, url);
        intent.putExtra(Constants.EXTRA_FACTORY_ID, factoryId);
        startActivityWithAnim(getActivity(), intent);
    }

    /**
     * The action is set only for the news or factory action; any other value, null included,
     * leaves the intent without an action.
     */
    private void openWebView(String url, String action) { // 打开WebView
        Intent intent = new Intent(context, WebViewActivity.class);
        if (BroadcastActions.ACTION_NEWS.equals(action)) { // 新闻的跳转
            intent.setAction(action);
        } else if (BroadcastActions.ACTION_FACTORY.equals(action)) { // 工厂的跳转
            intent.setAction(action);
        }
        intent.putExtra(Constants.EXTRA_URL, url);
        startActivityWithAnim(getActivity(), intent);
    }

    /**
     * The loading-text tap clears the retry message and spins the text again. The refresh button
     * spins itself; both then send a full refresh. The "more" link opens the list and logs a
     * click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_home_tv_loading_logo:
                loadingText.setText("");
                startLoadingAnimation(loadingText);
                swipeRefresh.setRefreshing(true);
                requestHomeData();
                break;
            case R.id.fragment_home_tv_more_extend:
                openExtendList();
                AnalyticsUtils.logEvent("home_more_btn", "");
                break;
            case R.id.fragment_home_ib_refresh:
                startRefreshAnimation(refreshButton);
                swipeRefresh.setRefreshing(true);
                requestHomeData();
                break;
        }
    }

    private void openExtendList() {
        startActivity(new Intent(context, ShowExtendListActivity.class));
    }

    /**
     * Fills the switcher's hidden child and then shows it, which plays the slide animations. An
     * index above headlineCount falls back to 0. Each call attaches a new click listener bound to
     * the headline being shown.
     */
    public void showHeadline(final List<NewsItem> headlines, int index) {
        int headlineIndex = index > headlineCount ? 0 : index;
        View nextView = headlineSwitcher.getNextView();
        TextView headlineText = (TextView) nextView.findViewById(R.id.headline_text);
        final NewsItem headline = headlines.get(headlineIndex);
        String headlineTitle = headline == null ? "" : headline.news_title;
        headlineText.setText(headlineTitle);
        // Opens the headline's web page tagged with ACTION_NEWS, and logs a click record when the
        // headline is not null.
        headlineText.setOnClickListener(v -> {
            openWebView(headline == null ? "http://www.baidu.com" : headline.news_web_url, BroadcastActions.ACTION_NEWS);
            if (headline != null) {
                ClickLog clickLog = new ClickLog(headline.id, "", headline.news_web_url);
                AnalyticsUtils.logEvent("home_news_tv", gson.toJson(clickLog));// 点击新闻事件
            }
        });
        headlineSwitcher.showNext();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.a("HomeFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.b("HomeFragment");
    }

    /**
     * Cancelling the timer stops further ticks from posting headline updates. The animators are
     * ended and dropped only if they are running or still flagged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        if (headlineTimer != null) {
            headlineTimer.cancel();
            headlineTimer = null;
        }
        if (refreshAnimator != null) {
            if (refreshAnimator.isRunning() || isRefreshing) {
                refreshAnimator.end();
                refreshAnimator = null;
            }
        }
        if (loadingAnimator != null) {
            if (loadingAnimator.isRunning() || isLoading) {
                loadingAnimator.end();
                loadingAnimator = null;
            }
        }
    }

    /**
     * 接收广播
     */
    public class HomeFgmReceive extends BroadcastReceiver {
        /**
         * Only the reset action is handled; any other action received leaves the fields unchanged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastActions.ACTION_HOME_RESET.equals(action)) {
                offset = 0;
                page = 1;
                needRefresh = true;
            }
        }
    }

    /**
     * Implemented by the host activity; each argument pair gives a size and an {x, y} screen
     * position.
     */
    public interface MeasureListener { // 获取Grid布局高度和宽度的接口
        void onLayoutMeasured(int gridHeight, int gridWidth, int[] gridLocation, int moreHeight, int moreWidth, int[] moreLocation);
    }

    /**
     * Holds the headline list from the first startHeadlineTimer call; with a null or empty list
     * each tick does nothing.
     */
    class HeadlineTimerTask extends TimerTask {
        private List<NewsItem> headlines;

        public HeadlineTimerTask(List<NewsItem> headlines) {
            this.headlines = headlines;
        }

        @Override
        public void run() {
            if (headlines != null && headlines.size() > 0) {
                // TimerTask runs on the timer's own thread, so the switcher is updated through
                // runOnUiThread. The index wraps at headlineCount or this task's list size,
                // whichever is smaller; for example, with 3 headlines it runs 0, 1, 2, 0.
                getActivity().runOnUiThread(() -> {
                    headlineIndex++;
                    if (headlineIndex >= headlineCount || headlineIndex >= headlines.size()) {
                        headlineIndex = 0;
                    }
                    showHeadline(headlines, headlineIndex);
                });
            }
        }

    }
}
