/*
 * Supplies the four fixed pages of the main pager: home, quote, tips (created with true) and mine,
 * at positions 0 to 3. getItem builds a new fragment on each call, and FragmentPagerAdapter calls
 * it only when the FragmentManager does not yet hold a fragment for that page. Any position
 * outside 0 to 3 falls back to a new home fragment.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norvarel.lansarex.ui.fragment.MineFragmentSwitch;
import com.norvarel.lansarex.ui.fragment.QuoteFragmentTemp;
import com.norvarel.lansarex.ui.fragment.TipsFragment;
import com.norvarel.lansarex.ui.fragment.main.HomeFragment;

/**
 * 主页面的ViewPager适配器，使用FragmentPagerAdapter
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    public MainPagerAdapter(FragmentManager fm, Context context) {
        super(fm);

        this.context = context;
    }

    @Override
    public int getCount() {
        // Must match the number of cases handled in getItem.
        return 4;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return HomeFragment.newInstance(); // 首页
            case 1:
                return QuoteFragmentTemp.newInstance(); // 报价
            case 2:
                return TipsFragment.newInstance(true);
            case 3:
                return MineFragmentSwitch.newInstance(); // 我的
            default:
                return HomeFragment.newInstance();
        }
    }

    public void release() {

    }
}
