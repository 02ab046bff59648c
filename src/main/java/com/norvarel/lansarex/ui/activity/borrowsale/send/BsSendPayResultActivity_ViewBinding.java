/*
 * Binds the views of BsSendPayResultActivity. The constructor looks up each required view in
 * source by id and writes it into the matching field of target. unbind clears those fields and the
 * held target. The constructor runs on the UI thread, and it must finish before the activity reads
 * any bound field.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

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

public class BsSendPayResultActivity_ViewBinding<T extends BsSendPayResultActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BsSendPayResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and the quoted
    // field name is put into that error message.
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    target.tv_row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tv_row1'", TextView.class);
    target.tv_row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tv_row2'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
    target.rl_success = Utils.findRequiredViewAsType(source, R.id.rl_success, "field 'rl_success'", RelativeLayout.class);
    target.tv_cpmplete = Utils.findRequiredViewAsType(source, R.id.tv_cpmplete, "field 'tv_cpmplete'", TextView.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here, so a binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_top = null;
    target.tv_row1 = null;
    target.tv_row2 = null;
    target.recyclerView = null;
    target.rl_left = null;
    target.rl_success = null;
    target.tv_cpmplete = null;
    target.tv_left = null;

    // Dropping target last releases the activity and marks the binding as cleared for the check
    // above.
    this.target = null;
  }
}
