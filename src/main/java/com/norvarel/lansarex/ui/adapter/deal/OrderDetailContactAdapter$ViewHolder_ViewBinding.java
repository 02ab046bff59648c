/*
 * Connects a contact row's holder to its four child views by resource id and later releases them.
 * The constructor looks each id up under source and stores the view in the matching holder field.
 * It fails if a view is missing or has the wrong type. unbind nulls those fields and then its own
 * target, so it may run only once per binding.
 */
package com.norvarel.lansarex.ui.adapter.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;

public class OrderDetailContactAdapter$ViewHolder_ViewBinding<T extends OrderDetailContactAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public OrderDetailContactAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvNick = null;
    target.llContent = null;
    target.tv_phone = null;

    this.target = null;
  }
}
