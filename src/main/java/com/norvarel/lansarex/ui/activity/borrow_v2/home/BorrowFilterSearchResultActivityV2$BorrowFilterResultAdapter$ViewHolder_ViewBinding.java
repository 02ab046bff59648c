/*
 * Finds the product-card views of one search-result row inside that row's root view and stores
 * them in the row holder's fields. unbind later sets those fields back to null. The constructor
 * must run before anything reads the holder's fields.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;

public class BorrowFilterSearchResultActivityV2$BorrowFilterResultAdapter$ViewHolder_ViewBinding<T extends BorrowFilterSearchResultActivityV2.BorrowFilterResultAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder being filled. It is null once unbind has run, which is how a second unbind is
   * detected.
   */
  protected T target;

  @UiThread
  public BorrowFilterSearchResultActivityV2$BorrowFilterResultAdapter$ViewHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    // Each lookup searches source for the id and throws if the view is absent or is not of the
    // given class, so the row layout must contain all eleven views. The quoted field name is used
    // only in that error message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_old_price = Utils.findRequiredViewAsType(source, R.id.tv_old_price, "field 'tv_old_price'", TextView.class);
    target.tv_sale = Utils.findRequiredViewAsType(source, R.id.tv_sale, "field 'tv_sale'", TextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    // ll_content is held as a plain View, so this lookup does no type check.
    target.ll_content = Utils.findRequiredView(source, R.id.ll_content, "field 'll_content'");
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", FlexBoxTagLayout.class);
    target.tv_remain = Utils.findRequiredViewAsType(source, R.id.tv_remain, "field 'tv_remain'", TextView.class);
    target.rl_soldout = Utils.findRequiredViewAsType(source, R.id.rl_soldout, "field 'rl_soldout'", RelativeLayout.class);
    target.tv_temai = Utils.findRequiredViewAsType(source, R.id.tv_temai, "field 'tv_temai'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws here instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_unit = null;
    target.tv_price = null;
    target.tv_old_price = null;
    target.tv_sale = null;
    target.iv = null;
    target.ll_content = null;
    target.tags = null;
    target.tv_remain = null;
    target.rl_soldout = null;
    target.tv_temai = null;

    this.target = null;
  }
}
