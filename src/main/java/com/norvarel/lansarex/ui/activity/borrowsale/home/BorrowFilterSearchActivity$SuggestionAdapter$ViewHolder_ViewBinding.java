/*
 * Wires the three views of one suggestion row into a SuggestionAdapter.ViewHolder, and later
 * clears them. The constructor looks up each view by id inside the row view and stores it in the
 * holder's public field. The lookup fails if a view is missing or has the wrong type. unbind nulls
 * those fields and the stored target; calling it a second time throws IllegalStateException.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.TagCloudView;

public class BorrowFilterSearchActivity$SuggestionAdapter$ViewHolder_ViewBinding<T extends BorrowFilterSearchActivity.SuggestionAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowFilterSearchActivity$SuggestionAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", TagCloudView.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tag = null;
    target.rl_content = null;

    this.target = null;
  }
}
