/*
 * Fills a filter-group row's holder with its tag view, expand toggle, title and divider, all
 * looked up in the row's root view. unbind sets the fields back to null and then drops target.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;

public class BorrowFilterSearchResultActivityV2$FilterAdapter$TagViewHolder_ViewBinding<T extends BorrowFilterSearchResultActivityV2.FilterAdapter.TagViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowFilterSearchResultActivityV2$FilterAdapter$TagViewHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", HomeTagView.class);
    // Field names differ from the ids here: tvAll comes from tv_all and tvTitle from tv_title.
    // Each lookup throws if the view is missing or is of the wrong class.
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // view_line is held as a plain View, so it is looked up without a type check.
    target.view_line = Utils.findRequiredView(source, R.id.view_line, "field 'view_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tag = null;
    target.tvAll = null;
    target.tvTitle = null;
    target.view_line = null;

    this.target = null;
  }
}
