/*
 * A CoordinatorLayout behavior that makes its TabLayout child depend on any Toolbar in the same
 * layout. Each time that Toolbar changes, it logs the event and returns the base behavior's
 * result. Both callbacks cast the child to TabLayout, so attaching the behavior to another view
 * type throws ClassCastException.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.widget;

import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.norvarel.lansarex.utils.LogUtils;

public class CustomBehavior extends CoordinatorLayout.Behavior {
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependsOnToolbar(parent, (TabLayout) child, dependency);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        return handleDependentChange(parent, (TabLayout) child, dependency);
    }

    public boolean dependsOnToolbar(CoordinatorLayout parent, TabLayout child, View dependency) {
        // Any Toolbar counts as a dependency, whatever its id or position.
        return dependency instanceof Toolbar;
    }

    public boolean handleDependentChange(CoordinatorLayout parent, TabLayout child, View dependency) {
        LogUtils.printLong("lisi", "onDependentViewChanged");
        // The base Behavior returns false, telling CoordinatorLayout that the child's size and
        // position were not changed.
        return super.onDependentViewChanged(parent, child, dependency);
    }
}
