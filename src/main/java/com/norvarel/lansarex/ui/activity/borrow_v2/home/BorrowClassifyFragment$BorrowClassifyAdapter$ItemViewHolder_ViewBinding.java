/*
 * Connects a grid item holder to its layout: the constructor looks up the title TextView, image
 * ImageView and content LinearLayout by id in the source view and assigns them to the holder, and
 * unbind nulls those three fields and then the stored target.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowClassifyFragment$BorrowClassifyAdapter$ItemViewHolder_ViewBinding<T extends BorrowClassifyFragment.BorrowClassifyAdapter.ItemViewHolder>
        implements Unbinder {
  protected T target;

  @UiThread
  public BorrowClassifyFragment$BorrowClassifyAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the inflated item layout or the view has
    // another type, so the layout must keep all three ids.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_img = null;
    target.ll_content = null;

    this.target = null;
  }
}
