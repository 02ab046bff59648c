/*
 * Binds the left and right text views of one totals row to TotalListAdapter.ViewHolder and sets
 * them back to null on unbind. A repeated unbind throws IllegalStateException.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class SendOrderDetailActivity$TotalListAdapter$ViewHolder_ViewBinding<T extends SendOrderDetailActivity.TotalListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SendOrderDetailActivity$TotalListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // The ids tv_row1 and tv_row2 go into fields named row1 and row2. They are looked up only
    // inside the totals row layout passed in as source, so the product item layout's views with
    // the same ids are never touched.
    target.row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'row1'", TextView.class);
    target.row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'row2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.row1 = null;
    target.row2 = null;

    this.target = null;
  }
}
