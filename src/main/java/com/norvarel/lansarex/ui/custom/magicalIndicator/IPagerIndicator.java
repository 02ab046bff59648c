package com.norvarel.lansarex.ui.custom.magicalIndicator;

import android.graphics.RectF;

import java.util.List;

/**
 * The marker drawn behind/under the tab titles of a {@link CommonNavigator}. It follows the
 * pager's scroll between the titles whose text boxes it is given.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Box of each title and of its text, in the navigator's content coordinates. */
    void onPositionDataProvide(List<RectF> titles, List<RectF> contents);
}
