/*
 * Describes what a filter view must offer its presenter: showing a filter item with a count,
 * category and warehouse region lists, an empty state and the end of progress, and reporting the
 * current region, sort index and search keyword.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home.contract;

import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;

import java.util.List;

public interface FilterDataView {
    void showFilterItem(BorrowFilter.BorrowFilterResponse.FilterListBean filterListBean, int count);

    void showCategoryList(List<BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean> children);

    void showWarehouseRegionList(List<BorrowFilter.BorrowFilterResponse.WarehouseRegionListBean> list,
                                 BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean currentWarehouseRegion);

    void hideProgress();

    BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean getCurrentWarehouseRegion();

    int getSortIndex();

    String getSearchKeyword();

    void showEmptyView();
}
