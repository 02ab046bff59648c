/*
 * Connects the fifteen view fields of an OrderProductSubmitAdapter.ViewHolder to the views inside
 * one inflated item layout, and later releases them. The constructor looks up each view by
 * resource id under the given source view and stores it on the holder. unbind nulls the same
 * fields and drops the holder reference, so each instance can be unbound only once after
 * construction.
 */
package com.norvarel.lansarex.ui.adapter.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.NumberButton;

/**
 * The type parameter lets this binding serve the holder class or any subclass of it; target stays
 * set until unbind runs.
 */
public class OrderProductSubmitAdapter$ViewHolder_ViewBinding<T extends OrderProductSubmitAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderProductSubmitAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view has a different class; the
    // quoted field name only appears in that error message.
    target.tvProposition = Utils.findRequiredViewAsType(source, R.id.tv_proposition, "field 'tvProposition'", TextView.class);
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvIsshop = Utils.findRequiredViewAsType(source, R.id.tv_isshop, "field 'tvIsshop'", TextView.class);
    target.btnCount = Utils.findRequiredViewAsType(source, R.id.btn_count, "field 'btnCount'", NumberButton.class);
    target.etTeshu = Utils.findRequiredViewAsType(source, R.id.et_teshu, "field 'etTeshu'", EditText.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.ivCu = Utils.findRequiredViewAsType(source, R.id.iv_cu, "field 'ivCu'", ImageView.class);
    target.tvPriceOld = Utils.findRequiredViewAsType(source, R.id.tv_price_old, "field 'tvPriceOld'", TextView.class);
    target.ivPu = Utils.findRequiredViewAsType(source, R.id.iv_pu, "field 'ivPu'", ImageView.class);
    target.tvKucun = Utils.findRequiredViewAsType(source, R.id.tv_kucun, "field 'tvKucun'", TextView.class);
    target.tvEditPrice = Utils.findRequiredViewAsType(source, R.id.tv_editPrice, "field 'tvEditPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a second call fails with an exception instead of
    // passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvProposition = null;
    target.tvDel = null;
    target.ivImg = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvCount = null;
    target.tvIsshop = null;
    target.btnCount = null;
    target.etTeshu = null;
    target.tvEdit = null;
    target.ivCu = null;
    target.tvPriceOld = null;
    target.ivPu = null;
    target.tvKucun = null;
    target.tvEditPrice = null;

    // The reference is cleared last, so the null check above catches any later call.
    this.target = null;
  }
}
