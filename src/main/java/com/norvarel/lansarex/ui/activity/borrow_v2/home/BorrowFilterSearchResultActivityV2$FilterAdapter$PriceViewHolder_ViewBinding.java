/*
 * Finds the two price-range input boxes of the filter drawer's price row and stores them in that
 * row's holder. unbind sets both fields back to null.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowFilterSearchResultActivityV2$FilterAdapter$PriceViewHolder_ViewBinding<T extends BorrowFilterSearchResultActivityV2.FilterAdapter.PriceViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowFilterSearchResultActivityV2$FilterAdapter$PriceViewHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    // Both EditTexts must exist in the price row layout. A missing id, or a view of another class,
    // makes the lookup throw.
    target.et_lowPrice = Utils.findRequiredViewAsType(source, R.id.et_lowPrice, "field 'et_lowPrice'", EditText.class);
    target.et_highPrice = Utils.findRequiredViewAsType(source, R.id.et_highPrice, "field 'et_highPrice'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because target is already null after the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_lowPrice = null;
    target.et_highPrice = null;

    this.target = null;
  }
}
