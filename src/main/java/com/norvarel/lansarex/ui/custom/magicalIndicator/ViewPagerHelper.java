/*
 * Subscribes a MagicIndicator to a ViewPager's page-change events and immediately sends it the
 * pager's current item as the selected page.
 */
package com.norvarel.lansarex.ui.custom.magicalIndicator;

import android.support.v4.view.ViewPager;

/**
 * Connects a {@link MagicIndicator} to a ViewPager.
 */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Each pager callback is forwarded unchanged; the listener is added and never removed
        // here.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
        // The listener fires only on later changes, so the current page is pushed once to line up
        // the indicator now.
        magicIndicator.onPageSelected(viewPager.getCurrentItem());
    }
}
