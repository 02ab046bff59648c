/*
 * Connects four TextView fields of a SendPaySuccessActivity to views found by id under a source
 * view, and clears them again on unbind. The constructor fills the fields and unbind nulls them,
 * so unbind may run only once after construction.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class SendPaySuccessActivity_ViewBinding<T extends SendPaySuccessActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SendPaySuccessActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tv_topTitle, "field 'tvTopTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_sub_title, "field 'tvSubTitle'", TextView.class);
    target.tvLook = Utils.findRequiredViewAsType(source, R.id.tv_look, "field 'tvLook'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding object is unbound at
    // most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTopTitle = null;
    target.tvSubTitle = null;
    target.tvLook = null;
    target.tvContent = null;

    this.target = null;
  }
}
