/*
 * Hosts the borrow home screen: it posts one request for the home tabs, builds one pager page per
 * returned scene, and ties a tab strip, a scene grid popup and a region drop-down to that pager.
 * The chosen region lives in regionParent and is saved through LocationHelper, so the later
 * visibility and resume checks can compare it with the stored location. Scrolling of the
 * collapsing app bar decides whether the host activity's bottom bar shows and is passed on to the
 * selected page. Filter, drawer and region calls from the pages go either to the current page or
 * to BorrowHomeV2Activity.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTabUpload;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BaseTabView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BorrowHomeView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.FilterDrawerView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.FilterPresenter;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.TabPagerView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.widget.MyTest;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.GridSpacingItemDecoration;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterSearchActivity;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowIndexFragment extends NormalBaseFragment implements View.OnClickListener, BaseTabView, FilterDrawerView,
        BorrowHomeView {
    @BindView(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @BindView(R.id.pager)
    MyViewPager pager;
    @BindView(R.id.banner)
    BGABanner banner;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.rl_an)
    RelativeLayout rl_an;
    @BindView(R.id.rl_tab)
    RelativeLayout rl_tab;
    @BindView(R.id.search_iv_back)
    ImageView search_iv_back;
    @BindView(R.id.et_input)
    EditText et_input;
    @BindView(R.id.topline)
    View topline;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    PopupWindow popupWindow;
    @BindView(R.id.tv_location)
    TextView tv_location;
    /**
     * One BorrowIndexTabFragment per scene, in the same order as sceneList and the tab titles;
     * rebuilt on every successful load.
     */
    private List<Fragment> tabFragments;
    private TabChooseAdapter tabChooseAdapter;
    private List<BorrowHomeTab.SceneListBean> sceneList;
    private DropDownPopup pullDownPopup;
    /**
     * Latest offset reported by the app bar; 0 means fully expanded, and it grows more negative as
     * the bar collapses.
     */
    private int verticalOffset;
    /**
     * Index into tabFragments of the selected page; it must stay below the list size because both
     * tab lookups index with it directly.
     */
    private int currentTab = 0;
    private boolean appbarExpanded = true;
    private boolean hasBanner = false;
    /**
     * Direction of the last scroll step larger than 15 px: true while the bar is opening, false
     * while it closes.
     */
    private boolean scrollExpanded = false;
    /**
     * Offset saved at the last step larger than 15 px, so small jitters add up against it instead
     * of flipping the direction each frame.
     */
    private int lastOffset;
    private boolean showSceneTab = true;
    /**
     * Region sent with the home request; null until an id arrives through the arguments or the
     * server returns a current region.
     */
    private BorrowHomeTab.WarehouseRegionParentListBean regionParent;

    /**
     * A null or empty id is left out of the bundle, so initArguments keeps regionParent null and
     * the request goes without a region.
     */
    public static BorrowIndexFragment newInstance(String regionid) {
        Bundle args = new Bundle();
        if (!TextUtils.isEmpty(regionid)) {
            args.putString("region_id", regionid);
        }
        BorrowIndexFragment fragment = new BorrowIndexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_borrow_v2_home_index;
    }

    @Override
    protected void initArguments(Bundle args) {
        super.initArguments(args);
        // The name stays empty here and is replaced by the server's region when showRegionPicker
        // runs.
        String id = args.getString("region_id", "");
        if (!TextUtils.isEmpty(id)) {
            regionParent = new BorrowHomeTab.WarehouseRegionParentListBean();
            regionParent.name = "";
            regionParent.region_parent_id = id;
        }
    }

    /**
     * The tab is reset first because the new scene list may be shorter, and the lookups would
     * index past its end with the old value.
     */
    private void reloadData() {
        currentTab = 0;
        loadHomeData(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page becomes visible and the region saved elsewhere differs from ours, the
        // whole home data is fetched again with the saved id.
        if (isVisibleToUser) {
            LocalLocationSaveBean saveBean = LocationHelper.getLocation();
            if (regionParent != null && saveBean != null && !regionParent.region_parent_id.equals(saveBean.location_id)) {
                regionParent.region_parent_id = saveBean.location_id;
                reloadData();
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        initStateWidget(R.id.widget_state);
        setContentLayout(R.id.pager, "");
        rl_an.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRegionPopup();
            }
        });
        tv_location.setOnClickListener(this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the custom behaviour reports when a scroll
        // stops.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(-1, -2);
        params.setBehavior(new MyTest(new MyTest.OnScrollStopListener() {
            @Override
            public void onScrollStop() {
                // After a scroll stops part way, the bar snaps to match the last direction: fully
                // open if it was opening, closed if it was closing.
                if (verticalOffset != 0) {
                    appbarExpanded = scrollExpanded;
                    appbarLayout.setExpanded(scrollExpanded);
                }
            }
        }));
        appbarLayout.setLayoutParams(params);
        appbarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Example: lastOffset -20 and a new offset of -40 give a gap of 20, which is above
                // 15; -40 is below -20, so the bar is closing and the bottom bar is hidden.
                if (verticalOffset != 0) {
                    if (Math.abs(verticalOffset - lastOffset) > 15) {
                        if (verticalOffset < lastOffset) {
                            scrollExpanded = false;
                        } else {
                            scrollExpanded = true;
                        }
                        getHomeActivity().setBottomVisible(scrollExpanded);
                    }
                }
                BorrowIndexFragment.this.verticalOffset = verticalOffset;
                // lastOffset moves only on a jump over 15 px; with -20 stored, -30 leaves it at
                // -20, so the next step is still measured from -20.
                if (Math.abs(verticalOffset - lastOffset) > 15) {
                    lastOffset = verticalOffset;
                }
                if (getCurrentTabCallback() != null) {
                    getCurrentTabCallback().onTabSelected(BorrowIndexFragment.this.verticalOffset);
                }
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The banner is hidden and the newly selected page is told to refresh before the
                // app bar layout changes.
                currentTab = position;
                hideBanner();
                if (getCurrentTabCallback() != null) {
                    getCurrentTabCallback().onRefresh();
                }
                // On the first tab both the tab row and the toolbar scroll away; on other tabs the
                // tab row stays pinned and the toolbar comes back on any downward scroll.
                if (currentTab == 0) {
                    AppBarLayout.LayoutParams rl_tab_params = (AppBarLayout.LayoutParams) rl_tab.getLayoutParams();
                    rl_tab_params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                    rl_tab.setLayoutParams(rl_tab_params);
                    AppBarLayout.LayoutParams toolbar_params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                    toolbar_params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
                    toolbar.setLayoutParams(toolbar_params);
                } else {
                    AppBarLayout.LayoutParams rl_tab_params = (AppBarLayout.LayoutParams) rl_tab.getLayoutParams();
                    rl_tab_params.setScrollFlags(0);
                    rl_tab.setLayoutParams(rl_tab_params);
                    AppBarLayout.LayoutParams toolbar_params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
                    toolbar_params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
                    toolbar.setLayoutParams(toolbar_params);
                }
                appbarExpanded = true;
                // Expanding is posted 200 ms later, after the new scroll flags have been applied
                // to the layout.
                appbarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appbarLayout.setExpanded(true);
                    }
                }, 200);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setAdapter(new BGABanner.BannerAdapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner bgaBanner, ImageView itemView, String model, final int position) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBannerClick(position);
                    }
                });
                itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                com.bumptech.glide.request.transition.DrawableCrossFadeFactory fadeFactory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                // The appended query carries half the screen width in pixels, the width asked of
                // the image service.
                Glide.with(getActivity())
                        .load(model + "?imageslim|imageView2/2/w/" + ScreenUtils.getScreenWidth(getActivity())/2 + "/format/jpg/interlace/1")
                        .apply(new RequestOptions().placeholder(R.drawable.picture_null_icon).dontAnimate())
                        .transition(DrawableTransitionOptions.withCrossFade(fadeFactory))
                        .into(itemView);
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This walks TabLayout's own child views: the first child holds one view per tab,
                // and child 1 of each tab view is taken as its title text, which is set to 14 or
                // 10.
                LinearLayout ll0 = (LinearLayout) tabLayout.getChildAt(0) ;
                LinearLayout ll1 = (LinearLayout) ll0.getChildAt(tab.getPosition());
                TextView tv = (TextView) ll1.getChildAt(1);
                tv.setTextSize(14);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LinearLayout ll0 = (LinearLayout) tabLayout.getChildAt(0) ;
                LinearLayout ll1 = (LinearLayout) ll0.getChildAt(tab.getPosition());
                TextView tv = (TextView) ll1.getChildAt(1);
                tv.setTextSize(10);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The first request goes out once every listener is set; the state widget's retry repeats
        // it after a network error.
        loadHomeData(true);
        search_iv_back.setOnClickListener(this);
        et_input.setOnClickListener(this);
        stateWidget.setOnNetErrorClick(new CustomStateWeight.OnNetErrorClickListener() {
            @Override
            public void onClick() {
                loadHomeData(true);
            }
        });
    }

    /**
     * Builds a new popup on every call with the scene grid, five columns wide, over the current
     * tabChooseAdapter, and dims the activity window while it is open.
     */
    private void showRegionPopup() {
        View popview = getActivity().getLayoutInflater().inflate(R.layout.pop_borrow_v2_tag_choose, null);
        TextView tv_location = (TextView) popview.findViewById(R.id.tv_location);
        if (regionParent != null) {
            tv_location.setText(regionParent.name);
        }
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the region label closes this popup and opens the region drop-down in its
                // place.
                popupWindow.dismiss();
                showPullDown();
            }
        });
        ImageView iv_up = (ImageView) popview.findViewById(R.id.iv_up);
        iv_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) popview.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(5, 3, true);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.addItemDecoration(gridSpacingItemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(tabChooseAdapter);
        final Window window = getActivity().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The window is dimmed to 70% opacity here, and the dismiss listener below sets it back to
        // full opacity.
        attributes.alpha = 0.7f;
        window.setAttributes(attributes);
        popupWindow = new PopupWindow(popview);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.alpha = 1f;
                window.setAttributes(attributes);
            }
        });
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        popupWindow.setOutsideTouchable(false);
        popupWindow.update();
        popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void hideBanner() {
        banner.setVisibility(View.GONE);
    }

    /**
     * Receives the index of the clicked banner slot.
     */
    private void onBannerClick(int position) {
    }

    @Override
    protected void setLoadingState(boolean isLoading) {
        // While loading, the tab row, tabs and banner are hidden; when loading ends only the tabs
        // come back, and only if scene tabs are enabled.
        if (isLoading) {
            rl_tab.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            banner.setVisibility(View.GONE);
        } else {
            if (showSceneTab) {
                rl_tab.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
            }
        }
        super.setLoadingState(isLoading);
    }

    /**
     * Shows the loading state, posts the region as JSON, and passes a successful reply to
     * bindHomeTab; a failure shows the network error state and a toast.
     */
    private void loadHomeData(boolean isClear) {
        setLoadingState(true);
        String url = UrlConstants.dsIndexMain;
        BorrowHomeTabUpload upload = new BorrowHomeTabUpload();
        // Both branches send the region id whenever one is set, whatever isClear is.
        if (!isClear && regionParent != null) {
            upload.warehouse_region_parent_id = regionParent.region_parent_id;
        } else if (regionParent != null) {
            upload.warehouse_region_parent_id = regionParent.region_parent_id;
        }
        Type type = new TypeToken<BaseResponseBean<BorrowHomeTab>>() {
        }.getType();
        Gson gson = new Gson();
        String json = gson.toJson(new ActionRequest(upload));
        ExceptionCallback callback = new ExceptionCallback(type) {
            @Override
            public void onDataOrNetError(ApiException error) {
                setNetError(true);
                ToastUtils.show(error.getError().getMessage());
            }

            @Override
            public void onSuccess(Object data, Call call, Response response) {
                // The callback was built with the BaseResponseBean of BorrowHomeTab type, so the
                // parsed reply can be cast to it.
                bindHomeTab(((BaseResponseBean<BorrowHomeTab>) data).data);
            }
        };
        HttpRequests.postUrl(getActivity(), url, json, callback);
    }

    private void bindHomeTab(BorrowHomeTab data) {
        // With scene tabs turned off, only the first scene is kept, so the pager gets one page and
        // the tab row is hidden.
        showSceneTab = data.show_scene_tab == 1;
        if (!showSceneTab) {
            BorrowHomeTab.SceneListBean allCate = data.scene_list.get(0);
            data.scene_list.clear();
            data.scene_list.add(allCate);
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        List<String> titles = new ArrayList<>();
        tabFragments = new ArrayList<Fragment>();
        sceneList = new ArrayList<>();
        sceneList.addAll(data.scene_list);
        // The grid adapter gets its own copy of the scene list; clicking a cell selects the
        // matching page and closes the popup.
        tabChooseAdapter = new TabChooseAdapter(getActivity(), sceneList);
        tabChooseAdapter.setOnItemClickListener(new TabChooseAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                pager.setCurrentItem(position);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        for (int i = 0; i < data.scene_list.size(); i++) {
            BorrowHomeTab.SceneListBean sceneListBean = data.scene_list.get(i);
            titles.add(sceneListBean.display_name);
            BorrowIndexTabFragment mineTab;
            // A scene with an empty id gets the whole home reply so it can use the data that is
            // already loaded; other scenes get only their id.
            if ("".equals(sceneListBean.scene_id)) {
                mineTab = BorrowIndexTabFragment.newInstance(i, data);
                mineTab.setPresenter(this);
                tabFragments.add(mineTab);
            } else {
                mineTab = BorrowIndexTabFragment.newInstance(i, sceneListBean.scene_id);
                mineTab.setPresenter(this);
                tabFragments.add(mineTab);
            }
        }
        // The button that opens the scene grid shows only at five scenes or more, which is one
        // full row of the grid.
        if (data.scene_list.size() >= 5) {
            rl_an.setVisibility(View.VISIBLE);
        } else {
            rl_an.setVisibility(View.GONE);
        }
        pager.removeAllViews();
        if (showSceneTab) {
            rl_tab.setVisibility(View.VISIBLE);
        } else {
            rl_tab.setVisibility(View.GONE);
        }
        // A new adapter and tab strip binding replace the previous pages each time the data is
        // loaded.
        pager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), tabFragments, titles));
        tabLayout.setupWithViewPager(pager);
        // The region picker is rebuilt from the same reply before the loading state ends, so the
        // tabs appear with the region label already set.
        showRegionPicker(data.region_option_desc, data.current_warehouse_region_parent, data.warehouse_region_parent_list);
        setLoadingState(false);
    }

    @Override
    public void onLoad() {

    }

    /**
     * Returns null until the first load has built the pages; after that, the page at currentTab.
     */
    private TabPagerView getCurrentTabCallback() {
        if (tabFragments != null && tabFragments.size() > 0) {
            return (BorrowIndexTabFragment) tabFragments.get(currentTab);
        }
        return null;
    }

    /**
     * Same lookup as getCurrentTabCallback, seen through the filter interface the pages also
     * implement.
     */
    private FilterPresenter getCurrentTabActions() {
        if (tabFragments != null && tabFragments.size() > 0) {
            return (BorrowIndexTabFragment) tabFragments.get(currentTab);
        }
        return null;
    }

    /**
     * Gives the app bar's full scroll range in pixels, with 121 dp added when a banner is present.
     */
    @Override
    public int getTabCount() {
        if (hasBanner) {
            return appbarLayout.getTotalScrollRange() + ScreenUtils.dp2px(getActivity(), 121.0F);
        }
        return appbarLayout.getTotalScrollRange();
    }

    @Override
    public void showHomeData(BorrowHomeTab homeTab) {

    }

    @Override
    public void setRefreshing(boolean isRefresh) {

    }

    /**
     * Does nothing when the requested state is already recorded, so repeated calls do not restart
     * the animation.
     */
    public void setAppBarExpanded(boolean expanded) {
        if (appbarExpanded != expanded) {
            appbarExpanded = expanded;
            appbarLayout.setExpanded(appbarExpanded, true);
        }
    }

    @Override
    public void clearTabs() {
        // The app bar is opened before the current page is told to reset.
        setAppBarExpanded(true);
        if (getCurrentTabCallback() != null) {
            getCurrentTabCallback().onReset();
        }
    }

    @Override
    public void setEmptyState(boolean isVisible) {
        getHomeActivity().setTopVisible(!isVisible);
    }

    /**
     * The filter calls below go straight to the current page and expect the pages to have been
     * built.
     */
    @Override
    public void showFilterSelection(int parentPos, int childPos) {
        getCurrentTabActions().onFilterChosen(parentPos, childPos);
    }

    @Override
    public void setLoadMoreEnabled(boolean canLoadMore) {
        getHomeActivity().setBottomVisible(canLoadMore);
    }

    @Override
    public void showBanner(BorrowHomeTab.BannerBeanX bannerBean) {
        hasBanner = bannerBean != null && bannerBean.has_banner == 1;
        // banner display is disabled
        hasBanner = false;
        if (hasBanner) {
            banner.setVisibility(View.GONE);
            AppBarLayout.LayoutParams banner_params = (AppBarLayout.LayoutParams) banner.getLayoutParams();
            banner_params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
            banner.setLayoutParams(banner_params);
        } else {
            banner.setVisibility(View.GONE);
            AppBarLayout.LayoutParams banner_params = (AppBarLayout.LayoutParams) banner.getLayoutParams();
            banner_params.setScrollFlags(0);
            banner.setLayoutParams(banner_params);
        }
    }

    @Override
    public void showTabAt(int position) {

    }

    @Override
    public void onNetworkError() {
        banner.setVisibility(View.GONE);
    }

    @Override
    public void showSelectedFilters(int[] filterItems) {
        getCurrentTabActions().onFiltersApplied(filterItems);
    }

    @Override
    public void hideLoading() {
        getCurrentTabActions().onFilterReset();
    }

    /**
     * Handles the back icon, the location label and the search field, which were given this
     * listener in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.tv_location:
                showPullDown();
                break;
            case R.id.et_input:
                BorrowFilterSearchActivity.start((Context) getActivity());
                break;
        }
    }

    @Override
    public void showRegionPicker(String region_option_desc, BorrowHomeTab.WarehouseRegionParentListBean current_warehouse_region_parent,
                                 List<BorrowHomeTab.WarehouseRegionParentListBean> warehouse_region_parentList) {
        // The server's current region replaces ours, and it may be null.
        regionParent = current_warehouse_region_parent;
        ArrayList<PullDownListDataBean> regionList = new ArrayList<>();
        // The first entry has an empty id and the option text as its name; the click handler below
        // ignores entries with an empty id, and the popup stays open for them.
        BorrowHomeTab.WarehouseRegionParentListBean all_parent = new BorrowHomeTab.WarehouseRegionParentListBean();
        all_parent.name = region_option_desc;
        all_parent.region_parent_id = "";
        all_parent.is_selected = 0;
        PullDownListDataBean pullDownListDataBean1 = new PullDownListDataBean(all_parent);
        regionList.add(pullDownListDataBean1);
        for (BorrowHomeTab.WarehouseRegionParentListBean warehouse_region_parent : warehouse_region_parentList) {
            // Marks as selected only the entry whose id matches the current region.
            if (regionParent != null && regionParent.region_parent_id.equals(warehouse_region_parent.region_parent_id)) {
                warehouse_region_parent.is_selected = 1;
            } else {
                warehouse_region_parent.is_selected = 0;
            }
            PullDownListDataBean pullDownListDataBean = new PullDownListDataBean(warehouse_region_parent);
            regionList.add(pullDownListDataBean);
        }
        if (regionParent != null) {
            // Saving the region lets the visibility and resume checks detect a change made on
            // another screen.
            LocalLocationSaveBean region = LocalLocationSaveBean.createLocalLocationSaveBean(regionParent.region_parent_id, regionParent.name);
            LocationHelper.saveLocation(region);
        }
        pullDownPopup = PullDownPopup.createLocationPopup(getActivity(), R.drawable.factory_area_background,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, regionList
                , new PullDownPopup.PullDownClickListener() {
                    @Override
                    public void onClick(PullDownListDataBean pullDownListDataBean) {
                // A different id updates the region and reloads everything; choosing the same
                // region only closes the popup.
                if (!TextUtils.isEmpty(pullDownListDataBean.content_id)) {
                    if (regionParent == null || !regionParent.region_parent_id.equals(pullDownListDataBean.content_id)) { //保证修改过不一样才会刷新
                        if (regionParent == null) {
                            regionParent = new BorrowHomeTab.WarehouseRegionParentListBean();
                        }
                        regionParent.region_parent_id = pullDownListDataBean.content_id;
                        regionParent.name = pullDownListDataBean.content;
                        reloadData();
                    }
                    pullDownPopup.dismiss();
                }
            }
        });
        if (regionParent != null) {
            tv_location.setText(regionParent.name);
        } else {
            tv_location.setText("");
        }
        tv_location.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlike the visibility check, a change found here only updates the id and refreshes the
        // current page; the tabs are not rebuilt and the label is not changed.
        LocalLocationSaveBean saveBean = LocationHelper.getLocation();
        if (regionParent != null && saveBean != null) {
            if (!TextUtils.isEmpty(saveBean.location_id) && !saveBean.location_id.equals(regionParent.region_parent_id)) {
                regionParent.region_parent_id = saveBean.location_id;
                if (getCurrentTabCallback() != null) {
                    getCurrentTabCallback().onRefresh();
                }
            }
        }
    }

    /**
     * Does nothing until showRegionPicker has built the popup after the first successful load.
     */
    private void showPullDown() {
        if (pullDownPopup != null) {
            pullDownPopup.showAsDropDown(tv_location, 2, 4, -ScreenUtils.dp2px(getActivity(), 15.0F)
                    , -ScreenUtils.dp2px(getActivity(), 8.0F));
        }
    }

    @Override
    public void toggleDrawer() {
        getHomeActivity().toggleDrawer();
    }

    /**
     * Assumes this fragment is always attached to BorrowHomeV2Activity; any other host fails the
     * cast.
     */
    private BorrowHomeV2Activity getHomeActivity() {
        return (BorrowHomeV2Activity) getActivity();
    }

    @Override
    public void showFilters(BorrowHomeTab.ResponseFilterListBean responseFilterListBean) {
        getHomeActivity().showFilters(responseFilterListBean);
    }

    @Override
    public BorrowHomeTab.WarehouseRegionParentListBean getCurrentRegion() {
        return regionParent;
    }

    /**
     * Feeds the scene grid in the region popup: each cell shows the scene image and name, and a
     * click reports its position through the listener.
     */
    public static class TabChooseAdapter extends RecyclerView.Adapter<TabChooseAdapter.ViewHolder> {
        private List<BorrowHomeTab.SceneListBean> scenes;
        private Context context;

        private OnItemClickListener listener;

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public interface OnItemClickListener {
            void onClick(int position);
        }

        /**
         * Not read anywhere in this adapter.
         */
        private boolean enabled = false;

        public TabChooseAdapter(Context ct, List<BorrowHomeTab.SceneListBean> list) {
            this.scenes = list;
            this.context = ct;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_borrow_tab_choose, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            BorrowHomeTab.SceneListBean scene = scenes.get(position);
            Glide.with(context)
                    .load(scene.image_url)
                    .into(holder.iv);
            holder.tv.setText(scene.display_name);
            holder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return this.scenes.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.iv)
            public ImageView iv;
            @BindView(R.id.tv)
            public TextView tv;
            @BindView(R.id.rl_content)
            public RelativeLayout rl_content;

            public ViewHolder(View view) {
                super(view);
                // Fills the annotated fields through ButterKnife's generated binding for this
                // holder.
                ButterKnife.bind(this, view);
            }
        }
    }
}
