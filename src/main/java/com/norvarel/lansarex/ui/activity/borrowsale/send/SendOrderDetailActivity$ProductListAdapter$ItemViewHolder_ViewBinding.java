/*
 * Binds the six views of one SKU row to ItemViewHolder's public fields by id and sets them back to
 * null on unbind, the same way the header binding does. Each lookup throws if its id is missing
 * from the inflated layout, and calling unbind twice throws IllegalStateException because target
 * has already been cleared.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.NumberButton;

public class SendOrderDetailActivity$ProductListAdapter$ItemViewHolder_ViewBinding<T extends SendOrderDetailActivity.ProductListAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SendOrderDetailActivity$ProductListAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tv_row1'", TextView.class);
    target.tv_row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tv_row2'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.nb = Utils.findRequiredViewAsType(source, R.id.nb, "field 'nb'", NumberButton.class);
    // The id tv_count is stored in the field named tvCount. The quoted string names the field, not
    // the id, and it only appears in the exception raised when the view cannot be found.
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.sku_rl_content = Utils.findRequiredViewAsType(source, R.id.sku_rl_content, "field 'sku_rl_content'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_row1 = null;
    target.tv_row2 = null;
    target.tv_price = null;
    // nb is released here like the plain TextViews, even though the holder never shows it.
    target.nb = null;
    target.tvCount = null;
    target.sku_rl_content = null;

    this.target = null;
  }
}
