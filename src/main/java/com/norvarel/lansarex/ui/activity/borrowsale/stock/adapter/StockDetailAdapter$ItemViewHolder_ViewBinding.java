/*
 * Fills the five view fields of a StockDetailAdapter.ItemViewHolder, its NumberButton included,
 * from its row view, and nulls them in unbind so the holder drops its view references.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.NumberButton;

public class StockDetailAdapter$ItemViewHolder_ViewBinding<T extends StockDetailAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StockDetailAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Lookups throw when an id is missing or the view has another type, so the detail item
    // holder's layout must hold all five ids.
    target.tv_row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tv_row1'", TextView.class);
    target.tv_row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tv_row2'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.nb = Utils.findRequiredViewAsType(source, R.id.nb, "field 'nb'", NumberButton.class);
    // The field is named tvCount while the id is tv_count; the quoted name in the error message
    // follows the field.
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat unbind throws because the first call left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_row1 = null;
    target.tv_row2 = null;
    target.tv_price = null;
    target.nb = null;
    target.tvCount = null;

    this.target = null;
  }
}
