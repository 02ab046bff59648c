/*
 * Runs a two-tab screen for handling commission: the first tab moves commission into the balance
 * and the second handles withdrawal, each backed by a fragment in a pager. start() stores the
 * wanted tab index in the intent, and onCreate reads it before building the views, tabs and
 * listeners. The fragments list is shared by the pager adapter, onResume and the page listener, so
 * a pager position indexes the same list everywhere. Whenever a page is selected or the screen
 * resumes, the visible fragment is told to refresh if it is a BaseFragment.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.ui.fragment.wallet.CommissionToBalanceFragment;
import com.norvarel.lansarex.ui.fragment.wallet.WithdrawDepositFragment;
import com.norvarel.lansarex.utils.ExtraKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * 佣金处理页
 */

public class CommissionTreatmentActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView backButton;
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private ArrayList<Fragment> fragments;
    /**
     * Pager position to open first: 0 is the transfer-to-balance tab and 1 is the withdrawal tab,
     * following the order used in initTabs.
     */
    private int tabIndex;  //跳转至tab的选择

    /**
     * The slide-in animation is applied only when the context is an Activity, because
     * overridePendingTransition exists only there; other contexts start the screen without it.
     */
    public static void start(Context context, int index) {
        Intent starter = new Intent(context, CommissionTreatmentActivity.class);
        starter.putExtra(ExtraKeys.capitalTypeKey, index);
        if (context instanceof Activity) {
            context.startActivity(starter);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else
            context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_treatment);
        // A missing extra falls back to 0, so the first tab opens.
        tabIndex = getIntent().getIntExtra(ExtraKeys.capitalTypeKey, 0);
        // The order matters: initData uses the views found here, and initListeners comes last
        // because the page listener reads the fragments list that initTabs creates.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The try block swallows any lookup failure, so a bad position never stops the screen from
        // resuming.
        if (viewPager!=null && fragments!=null) {
            int currentTab = viewPager.getCurrentItem();
            try{
                // The current pager position indexes the fragments list directly, so with two
                // fragments it is 0 or 1.
                Fragment currentFragment = fragments.get(currentTab);
                if (currentFragment!=null && currentFragment instanceof BaseFragment) {
                    ((BaseFragment) currentFragment).refreshData();
                }
            } catch (Exception ignore) {

            }
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.commission_treatment_iv_back);
        tabLayout = (TabLayout) findViewById(R.id.commission_treatment_tablayout);
        viewPager = (MyViewPager) findViewById(R.id.commission_treatment_viewpager);
    }

    private void initData() {
        initTabs();
        // This runs before the page listener is attached, so selecting the first page does not
        // trigger a refresh; the first refresh comes from onResume, which follows onCreate.
        viewPager.setCurrentItem(tabIndex);
    }

    private void initTabs() {
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Asks the pager's parents not to intercept its touch events.
        viewPager.requestDisallowInterceptTouchEvent(true);
        fragments = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        CommissionToBalanceFragment balanceFragment = new CommissionToBalanceFragment();
        WithdrawDepositFragment withdrawFragment = WithdrawDepositFragment.newInstance(1);
        // Fragments and titles are added in the same order, so position i in the adapter pairs
        // fragment i with title i.
        fragments.add(balanceFragment);
        fragments.add(withdrawFragment);
        titles.add("转出到余额");
        titles.add("提现");
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager() ,fragments , titles));
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Unlike onResume, this lookup has no try block, so the position must lie within
                // the list.
                Fragment selectedFragment = fragments.get(position);
                if (selectedFragment!=null && selectedFragment instanceof BaseFragment) {
                    ((BaseFragment) selectedFragment).refreshData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commission_treatment_iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Finishes without calling super and plays the reverse slide; the back icon also ends up here
     * through onClick.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
}
