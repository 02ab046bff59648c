/*
 * Connects a header row holder to its layout: the constructor finds the required TextView with id
 * tv in the source view and stores it in the holder's tv field, and unbind clears that field and
 * the stored target.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowClassifyFragment$BorrowClassifyAdapter$HeaderViewHolder_ViewBinding<T extends BorrowClassifyFragment.BorrowClassifyAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowClassifyFragment$BorrowClassifyAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv = null;

    this.target = null;
  }
}
