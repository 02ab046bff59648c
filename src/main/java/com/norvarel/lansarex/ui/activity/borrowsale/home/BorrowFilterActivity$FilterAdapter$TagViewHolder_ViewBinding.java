/*
 * Binds the tag filter row's views to a TagViewHolder. The constructor looks up the tag view, the
 * "all" toggle text and the title text in the item view and stores them on the holder. unbind
 * nulls those three fields and its own target.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;

public class BorrowFilterActivity$FilterAdapter$TagViewHolder_ViewBinding<T extends BorrowFilterActivity.FilterAdapter.TagViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowFilterActivity$FilterAdapter$TagViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", HomeTagView.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so calling unbind a second time lands here and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tag = null;
    target.tvAll = null;
    target.tvTitle = null;

    this.target = null;
  }
}
