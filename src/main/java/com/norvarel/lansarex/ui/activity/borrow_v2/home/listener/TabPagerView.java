/*
 * Declares refresh, reset and tab-selection-by-index callbacks for a tab pager view.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.listener;

public interface TabPagerView {
    void onRefresh();

    void onReset();

    void onTabSelected(int index);
}
