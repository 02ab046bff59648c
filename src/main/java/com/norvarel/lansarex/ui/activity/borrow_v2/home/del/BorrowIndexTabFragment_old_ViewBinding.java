/*
 * Connects BorrowIndexTabFragment_old to its layout: the constructor finds the tab bar, pager,
 * rl_temai container, tv_temai text and iv image by id in source and assigns them to the
 * fragment's matching fields, and unbind sets all five back to null. Each lookup throws if its
 * view is absent or of another type, so the layout must hold every one of these ids. After unbind,
 * target is null and a second call throws IllegalStateException.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.del;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;

public class BorrowIndexTabFragment_old_ViewBinding<T extends BorrowIndexTabFragment_old> implements Unbinder {
    protected T target;

    @UiThread
    public BorrowIndexTabFragment_old_ViewBinding(T target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", MyViewPager.class);
        target.rl_temai = Utils.findRequiredViewAsType(source, R.id.rl_temai, "field 'rl_temai'", RelativeLayout.class);
        target.tv_temai = Utils.findRequiredViewAsType(source, R.id.tv_temai, "field 'tv_temai'", TextView.class);
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tabLayout = null;
        target.pager = null;
        target.rl_temai = null;
        target.tv_temai = null;
        target.iv = null;

        this.target = null;
    }
}
