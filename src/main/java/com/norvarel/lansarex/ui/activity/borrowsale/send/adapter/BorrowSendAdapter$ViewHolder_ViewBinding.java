/*
 * Fills the eight view fields of a BorrowSendAdapter.ViewHolder from an inflated row, and clears
 * them on unbind. The constructor looks up each id under the source view with ButterKnife's Utils,
 * which checks the view's type, and stores the view in the holder's public field. unbind nulls the
 * same fields and then drops the holder reference.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.ElemNumberButton;

public class BorrowSendAdapter$ViewHolder_ViewBinding<T extends BorrowSendAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public BorrowSendAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tv_row1'", TextView.class);
    target.tv_row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tv_row2'", TextView.class);
    target.tv_kucun = Utils.findRequiredViewAsType(source, R.id.tv_kucun, "field 'tv_kucun'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    // The count stepper is bound as the app's ElemNumberButton, so the row layout must put that
    // widget type under id nb.
    target.nb = Utils.findRequiredViewAsType(source, R.id.nb, "field 'nb'", ElemNumberButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rl_content = null;
    target.iv_img = null;
    target.tv_title = null;
    target.tv_row1 = null;
    target.tv_row2 = null;
    target.tv_kucun = null;
    target.tv_tip = null;
    target.nb = null;

    // Clearing target last makes the null check above fail on any later unbind call.
    this.target = null;
  }
}
