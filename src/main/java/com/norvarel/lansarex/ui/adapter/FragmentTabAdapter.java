/*
 * Pages through a prepared list of fragments with their titles. It remembers which fragment is
 * currently primary so callers can reach it through getCurrentFragment.
 */
package com.norvarel.lansarex.ui.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * TabAdapter
 */

public class FragmentTabAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;

    private List<String> titles;

    private Fragment currentFragment;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Returning null saves no fragment states with the pager, so none are restored from it later.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * The count comes from titles, so fragments needs at least as many entries or getItem throws.
     */
    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position % titles.size());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The fragment is recorded before the superclass call; getCurrentFragment returns null
        // until the pager first sets a primary item.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

}
