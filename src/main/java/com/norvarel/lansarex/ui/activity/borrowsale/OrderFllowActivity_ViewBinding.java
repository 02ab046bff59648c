/*
 * Binds the five views of OrderFllowActivity by id: the constructor assigns each required view to
 * its field and fails if an id is missing from the layout, and unbind clears the fields and the
 * stored target.
 */
package com.norvarel.lansarex.ui.activity.borrowsale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class OrderFllowActivity_ViewBinding<T extends OrderFllowActivity> implements Unbinder {
    protected T target;

    @UiThread
    public OrderFllowActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The lookups run against source, so all five ids must exist in that view hierarchy.
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
        target.listview2 = Utils.findRequiredViewAsType(source, R.id.listview2, "field 'listview2'", RecyclerView.class);
        target.bottomListview = Utils.findRequiredViewAsType(source, R.id.bottomListview, "field 'bottomListview'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvState = null;
        target.tvName = null;
        target.listview = null;
        target.listview2 = null;
        target.bottomListview = null;

        this.target = null;
    }
}
