package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.util.MsgUnreadHelper;
import com.norvarel.lansarex.helper.service.ShopCartCountFetcher;
import com.norvarel.lansarex.jiangpin.adapter.MainTabPagerAdapter;
import com.norvarel.lansarex.jiangpin.custom.ScrollableViewPager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.callback.ResultCallback;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.SkuFragmentV2;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract.BorrowCartCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract.BorrowCartView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BaseTabView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BorrowHomeView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.widget.FilterAdapterV2;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.fragment.TipsFragment;
import com.norvarel.lansarex.ui.fragment.borrowsale.CloudWarehouseFragment;
import com.norvarel.lansarex.ui.fragment.shopcart.ShopCartFragment;
import com.norvarel.lansarex.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Borrow-sale home with five tabs: home (BorrowIndexFragment), classify, cart, messages and my
 * warehouse; tabs after the second need login. The home tab's filter drawer, its back-to-top
 * button and the SKU popup of the cart live here.
 */
public class BorrowHomeV2Activity extends BaseActivity implements NoticeManager.NoticeListener, BorrowCartView {

    private static final String EXTRA_TAB_INDEX = "tab_index";
    private static final String EXTRA_FROM_HOME = "from_home";
    private static final String EXTRA_REGION_ID = "region_id";

    private ScrollableViewPager mainPager;
    private TabLayout tabLayout;
    private DrawerLayout drawerLayout;
    private View toTopButton;
    private TextView filterTitle;
    private FilterAdapterV2 filterAdapter;
    private List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters;

    private List<Fragment> tabFragments;
    private Map<Integer, View> tabViews;
    private int currentIndex;
    private boolean cartCountLoading;
    private SkuFragmentV2 cartFragment;

    public static void start(Context context, int tabIndex) {
        start(context, tabIndex, false);
    }

    /**
     * fromHome: opened from the app's home on this tab, so going back from it leaves the screen.
     */
    public static void start(Context context, int tabIndex, boolean fromHome) {
        Intent intent = new Intent(context, BorrowHomeV2Activity.class);
        intent.putExtra(EXTRA_TAB_INDEX, tabIndex);
        intent.putExtra(EXTRA_FROM_HOME, fromHome);
        launch(context, intent);
    }

    /**
     * Opens the home tab on the given warehouse region.
     */
    public static void startByRegion(Activity activity, String regionId) {
        Intent intent = new Intent(activity, BorrowHomeV2Activity.class);
        intent.putExtra(EXTRA_REGION_ID, regionId);
        launch(activity, intent);
    }

    protected static void launch(Context context, Intent intent) {
        if (context instanceof Activity) {
            startActivityWithSlide((Activity) context, intent);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_borrow_home_v2);
        // The tab pages draw under the status bar and add their own spacer outside JiangpinMainActivity.
        applyStatusBarStyle();
        mainPager = findViewTyped(R.id.pager);
        tabLayout = findViewTyped(R.id.tabLayout);
        drawerLayout = findViewTyped(R.id.drawerLayout);
        toTopButton = findViewTyped(R.id.ib_to_top);
        filterTitle = findViewTyped(R.id.tv_title);

        tabViews = new HashMap<>();
        initTabs();
        initDrawer();
        toTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeView().clearTabs();
                setTopVisible(false);
            }
        });
        NoticeManager.addListener(this);
        cartFragment = SkuFragmentV2.newInstance();

        final int initialTab = getIntent().getIntExtra(EXTRA_TAB_INDEX, 0);
        if (initialTab != 0) {
            // Selected once the tabs are attached.
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    switchTab(initialTab);
                }
            }, 200);
        }
    }

    protected Fragment createHomeTab() {
        return BorrowIndexFragment.newInstance(getIntent().getStringExtra(EXTRA_REGION_ID));
    }

    protected Fragment createClassifyTab() {
        return BorrowClassifyFragment.newInstance();
    }

    /**
     * The five pages in tab order.
     */
    private List<Fragment> createTabFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(createHomeTab());
        fragments.add(createClassifyTab());
        fragments.add(ShopCartFragment.newInstance());
        fragments.add(TipsFragment.newInstance(false));
        fragments.add(CloudWarehouseFragment.newInstance());
        return fragments;
    }

    private void initTabs() {
        List<String> titles = new ArrayList<>();
        titles.add("首页");
        titles.add("分类");
        titles.add("购物车");
        titles.add("消息");
        titles.add("我的");
        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.selector_tab_jiangpin_home);
        icons.add(R.drawable.selector_tab_jiangpin_sort);
        icons.add(R.drawable.selector_tab_jiangpin_cart);
        icons.add(R.drawable.selector_tab_jiangpin_message);
        icons.add(R.drawable.selector_tab_jiangpin_mine);

        tabFragments = createTabFragments();
        MainTabPagerAdapter pagerAdapter = new MainTabPagerAdapter(getSupportFragmentManager(), this, tabFragments, titles, icons);
        mainPager.setAdapter(pagerAdapter);
        // Every page stays alive, and pages change only through switchTab, where login is checked.
        mainPager.setOffscreenPageLimit(tabFragments.size() - 1);
        mainPager.setScrollble(false);
        pagerAdapter.setOnTabClickListener(new MainTabPagerAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                switchTab(position);
            }
        });
        tabLayout.setupWithViewPager(mainPager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = pagerAdapter.createTabView(i);
                tab.setCustomView(view);
                tabViews.put(i, view);
            }
        }
    }

    private void initDrawer() {
        // Opened only through toggleDrawer, not by an edge swipe.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        filters = new ArrayList<>();
        RecyclerView filterListView = findViewTyped(R.id.filterListView);
        filterListView.setLayoutManager(new LinearLayoutManager(this));
        filterAdapter = new FilterAdapterV2(this, filters);
        filterListView.setAdapter(filterAdapter);
        filterAdapter.setItemClickListener(new FilterAdapterV2.OnFilterItemClickListener() {
            @Override
            public void onItemClick(int categoryIndex, int subCategoryIndex) {
                getHomeView().showFilterSelection(categoryIndex, subCategoryIndex);
            }
        });
        findViewTyped(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHomeView().hideLoading();
            }
        });
        findViewTyped(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] current = filterAdapter.getCurrentPrices();
                int[] applied = filterAdapter.getSelectedPrices();
                // The home page reloads only when the price range changed.
                if (current[0] != applied[0] || current[1] != applied[1]) {
                    getHomeView().showSelectedFilters(current);
                }
                toggleDrawer();
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                filterAdapter.resetCurrentPrices();
                filterAdapter.showSelectedPrices();
                CommonUtils.hideKeyboard(drawerView, BorrowHomeV2Activity.this);
            }
        });
    }

    private BorrowHomeView getHomeView() {
        return (BorrowHomeView) tabFragments.get(0);
    }

    /**
     * Home and classify need no login; the other tabs stay unselected without it.
     */
    public void switchTab(int index) {
        if (index > 1 && !LoginHelper.checkLoggedIn(this)) {
            return;
        }
        mainPager.setCurrentItem(index);
        currentIndex = index;
        ((BaseTabView) tabFragments.get(currentIndex)).onLoad();
    }

    /**
     * Back from a tab page: leaves the screen when it was opened from the app's home, else goes
     * to the given tab.
     */
    public void onHomeBack(int index) {
        if (getIntent().getBooleanExtra(EXTRA_FROM_HOME, false)) {
            finish();
        } else {
            switchTab(index);
        }
    }

    public void setBottomVisible(boolean visible) {
        tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The back-to-top button, shown while the home page is scrolled away from its top.
     */
    public void setTopVisible(boolean visible) {
        toTopButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void toggleDrawer() {
        View drawer = findViewById(R.id.rl_right);
        if (drawerLayout.isDrawerOpen(drawer)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * Lists the filters that have terms, under the filter title.
     */
    public void showFilters(BorrowHomeTab.ResponseFilterListBean filterList) {
        filterTitle.setText(filterList.title);
        filters.clear();
        if (filterList.filters != null) {
            for (BorrowHomeTab.ResponseFilterListBean.FiltersBean item : filterList.filters) {
                if (item.filter_constraint_term.size() != 0) {
                    filters.add(item);
                }
            }
        }
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * The cart changed: refreshes the cart badge.
     */
    public void onCartChanged() {
        refreshCartBadge();
    }

    private void refreshCartBadge() {
        if (cartCountLoading) {
            return;
        }
        final TextView cartBadge = (TextView) tabViews.get(2).findViewById(R.id.tv_unread_count);
        if (UserInfoManager.isLoggedIn()) {
            cartCountLoading = true;
            ShopCartCountFetcher.fetchProductCount(this, new ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer num) {
                    cartCountLoading = false;
                    if (num > 0) {
                        cartBadge.setVisibility(View.VISIBLE);
                        cartBadge.setText(String.valueOf(num));
                    } else {
                        cartBadge.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String error) {
                    cartCountLoading = false;
                }
            });
        } else {
            cartBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCartBadge();
        onNoticeArrived(NoticeManager.getCachedBean());
    }

    @Override
    public void onNoticeArrived(NoticeBean notice) {
        int unread = MsgUnreadHelper.getOtherUnreadCount() + notice.getTotalUnread() + notice.getServerUnreadCount();
        TextView messageBadge = (TextView) tabViews.get(3).findViewById(R.id.tv_unread_count);
        if (unread > 0) {
            messageBadge.setVisibility(View.VISIBLE);
            messageBadge.setText(String.valueOf(unread));
        } else {
            messageBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCart(int position, String warehouseRegionId, int warehouseRegionStock, String stateStatusTag, List<String> disableSkuIdList) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        transaction.replace(R.id.container_view, cartFragment);
        transaction.commit();
        cartFragment.updateSku(position, warehouseRegionId, warehouseRegionStock, stateStatusTag, disableSkuIdList);
    }

    @Override
    public void setCallback(BorrowCartCallback callback) {
        cartFragment.setCallback(callback);
    }

    @Override
    public void setAllChecked(boolean checkedAll) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_out_to_bottom);
        transaction.remove(cartFragment);
        transaction.commit();
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        NoticeManager.removeListener(this);
        super.onDestroy();
    }
}
