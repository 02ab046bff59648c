/*
 * Connects a product-detail row's holder to its ten child views by resource id and releases them
 * on unbind. The constructor looks each view up under source and stores it in the holder field of
 * the same name. It fails at once if one is missing or of another type, so the row layout must
 * contain all ten ids. unbind clears every field and then the target, so it works only once.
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

public class OrderProductDetailAdapter$ViewHolder_ViewBinding<T extends OrderProductDetailAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderProductDetailAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.ivCu = Utils.findRequiredViewAsType(source, R.id.iv_cu, "field 'ivCu'", ImageView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvPriceOld = Utils.findRequiredViewAsType(source, R.id.tv_price_old, "field 'tvPriceOld'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.ivPu = Utils.findRequiredViewAsType(source, R.id.iv_pu, "field 'ivPu'", ImageView.class);
    target.tvSpecial = Utils.findRequiredViewAsType(source, R.id.tv_special, "field 'tvSpecial'", TextView.class);
    target.tv_xianhuo = Utils.findRequiredViewAsType(source, R.id.tv_xianhuo, "field 'tv_xianhuo'", TextView.class);
    target.tvEditPrice = Utils.findRequiredViewAsType(source, R.id.tv_editPrice, "field 'tvEditPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Target is null only after an earlier unbind, so repeating the call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivImg = null;
    target.tvName = null;
    target.ivCu = null;
    target.tvPrice = null;
    target.tvPriceOld = null;
    target.tvCount = null;
    target.ivPu = null;
    target.tvSpecial = null;
    target.tv_xianhuo = null;
    target.tvEditPrice = null;

    // Dropping the target last is what marks the binding as cleared for the check above.
    this.target = null;
  }
}
