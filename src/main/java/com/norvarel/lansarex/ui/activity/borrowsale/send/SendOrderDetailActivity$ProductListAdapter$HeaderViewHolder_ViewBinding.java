/*
 * Binds the header row of the product list to its views and releases them again. The constructor
 * finds the image, title and content container inside source by id, casts each one and stores it
 * in the matching public field of HeaderViewHolder. unbind sets those fields and its own target
 * back to null. Utils.findRequiredViewAsType throws when an id is missing from the layout, so the
 * header layout must contain all three.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class SendOrderDetailActivity$ProductListAdapter$HeaderViewHolder_ViewBinding<T extends SendOrderDetailActivity.ProductListAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SendOrderDetailActivity$ProductListAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_img = null;
    target.tv_title = null;
    target.rl_content = null;

    this.target = null;
  }
}
