/*
 * Connects a PriceViewHolder to its views. The constructor looks up the tag view and the range
 * seek bar in source by id, each as a required view checked against the given type, and stores
 * them in the holder's fields. unbind clears those fields and the target reference.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;
import com.norvarel.lansarex.ui.custom.RangeSeekBar2;

public class BorrowFilterSearchResultActivity$FilterAdapter$PriceViewHolder_ViewBinding<T extends BorrowFilterSearchResultActivity.FilterAdapter.PriceViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowFilterSearchResultActivity$FilterAdapter$PriceViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", HomeTagView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'seekBar'", RangeSeekBar2.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call fails here because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tag = null;
    target.seekBar = null;

    this.target = null;
  }
}
