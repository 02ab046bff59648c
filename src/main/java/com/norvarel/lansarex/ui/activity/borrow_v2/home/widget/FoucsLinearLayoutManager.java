/*
 * Lays out a RecyclerView like LinearLayoutManager but turns down every request to bring a child
 * rectangle on screen, so a child gaining focus does not make the list scroll.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 *    自带焦点管理机制,不让它自动滚动
 */
public class FoucsLinearLayoutManager extends LinearLayoutManager {
    public FoucsLinearLayoutManager(Context context) {
        super(context);
    }

    public FoucsLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public FoucsLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both overloads return false, reporting that no scroll was made, so neither entry point moves
     * the list.
     */
    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        return false;
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        return false;
    }
}
