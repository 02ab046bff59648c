package com.norvarel.lansarex.ui.custom.magicalIndicator;

/**
 * A tab title of a {@link CommonNavigator}; told when its page gets or loses the selection and,
 * while the pager scrolls, how far it is entered or left (0..1).
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
