/*
 * Binds the address row's views to a ViewHolder's fields by looking each one up by id under the
 * row view, and later clears those fields. The constructor fills every field at once; unbind must
 * come after it and may run only once, because the second call finds target null and throws.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ManageLocationActivity$LocationManagerAdapter$ViewHolder_ViewBinding<T extends ManageLocationActivity.LocationManagerAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ManageLocationActivity$LocationManagerAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing under source or the view is not
    // of the given type, so the row layout must hold all seven views.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvLocat = Utils.findRequiredViewAsType(source, R.id.tv_locat, "field 'tvLocat'", TextView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.cbDefault = Utils.findRequiredViewAsType(source, R.id.cb_default, "field 'cbDefault'", CheckBox.class);
    target.tvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    // Reading into a local first lets the null check and the clearing work on one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvPhone = null;
    target.tvLocat = null;
    target.rlContent = null;
    target.cbDefault = null;
    target.tvEdit = null;
    target.tvDel = null;

    // Clearing target last is what makes a repeated unbind fail with the exception above.
    this.target = null;
  }
}
