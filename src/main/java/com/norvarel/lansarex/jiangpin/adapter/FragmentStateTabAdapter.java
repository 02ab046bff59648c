/*
 * Pages through a supplied list of fragments with one title per page, using
 * FragmentStatePagerAdapter so off-screen pages can be destroyed. The page count comes from
 * titles, so both lists must be the same length and in the same order. It returns POSITION_NONE
 * and no saved state, so every notifyDataSetChanged rebuilds all pages from the lists.
 */
package com.norvarel.lansarex.jiangpin.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class FragmentStateTabAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;
    private Fragment currentFragment;

    public FragmentStateTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // If titles is longer than fragments, getItem throws IndexOutOfBoundsException for the
        // extra positions.
        return titles.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A reload (another region) replaces every page.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside titles: with 3 titles, position 4 gives title 1. An
        // empty titles list would throw ArithmeticException here.
        return titles.get((position)%titles.size());
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Remembers the page the pager has made primary before the superclass does its own
        // handling.
        currentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Parcelable saveState() {
        // With null state the pager restores nothing, and pages are built again from the lists.
        return null;
    }
}
