/*
 * Fills the two TextView fields of a list-row ViewHolder from its inflated row view, and clears
 * them again on unbind. The constructor binds, and unbind may run only once afterwards.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowDetailBottomDialog$SimpleListAdapter$ViewHolder_ViewBinding<T extends BorrowDetailBottomDialog.SimpleListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowDetailBottomDialog$SimpleListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup requires the id to be present in the row layout and the view to be a TextView.
    // Both row layouts used by the adapter must therefore contain tv_row1 and tv_row2.
    target.tv_row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tv_row1'", TextView.class);
    target.tv_row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tv_row2'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the holder from keeping references to the row views after
    // unbinding.
    target.tv_row1 = null;
    target.tv_row2 = null;

    this.target = null;
  }
}
