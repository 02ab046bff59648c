/*
 * Binds the two views of a sort-option row to the holder's fields, looking each up by id in the
 * row view and failing when either is missing; unbind then clears both fields and drops the held
 * target.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class SortAdapter$ViewHolder_ViewBinding<T extends SortAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SortAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tv_tag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tv_tag'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because the target is nulled on the first call, a second unbind call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tag = null;
    target.llContent = null;
  }
}
