/*
 * Connects the views of BorrowFilterSearchResultActivityV2's layout to the activity's fields by id
 * and routes clicks from six views to target.onViewClicked. The constructor looks up and casts
 * every required view, and keeps each clickable view in its own field so unbind can detach its
 * listener. unbind reverses this: it nulls the activity's view fields, removes the listeners and
 * drops the target, and it may run only once.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

/**
 * The generic target lets a subclass of the activity reuse these bindings.
 */
public class BorrowFilterSearchResultActivityV2_ViewBinding<T extends BorrowFilterSearchResultActivityV2> implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the bindings as already
     * released.
     */
    protected T target;
    /**
     * Kept only so that unbind can remove this view's click listener.
     */
    private View viewTvLocation;
    private View viewTvOk;
    private View viewTvReset;
    private View viewTvSort;
    private View viewIvChange;
    private View viewSearchIvBack;

    @UiThread
    public BorrowFilterSearchResultActivityV2_ViewBinding(final T target, View source) {
        this.target = target;

        // The quoted description names the field in the error raised when the view is missing or
        // has the wrong type.
        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.filterListView = Utils.findRequiredViewAsType(source, R.id.filterListView, "field 'filterListView'", RecyclerView.class);
        target.mainListView = Utils.findRequiredViewAsType(source, R.id.mainListView, "field 'mainListView'", RecyclerView.class);
        target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
        target.rlAlp = Utils.findRequiredViewAsType(source, R.id.rl_alp, "field 'rlAlp'", RelativeLayout.class);
        View view;
        // A single lookup feeds both the field cast and the click listener, so the field and the
        // listener refer to the same view.
        view = Utils.findRequiredView(source, R.id.tv_location, "field 'tvLoaction' and method 'onViewClicked'");
        target.tvLoaction = Utils.castView(view, R.id.tv_location, "field 'tvLoaction'", TextView.class);
        viewTvLocation = view;
        // The debouncing listener lets a rapid double tap reach onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
        target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
        viewTvOk = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
        target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
        viewTvReset = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rlSort = Utils.findRequiredViewAsType(source, R.id.rl_sort, "field 'rlSort'", RelativeLayout.class);
        target.nestedSctollView = Utils.findRequiredViewAsType(source, R.id.nestedSctollView, "field 'nestedSctollView'", NestedScrollView.class);
        target.tvFooter = Utils.findRequiredViewAsType(source, R.id.tv_footer, "field 'tvFooter'", TextView.class);
        target.tvUnreadMsg = Utils.findRequiredViewAsType(source, R.id.tv_unread_msg, "field 'tvUnreadMsg'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_sort, "field 'tv_sort' and method 'onViewClicked'");
        target.tv_sort = Utils.castView(view, R.id.tv_sort, "field 'tv_sort'", TextView.class);
        viewTvSort = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_new = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'tv_new'", TextView.class);
        target.tv_sale = Utils.findRequiredViewAsType(source, R.id.tv_sale, "field 'tv_sale'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_change, "field 'iv_change' and method 'onViewClicked'");
        target.iv_change = Utils.castView(view, R.id.iv_change, "field 'iv_change'", ImageView.class);
        viewIvChange = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The back button has no field; it is looked up only to forward its clicks.
        viewSearchIvBack = Utils.findRequiredView(source, R.id.search_iv_back, "method 'onViewClicked'");
        viewSearchIvBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields stops the activity from holding on to views after unbinding.
        target.drawerLayout = null;
        target.filterListView = null;
        target.mainListView = null;
        target.tvFilter = null;
        target.rlAlp = null;
        target.tvLoaction = null;
        target.etInput = null;
        target.tvOk = null;
        target.tvReset = null;
        target.rlSort = null;
        target.nestedSctollView = null;
        target.tvFooter = null;
        target.tvUnreadMsg = null;
        target.tv_sort = null;
        target.tv_title = null;
        target.tv_new = null;
        target.tv_sale = null;
        target.iv_change = null;

        // Removing each listener drops the view's reference to the target through the anonymous
        // listener.
        viewTvLocation.setOnClickListener(null);
        viewTvLocation = null;
        viewTvOk.setOnClickListener(null);
        viewTvOk = null;
        viewTvReset.setOnClickListener(null);
        viewTvReset = null;
        viewTvSort.setOnClickListener(null);
        viewTvSort = null;
        viewIvChange.setOnClickListener(null);
        viewIvChange = null;
        viewSearchIvBack.setOnClickListener(null);
        viewSearchIvBack = null;

        // Cleared last, so that a repeated call is caught by the check at the top.
        this.target = null;
    }
}
