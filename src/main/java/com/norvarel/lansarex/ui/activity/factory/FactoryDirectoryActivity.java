/*
 * Shows a row of style tabs over a ViewPager of FactoryDirectoryFragment pages, plus a drop-down
 * grid of the same styles for jumping between them. onCreate reads the target style id, binds the
 * views, starts loadData and attaches listeners. A successful response goes to populateData, which
 * fills the parallel styleNames and styleIds lists, picks selectedIndex and hands off to
 * setupViewPager to build the tabs and pages. styleIds maps a style id back to a page position,
 * both when choosing the first page and when a filter grid item is tapped. The filter popup is
 * built lazily from styleList and discarded whenever new styles arrive.
 */
package com.norvarel.lansarex.ui.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactoryDirectoryResponseData;
import com.norvarel.lansarex.net.bean.factory.FactoryStyleDetailData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.adapter.factory.FactoryDirectoryRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.magicalIndicator.CommonNavigator;
import com.norvarel.lansarex.ui.custom.magicalIndicator.CommonNavigatorAdapter;
import com.norvarel.lansarex.ui.custom.magicalIndicator.IPagerIndicator;
import com.norvarel.lansarex.ui.custom.magicalIndicator.IPagerTitleView;
import com.norvarel.lansarex.ui.custom.magicalIndicator.MagicIndicator;
import com.norvarel.lansarex.ui.custom.magicalIndicator.SimplePagerTitleView;
import com.norvarel.lansarex.ui.custom.magicalIndicator.ViewPagerHelper;
import com.norvarel.lansarex.ui.custom.magicalIndicator.WrapPagerIndicator;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.fragment.factory.FactoryDirectoryFragment;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 工厂-目录页面
 */
public class FactoryDirectoryActivity extends BaseActivity implements View.OnClickListener {

    //返回
    private ImageView backButton;

    //加载状态视图
    private MultipleStatusView statusView;

    //顶部导航栏
    private MagicIndicator magicIndicator;

    //筛选按钮
    private ImageView filterButton;

    //导航栏对应的内容区
    private ViewPager viewPager;

    //导航栏title
    private ArrayList<String> styleNames;
    /**
     * Style ids in the same order as styleNames and fragments, with null response entries skipped,
     * so one position in any of the three lists refers to the same style.
     */
    private ArrayList<String> styleIds;

    //页卡内容
    private ArrayList<Fragment> fragments;
    /**
     * Built in setupViewPager from fragments and styleNames after styles load.
     */
    private FragmentTabAdapter pagerAdapter;

    /**
     * Null until the filter button is first tapped; populateData resets it to null so the next tap
     * rebuilds it with the newly loaded styles.
     */
    private DropDownPopup filterPopup;

    //请求到的数据
    private ArrayList<FactoryStyleDetailData> styleList;

    //默认选中的item
    private String targetTabId;

    //需要显示的fragment的角标
    private int selectedIndex;

    /**
     * Opens the directory with the given style id as the tab to select first; on the first load an
     * id matching no style leaves selectedIndex at 0.
     */
    public static void start(Context packageContext, String targetId) {
        Intent intent = new Intent(packageContext, FactoryDirectoryActivity.class);
        intent.putExtra("extra_target_tab_Id", targetId);
        // The slide animation needs an Activity, so a plain Context only gets the startActivity
        // call.
        if (packageContext instanceof Activity) {
            packageContext.startActivity(intent);
            ((Activity) packageContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            packageContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_directory);
        // Read before initData starts the request, because populateData compares each loaded style
        // id with it.
        targetTabId = getIntent().getStringExtra("extra_target_tab_Id");
        initViews();
        // initData both creates the lists and starts the request, so the lists exist before any
        // response callback can touch them.
        initData();
        initListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewTyped(R.id.factory_directory_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.factory_directory_status_view);
        magicIndicator = (MagicIndicator) findViewTyped(R.id.factory_directory_tabLayout);
        filterButton = (ImageView) findViewTyped(R.id.factory_directory_iv_filter);
        viewPager = (ViewPager) findViewTyped(R.id.factory_directory_viewPager);
    }

    private void initData() {
        styleNames = new ArrayList<>();
        styleIds = new ArrayList<>();
        styleList = new ArrayList<>();
        fragments = new ArrayList<>();
        loadData();
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        // Retry simply repeats the same request through loadData.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions match fragments because the adapter is built from that same list; each
                // selected page is asked to refresh, including pages created with null data.
                Fragment fragment = fragments.get(position);
                if (fragment != null && fragment instanceof FactoryDirectoryFragment) {
                    ((FactoryDirectoryFragment) fragment).refreshData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Requests offset 0 and limit 20 for style 1; the response's style_list becomes the tabs, and
     * its data is reused by the first page when that page is style 1.
     */
    private void loadData() {
        statusView.showLoading();
        //类型
        Type type = new TypeToken<BaseResponseBean<FactoryDirectoryResponseData>>() {
        }.getType();

        HashMap<String, String> params = new HashMap<>();
        params.put("data_offset", "0");
        params.put("data_limit", "20");
        params.put("is_with_styles", "1");
        params.put("style_id", "1");
        // The TypeToken type tells ExceptionCallback how to parse the body into a BaseResponseBean
        // of FactoryDirectoryResponseData, which is why onSuccess can cast the Object.
        HttpRequests.getWithParams(this, UrlConstants.shopList, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean<FactoryDirectoryResponseData>) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<FactoryDirectoryResponseData> baseResponse, Call call, Response response) {
                FactoryDirectoryResponseData responseData = baseResponse.data;
                // A response without data counts as empty rather than as an error.
                if (responseData != null) {
                    populateData(responseData);
                } else {
                    statusView.showEmpty();
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                LogUtils.printLong("FactoryDirectoryActivity", error.getLocalizedMessage());
                // Failures are split by connectivity: with no network a string-resource toast and
                // the no-network view are shown; otherwise the server's error message is toasted
                // and the generic error view is shown.
                if (!NetworkStateUtils.isNetworkAvailable(FactoryDirectoryActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("FactoryDirectoryActivity", "请求失败" + error);
                    ToastUtils.show(error.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    /**
     * 显示数据
     */
    private void populateData(FactoryDirectoryResponseData responseData) {
        // Replaces the empty list from initData, so a filter grid built later sees the loaded
        // styles.
        styleList = responseData.style_list;
        // A null or empty style list shows the empty state and builds no tabs or pages.
        if (styleList == null || styleList.size() == 0) {
            statusView.showEmpty();
            return;
        }

        FactoryStyleDetailData styleDetailData;
        // Null entries are skipped, so styleIds positions can differ from styleList positions; for
        // example styles [id "1", null, id "7"] with targetTabId "7" give styleIds ["1", "7"] and
        // selectedIndex 1, not 2.
        for (int index = 0; index < styleList.size(); index++) {
            styleDetailData = styleList.get(index);
            if (styleDetailData == null) {
                continue;
            }

            styleNames.add(styleDetailData.style_name);
            styleIds.add(styleDetailData.style_id);
            if (TextUtils.equals(styleDetailData.style_id, targetTabId)) {
                // If several entries match, the last one wins; if none matches, selectedIndex
                // keeps its earlier value.
                selectedIndex = styleIds.size() - 1;
            }
        }

        // Dropping the popup here makes the next filter tap rebuild its grid from the new
        // styleList.
        if (filterPopup != null) {
            filterPopup.dismiss();
            filterPopup = null;
        }

        // The tabs and pages are built before the content view is shown.
        setupViewPager(responseData);
        statusView.showContent();
    }

    private void setupViewPager(FactoryDirectoryResponseData responseData) {
        initTabIndicator();

        // Asks the pager's parents not to intercept its touch events, so swipes stay with the
        // pager.
        viewPager.requestDisallowInterceptTouchEvent(true);

        FactoryStyleDetailData styleDetailData;
        // Walks style_list with the same null skipping as populateData, so each fragment lines up
        // with styleIds and styleNames; fragments.size() before each add is the position the new
        // page will take.
        for (int index = 0; index < responseData.style_list.size(); index++) {
            styleDetailData = responseData.style_list.get(index);
            if (styleDetailData == null) {
                continue;
            }
            FactoryDirectoryFragment fragment;
            // The response already fetched is for style 1, so only the page shown first receives
            // it, and only when that page is style 1; every other page receives null instead.
            if (selectedIndex == fragments.size() && TextUtils.equals(styleDetailData.style_id, "1")) {
                fragment = FactoryDirectoryFragment.newInstance(styleDetailData.style_id, responseData);
            } else {
                fragment = FactoryDirectoryFragment.newInstance(styleDetailData.style_id, null);
            }
            fragments.add(fragment);
        }

        // Passing styleNames gives the adapter page titles in the same order as the fragments.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, styleNames);
        viewPager.setAdapter(pagerAdapter);
        // Comes after setAdapter so the pager can open on the page chosen in populateData.
        viewPager.setCurrentItem(selectedIndex);
    }

    /**
     * Builds the tab strip from styleNames, so it has to run after populateData has filled that
     * list.
     */
    private void initTabIndicator() {
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.35f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return styleNames == null ? 0 : styleNames.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(styleNames.get(position));
                simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the pager; ViewPagerHelper.bind below keeps the
                        // strip in step when the user swipes instead.
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                WrapPagerIndicator indicator = new WrapPagerIndicator(context);
                indicator.setFillColor(Color.parseColor("#FF6C00"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Links the indicator to viewPager so page changes move the highlighted title.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    @Override
    public void onClick(View v) {
        // Handles only the back and filter buttons, both registered in initListeners.
        switch (v.getId()) {
            case R.id.factory_directory_iv_back:
                onBackPressed();
                break;
            case R.id.factory_directory_iv_filter:
                // The popup is built on the first tap and reused after that; a load that brings
                // styles drops it, so it is built again from the loaded styleList.
                if (filterPopup == null) {
                    filterPopup = createFilterPopup();
                }
                filterPopup.showAsDropDown(magicIndicator, 2, 0, 0, 0);
                break;
        }
    }

    /**
     * Builds the filter popup at screen width, with a view inside its content that closes it on
     * tap.
     */
    private DropDownPopup createFilterPopup() {
        View popupContent = View.inflate(this, R.layout.popup_factory_directory_filter, null);
        LinearLayout contentLayout = (LinearLayout) popupContent.findViewById(R.id.pull_down_ll_content);
        RecyclerView recyclerView = (RecyclerView) popupContent.findViewById(R.id.pull_down_directory_list);

        setupFilterList(recyclerView);

        // Stretches the content layout to the screen width before the popup is built around it.
        contentLayout.getLayoutParams().width = ScreenUtils.getScreenWidth();
        final DropDownPopup popup = new DropDownPopup(this).setContentView(popupContent)
                .setAnimationStyle(R.style.FilterPopwindowAnimStyle)
                .setFocusable(true).setOutsideTouchable(true)
                .setDimBackground(false)
                .build();

        // This view is part of the popup's own content, so tapping it does not count as an outside
        // touch; its listener dismisses the popup explicitly.
        View outsideView = popupContent.findViewById(R.id.popup_filter_outside_view);
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        return popup;
    }

    /**
     * Fills the popup's grid with styleList in four columns and turns taps into page changes.
     */
    private void setupFilterList(RecyclerView recyclerView) {
        // canScrollVertically returning false stops this RecyclerView from scrolling vertically.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Starts with an empty list; the loaded styles are set by setData only after setAdapter at
        // the end.
        FactoryDirectoryRvAdapter adapter = new FactoryDirectoryRvAdapter(recyclerView, new ArrayList<FactoryStyleDetailData>());
        //在setAdapter之前调用
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setLoadMoreEnabled(false);
        // Besides disabling load-more, the footer view is collapsed to zero width and height and
        // hidden, so no footer space shows under the grid.
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        adapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        adapter.getLoadMoreHelper().hideView();
        adapter.setOnDirectoryClickListener(new FactoryDirectoryRvAdapter.OnDirectoryClickListener() {
            @Override
            public void onDirectoryClick(FactoryStyleDetailData styleDetailData) {
                if (styleDetailData != null) {
                    String styleId = styleDetailData.style_id;
                    // Maps the tapped style back to a page by id; an id absent from styleIds
                    // leaves the current page unchanged.
                    int targetIndex = styleIds.indexOf(styleId);
                    if (targetIndex != -1) {
                        viewPager.setCurrentItem(targetIndex);
                    }
                }

                // The popup closes on every tap, even when the item is null or matches no page.
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // Reads styleList at build time, which is why the popup is rebuilt after each load that
        // brings styles; before any load it is the empty list from initData.
        adapter.setData(styleList);
    }

}
