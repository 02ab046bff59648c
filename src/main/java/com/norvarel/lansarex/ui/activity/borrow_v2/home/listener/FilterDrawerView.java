/*
 * Declares what a caller can do to the host of the filter drawer and region picker.
 * BorrowExtendTabChooseFragment implements all four methods and rebuilds its region popup on each
 * showRegionPicker call.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.listener;

import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;

import java.util.List;

public interface FilterDrawerView {
    void showFilters(BorrowHomeTab.ResponseFilterListBean filters);

    void toggleDrawer();

    void showRegionPicker(String defVal, BorrowHomeTab.WarehouseRegionParentListBean param,
                          List<BorrowHomeTab.WarehouseRegionParentListBean> sels);

    BorrowHomeTab.WarehouseRegionParentListBean getCurrentRegion();
}
