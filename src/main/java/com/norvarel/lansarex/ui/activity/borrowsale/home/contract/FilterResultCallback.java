/*
 * Lists the callbacks a filter result screen receives: a chosen sort type, a from/to range, a
 * warehouse region and ordering rule to show, sort arrow state, tab changes with the previous
 * index, the end of loading, and reset.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home.contract;

import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;

public interface FilterResultCallback {
    void onSortTypeSelected(int sortType);
    void onFilterRangeSelected(int from, int to);
    void showWarehouseRegion(BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean responseBean);
    void showOrderingRule(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean orderBeanList);
    void updateSortState(boolean enableSort, int arrowType, int sortType);
    void hideLoading();
    void onTabChanged(int position, int preIndex);
    void resetFilter();
}
