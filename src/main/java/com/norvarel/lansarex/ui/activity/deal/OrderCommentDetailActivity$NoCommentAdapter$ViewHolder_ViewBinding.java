/*
 * Connects the three views of a not-yet-rated row to NoCommentAdapter.ViewHolder, looking each one
 * up by id in the row. unbind nulls those fields and the target. A second unbind throws an
 * IllegalStateException, because target is already null.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class OrderCommentDetailActivity$NoCommentAdapter$ViewHolder_ViewBinding<T extends OrderCommentDetailActivity.NoCommentAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderCommentDetailActivity$NoCommentAdapter$ViewHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    // Throws if the row layout lacks one of these ids or the view has another class.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivImg = null;
    target.tvTitle = null;
    target.tvComment = null;

    this.target = null;
  }
}
