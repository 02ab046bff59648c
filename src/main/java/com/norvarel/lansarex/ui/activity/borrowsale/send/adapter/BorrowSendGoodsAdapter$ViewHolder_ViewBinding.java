/*
 * Binds the title TextView and the image ImageView of a BorrowSendGoodsAdapter.ViewHolder by id
 * under a source view, and nulls both on unbind. After that, the binding refuses a second unbind.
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

public class BorrowSendGoodsAdapter$ViewHolder_ViewBinding<T extends BorrowSendGoodsAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowSendGoodsAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, since the constructor always sets it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_img = null;

    this.target = null;
  }
}
