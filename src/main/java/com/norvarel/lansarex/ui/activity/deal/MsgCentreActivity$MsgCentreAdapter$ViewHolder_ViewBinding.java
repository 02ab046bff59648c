/*
 * Binds the message-centre row's views to a ViewHolder's fields by looking each one up by id under
 * the row view, and later clears those fields. The constructor fills all six fields at once;
 * unbind must follow it and may run only once, as a second call finds target null and throws.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.netease.nim.uikit.common.ui.drop.DropFake;

public class MsgCentreActivity$MsgCentreAdapter$ViewHolder_ViewBinding<T extends MsgCentreActivity.MsgCentreAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public MsgCentreActivity$MsgCentreAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent under source or the view has
    // another type, so the row layout must contain all six views.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", CircleImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tv_date_time, "field 'tvDateTime'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    // The field drapFake is bound to the view with id unread_number_tip.
    target.drapFake = Utils.findRequiredViewAsType(source, R.id.unread_number_tip, "field 'drapFake'", DropFake.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvNickname = null;
    target.tvMessage = null;
    target.tvDateTime = null;
    target.llContent = null;
    target.drapFake = null;

    // Clearing target after the fields is what makes a repeated unbind throw.
    this.target = null;
  }
}
