/*
 * Connects TicketChoseActivity's @BindView fields to views in the inflated layout and clears them
 * again. The constructor assigns each field by resource id, and unbind sets the same fields to
 * null; after unbind, target is null.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class TicketChoseActivity_ViewBinding<T extends TicketChoseActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TicketChoseActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is missing or the
    // view has another type, so the layout ids and the fields must match.
    target.listview1 = Utils.findRequiredViewAsType(source, R.id.listview1, "field 'listview1'", RecyclerView.class);
    target.llUsable = Utils.findRequiredViewAsType(source, R.id.ll_usable, "field 'llUsable'", LinearLayout.class);
    target.listview2 = Utils.findRequiredViewAsType(source, R.id.listview2, "field 'listview2'", RecyclerView.class);
    target.llDisable = Utils.findRequiredViewAsType(source, R.id.ll_disable, "field 'llDisable'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
    target.tv_usable = Utils.findRequiredViewAsType(source, R.id.tv_usable, "field 'tv_usable'", TextView.class);
    target.tv_disable = Utils.findRequiredViewAsType(source, R.id.tv_disable, "field 'tv_disable'", TextView.class);
    target.rlCb = Utils.findRequiredViewAsType(source, R.id.rl_cb, "field 'rlCb'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listview1 = null;
    target.llUsable = null;
    target.listview2 = null;
    target.llDisable = null;
    target.scrollView = null;
    target.cb = null;
    target.tv_usable = null;
    target.tv_disable = null;
    target.rlCb = null;

    // Dropping the reference lets the activity be collected and marks the binding as cleared.
    this.target = null;
  }
}
