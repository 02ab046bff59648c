package com.norvarel.lansarex.ui.custom.swipeCardsView;

import android.view.View;

/**
 * Supplies the cards of a swipe card stack: how many, their layout, and how to fill one.
 */
public abstract class BaseCardAdapter {

    public abstract int getCount();

    public abstract int getLayoutId();

    public abstract void bindView(int position, View view);

    /** How many cards are stacked on screen at once. */
    public int getViewTypeCount() {
        return 3;
    }
}
