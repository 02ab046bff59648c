/*
 * Binds the four views of the address picker layout to ChoseLocationActivity fields. Clicks on
 * tvControl and tvNewlocat are routed to its onViewClicked, which branches on the clicked view's
 * id. unbind clears those fields, detaches both listeners and forgets the target; calling it a
 * second time throws IllegalStateException.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ChoseLocationActivity_ViewBinding<T extends ChoseLocationActivity> implements Unbinder {
  protected T target;

  /**
   * Held apart from the typed field so unbind can still reach the view to clear its listener.
   */
  private View tvControlView;

  private View tvNewlocatView;

  @UiThread
  public ChoseLocationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_control, "field 'tvControl' and method 'onViewClicked'");
    target.tvControl = Utils.castView(view, R.id.tv_control, "field 'tvControl'", TextView.class);
    tvControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The list and the button bar are bound without listeners; the activity sets the list's
    // adapter itself.
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_newlocat, "field 'tvNewlocat' and method 'onViewClicked'");
    target.tvNewlocat = Utils.castView(view, R.id.tv_newlocat, "field 'tvNewlocat'", TextView.class);
    tvNewlocatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvControl = null;
    target.listview = null;
    target.tvNewlocat = null;
    target.llBtn = null;

    tvControlView.setOnClickListener(null);
    tvControlView = null;
    tvNewlocatView.setOnClickListener(null);
    tvNewlocatView = null;

    this.target = null;
  }
}
