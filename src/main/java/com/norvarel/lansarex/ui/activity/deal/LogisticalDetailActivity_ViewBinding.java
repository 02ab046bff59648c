/*
 * Connects LogisticalDetailActivity's annotated view fields to the views in its layout. The
 * constructor looks up each view by id under source and assigns it to the matching field of the
 * target with the declared type. unbind clears every field and the stored target, so a second call
 * to unbind throws.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class LogisticalDetailActivity_ViewBinding<T extends LogisticalDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public LogisticalDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the view is missing or has another type; the quoted field name goes into that
    // error message.
    target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.rlImg = Utils.findRequiredViewAsType(source, R.id.rl_img, "field 'rlImg'", RelativeLayout.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvOrder = Utils.findRequiredViewAsType(source, R.id.tv_order, "field 'tvOrder'", TextView.class);
    target.tvContact = Utils.findRequiredViewAsType(source, R.id.tv_contact, "field 'tvContact'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; calling it again is treated as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCompany = null;
    target.tvPhone = null;
    target.tvNumber = null;
    target.rlImg = null;
    target.ivImg = null;
    target.tvOrder = null;
    target.tvContact = null;

    // Clearing the target makes a repeated unbind detectable by the check above.
    this.target = null;
  }
}
