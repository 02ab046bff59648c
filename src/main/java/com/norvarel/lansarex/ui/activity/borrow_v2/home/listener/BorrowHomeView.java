/*
 * Declares the operations a borrow home screen offers: refresh, empty and load-more state, filter
 * selection, network error, loading, tab display, banner and home data, clearing tabs, toggling
 * the drawer, showing selected prices and reporting the tab count.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.listener;

import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;

public interface BorrowHomeView {
    void setRefreshing(boolean refreshing);

    void setEmptyState(boolean visible);

    void setLoadMoreEnabled(boolean enabled);

    void showFilterSelection(int pos, int posChild);

    void onNetworkError();

    void hideLoading();

    void showTabAt(int position);

    void showBanner(BorrowHomeTab.BannerBeanX banners);

    void showHomeData(BorrowHomeTab homeTab);

    void clearTabs();

    void toggleDrawer();

    void showSelectedFilters(int[] selectedPrice);

    int getTabCount();
}
