/*
 * Fills the four TextView fields and the NumberButton field of a
 * BorrowSendSubmitAdapter.ItemViewHolder from the item row under the source view. unbind nulls all
 * five fields and then forgets the holder.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.NumberButton;

public class BorrowSendSubmitAdapter$ItemViewHolder_ViewBinding<T extends BorrowSendSubmitAdapter.ItemViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowSendSubmitAdapter$ItemViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tv_row1'", TextView.class);
    target.tv_row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tv_row2'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    // nb is bound as NumberButton, not the ElemNumberButton of the send list rows, so the submit
    // item layout must put that type under id nb.
    target.nb = Utils.findRequiredViewAsType(source, R.id.nb, "field 'nb'", NumberButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeat unbind throws, since the first one clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_row1 = null;
    target.tv_row2 = null;
    target.tv_price = null;
    target.tv_count = null;
    target.nb = null;

    this.target = null;
  }
}
