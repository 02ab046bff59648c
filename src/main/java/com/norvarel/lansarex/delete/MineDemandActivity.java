/*
 * Two-tab screen of the user's demands, "寻找中" and "过期求购": each tab is a fragment from
 * FragmentTabs, shown by a ViewPager that a fixed-mode TabLayout is linked to. It registers a
 * broadcast receiver for the login-success action in initView and unregisters it in onDestroy.
 * onResume and onPause report to Umeng's MobclickAgent after its automatic activity duration
 * tracking is turned off. Both the on-screen back button and the system back key finish with a
 * slide-out animation.
 */
package com.norvarel.lansarex.delete;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.fragment.FragmentTabs;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MineDemandActivity extends FragmentActivity {

    private ImageView backButton;
    private TabLayout tabLayout;
    private List<Fragment> fragments;
    private ViewPager viewPager;
    Fragment demandFragment;
    Fragment quoteFragment;

    /**
     * Registered in initView, then unregistered and set to null in onDestroy.
     */
    private MineDemandActivityReceiver receiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_demand);
        fragments = new ArrayList<>();
        initView();

        // Turns off Umeng's automatic per-activity duration tracking, while onResume and onPause
        // still report to MobclickAgent.
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        initTabs();
        backButton = (ImageView) findViewById(R.id.mine_demand_iv_back);
        receiver = new MineDemandActivityReceiver();
        IntentFilter filter = new IntentFilter();
        // Only the login-success action is added, so the receiver gets that action alone.
        filter.addAction(ActionKeys.loginSuccessAction);
        registerReceiver(receiver, filter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab_FindFragment_title);
        // In fixed mode, the two tabs share the bar's width instead of scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (ViewPager) findViewById(R.id.vp_FindFragment_pager);
        viewPager.requestDisallowInterceptTouchEvent(true);
        fragments = new ArrayList<>();

        demandFragment = FragmentTabs.newDemandFragment();
        quoteFragment = FragmentTabs.newOutTimeDemandFragment();
        // Fragment order has to match the titles order, because the adapter gets both lists and
        // the tabs are added in the same order.
        fragments.add(demandFragment);
        fragments.add(quoteFragment);

        List<String> titles = new ArrayList<>();
        titles.add("寻找中");
        titles.add("过期求购");
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);

        //将TabLayout和ViewPager关联起来。
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset make sure unregisterReceiver runs once at most.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onBackPressed() {
        finishWithAnimation(MineDemandActivity.this);
    }

    /**
     * Static and takes any Activity: it finishes it with the same left-to-right slide as the back
     * button.
     */
    public static void finishWithAnimation(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Non-static inner class, so each instance holds a reference to this activity, and this
     * activity both registers and unregisters it.
     */
    public class MineDemandActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.loginSuccessAction.equals(action)) {

            } else if (ActionKeys.loginOutAction.equals(action)) {

            }
        }
    }
}
