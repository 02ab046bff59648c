/*
 * Sets the image and title fields of a BorrowSendSubmitAdapter.HeaderViewHolder from views found
 * by id under the source view, and clears them on unbind.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowSendSubmitAdapter$HeaderViewHolder_ViewBinding<T extends BorrowSendSubmitAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowSendSubmitAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type.
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After one unbind target is null, so any further call throws IllegalStateException instead of
    // clearing a holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_img = null;
    target.tv_title = null;

    this.target = null;
  }
}
