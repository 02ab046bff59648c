/*
 * Drives a scrolling sale home screen. It fetches one home payload from the server, fills banner,
 * service, category, style and scene grids from it, and builds a tab pager of hot-product pages,
 * one per category. createView calls initViews, which restores the saved region and starts the
 * first load, and then bindListeners. The network callback feeds bindHomeData, which hands each
 * section to the list setup helpers and to bindHotSellProducts. The region id and name are shared
 * by the popup, onResume, the page-change listener and the hot-product pages, and region changes
 * are saved through LocationHelper. While a page reloads for a new region the location label is
 * disabled; resetLocationFilter re-enables it once a page reports its load finished.
 */
package com.norvarel.lansarex.ui.fragment.borrowsale;

import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleHomeData;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterSearchActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale.SaleHomeCategoryRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.SaleHomePropertyRvAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale.SaleHomeServiceRvAdapter;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.WrappingGridLayoutManager;
import com.norvarel.lansarex.ui.custom.recyclerview.CommonGridDecoration;
import com.norvarel.lansarex.ui.custom.recyclerview.ColumnSpacingDecoration;
import com.norvarel.lansarex.ui.custom.scrollview.JudgeNestedScrollView;
import com.norvarel.lansarex.ui.custom.viewPager.NoScrollViewPager;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.DeviceUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as its own click listener for the back, search and location views and the two
 * expand/collapse labels, routed by view id in onClick.
 */
public class BorrowSaleHomeFragment extends BaseFragment implements View.OnClickListener {

    private ImageView backButton;
    private TextView searchText;
    private TextView locationText;
    private ImageView hotTipImage;
    private RecyclerView serviceList;
    private RecyclerView categoryList;
    private RecyclerView styleRecyclerList;
    private RecyclerView sceneRecyclerList;
    private MultipleStatusView statusView;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private TabLayout hoverTabLayout;
    private NoScrollViewPager contentViewPager;
    private FrameLayout contentFrame;
    private ImageView adImage;
    private ImageView serviceImage;

    private LinearLayout styleLayout;
    private TextView styleToggleText;
    private LinearLayout sceneLayout;
    private TextView sceneToggleText;

    private LinearLayout hoverTabContent;

    /**
     * Style and scene entries in server order; these are the lists shown when a grid is expanded
     * to four columns.
     */
    private ArrayList<BorrowSaleHomeData.BorrowSalePropertyData> styleList;
    private ArrayList<BorrowSaleHomeData.BorrowSalePropertyData> sceneList;

    private SaleHomePropertyRvAdapter styleAdapter;
    private SaleHomePropertyRvAdapter sceneAdapter;

    private CollapsingToolbarLayout collapsingToolbar;
    private JudgeNestedScrollView contentScrollView;

    private ArrayList<Fragment> pageFragments;
    private static final String TAG = "BorrowSaleHomeFragment";

    /**
     * 0 means the style grid is collapsed into two horizontal rows and 1 means it is expanded into
     * four columns; bindHomeData sets it and onClick flips it.
     */
    private int styleListState;
    private int sceneListState;

    /**
     * Drawn at the right end of a toggle label while its grid is expanded, with expandIcon shown
     * while collapsed. initData gives both icons explicit bounds because setCompoundDrawables uses
     * the bounds already set on a drawable.
     */
    private Drawable collapseIcon;

    private Drawable expandIcon;

    /**
     * Spacing decorations attached for the collapsed two-row layouts, kept so
     * createPropertyAdapter and the toggles can remove exactly the instance that was added.
     */
    private ColumnSpacingDecoration styleItemDecoration;
    private ColumnSpacingDecoration sceneItemDecoration;

    /**
     * Spacing for the four-column expanded layout, shared by the style and scene grids.
     */
    private CommonGridDecoration gridSpacingDecoration;
    /**
     * Same entries as styleList and sceneList, reordered by interleaveItems for the two-row
     * horizontal layout.
     */
    private ArrayList<BorrowSaleHomeData.BorrowSalePropertyData> styleItems;
    private ArrayList<BorrowSaleHomeData.BorrowSalePropertyData> sceneItems;

    /**
     * Regions offered by the location popup; starts empty and is replaced only when a payload
     * carries a region list.
     */
    private ArrayList<BorrowSaleHomeData.BorrowSaleRegionData> regionList;

    private DropDownPopup locationPopup;

    /**
     * Region the screen is showing. It is set from storage, from the payload, from the popup or in
     * onResume, and passed to each hot-product page.
     */
    private String currentRegionId;
    private String currentRegionName;

    /**
     * Parallel lists: position i in each, and in pageFragments, describes the same tab.
     */
    private ArrayList<String> categoryNames;
    private ArrayList<String> categoryIds;

    /**
     * Index in categoryIds of the payload's current category; the pager opens on this tab and only
     * this page receives the preloaded products.
     */
    private int selectedCategoryIndex;

    /**
     * Page most recently selected in the pager.
     */
    private Fragment currentFragment;

    private int unusedCounterP = 0;
    private int unusedFlagX = 0;
    private int unusedFlagY = 0;
    /**
     * Last toolbar fade level, between 0 and the scroll threshold in pixels.
     */
    private int toolbarAlpha = 0;
    /**
     * Measured toolbar height in pixels. It stays 0 until adjustContentHeight runs after layout,
     * and it serves as the screen Y above which the inline tab strip counts as covered.
     */
    int toolbarHeight = 0;
    private View rootView;

    public BorrowSaleHomeFragment() {
    }

    /**
     * Builds the fragment with an empty arguments bundle.
     */
    public static BorrowSaleHomeFragment newInstance() {
        Bundle args = new Bundle();

        BorrowSaleHomeFragment fragment = new BorrowSaleHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragemnt_borrow_sale_home, container, false);
        // Sizes the top spacer to the status bar height so the content starts below the status
        // bar.
        rootView.findViewById(R.id.fragment_news_status_view).getLayoutParams().height =
                ScreenUtils.getStatusBarHeight(mContext);

        // initViews must run before bindListeners, because the listeners attach to the views it
        // looks up.
        initViews();
        bindListeners();
        return rootView;
    }

    private void initViews() {
        contentFrame = (FrameLayout) rootView.findViewById(R.id.sale_home_content);
        backButton = (ImageView) rootView.findViewById(R.id.sale_home_iv_back);
        adImage = (ImageView) rootView.findViewById(R.id.sale_home_iv_advertisement);
        serviceImage = (ImageView) rootView.findViewById(R.id.iv_service);
        hotTipImage = (ImageView) rootView.findViewById(R.id.sale_home_hot_tip);
        statusView = (MultipleStatusView) rootView.findViewById(R.id.sale_home_status_view);
        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapse);
        serviceList = (RecyclerView) rootView.findViewById(R.id.sale_home_service_list);
        contentScrollView = (JudgeNestedScrollView) rootView.findViewById(R.id.content_view);
        sceneRecyclerList = (RecyclerView) rootView.findViewById(R.id.sale_home_scene_list);
        categoryList = (RecyclerView) rootView.findViewById(R.id.sale_home_category_list);
        styleLayout = (LinearLayout) rootView.findViewById(R.id.sale_home_ll_style_list);
        styleToggleText = (TextView) rootView.findViewById(R.id.sale_home_tv_style);
        styleRecyclerList = (RecyclerView) rootView.findViewById(R.id.sale_home_style_list);
        sceneLayout = (LinearLayout) rootView.findViewById(R.id.sale_home_ll_scene_list);
        sceneToggleText = (TextView) rootView.findViewById(R.id.sale_home_tv_scene);
        sceneRecyclerList = (RecyclerView) rootView.findViewById(R.id.sale_home_scene_list);
        tabLayout = (TabLayout) rootView.findViewById(R.id.sale_home_tablayout);
        contentViewPager = (NoScrollViewPager) rootView.findViewById(R.id.sale_home_viewpager);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        hoverTabLayout = (TabLayout) rootView.findViewById(R.id.sale_home_tablayout_hover);
        hoverTabContent = (LinearLayout) rootView.findViewById(R.id.sale_home_ll_tabcontent_hover);
        searchText = (TextView) rootView.findViewById(R.id.sale_home_tv_search);
        locationText = (TextView) rootView.findViewById(R.id.sale_home_tv_location_filter);

        // Posted so that the toolbar has been laid out and getHeight returns its real size.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                adjustContentHeight();
            }
        });

        // Restores a region saved earlier so that onResume and the popup have something to compare
        // against; the label shows the saved name until a payload replaces it.
        LocalLocationSaveBean localLocation = LocationHelper.getLocation();
        if(localLocation != null) {
            currentRegionId = localLocation.location_id;
            locationText.setText(localLocation.location_name);
        }

        initData();
    }

    /**
     * Sets the pager height so that the pager and the pinned tab strip fill the screen below the
     * toolbar: screen height minus the toolbar, the hover tab strip, a 50dp band and the status
     * bar, plus 1. For example, a 1920px screen with a 168px toolbar, a 120px tab strip, 150px for
     * 50dp and a 72px status bar gives 1920 - 168 - 120 + 1 - 150 - 72 = 1411px.
     */
    private void adjustContentHeight() {
        toolbarHeight = toolbar.getHeight();
        ViewGroup.LayoutParams layoutParams = contentViewPager.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenHeight(getActivity()) - toolbarHeight
                - hoverTabLayout.getHeight() + 1 - ScreenUtils
                .dp2px(getContext(), 50.0F) - ScreenUtils.getStatusBarHeight(getContext());
        contentViewPager.setLayoutParams(layoutParams);
    }

    private void initData() {
        // The lists start empty so that bindHomeData and onClick can clear or read them before any
        // payload has arrived.
        styleItems = new ArrayList<>();
        sceneItems = new ArrayList<>();
        styleList = new ArrayList<>();
        sceneList = new ArrayList<>();
        regionList = new ArrayList<>();
        // Gap of 3.7333% of the screen width for the four-column grid, e.g. 40px on a 1080px-wide
        // screen.
        gridSpacingDecoration = new CommonGridDecoration((int) (ScreenUtils.getScreenWidth(getContext()) * 0.037333), 0,
                4);

        expandIcon = getResources().getDrawable(R.drawable.launch_icon);
        expandIcon.setBounds(0, 0, expandIcon.getMinimumWidth(), expandIcon.getMinimumHeight());
        collapseIcon = getResources().getDrawable(R.drawable.stop_icon);
        collapseIcon.setBounds(0, 0, collapseIcon.getMinimumWidth(), collapseIcon.getMinimumHeight());
        // Passing true leaves region_id out of the first request.
        loadHomeData(true);
    }

    private void bindListeners() {
        // Retry reloads without a region filter, the same as the first load.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHomeData(true);
            }
        });
        backButton.setOnClickListener(this);
        searchText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        styleToggleText.setOnClickListener(this);
        sceneToggleText.setOnClickListener(this);
        // When both DeviceUtils checks pass, watches the system setting with this key so that the
        // pager height is recomputed after the next layout whenever it changes; onDestroyView
        // unregisters the observer.
        if (DeviceUtils.isHuaweiDevice() && DeviceUtils.hasNavigationBar(NorvaRelApplication.getInstance())) {
            getContext().getContentResolver().
                    registerContentObserver(Settings.System.getUriFor
                                    ("navigationbar_is_min"),
                            true,
                            settingsObserver);
        }

        contentScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Scroll position from the previous callback; the toolbar is only recolored while this
            // value is below the threshold.
            int previousScrollY = 0;
            // Scroll distance of 170dp over which the toolbar fades from transparent to opaque
            // white.
            int scrollThreshold = ScreenUtils.dp2px(getActivity(), 170.0F);
            // White with zero alpha; the computed alpha is ORed into the top byte.
            private int whiteColor = 0x00FFFFFF;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // When the inline tab strip's on-screen Y rises above the toolbar's bottom edge,
                // the hover copy takes its place and the scroll view's needScroll flag is cleared.
                // Moving back below that edge hides the copy and sets the flag again.
                int[] location = new int[2];
                tabLayout.getLocationOnScreen(location);
                if (location[1] < toolbarHeight) {
                    hoverTabContent.setVisibility(View.VISIBLE);
                    contentScrollView.setNeedScroll(false);
                } else {
                    hoverTabContent.setVisibility(View.GONE);
                    contentScrollView.setNeedScroll(true);
                }

                // Alpha byte = min(scrollY, threshold) * 255 / threshold, shifted into bits 24 to
                // 31; multiply and divide bind tighter than the shift and the OR. With a 510px
                // threshold and scrollY 255 this gives 127, so the color is 0x7FFFFFFF; at 510px
                // or beyond it is 0xFFFFFFFF.
                if (previousScrollY < scrollThreshold) {
                    int newY = Math.min(scrollThreshold, scrollY);
                    toolbarAlpha = newY > scrollThreshold ? scrollThreshold : newY;
                    toolbar.setBackgroundColor(toolbarAlpha * 255 / scrollThreshold << 24 | whiteColor);
                }
                // While the previous position is at or past the threshold the toolbar is left
                // alone, so it stays opaque on further scrolling. The first callback after
                // scrolling back under the threshold resumes the fade.
                previousScrollY = scrollY;
            }
        });

        // Starts fully transparent to match scroll position 0.
        toolbar.setBackgroundColor(0);

        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // do nothing
            }

            @Override
            public void onPageSelected(int position) {
                currentFragment = pageFragments.get(position);
                if (currentFragment != null && currentFragment instanceof BorrowSaleHotProFragment) {
                    ((BorrowSaleHotProFragment) currentFragment).setRegionAndReload(currentRegionId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // do nothing
            }
        });
    }

    /**
     * Requests the home payload at offset 0. region_id is added only when isShowList is false and
     * a region is set, which is the case for a popup pick. A non-null payload is bound and the
     * content is shown; a null payload shows the empty state.
     */
    private void loadHomeData(boolean isShowList) {
        statusView.showLoading();
        Type type = new TypeToken<BaseResponseBean<BorrowSaleHomeData>>() {
        }.getType();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("offset", "0");
        if (!TextUtils.isEmpty(currentRegionId) && !isShowList) {
            paramMap.put("region_id", currentRegionId);
        }
        HttpRequests.getWithParams(getContext(), UrlConstants.dsIndex, paramMap, new ExceptionCallback<BaseResponseBean<BorrowSaleHomeData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowSaleHomeData> data, Call call, Response response) {
                BorrowSaleHomeData homeData = data.data;
                if (homeData != null) {
                    bindHomeData(homeData);
                    statusView.showContent();
                } else {
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                LogUtils.printLong(TAG, error.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(getContext())) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong(TAG, "请求失败" + error);
                    ToastUtils.show(error.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    /**
     * Binds each section of the payload on its own terms. A section whose data is null or empty is
     * hidden rather than left showing old content, except the region list, which keeps its
     * previous value.
     */
    private void bindHomeData(BorrowSaleHomeData home) {
        if (home.warehouse_region_list != null) {
            regionList = home.warehouse_region_list;
        }
        final BorrowSaleHomeData.BorrowSaleBanner banner = home.banner;
        // The banner needs an image URL; its click target and the separate service image URL come
        // from the same banner object.
        if (banner != null && !TextUtils.isEmpty(banner.image_url)) {
            final String url = banner.image_url;
            final String targetUrl = banner.target_url;
            ImageHelper.loadPngImage(mContext, adImage, url, true, 0);
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = WebViewActivity.newIntent(getActivity(), targetUrl);
                    startActivity(intent);
                }
            });
            // Loads forward_url as a bitmap and sizes serviceImage to the screen width while
            // keeping the aspect ratio: a 750x300 bitmap on a 1080px screen gets 1080x432.
            Glide.with(getActivity()).asBitmap().load(banner.forward_url).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    double width = resource.getWidth();
                    double height = resource.getHeight();
                    double scWidth = ScreenUtils.getScreenWidth(getActivity());
                    ViewGroup.LayoutParams lp = serviceImage.getLayoutParams();
                    lp.height = (int) (height / width * scWidth);
                    lp.width = (int) scWidth;
                    serviceImage.setLayoutParams(lp);
                    serviceImage.setImageBitmap(resource);
                }
            });
        }
        ArrayList<String> commitmentsList = home.commitment;
        if (commitmentsList != null && commitmentsList.size() != 0) {
            setupServiceList(commitmentsList);
            serviceList.setVisibility(View.VISIBLE);
        } else {
            serviceList.setVisibility(View.GONE);
        }
        ArrayList<BorrowSaleHomeData.BorrowSaleCategoryData> categoryList = home.category_list;
        if (categoryList != null && categoryList.size() != 0) {
            setupCategoryList(categoryList);
            this.categoryList.setVisibility(View.VISIBLE);
        } else {
            this.categoryList.setVisibility(View.GONE);
        }
        ArrayList<BorrowSaleHomeData.BorrowSalePropertyData> styleList = home.style_list;
        if (styleList != null && styleList.size() != 0) {
            // Keeps the server order for the expanded view and fills styleItems with the two-row
            // order for the collapsed view.
            this.styleList = styleList;
            styleItems.clear();
            interleaveItems(styleList, styleItems);
            styleAdapter = createPropertyAdapter(styleItems, styleRecyclerList, styleItemDecoration, "PROPERTY_STYLE", true);
            styleListState = 0;
            styleLayout.setVisibility(View.VISIBLE);
            // Eight or fewer entries go straight to the expanded four-column grid with the toggle
            // hidden, so the state is set to 1 to match. More than eight start collapsed in two
            // scrolling rows, with the toggle visible and showing the expand icon.
            if (styleList.size() <= 8) {
                // Removes any four-column spacing left from an earlier expanded bind before the
                // layout is chosen again.
                styleRecyclerList.removeItemDecoration(gridSpacingDecoration);
                applyPropertyListState(1, styleRecyclerList, this.styleList, styleAdapter, styleItemDecoration, gridSpacingDecoration);
                styleListState = 1;
                styleToggleText.setText("收回");
                styleToggleText.setVisibility(View.GONE);
                styleToggleText.setCompoundDrawables(null, null, collapseIcon, null);
            } else {
                styleRecyclerList.removeItemDecoration(gridSpacingDecoration);
                styleToggleText.setText("全部");
                styleToggleText.setVisibility(View.VISIBLE);
                styleToggleText.setCompoundDrawables(null, null, expandIcon, null);
            }
        } else {
            styleLayout.setVisibility(View.GONE);
        }
        // Same flow as the style grid, applied to the scene entries and their own state,
        // decoration and toggle.
        ArrayList<BorrowSaleHomeData.BorrowSalePropertyData> sceneList = home.scene_list;
        if (sceneList != null && sceneList.size() != 0) {
            this.sceneList = sceneList;
            sceneItems.clear();
            interleaveItems(sceneList, sceneItems);
            sceneAdapter = createPropertyAdapter(sceneItems, sceneRecyclerList, sceneItemDecoration, "PROPERTY_SCENE", false);
            sceneListState = 0;
            sceneLayout.setVisibility(View.VISIBLE);
            if (sceneList.size() <= 8) {
                sceneRecyclerList.removeItemDecoration(gridSpacingDecoration);
                applyPropertyListState(1, sceneRecyclerList, this.sceneList, sceneAdapter, sceneItemDecoration, gridSpacingDecoration);
                sceneListState = 1;
                sceneToggleText.setText("收回");
                sceneToggleText.setVisibility(View.GONE);
                sceneToggleText.setCompoundDrawables(null, null, collapseIcon, null);
            } else {
                sceneRecyclerList.removeItemDecoration(gridSpacingDecoration);
                sceneToggleText.setText("全部");
                sceneToggleText.setVisibility(View.VISIBLE);
                sceneToggleText.setCompoundDrawables(null, null, expandIcon, null);
            }
        } else {
            sceneLayout.setVisibility(View.GONE);
        }
        // Without hot products the hint image, tab strips and pager are hidden;
        // bindHotSellProducts hides them the same way when categories are missing.
        BorrowSaleHomeData.HotSellProductData hotSellProductData = home.hot_sale_product;
        if (hotSellProductData != null) {
            bindHotSellProducts(hotSellProductData);
        } else {
            hotTipImage.setVisibility(View.INVISIBLE);
            tabLayout.setVisibility(View.INVISIBLE);
            hoverTabContent.setVisibility(View.GONE);
            contentViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Lays the list out as two horizontally scrolling rows and replaces its previous spacing
     * decoration with a new one sized for the item count. The new decoration is stored in the
     * style or scene field chosen by isStyle. The adapter's load-more is disabled and its footer
     * shrunk to 0x0 before setData(initList, 1) binds the entries.
     */
    private SaleHomePropertyRvAdapter createPropertyAdapter(ArrayList<BorrowSaleHomeData.BorrowSalePropertyData>
                                                                    initList, RecyclerView listView,
                                                            ColumnSpacingDecoration styleItemDecoration, String
                                                                    propertyType, boolean isStyle) {
        listView.setLayoutManager(new WrappingGridLayoutManager(mContext, 2, LinearLayoutManager.HORIZONTAL, false));
        listView.setItemAnimator(new DefaultItemAnimator());
        // Null on the first bind. On later binds, removing the old instance keeps decorations from
        // piling up on the same list.
        if (null != styleItemDecoration) {
            listView.removeItemDecoration(styleItemDecoration);
        }
        ColumnSpacingDecoration spacingDecoration = new ColumnSpacingDecoration((int) (ScreenUtils.getScreenWidth(getContext()) *
                0.037333), initList.size(), 2);
        listView.addItemDecoration(spacingDecoration);
        if (isStyle) {
            this.styleItemDecoration = spacingDecoration;
        } else {
            sceneItemDecoration = spacingDecoration;
        }
        listView.setHasFixedSize(true);
        SaleHomePropertyRvAdapter myAdapter = new SaleHomePropertyRvAdapter(listView, new ArrayList<>(), propertyType);
        myAdapter.onAttachedToRecyclerView(listView);
        myAdapter.setLoadMoreEnabled(false);
        listView.setAdapter(myAdapter);
        // The load-more footer view is given zero height and width so that it shows nothing inside
        // the grid.
        myAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        myAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        myAdapter.setData(initList, 1);
        return myAdapter;
    }

    // Reorders items so that a two-row horizontal grid shows them row by row
    private ArrayList<BorrowSaleHomeData.BorrowSalePropertyData> interleaveItems(ArrayList<BorrowSaleHomeData
                                                                                         .BorrowSalePropertyData>
                                                                                         target,
                                                                                 ArrayList<BorrowSaleHomeData
                                                                                         .BorrowSalePropertyData>
                                                                                         source) {
        // target is read and source is filled. The first half, with one extra item when the size
        // is odd, is appended in order; each later item is then inserted right after its upper-row
        // partner. For A,B,C,D: [A,B], then C at index 1 and D at index 3 give A,C,B,D, so the
        // columns are (A,C),(B,D) and the top row is A,B. For A..E: [A,B,C], then D at 1 and E at
        // 3 give A,D,B,E,C, so the top row is A,B,C and the bottom row is D,E.
        int offset = 0;
        int oddRow = target.size() % 2;
        int boundaryIndex = target.size() / 2;
        for (int i = 0; i < target.size(); i++) {
            if (oddRow == 0) {
                if (i < boundaryIndex) {
                    source.add(target.get(i));
                    continue;
                }
                source.add(i - (boundaryIndex - offset) + 1, target.get(i));
                offset++;
            } else {
                if (i <= boundaryIndex) {
                    source.add(target.get(i));
                    continue;
                }
                source.add(i - (boundaryIndex - offset), target.get(i));
                offset++;
            }
        }
        return source;
    }

    @Override
    public void onResume() {
        if (!TextUtils.isEmpty(currentRegionId)) {
            LocalLocationSaveBean localLocation = LocationHelper.getLocation();
            if (localLocation != null && !currentRegionId.equals(localLocation.location_id)) {
                currentRegionId = localLocation.location_id;
                currentRegionName = localLocation.location_name;
                locationText.setEnabled(false);
                locationText.setText(TextUtils.isEmpty(currentRegionName) ? "未知" : currentRegionName);
                // pageFragments stays null until hot products have been bound. Any exception here
                // re-enables the label directly, because no page will report back.
                try {
                    int currentrItem = contentViewPager.getCurrentItem();
                    Fragment fragment = pageFragments.get(currentrItem);
                    if (fragment != null && fragment instanceof BorrowSaleHotProFragment) {
                        ((BorrowSaleHotProFragment) fragment).setRegionAndReload(currentRegionId);
                    }
                } catch (Exception ex) {
                    resetLocationFilter();
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Unregisters the settings observer that bindListeners may have registered.
        getContext().getContentResolver().unregisterContentObserver(settingsObserver);
        super.onDestroyView();
    }

    /**
     * Rebuilds the tab data from the payload. The payload's region becomes the current region and
     * is saved, so later region comparisons use what the server served. The selected tab is the
     * category whose id equals current_category.id.
     */
    private void bindHotSellProducts(BorrowSaleHomeData.HotSellProductData hotSellProduct) {
        pageFragments = new ArrayList<>();
        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        BorrowSaleHomeData.BorrowSaleCategoryData currentCategory = hotSellProduct.current_category;
        ArrayList<BorrowSaleHomeData.BorrowSaleCategoryData> categoryDataList = hotSellProduct.category_list;
        ArrayList<BorrowSaleHomeData.HotSellProductDetailData> productDataList = hotSellProduct
                .product_list;

        // region data
        String regionId = currentRegionId = hotSellProduct.current_region_id;
        String regionName = currentRegionName = hotSellProduct.current_region_name;
        LocationHelper.saveLocation(LocalLocationSaveBean.createLocalLocationSaveBean(regionId, regionName));
        locationText.setText(regionName);

        // Tabs require both a current category and a non-empty category list; null entries are
        // skipped.
        if (currentCategory != null && categoryDataList != null && categoryDataList.size() != 0) {
            String currentCategoryId = currentCategory.id;
            for (int i = 0; i < categoryDataList.size(); i++) {
                BorrowSaleHomeData.BorrowSaleCategoryData categoryData = categoryDataList.get(i);
                if (categoryData != null) {
                    categoryNames.add(categoryData.name);
                    categoryIds.add(categoryData.id);
                    if (TextUtils.equals(currentCategoryId, categoryData.id)) {
                        selectedCategoryIndex = i;
                    }
                }
            }
            setupHotSellTabs(hotSellProduct);
            hotTipImage.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            contentViewPager.setVisibility(View.VISIBLE);
        } else {
            hotTipImage.setVisibility(View.INVISIBLE);
            tabLayout.setVisibility(View.INVISIBLE);
            hoverTabContent.setVisibility(View.GONE);
            contentViewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Creates one page per category, each given the current region; only the selected page
     * receives the payload's products, and the others get null. Each page's load-finished callback
     * re-enables the location label. Both tab strips are bound to the same pager, so picking a tab
     * in either one moves the pager and both indicators.
     */
    private void setupHotSellTabs(BorrowSaleHomeData.HotSellProductData hotSellProduct) {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        hoverTabLayout.setTabMode(TabLayout.MODE_FIXED);
        pageFragments = new ArrayList<>();
        for (int i = 0; i < categoryNames.size(); i++) {

            BorrowSaleHotProFragment hotProductFragment;
            if (i == selectedCategoryIndex) {
                hotProductFragment = BorrowSaleHotProFragment.newInstance(categoryIds.get(i), hotSellProduct,
                        currentRegionId);
            } else {
                hotProductFragment = BorrowSaleHotProFragment.newInstance(categoryIds.get(i), null, currentRegionId);
            }
            hotProductFragment.setOnLoadFinishedListener(new BorrowSaleHotProFragment.OnLoadFinishedListener() {
                @Override
                public void onLoadFinished() {
                    //重置regionText
                    resetLocationFilter();
                }
            });
            pageFragments.add(hotProductFragment);
        }

        for (String name : categoryNames) {
            tabLayout.addTab(tabLayout.newTab().setText(name));
            hoverTabLayout.addTab(hoverTabLayout.newTab().setText(name));
        }
        FragmentTabAdapter fragmentTabAdapter = new FragmentTabAdapter(getChildFragmentManager(),
                pageFragments, categoryNames);
        contentViewPager.setAdapter(fragmentTabAdapter);

        hoverTabLayout.setupWithViewPager(contentViewPager);
        tabLayout.setupWithViewPager(contentViewPager);

        // Opens the pager on the payload's current category.
        contentViewPager.setCurrentItem(selectedCategoryIndex);  //设置展示的界面
    }

    /**
     * Five-column category grid, with load-more disabled and the footer shrunk to 0x0 as in the
     * other grids.
     */
    private void setupCategoryList(ArrayList<BorrowSaleHomeData.BorrowSaleCategoryData> categoryList) {
        WrappingGridLayoutManager layoutManager = new WrappingGridLayoutManager(mContext, 5);
        this.categoryList.setLayoutManager(layoutManager);
        this.categoryList.setItemAnimator(new DefaultItemAnimator());
        this.categoryList.setHasFixedSize(true);
        SaleHomeCategoryRvAdapter adapter = new SaleHomeCategoryRvAdapter(this.categoryList, new ArrayList<>());
        adapter.onAttachedToRecyclerView(this.categoryList);
        adapter.setLoadMoreEnabled(false);
        this.categoryList.setAdapter(adapter);
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        adapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        adapter.setData(categoryList, 1);
    }

    /**
     * Four-column grid of commitment strings, set up the same way as the category grid.
     */
    private void setupServiceList(ArrayList<String> commitments) {
        WrappingGridLayoutManager layoutManager = new WrappingGridLayoutManager(mContext, 4);
        serviceList.setLayoutManager(layoutManager);
        serviceList.setItemAnimator(new DefaultItemAnimator());
        serviceList.setHasFixedSize(true);
        SaleHomeServiceRvAdapter adapter = new SaleHomeServiceRvAdapter(serviceList, new ArrayList<>());
        adapter.onAttachedToRecyclerView(serviceList);
        adapter.setLoadMoreEnabled(false);
        serviceList.setAdapter(adapter);
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        adapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        adapter.setData(commitments, 1);
    }

    /**
     * onChange is delivered through a Handler bound to the looper of the thread that creates the
     * fragment.
     */
    private ContentObserver settingsObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            registerLayoutListener();
        }
    };

    /**
     * The listener runs once: on the next layout pass it recomputes the pager height and then
     * removes itself, so later layouts do not repeat the work.
     */
    private void registerLayoutListener() {
        contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
                contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sale_home_iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.sale_home_tv_search:
                BorrowFilterSearchActivity.start(mContext);
                break;
            case R.id.sale_home_tv_location_filter:
                // The popup is built once, from regionList as it stands at the first tap.
                if (locationPopup == null) showLocationPopupCreate();
                showLocationPopup();
                break;
            case R.id.sale_home_tv_scene:
                // Collapsed to expanded shows the server-order list in four columns and swaps the
                // two-row spacing for the grid spacing. Expanded to collapsed reverses both and
                // uses the interleaved list.
                if (sceneListState == 0) {
                    applyPropertyListState(1, sceneRecyclerList, sceneList, sceneAdapter, sceneItemDecoration,
                            gridSpacingDecoration);
                    sceneListState = 1;
                    sceneToggleText.setText("收回");
                    sceneToggleText.setCompoundDrawables(null, null, collapseIcon, null);
                } else {
                    applyPropertyListState(0, sceneRecyclerList, sceneItems, sceneAdapter, gridSpacingDecoration,
                            sceneItemDecoration);
                    sceneListState = 0;
                    sceneToggleText.setText("全部");
                    sceneToggleText.setCompoundDrawables(null, null, expandIcon, null);
                }
                break;
            // Same toggle as above, applied to the style grid.
            case R.id.sale_home_tv_style:
                if (styleListState == 0) {
                    applyPropertyListState(1, styleRecyclerList, styleList, styleAdapter, styleItemDecoration,
                            gridSpacingDecoration);
                    styleListState = 1;
                    styleToggleText.setText("收回");
                    styleToggleText.setCompoundDrawables(null, null, collapseIcon, null);
                } else {
                    applyPropertyListState(0, styleRecyclerList, styleItems, styleAdapter, gridSpacingDecoration,
                            styleItemDecoration);
                    styleListState = 0;
                    styleToggleText.setText("全部");
                    styleToggleText.setCompoundDrawables(null, null, expandIcon, null);
                }
                break;
        }
    }

    /**
     * Wraps each region in a list bean and builds the pull-down popup 95dp wide with wrap-content
     * height.
     */
    private void showLocationPopupCreate() {
        ArrayList<PullDownListDataBean> dataList = new ArrayList<>();
        for (BorrowSaleHomeData.BorrowSaleRegionData regionData : regionList) {
            PullDownListDataBean dataBean = new PullDownListDataBean(regionData);
            dataList.add(dataBean);
        }
        locationPopup = PullDownPopup.createPullDownPopup(getContext(), R.drawable.factory_area_background, ScreenUtils
                        .dp2px(getContext(), 95.0F), ViewGroup.LayoutParams.WRAP_CONTENT,

                dataList, new PullDownPopup.PullDownClickListener() {
                    @Override
                    public void onClick(PullDownListDataBean bean) {
                        locationPopup.dismiss();
                        // After the popup is dismissed, a pick with an empty id or the region
                        // already shown is ignored. Otherwise the label is disabled, the region is
                        // saved, the home payload is reloaded with region_id, and the current page
                        // is told to reload.
                        if (!TextUtils.isEmpty(bean.content_id) && !bean.content_id.equals(currentRegionId)) {
                            currentRegionId = bean.content_id;
                            currentRegionName = bean.content;
                            locationText.setEnabled(false);
                            locationText.setText(TextUtils.isEmpty(currentRegionName) ? "未知"
                                    : currentRegionName);
                            LocationHelper.saveLocation(LocalLocationSaveBean.createLocalLocationSaveBean(currentRegionId,
                                    currentRegionName));
                            loadHomeData(false);
                            // Same guard as in onResume: when there are no pages yet, the label is
                            // re-enabled directly.
                            try {
                                int currentrItem = contentViewPager.getCurrentItem();
                                Fragment fragment = pageFragments.get(currentrItem);
                                if (fragment != null && fragment instanceof BorrowSaleHotProFragment) {
                                    ((BorrowSaleHotProFragment) fragment).setRegionAndReload(currentRegionId);
                                }
                            } catch (Exception ex) {
                                resetLocationFilter();
                            }
                        }
                    }
                });
    }

    private void showLocationPopup() {
        // Requires locationPopup to exist; onClick creates it on the first tap before calling
        // this.
        locationPopup.showAsDropDown(locationText, 2, 4, -ScreenUtils.dp2px(getContext(), 10.0F), 0);
    }

    /**
     * Re-enables the location label that region changes disable. Hot-product pages reach it
     * through their load-finished callbacks, and the catch blocks call it when no page can be told
     * to reload. The null check covers calls made before initViews has looked the label up.
     */
    public void resetLocationFilter() {
        if (locationText != null) locationText.setEnabled(true);
    }

    /**
     * visibleRows 0 selects the two-row horizontal grid and any other value a four-column vertical
     * grid. The layout manager is replaced on every call, the first decoration is removed and the
     * second added, and then the adapter rebinds with the given list.
     */
    private void applyPropertyListState(int visibleRows, RecyclerView listView, ArrayList<BorrowSaleHomeData
            .BorrowSalePropertyData> list, SaleHomePropertyRvAdapter adapter, RecyclerView.ItemDecoration
                                                removedItemDecoration, RecyclerView.ItemDecoration
                                                addedItemDecoration) {
        listView.setLayoutManager(visibleRows == 0 ?
                new WrappingGridLayoutManager(mContext, 2, LinearLayoutManager.HORIZONTAL, false) :
                new WrappingGridLayoutManager(mContext, 4));
        listView.removeItemDecoration(removedItemDecoration);
        listView.addItemDecoration(addedItemDecoration);
        adapter.setData(list, 1);
    }
}
