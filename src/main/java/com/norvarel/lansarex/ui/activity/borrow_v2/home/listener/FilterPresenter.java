/*
 * Declares the events the choose fragment hands to the page at the current pager index, cast to
 * this type.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.listener;

import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;

public interface FilterPresenter {
    void onRegionChosen(BorrowHomeTab.WarehouseRegionParentListBean bean);

    void onRefresh();

    void onFilterChosen(int pos, int posChild);

    /**
     * Receives FilterAdapterV2's current [low, high] prices, and only when they differ from the
     * selected ones.
     */
    void onFiltersApplied(int[] selectedPrice);

    void onFilterReset();
}
