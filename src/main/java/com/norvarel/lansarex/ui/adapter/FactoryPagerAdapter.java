/*
 * Supplies one page per factory category. The tab title is the category's display_name, and the
 * page is a fragment from FragmentTabs.newFactoryFragment, given a fixed data URL that ends in the
 * category id.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norvarel.lansarex.net.bean.home.FactoryClassifyDetailData;
import com.norvarel.lansarex.ui.fragment.FragmentTabs;

import java.util.List;

/**
 * 厂家分类，PagerAdapter
 */

public class FactoryPagerAdapter extends FragmentPagerAdapter {

    private List<FactoryClassifyDetailData> items;

    public FactoryPagerAdapter(List<FactoryClassifyDetailData> items, FragmentManager fm) {
        super(fm);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).display_name;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position is attached yet,
        // so a changed item does not rebuild a page that already exists.
        return FragmentTabs.newFactoryFragment("http://203.0.113.102:8080/DemoDataTest/FactoryDataTest?classid=" + items.get(position).id);
    }
}
