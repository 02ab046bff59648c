/*
 * Connects an editable order-product row's holder to its thirteen child views by resource id and
 * releases them on unbind. The constructor finds each view under source and assigns it to the
 * holder field of the same name. It throws if any id is absent or its view has another type, so
 * the edit row layout must contain every one. unbind clears all thirteen fields and then its own
 * target, so a binding can be released once.
 */
package com.norvarel.lansarex.ui.adapter.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class OrderProductEditAdapter$ViewHolder_ViewBinding<T extends OrderProductEditAdapter.ViewHolder> implements Unbinder {
  /**
   * Holds the holder until unbind; null afterwards marks the binding as released.
   */
  protected T target;

  @UiThread
  public OrderProductEditAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvProposition = Utils.findRequiredViewAsType(source, R.id.tv_proposition, "field 'tvProposition'", TextView.class);
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvTeshu = Utils.findRequiredViewAsType(source, R.id.tv_teshu, "field 'tvTeshu'", TextView.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.ivCu = Utils.findRequiredViewAsType(source, R.id.iv_cu, "field 'ivCu'", ImageView.class);
    target.tvPriceOld = Utils.findRequiredViewAsType(source, R.id.tv_price_old, "field 'tvPriceOld'", TextView.class);
    target.ivPu = Utils.findRequiredViewAsType(source, R.id.iv_pu, "field 'ivPu'", ImageView.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    target.tvEditPrice = Utils.findRequiredViewAsType(source, R.id.tv_editPrice, "field 'tvEditPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Fails fast on a repeated unbind rather than nulling the fields of a holder already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvProposition = null;
    target.tvDel = null;
    target.ivImg = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvCount = null;
    target.tvTeshu = null;
    target.tvEdit = null;
    target.ivCu = null;
    target.tvPriceOld = null;
    target.ivPu = null;
    target.tvAll = null;
    target.tvEditPrice = null;

    // Cleared last so the check above rejects any later call.
    this.target = null;
  }
}
