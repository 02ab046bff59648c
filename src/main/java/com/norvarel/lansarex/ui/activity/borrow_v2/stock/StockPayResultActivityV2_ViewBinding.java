/*
 * Binds the activity's view fields to its layout. The constructor looks up each id in the given
 * root view with Utils.findRequiredViewAsType and casts it to the field's type. unbind sets every
 * one of those fields, then target, back to null.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class StockPayResultActivityV2_ViewBinding<T extends StockPayResultActivityV2>
        implements Unbinder {
    protected T target;

    @UiThread
    public StockPayResultActivityV2_ViewBinding(T t, View view) {
        this.target = t;
        // The description string names the field, and findRequiredViewAsType uses it in the error
        // it throws when the id is missing or has another type.
        t.ll_top = Utils.findRequiredViewAsType(view, R.id.ll_top, "field 'll_top'", LinearLayout.class);
        t.tv_row1 = Utils.findRequiredViewAsType(view, R.id.tv_row1, "field 'tv_row1'", TextView.class);
        t.tv_row2 = Utils.findRequiredViewAsType(view, R.id.tv_row2, "field 'tv_row2'", TextView.class);
        t.recyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        t.rl_left = Utils.findRequiredViewAsType(view, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
        t.rl_right = Utils.findRequiredViewAsType(view, R.id.rl_right, "field 'rl_right'", RelativeLayout.class);
        t.tv_keepon = Utils.findRequiredViewAsType(view, R.id.tv_keepon, "field 'tv_keepon'", TextView.class);
        t.rl_success = Utils.findRequiredViewAsType(view, R.id.rl_success, "field 'rl_success'", RelativeLayout.class);
        t.tv_cpmplete = Utils.findRequiredViewAsType(view, R.id.tv_cpmplete, "field 'tv_cpmplete'", TextView.class);
        t.tv_left = Utils.findRequiredViewAsType(view, R.id.tv_left, "field 'tv_left'", TextView.class);
        t.tv_right = Utils.findRequiredViewAsType(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // A second unbind finds target already null and throws IllegalStateException.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.ll_top = null;
        t.tv_row1 = null;
        t.tv_row2 = null;
        t.recyclerView = null;
        t.rl_left = null;
        t.rl_right = null;
        t.tv_keepon = null;
        t.rl_success = null;
        t.tv_cpmplete = null;
        t.tv_left = null;
        t.tv_right = null;
        // target is cleared after the fields, so the check above only passes on the first call.
        this.target = null;
    }
}
