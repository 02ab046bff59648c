/*
 * Fills the four view fields of one stock-record row holder by looking up each id in the row view,
 * and fails if an id is missing or has the wrong type. unbind sets those fields and the stored
 * target back to null, so a second unbind throws.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowSendDetailActivity$StockAdapter$ViewHolder_ViewBinding<T extends BorrowSendDetailActivity.StockAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowSendDetailActivity$StockAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_date = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tv_date'", TextView.class);
    target.tv_qixian = Utils.findRequiredViewAsType(source, R.id.tv_qixian, "field 'tv_qixian'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so it fails loudly instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv = null;
    target.tv_title = null;
    target.tv_date = null;
    target.tv_qixian = null;

    this.target = null;
  }
}
