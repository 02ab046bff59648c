/*
 * Binds the views of a BorrowFilterSearchResultActivity layout to the activity's fields and sends
 * clicks on six views to its single onViewClicked handler, using Butter Knife helpers. The
 * constructor looks up each view under the given source root, and a required lookup fails at once
 * if an id is absent or the view has the wrong type. Clickable views are also kept in private
 * fields so that unbind can detach their listeners. unbind clears every bound field and listener
 * and may run only once per instance, because it leaves target null.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowFilterSearchResultActivity_ViewBinding<T extends BorrowFilterSearchResultActivity> implements Unbinder {
    /**
     * The activity being bound; set by the constructor and cleared by unbind, which treats null as
     * a sign that unbinding already happened.
     */
    protected T target;

    /**
     * Each of these views is held only so that unbind can remove its click listener; backView has
     * no matching field on the target.
     */
    private View sortView;
    private View locationView;
    private View firstView;
    private View okView;
    private View resetView;
    private View backView;

    @UiThread
    public BorrowFilterSearchResultActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
        target.filterListView = Utils.findRequiredViewAsType(source, R.id.filterListView, "field 'filterListView'", RecyclerView.class);
        target.mainListView = Utils.findRequiredViewAsType(source, R.id.mainListView, "field 'mainListView'", RecyclerView.class);
        target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
        // The message names both the field and the method because this one view serves both;
        // finding it as a plain View and then casting keeps the untyped reference for sortView.
        View tvSortText = Utils.findRequiredView(source, R.id.tv_sort, "field 'tvSort' and method 'onViewClicked'");
        target.tvSort = Utils.castView(tvSortText, R.id.tv_sort, "field 'tvSort'", TextView.class);
        sortView = tvSortText;
        // DebouncingOnClickListener drops a repeated click that arrives before the previous one is
        // handled, so a quick double tap calls onViewClicked once; all six listeners share that
        // handler, so it must tell the views apart by their id.
        tvSortText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.rlAlp = Utils.findRequiredViewAsType(source, R.id.rl_alp, "field 'rlAlp'", RelativeLayout.class);
        View tvLoactionText = Utils.findRequiredView(source, R.id.tv_location, "field 'tvLoaction' and method 'onViewClicked'");
        target.tvLoaction = Utils.castView(tvLoactionText, R.id.tv_location, "field 'tvLoaction'", TextView.class);
        locationView = tvLoactionText;
        tvLoactionText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View tvFirstText = Utils.findRequiredView(source, R.id.tv_first, "field 'tvFirst' and method 'onViewClicked'");
        target.tvFirst = Utils.castView(tvFirstText, R.id.tv_first, "field 'tvFirst'", TextView.class);
        firstView = tvFirstText;
        tvFirstText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
        View tvOkText = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
        target.tvOk = Utils.castView(tvOkText, R.id.tv_ok, "field 'tvOk'", TextView.class);
        okView = tvOkText;
        tvOkText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        View tvResetText = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
        target.tvReset = Utils.castView(tvResetText, R.id.tv_reset, "field 'tvReset'", TextView.class);
        resetView = tvResetText;
        tvResetText.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.rlSort = Utils.findRequiredViewAsType(source, R.id.rl_sort, "field 'rlSort'", RelativeLayout.class);
        target.nestedSctollView = Utils.findRequiredViewAsType(source, R.id.nestedSctollView, "field 'nestedSctollView'", NestedScrollView.class);
        target.tvFooter = Utils.findRequiredViewAsType(source, R.id.tv_footer, "field 'tvFooter'", TextView.class);
        target.tvUnreadMsg = Utils.findRequiredViewAsType(source, R.id.tv_unread_msg, "field 'tvUnreadMsg'", TextView.class);
        // The back icon is bound only for its click, so no field of the target is assigned for it.
        View ivBackView = Utils.findRequiredView(source, R.id.search_iv_back, "method 'onViewClicked'");
        backView = ivBackView;
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call to unbind fails here with a clear message instead of with a null reference
        // on the view fields further down.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.drawerLayout = null;
        target.filterListView = null;
        target.mainListView = null;
        target.tvFilter = null;
        target.tvSort = null;
        target.rlAlp = null;
        target.tvLoaction = null;
        target.tvFirst = null;
        target.etInput = null;
        target.tvOk = null;
        target.tvReset = null;
        target.rlSort = null;
        target.nestedSctollView = null;
        target.tvFooter = null;
        target.tvUnreadMsg = null;

        // Removing each listener drops the anonymous class that captured target, so the views no
        // longer keep the activity reachable.
        sortView.setOnClickListener(null);
        sortView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        firstView.setOnClickListener(null);
        firstView = null;
        okView.setOnClickListener(null);
        okView = null;
        resetView.setOnClickListener(null);
        resetView = null;
        backView.setOnClickListener(null);
        backView = null;

        // Cleared last so that the null check above rejects any later call.
        this.target = null;
    }
}
