/*
 * Connects ShopCarActivity's annotated fields to views in its layout: two RecyclerViews, several
 * RelativeLayout containers, text views and a checkbox. Four of these views (tv_edit, cb_all,
 * tv_submit and tv_clearlose) send their clicks through debouncing listeners to the same
 * onViewClicked. unbind nulls every field, removes those four listeners and drops the target. It
 * throws if called a second time.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ShopCarActivity_ViewBinding<T extends ShopCarActivity> implements Unbinder {
    /**
     * This is null after unbind, and unbind checks it to reject a second call.
     */
    protected T target;

    /**
     * References to the four clickable views, held only so unbind can detach their listeners.
     */
    private View tvEditView;
    private View cbAllView;
    private View tvSubmitView;
    private View tvClearloseView;

    @UiThread
    public ShopCarActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the ID is missing from the layout, naming the field in
        // the message, and checks the view's class against the field type.
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
        target.loseListview = Utils.findRequiredViewAsType(source, R.id.loseListview, "field 'loseListview'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
        target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
        tvEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // cb_all gets a click listener, not a checked-change listener, so onViewClicked runs on
        // user taps but not when the checked state is set from code.
        view = Utils.findRequiredView(source, R.id.cb_all, "field 'cbAll' and method 'onViewClicked'");
        target.cbAll = Utils.castView(view, R.id.cb_all, "field 'cbAll'", CheckBox.class);
        cbAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        tvSubmitView = view;
        // Like the other three, this listener is debounced, so a rapid second tap right after the
        // first is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // rlLose, rlContent and rlSubmit have no listeners, so unbind only needs to null them.
        target.rlLose = Utils.findRequiredViewAsType(source, R.id.rl_lose, "field 'rlLose'", RelativeLayout.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
        target.rlSubmit = Utils.findRequiredViewAsType(source, R.id.rl_submit, "field 'rlSubmit'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_clearlose, "field 'tvClearlose' and method 'onViewClicked'");
        target.tvClearlose = Utils.castView(view, R.id.tv_clearlose, "field 'tvClearlose'", TextView.class);
        tvClearloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvLose = Utils.findRequiredViewAsType(source, R.id.tv_lose, "field 'tvLose'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // This guards against a double unbind; without it, the listener removal below would run on
        // views already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.listview = null;
        target.loseListview = null;
        target.tvEdit = null;
        target.cbAll = null;
        target.tvSubmit = null;
        target.rlLose = null;
        target.rlContent = null;
        target.rlSubmit = null;
        target.tvClearlose = null;
        target.tvLose = null;
        target.tvTitle = null;

        // Detaching each listener breaks the link from the view back to the activity captured by
        // the anonymous listener.
        tvEditView.setOnClickListener(null);
        tvEditView = null;
        cbAllView.setOnClickListener(null);
        cbAllView = null;
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;
        tvClearloseView.setOnClickListener(null);
        tvClearloseView = null;

        this.target = null;
    }
}
