package com.norvarel.lansarex.ui.activity.borrowsale.detail;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Layout helpers of the borrow-sale detail screens.
 */
public class BorrowDetailLayoutHelper {

    /**
     * Adds to offset the position of child inside ancestor (e.g. a scroll view), walking up from
     * child's parent. Used to know where to scroll to reach a section.
     */
    public static void locateView(View ancestor, ViewParent parent, View child, Point offset) {
        offset.x += child.getLeft();
        offset.y += child.getTop();
        if (parent == null || parent == ancestor || !(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        locateView(ancestor, group.getParent(), group, offset);
    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
