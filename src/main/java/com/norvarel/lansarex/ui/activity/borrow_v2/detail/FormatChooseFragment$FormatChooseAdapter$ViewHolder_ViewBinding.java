/*
 * Binds the four views of a format-choice row to the view holder's fields, and clears them again.
 * The constructor looks each view up by id in the row view and casts it to its type, and it fails
 * at once if a required view is missing. unbind nulls the fields and the stored target, so the
 * holder no longer keeps the row's views.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.NumberButton;

public class FormatChooseFragment$FormatChooseAdapter$ViewHolder_ViewBinding<T extends FormatChooseFragment.FormatChooseAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FormatChooseFragment$FormatChooseAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tv_row2'", TextView.class);
    target.tv_inventory = Utils.findRequiredViewAsType(source, R.id.tv_inventory, "field 'tv_inventory'", TextView.class);
    target.nb = Utils.findRequiredViewAsType(source, R.id.nb, "field 'nb'", NumberButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.tv_row2 = null;
    target.tv_inventory = null;
    target.nb = null;

    this.target = null;
  }
}
