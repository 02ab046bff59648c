/*
 * Looks up the tag text view and the content layout in a row view and assigns them to a region
 * holder's fields. unbind clears both fields and the holder reference, and calling it twice throws
 * IllegalStateException.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class RegionChooseAdapter$ViewHolder_ViewBinding<T extends RegionChooseAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public RegionChooseAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Lookup fails if a required id is missing or the view has another type, and the message names
    // the field.
    target.tv_tag = Utils.findRequiredViewAsType(source, R.id.tv_tag, "field 'tv_tag'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_tag = null;
    target.llContent = null;

    this.target = null;
  }
}
