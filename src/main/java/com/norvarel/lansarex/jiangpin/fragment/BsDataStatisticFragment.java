/*
 * Builds the seller's sales-statistics screen: it inflates the layout, binds the views, prepares
 * an empty sales-ranking list with load-more turned off, and fills a two-page pager whose pages
 * each hold a line-chart fragment. Control runs createView → initViews, which calls initProList,
 * then bindListeners, then loadData; loadData calls initTabs, which passes the titles to
 * setupTabs. The status view's retry button calls loadData again. The back icon hands control to
 * the host activity's back handling.
 */
package com.norvarel.lansarex.jiangpin.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.adapter.BsSaleStatisticsProsRvAdapter;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;

import java.util.ArrayList;

/**
 * Function: 卖家销售数据首页
 */
public class BsDataStatisticFragment extends BaseFragment implements View.OnClickListener {
    private View rootView;
    private ImageView backView;
    private MultipleStatusView statusView;
    private TextView salesNumText;
    private TextView salesNumTipText;
    private TextView salesVolumeText;
    private TextView salesVolumeTipText;
    private TabLayout tabLayout;
    private MyViewPager viewPager;
    private RecyclerView proList;
    private TextView proMoreText;

    // tab对应的所有的Fragment
    private ArrayList<Fragment> fragments;
    private FragmentTabAdapter pagerAdapter;   // viewPager对应的适配器
    private ArrayList<String> titles;

    // 销售排行适配器
    private BsSaleStatisticsProsRvAdapter proAdapter;

    /**
     * Read only by loadData: the loading view and the tabs are built only while this is false.
     */
    private boolean dataLoaded;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bs_data_statistic, container, false);
        if (getArguments() != null) {

        }
        // Must run before the view is returned, so that every field is bound before any listener
        // or data call can use it.
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        backView = (ImageView) rootView.findViewById(R.id.bs_statistic_iv_back);
        statusView = (MultipleStatusView) rootView.findViewById(R.id.bs_statistic_status_view);
        salesNumText = (TextView) rootView.findViewById(R.id.bs_statistic_sales_num);
        salesNumTipText = (TextView) rootView.findViewById(R.id.bs_statistic_sales_num_tip);
        salesVolumeText = (TextView) rootView.findViewById(R.id.bs_statistic_sales_volume);
        salesVolumeTipText = (TextView) rootView.findViewById(R.id.bs_statistic_sales_volume_tip);
        tabLayout = (TabLayout) rootView.findViewById(R.id.bs_statistic_tabLayout);
        viewPager = (MyViewPager) rootView.findViewById(R.id.bs_statistic_viewpager);
        proList = (RecyclerView) rootView.findViewById(R.id.bs_statistic_pro_list);
        proMoreText = (TextView) rootView.findViewById(R.id.bs_statistic_pro_more);

        // Order matters: initProList needs proList bound, and loadData uses statusView and the
        // pager, all of which are bound above.
        initProList();
        bindListeners();
        loadData(false);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        proMoreText.setOnClickListener(this);
        // A retry goes through the same non-bottom path as the first load, so the loading view is
        // shown again before the tabs are rebuilt.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View retryView) {
                loadData(false);
            }
        });
    }

    private void initProList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        proList.setLayoutManager(layoutManager);
        proList.setItemAnimator(new DefaultItemAnimator());
        proList.setHasFixedSize(true);

        // 销售排行适配器
        proAdapter = new BsSaleStatisticsProsRvAdapter(proList, new ArrayList<>());
        // The adapter is handed the list in its constructor and here as well, and both happen
        // before the load-more helper is configured and before setAdapter.
        proAdapter.onAttachedToRecyclerView(proList);
        // 销售统计这里不需要加载更多
        proAdapter.setLoadMoreEnabled(false);
        // The footer view from the load-more helper gets a height of 0, so it takes up no space in
        // the ranking list.
        proAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        proList.setAdapter(proAdapter);
    }

    /**
     * With bottomLoading true the full-screen loading view is skipped. Tabs are built
     * synchronously, so the content view replaces the loading view within the same call.
     */
    private void loadData(boolean bottomLoading) {
        if (!dataLoaded) {
            if (!bottomLoading) {
                statusView.showLoading();
            }
            initTabs();
            statusView.showContent();
        }
    }

    // 初始化导航栏
    private void initTabs() {
        ArrayList<String> data = new ArrayList<>();
        data.add("销量统计");
        data.add("入账统计");
        // Two titles give two pager pages and two tabs.
        setupTabs(data);
    }

    /**
     * Function: 设置标签填充数据
     */
    private void setupTabs(ArrayList<String> datasList) {
        viewPager.setNoScroll(true);  // 禁止ViewPager滑动
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setBackgroundColor(Color.WHITE);
        // 获取焦点，告诉父视图不要拦截事件
        viewPager.requestDisallowInterceptTouchEvent(true);
        //设置适配器
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        for (int i = 0; i < datasList.size(); i++) {
            String title = datasList.get(i);
            titles.add(title);
            // 每个tab对应的Fragment
            BsStatisticLineChartFragment frgmt = BsStatisticLineChartFragment.newInstance();
            fragments.add(frgmt);
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The tab labels come from the adapter's page titles, which are the titles list built
        // above.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);

    }

    // 点击事件
    @Override
    public void onClick(View clickedView) {
        // Only the back icon has a case here. Clicks on proMoreText, which is also registered,
        // reach the switch but match no case, so nothing happens.
        switch (clickedView.getId()) {
            case R.id.bs_statistic_iv_back:
                getActivity().onBackPressed();
                break;
        }
    }
}
