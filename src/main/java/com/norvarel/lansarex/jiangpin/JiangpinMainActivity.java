/*
 * Hosts five fixed pages in a pager behind custom bottom tabs, with a cart-count badge on tab 2
 * and an unread-message badge on tab 3. Tab clicks go through selectTab, which lets pages 0 and 1
 * open freely and requires LoginHelper.checkLoggedIn for the rest; the page then gets onLoad.
 * initTabs keeps the custom tab views in tabViews by index, and both badge methods read from it.
 * As BorrowCartView, the activity also shows and removes one cart fragment over container_view.
 */
package com.norvarel.lansarex.jiangpin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.util.MsgUnreadHelper;
import com.norvarel.lansarex.helper.service.ShopCartCountFetcher;
import com.norvarel.lansarex.jiangpin.adapter.MainTabPagerAdapter;
import com.norvarel.lansarex.jiangpin.custom.ScrollableViewPager;
import com.norvarel.lansarex.jiangpin.fragment.JiangpinClassifyFragment;
import com.norvarel.lansarex.jiangpin.fragment.JiangpinHomeFragment;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.callback.ResultCallback;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.SkuFragmentV2;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract.BorrowCartCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.contract.BorrowCartView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BaseTabView;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.fragment.TipsFragment;
import com.norvarel.lansarex.ui.fragment.borrowsale.CloudWarehouseFragment;
import com.norvarel.lansarex.ui.fragment.shopcart.ShopCartFragment;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiangpinMainActivity extends BaseActivity implements NoticeManager.NoticeListener, BorrowCartView {

    private ScrollableViewPager mainPager;
    private TabLayout tabLayout;

    private List<Fragment> tabFragments;
    private List<String> tabTitles;
    private MainTabPagerAdapter pagerAdapter;
    private String formId;
    /**
     * Icon selectors in tab order. tabTitles, tabIcons and tabFragments must stay the same length
     * and in the same order.
     */
    private List<Integer> tabIcons;
    /**
     * Tab requested by the "tab_index" extra; it is 0 when the extra is absent, as with launch.
     */
    private int initialTab;
    private int currentIndex;

    /**
     * Custom tab views keyed by tab index. onNoticeArrived reads key 3 and refreshCartBadge reads
     * key 2, so initTabs must fill them first.
     */
    private Map<Integer, View> tabViews;
    /**
     * Set while a cart-count request is running, so refreshCartBadge does not start a second one;
     * it is cleared on both success and error.
     */
    private boolean cartCountLoading;
    private FragmentTransaction transaction;
    /**
     * Created once in onCreate and reused by showCart, setCallback and setAllChecked.
     */
    private SkuFragmentV2 cartFragment;
    private boolean cartShown = false;

    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, JiangpinMainActivity.class);
        if (mContext instanceof Activity) {
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            mContext.startActivity(intent);
        }
    }

    /**
     * 直接打开指定的tab页面
     */
    public static void launchWithTab(Context mContext, int tabIndex) {
        Intent intent = new Intent(mContext, JiangpinMainActivity.class);
        intent.putExtra("tab_index", tabIndex);
        if (mContext instanceof Activity) {
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            mContext.startActivity(intent);
        }
    }

    //获取传递值
    private void initIntentData() {
        formId = getIntent().getStringExtra("form_id");
        initialTab = getIntent().getIntExtra("tab_index", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_jiangpin);

        // tabViews must exist before initTabs fills it. findViews must run first
        // because initTabs uses mainPager and tabLayout.
        tabViews = new HashMap<Integer, View>();
        findViews();
        initIntentData();
        initTabs();
        NoticeManager.addListener((NoticeManager.NoticeListener) this);

        //跳转到指定的tab
        if (initialTab != 0) {
            // The delay lets the tabs attach before selection. Once logged in, an index outside
            // 0 to 4 makes currentFragment throw.
            tabLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectTab(initialTab);
                    // Selects the tab at currentIndex rather than initialTab. If the login check
                    // refused, the tab strip goes back to the page still shown.
                    tabLayout.getTabAt(currentIndex).select();
                }
            }, 200);
        }

        //购物车skuFragment
        cartFragment = SkuFragmentV2.newInstance();
    }

    private void findViews() {
        mainPager = (ScrollableViewPager) findViewById(R.id.viewPager_main_jiangpin);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout_main_jiangpin);
    }

    private void initTabs() {
        tabTitles = new ArrayList<String>();
        tabTitles.add("示例好物");
        tabTitles.add("分类");
        tabTitles.add("购物车");
        tabTitles.add("消息");
        tabTitles.add("我的好物");

        tabIcons = new ArrayList<Integer>();
        tabIcons.add(R.drawable.selector_tab_jiangpin_home);
        tabIcons.add(R.drawable.selector_tab_jiangpin_sort);
        tabIcons.add(R.drawable.selector_tab_jiangpin_cart);
        tabIcons.add(R.drawable.selector_tab_jiangpin_message);
        tabIcons.add(R.drawable.selector_tab_jiangpin_mine);

        tabFragments = new ArrayList<>();
		tabFragments.add(JiangpinHomeFragment.newInstance());
		tabFragments.add(JiangpinClassifyFragment.newInstance());
        tabFragments.add(ShopCartFragment.newInstance());
        tabFragments.add(TipsFragment.newInstance(false));
		tabFragments.add(CloudWarehouseFragment.newInstance());

        pagerAdapter = new MainTabPagerAdapter(getSupportFragmentManager(), this, tabFragments, tabTitles, tabIcons);
        mainPager.setAdapter(pagerAdapter);
        mainPager.requestDisallowInterceptTouchEvent(true);
        // With five pages, a limit of 4 keeps every page fragment alive once it has been created.
        mainPager.setOffscreenPageLimit(4);
        pagerAdapter.setOnTabClickListener(new MainTabPagerAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(View view, int position) {
                selectTab(position);
            }
        });

        mainPager.setScrollble(false);

        // setupWithViewPager makes one tab per adapter page. Each tab then gets the adapter's
        // custom view, which is also stored for the badges.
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

    //前两个tab无需登录即可切换
    public void selectTab(int index) {
        // Pages 0 and 1 open without login. For any other page, a failed check leaves both the
        // page and currentIndex unchanged.
        if (index == 0 || index == 1) {
            mainPager.setCurrentItem(index);
            currentIndex = index;
            currentFragment().onLoad();
            return;
        }
        if (LoginHelper.checkLoggedIn(this)) {
            mainPager.setCurrentItem(index);
            currentIndex = index;
            currentFragment().onLoad();
        }

    }

    public void selectHomeTab() {
        selectTab(0);
    }

    /**
     * Because of the cast, each of the five page fragments must implement BaseTabView.
     */
    private BaseTabView currentFragment() {
        return (BaseTabView) tabFragments.get(currentIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both badges are refreshed every time the activity returns to the foreground, using the
        // notice manager's cached bean for messages.
        refreshCartBadge();
        onNoticeArrived(NoticeManager.getCachedBean());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate, so the notice manager stops calling this activity
        // once it is destroyed.
        NoticeManager.removeListener(this);
    }

    @Override
    public void onNoticeArrived(NoticeBean command) {
        // Example: 2 other unread, 3 total unread and 1 server unread give a badge of 6. A sum of
        // 0 or less hides the badge.
        int allUnread = MsgUnreadHelper.getOtherUnreadCount() + command.getTotalUnread();
        int sumAll = command.getServerUnreadCount() + allUnread;
        TextView msgTab = (TextView) tabViews.get(3).findViewById(R.id.tv_unread_count);
        if (msgTab != null) {
            if (sumAll > 0) {
                msgTab.setVisibility(View.VISIBLE);
                msgTab.setText(String.valueOf(sumAll));
            } else {
                msgTab.setVisibility(View.GONE);
            }
        }
    }

    public void refreshCartBadge() {
        // Returns at once while an earlier fetch is still pending, so fast repeated resumes make
        // one request.
        if (cartCountLoading) {
            return;
        }
        // 从服务器获取购物车数量
        final TextView cartBadge = (TextView) tabViews.get(2).findViewById(R.id.tv_unread_count);
        if (UserInfoManager.isLoggedIn()) {
            cartCountLoading = true;
            ShopCartCountFetcher.fetchProductCount(this, new ResultCallback<Integer>(){
                @Override
                public void onSuccess(Integer num) {
                    cartCountLoading = false;
                    if (cartBadge != null) {
                        // Example: a count of 0 hides the badge, and 7 shows "7".
                        if (num > 0) {
                            cartBadge.setVisibility(View.VISIBLE);
                            cartBadge.setText(String.valueOf(num));
                        } else {
                            cartBadge.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    LogUtils.printLong("dev", "获取购物车数量失败");
                    cartCountLoading = false;
                }
            });
        } else {
            // When logged out, the cart badge is hidden without any request.
            cartBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCart(int buyId, String productName, int stock, String pageUrl, List<String> tips) {
        // The cart fragment replaces whatever container_view holds and slides in from the bottom.
        // commit only schedules the transaction, so updateSku runs before the fragment is
        // attached.
        cartShown = true;
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        transaction.replace(R.id.container_view, cartFragment);
        transaction.commit();
        cartFragment.updateSku(buyId, productName, stock, pageUrl, tips);
    }

    @Override
    public void setCallback(BorrowCartCallback callback) {
        cartFragment.setCallback(callback);
    }

    @Override
    public void setAllChecked(boolean checkedAll) {
        // Removes the cart fragment from container_view with a slide-out to the bottom and clears
        // cartShown; the same fragment instance is shown again by the next showCart.
        cartShown = false;
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_out_to_bottom);
        transaction.remove(cartFragment);
        transaction.commit();
    }
}
