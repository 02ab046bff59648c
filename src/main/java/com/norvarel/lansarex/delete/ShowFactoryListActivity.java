/*
 * Shows factory categories as tabs over a swipeable pager, filled here with ten generated entries
 * whose ids run from 1 to 10. A tab adapter and a fragment pager adapter share that one list, and
 * ViewPagerHelper keeps the MagicIndicator in step with page swipes. The starting page comes from
 * an intent extra treated as a 1-based id. Tab clicks move the pager, and both the back icon and
 * system back finish the screen with a slide-out animation.
 */
package com.norvarel.lansarex.delete;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.home.FactoryClassifyDetailData;
import com.norvarel.lansarex.ui.adapter.FactoryPagerAdapter;
import com.norvarel.lansarex.ui.adapter.FactoryTabAdapter;
import com.norvarel.lansarex.ui.custom.magicalIndicator.CommonNavigator;
import com.norvarel.lansarex.ui.custom.magicalIndicator.MagicIndicator;
import com.norvarel.lansarex.ui.custom.magicalIndicator.ViewPagerHelper;
import com.norvarel.lansarex.utils.ExtraKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：显示厂家列表
 */
public class ShowFactoryListActivity extends FragmentActivity implements
        View.OnClickListener, FactoryTabAdapter.OnTabClickListener {


    private MagicIndicator indicator;
    private ViewPager viewPager;
    private ImageView backButton;
    private RelativeLayout searchLayout;
    private int initialPosition;
    private CommonNavigator navigator;
    private FactoryTabAdapter tabAdapter;
    private FactoryPagerAdapter pagerAdapter;
    private List<FactoryClassifyDetailData> factories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_list);
        // Treated as 1-based: an extra of 3 opens page index 2, and the default of 1 opens the
        // first page.
        initialPosition = getIntent().getIntExtra(ExtraKeys.factoryClassifyId, 1);
        factories = new ArrayList<>();
        // Ids are set to i + 1 so that each id equals its page index plus one, matching the
        // initialPosition - 1 conversion.
        for (int i = 0; i < 10; i++) {
            FactoryClassifyDetailData factory = new FactoryClassifyDetailData();
            factory.display_name = "酒店家具 ---- " + i;
            factory.id = i + 1;
            factories.add(factory);
        }
        initViews();
        initAdapters();
        bindListeners();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.factory_list_iv_back);
        searchLayout = (RelativeLayout) findViewById(R.id.factory_list_rl_search);
        indicator = (MagicIndicator) findViewById(R.id.factory_list_indicator);
        viewPager = (ViewPager) findViewById(R.id.factory_list_viewpager);
    }

    private void initAdapters() {
        navigator = new CommonNavigator(this);
        tabAdapter = new FactoryTabAdapter(factories);
        pagerAdapter = new FactoryPagerAdapter(factories, getSupportFragmentManager());
        // Both adapters are attached and the indicator is bound before setCurrentItem, so the
        // indicator starts on the same page.
        viewPager.setAdapter(pagerAdapter);
        navigator.setAdapter(tabAdapter);
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
        viewPager.setCurrentItem(initialPosition - 1);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        tabAdapter.setOnTabClickListener(this);
    }

    @Override
    public void onTabClick(int position) {
        // The tab position is the same 0-based index the pager uses, so no conversion is needed
        // here.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.factory_list_iv_back:
                finish();
                // The slide animation is applied right after finish; onBackPressed repeats this so
                // both exits look the same.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
