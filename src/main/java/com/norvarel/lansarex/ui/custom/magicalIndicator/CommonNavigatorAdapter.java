package com.norvarel.lansarex.ui.custom.magicalIndicator;

import android.content.Context;

/**
 * Supplies the titles and the indicator of a {@link CommonNavigator}.
 */
public abstract class CommonNavigatorAdapter {

    private CommonNavigator navigator;

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    void attach(CommonNavigator navigator) {
        this.navigator = navigator;
    }

    /** Rebuilds the titles after the data changed. */
    public void notifyDataSetChanged() {
        if (navigator != null) {
            navigator.rebuild();
        }
    }
}
