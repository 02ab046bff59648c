/*
 * Wires the header row holder of the stock submit list to its views: the constructor looks up the
 * image and title views by id inside the row view and stores them in the holder's fields, and
 * unbind clears them again. ButterKnife.bind in the holder's base constructor reaches this class.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class StockSubmitActivity2$StockSubmitAdapter2$HeaderViewHolder_ViewBinding<T extends StockSubmitActivity2.StockSubmitAdapter2.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StockSubmitActivity2$StockSubmitAdapter2$HeaderViewHolder_ViewBinding(T target,
      View source) {
    this.target = target;

    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so a second unbind call fails here because the first one
    // already set it to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_img = null;
    target.tv_title = null;

    this.target = null;
  }
}
