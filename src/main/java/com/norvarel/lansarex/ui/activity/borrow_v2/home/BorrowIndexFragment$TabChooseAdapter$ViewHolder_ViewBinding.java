/*
 * Binds the three views of a tab-choice grid cell (image, label and clickable container) into the
 * holder's public fields by resource id, and fails at once if any of them is missing or has
 * another type. unbind() clears those fields and the held target.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowIndexFragment$TabChooseAdapter$ViewHolder_ViewBinding<T extends BorrowIndexFragment.TabChooseAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowIndexFragment$TabChooseAdapter$ViewHolder_ViewBinding (T target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
  }

  @Override
  @CallSuper public void unbind() {
    T target = this.target;
    // The target is set to null at the end of unbind, so a second call reaches this check and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.iv = null;
    target.tv = null;
    target.rl_content = null;

    this.target = null;
  }
}
