/*
 * Fills the five view fields of a StockDetailAdapter.HeaderViewHolder from its row view when
 * constructed, and clears them again in unbind. ButterKnife.bind, called from the holder's base
 * constructor, finds this binding by the holder's class. Adding a view here therefore also needs a
 * matching @BindView field on the holder.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class StockDetailAdapter$HeaderViewHolder_ViewBinding<T extends StockDetailAdapter.HeaderViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StockDetailAdapter$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from the inflated layout or the view has another
    // type; the quoted field name only labels that error.
    target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tv_row1'", TextView.class);
    target.tv_row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tv_row2'", TextView.class);
    target.tv_download = Utils.findRequiredViewAsType(source, R.id.tv_download, "field 'tv_download'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_img = null;
    target.tv_title = null;
    target.tv_row1 = null;
    target.tv_row2 = null;
    target.tv_download = null;

    this.target = null;
  }
}
