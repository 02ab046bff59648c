/*
 * Binds the three views of one seller-contact row (avatar, nickname and contact button) onto a
 * ProductContactAdapter.ViewHolder. The constructor looks each one up by id and type, and unbind
 * clears them again.
 */
package com.norvarel.lansarex.ui.activity.deal.product;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;

public class ProductDetailActivity$ProductContactAdapter$ViewHolder_ViewBinding<T extends ProductDetailActivity.ProductContactAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProductDetailActivity$ProductContactAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", IdentityImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.btnContact = Utils.findRequiredViewAsType(source, R.id.btn_contact, "field 'btnContact'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvNick = null;
    target.btnContact = null;

    this.target = null;
  }
}
