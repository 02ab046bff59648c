/*
 * Hosts the shopping cart screen: a tab strip and pager over child cart pages, plus a header, a
 * back button and a bottom bar whose visibility depends on the host activity and on the arguments.
 * Factory methods put flags into the arguments, initArguments reads them, and initViews builds the
 * content through initContent and setupViewPager. Pages report back through CartCallback. refresh
 * asks the current page about its selection to set the edit button's label, pager swiping and
 * visibility, while onSkuAmountChanged records amounts for getTotalQuantity. currentPage, updated
 * on page change, decides which page every selection query and command goes to.
 */
package com.norvarel.lansarex.ui.fragment.shopcart;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.cart.ShopCartBorrowFragmentV2;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowHomeV2Activity;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BaseTabView;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.whmbase.MingBaseFragment;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.ui.fragment.shopcart.cartcallback.CartCallback;
import com.norvarel.lansarex.ui.fragment.shopcart.cartcallback.CartSelectable;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCartFragment extends MingBaseFragment implements BaseTabView, CartCallback {

    /**
     * shopFragment is created and given this callback, but only borrowFragment is added to
     * fragments, so the pager holds a single page at index 0.
     */
    private Fragment shopFragment;
    private Fragment borrowFragment;
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private TextView editButton;
    /**
     * Null until setupViewPager runs; every entry is cast to CartSelectable, so any page added
     * here has to implement it.
     */
    private List<Fragment> fragments;
    /**
     * Maps sku id to its latest amount; a repeated sku overwrites the earlier value. It is null
     * until initContent, and amounts reported before then are dropped.
     */
    private Map<Integer, Integer> quantityMap;
    private View headerView;
    private boolean isActivity, isNewInstanceForMain = false;
    /**
     * Pager index selected shortly after setup; every path that reads it yields 0 unless the
     * bundle says otherwise.
     */
    private int type;
    private int currentPage = 0;
    private RelativeLayout bottomLayout;
    private View rootView;

    // 对用户可见时更新当前页
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can arrive before initViews, when fragments is still null; the
        // short-circuiting viewCreated check keeps fragments.get from running then.
        if (isVisibleToUser && viewCreated && fragments.get(currentPage) != null) {
            ((CartSelectable) fragments.get(currentPage)).updateSelection();
        }
    }

    /**
     * The isActivity false flag leaves the header at status bar height unless the host is
     * JiangpinMainActivity.
     */
    public static ShopCartFragment newInstance() {
        Bundle arguments = new Bundle();
        ShopCartFragment fragment = new ShopCartFragment();
        arguments.putBoolean("isActivity", false);
        arguments.putInt("type", 0);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * IS_NEWINSTANCE_FOR_MAIN makes initContent hide the back button.
     */
    public static ShopCartFragment newInstanceForMain() {
        Bundle arguments = new Bundle();
        ShopCartFragment fragment = new ShopCartFragment();
        arguments.putBoolean("IS_NEWINSTANCE_FOR_MAIN", true);
        arguments.putBoolean("isActivity", false);
        arguments.putInt("type", 0);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * type is not put here, so initArguments falls back to 0 and this behaves like
     * newActivityInstanceWithType.
     */
    public static ShopCartFragment newActivityInstance() {
        Bundle arguments = new Bundle();
        ShopCartFragment fragment = new ShopCartFragment();
        arguments.putBoolean("isActivity", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static ShopCartFragment newActivityInstanceWithType() {
        Bundle arguments = new Bundle();
        ShopCartFragment fragment = new ShopCartFragment();
        arguments.putBoolean("isActivity", true);
        arguments.putInt("type", 0);
        fragment.setArguments(arguments);
        return fragment;
    }

    private boolean isFromActivity = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_cart;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        super.initArguments(bundle);
        // Every key has a default, so a bundle lacking a key yields false or 0 for it.
        isActivity = bundle.getBoolean("isActivity", false);
        type = bundle.getInt("type", 0);
        isFromActivity = bundle.getBoolean("isFromActivity", false);
        isNewInstanceForMain = bundle.getBoolean("IS_NEWINSTANCE_FOR_MAIN", false);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        this.rootView = rootView;
        // Marks the views as ready, which setUserVisibleHint checks before it touches the pages.
        viewCreated = true;
        initContent();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private boolean viewCreated = false;

    private void setupViewPager(View rootView) {
        tabLayout = rootView.findViewById(R.id.tab);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = rootView.findViewById(R.id.pager);
        viewPager.requestDisallowInterceptTouchEvent(true);
        editButton = rootView.findViewById(R.id.tv_edit);
        fragments = new ArrayList<>();
        shopFragment = ShopCartShopFragment.newInstance();
        borrowFragment = ShopCartBorrowFragmentV2.newInstance();
        ((ShopCartBorrowFragmentV2) borrowFragment).setShopCartHost(this);
        ((ShopCartShopFragment) shopFragment).setCallback(this);
        fragments.add(borrowFragment);
        List<String> titles = new ArrayList<>();
        // The adapter pairs titles with fragments by index, so both lists must keep the same
        // length and order.
        titles.add(getResources().getString(R.string.text_jiangpin_norvarel));

        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        viewPager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), fragments, titles));
        // setupWithViewPager rebuilds the tabs from the adapter's pages, which replaces the tab
        // added above.
        tabLayout.setupWithViewPager(viewPager);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage is set first so that this updateSelection, and later isEditing,
                // canEdit and edit clicks, all go to the newly selected page.
                currentPage = position;
                ((CartSelectable) fragments.get(currentPage)).updateSelection();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CartSelectable) fragments.get(currentPage)).clearSelection();
            }
        });
    }

    @Override
    public void refresh() {
        // For example, a page with some items selected makes isEditing true, so the button shows
        // the finish label and swiping stops; the button itself stays visible only while canEdit
        // reports that everything is selected.
        if (isEditing()) {
            editButton.setText("完成");

            viewPager.setScrollble(false);
            viewPager.setScrollble(false);
        } else {
            editButton.setText("编辑");
            viewPager.setScrollble(true);
            viewPager.setScrollble(true);
        }

        if (canEdit()) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProductSelected(int quantity, String productName) {
    }

    @Override
    public void onSkuAmountChanged(int skuId, int amount) {
        if (quantityMap != null) {
            // Example: sku 5 reported as 2 and then as 3 leaves 3 in the map, so getTotalQuantity
            // counts 3 for it, not 5.
            quantityMap.put(skuId, amount);
        }
    }


    @Override
    public void onSelectAllChanged(boolean isSelected) {
        // Uses the same rule as canEdit in refresh: the button is shown only while everything is
        // selected.
        if (isSelected) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }
    }

    public boolean isEditing() {
        // Needs fragments to be built, so calling this before initViews fails with a null
        // dereference.
        return ((CartSelectable) fragments.get(currentPage)).hasSelection();
    }

    public boolean canEdit() {
        return ((CartSelectable) fragments.get(currentPage)).isAllSelected();
    }

    public int getTotalQuantity() {
        // Sums the latest amount of each sku; for {5→2, 9→4} the result is 6, and an empty or null
        // map gives 0.
        int total = 0;

        if (quantityMap != null) {
            for (Map.Entry<Integer, Integer> q : quantityMap.entrySet()) {
                total += q.getValue();
            }
        }

        return total;
    }

    @Override
    public void onLoad() {
        if (!viewCreated) {
            return;
        }
    }

    private void initContent() {
        viewCreated = true;
        headerView = rootView.findViewById(R.id.view_header);
        // The header collapses to zero height when opened as an activity instance or inside
        // JiangpinMainActivity; otherwise it takes the status bar height so content starts below
        // the status bar.
        if (isActivity || getActivity() instanceof JiangpinMainActivity) {
            headerView.getLayoutParams().height = 0;
        } else {
            headerView.getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        }
        // BorrowHomeV2Activity switches to tab 0 and JiangpinMainActivity selects its home tab.
        // Every other host reaches finish().
        rootView.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof BorrowHomeV2Activity) {
                    ((BorrowHomeV2Activity) getActivity()).switchTab(0);
                } else if (getActivity() instanceof JiangpinMainActivity) {
                    ((JiangpinMainActivity) getActivity()).selectHomeTab();
                } else {
                    getActivity().finish();
                }
            }
        });
        // Created before setupViewPager so that amounts reported by the pages once they attach are
        // stored.
        quantityMap = new HashMap<>();

        setupViewPager(rootView);
        // Runs on the UI thread 200 ms after this method returns, once the adapter is set; with
        // one page, 0 is the only valid index.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(type);
            }
        }, 200);
        bottomLayout = rootView.findViewById(R.id.rl_bottom);
        // The bottom bar is made visible only for BorrowHomeV2Activity; other hosts keep the
        // layout's own visibility.
        if (getActivity() instanceof BorrowHomeV2Activity) {
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // The back button is hidden only for instances created by newInstanceForMain.
        if (isNewInstanceForMain) {
            rootView.findViewById(R.id.iv_back).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        }
    }
}
