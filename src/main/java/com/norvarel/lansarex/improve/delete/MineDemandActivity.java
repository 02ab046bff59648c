/*
 * Shows two fragment pages from FragmentFactory in a ViewPager under fixed tabs. The back icon and
 * the back key both finish with the same slide transition. A receiver for ACTION_LOGIN_SUCCESS is
 * registered during setup and unregistered in onDestroy, and resume and pause are reported to
 * MobclickAgent.
 */
package com.norvarel.lansarex.improve.delete;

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
import com.norvarel.lansarex.adapter.TabPagerAdapter;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.fragment.FragmentFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MineDemandActivity extends FragmentActivity {

    private List<Fragment> fragments;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView backButton;

    /**
     * The two instances that fill fragments, in tab order.
     */
    Fragment firstFragment;
    Fragment secondFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_demand);

        fragments = new ArrayList<>();
        initViews();
        MobclickAgent.a(false);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Paired with onPause so the analytics agent sees each period this screen is in the
        // foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        initTabs();
        backButton = (ImageView) findViewById(R.id.mine_demand_iv_back);
        // Registered once during setup; onDestroy unregisters it and nulls the field.
        receiver = new MineDemandActivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.ACTION_LOGIN_SUCCESS);
        registerReceiver(receiver, filter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineDemandActivity.this.finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    private void initTabs() {

        tabLayout = (TabLayout) findViewById(R.id.tab_FindFragment_title);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        viewPager = (ViewPager) findViewById(R.id.vp_FindFragment_pager);
        // Asks the pager's parents not to intercept the current touch sequence.
        viewPager.requestDisallowInterceptTouchEvent(true);

        //initialize fragments
        fragments = new ArrayList<>();
        firstFragment = FragmentFactory.createSearchingFragment();
        secondFragment = FragmentFactory.createExpiredFragment();
        //add fragments
        fragments.add(firstFragment);
        fragments.add(secondFragment);

        //initialize tab titles
        List<String> pagerTitiles = new ArrayList<>();
        pagerTitiles.add("寻找中");
        pagerTitiles.add("过期求购");
        //add tabs titles
        tabLayout.addTab(tabLayout.newTab().setText(pagerTitiles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(pagerTitiles.get(1)));

        //set the adapter to viewpager
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, pagerTitiles));
        //we set tablayout and viewpager together
        tabLayout.setupWithViewPager(viewPager);

    }


    private MineDemandActivityReceiver receiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes a repeated call skip unregisterReceiver.
        if(null != receiver) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    public class MineDemandActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BroadcastActions.ACTION_LOGIN_SUCCESS.equals(action)) {

            } else if (BroadcastActions.ACTION_UPDATE.equals(action)) {

            }
        }

    }

    @Override
    public void onBackPressed() {
        closeWithAnimation(this);
    }

    /**
     * overridePendingTransition is called right after finish so the slide animation applies to
     * this exit; any activity can be passed in.
     */
    public static void closeWithAnimation(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }

}
