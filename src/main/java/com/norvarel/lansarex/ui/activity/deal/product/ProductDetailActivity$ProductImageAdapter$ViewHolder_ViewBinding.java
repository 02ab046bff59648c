/*
 * Binds the single ImageView of one detail-image row onto a ProductImageAdapter.ViewHolder, and
 * clears it on unbind. A repeated unbind throws because the target was already cleared.
 */
package com.norvarel.lansarex.ui.activity.deal.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ProductDetailActivity$ProductImageAdapter$ViewHolder_ViewBinding<T extends ProductDetailActivity.ProductImageAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProductDetailActivity$ProductImageAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv = null;

    this.target = null;
  }
}
