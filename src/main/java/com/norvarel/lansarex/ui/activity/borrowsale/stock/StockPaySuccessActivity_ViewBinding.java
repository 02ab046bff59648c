/*
 * Connects the views of the payment result layout to fields of a StockPaySuccessActivity and
 * forwards taps on six of them to its onViewClicked handler. The constructor finds each view by id
 * inside the source view and casts it to the field's type. Clickable views are also kept in this
 * object with a debouncing listener attached. unbind nulls the activity's fields, detaches the six
 * listeners and clears target, and it throws if called again.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class StockPaySuccessActivity_ViewBinding<T extends StockPaySuccessActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind, which uses null here to reject a repeat call.
     */
    protected T target;

    /**
     * Private copies of the clickable views, needed because the activity's fields are cleared
     * before the listeners are removed.
     */
    private View tvLeftButtonView;
    private View tvRightButtonView;
    private View tvKeeponView;
    private View tvMiddleButtonView;
    private View tvIndexView;
    private View tvLookView;

    @UiThread
    public StockPaySuccessActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Views that take no taps are only looked up and cast. A missing id or a wrong type raises
        // an exception naming the field.
        target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
        target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
        View view;
        // For clickable views the lookup and the cast are split, so the same view object can be
        // assigned to the field and also given a listener.
        view = Utils.findRequiredView(source, R.id.tv_left_button, "field 'tvLeftButton' and method 'onViewClicked'");
        target.tvLeftButton = Utils.castView(view, R.id.tv_left_button, "field 'tvLeftButton'", TextView.class);
        tvLeftButtonView = view;
        // Every listener calls the one onViewClicked method, which switches on the view's id. The
        // debouncing base class lets only one click through per frame.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right_button, "field 'tvRightButton' and method 'onViewClicked'");
        target.tvRightButton = Utils.castView(view, R.id.tv_right_button, "field 'tvRightButton'", TextView.class);
        tvRightButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_keepon, "field 'tvKeepon' and method 'onViewClicked'");
        target.tvKeepon = Utils.castView(view, R.id.tv_keepon, "field 'tvKeepon'", TextView.class);
        tvKeeponView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The description strings repeat the field names as spelled in the activity, including
        // tvMiddleutton, so error messages point at the real field.
        view = Utils.findRequiredView(source, R.id.tv_middle_button, "field 'tvMiddleutton' and method 'onViewClicked'");
        target.tvMiddleutton = Utils.castView(view, R.id.tv_middle_button, "field 'tvMiddleutton'", TextView.class);
        tvMiddleButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llComplete = Utils.findRequiredViewAsType(source, R.id.ll_complete, "field 'llComplete'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_index, "field 'tv_index' and method 'onViewClicked'");
        target.tv_index = Utils.castView(view, R.id.tv_index, "field 'tv_index'", TextView.class);
        tvIndexView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.rl_btn = Utils.findRequiredViewAsType(source, R.id.rl_btn, "field 'rl_btn'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_look, "field 'tv_look' and method 'onViewClicked'");
        target.tv_look = Utils.castView(view, R.id.tv_look, "field 'tv_look'", TextView.class);
        tvLookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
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
        // A second unbind fails fast here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Nulling the fields releases the views from the activity.
        target.tvTopTitle = null;
        target.tvSubTitle = null;
        target.tvLeftButton = null;
        target.tvRightButton = null;
        target.tvKeepon = null;
        target.tvMiddleutton = null;
        target.llComplete = null;
        target.tv_index = null;
        target.rl_btn = null;
        target.tv_look = null;

        // Removing each listener also drops the listener's reference to the target activity.
        tvLeftButtonView.setOnClickListener(null);
        tvLeftButtonView = null;
        tvRightButtonView.setOnClickListener(null);
        tvRightButtonView = null;
        tvKeeponView.setOnClickListener(null);
        tvKeeponView = null;
        tvMiddleButtonView.setOnClickListener(null);
        tvMiddleButtonView = null;
        tvIndexView.setOnClickListener(null);
        tvIndexView = null;
        tvLookView.setOnClickListener(null);
        tvLookView = null;

        // Marks the binding as cleared for the check at the top of this method.
        this.target = null;
    }
}
