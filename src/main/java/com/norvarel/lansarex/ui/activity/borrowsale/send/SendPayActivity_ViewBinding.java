/*
 * Binds the nine views of SendPayActivity and sends clicks on the confirm button and both payment
 * checkboxes to its onViewClicked. Each view is looked up by id under source and cast to the
 * field's type, failing at once if it is missing or mismatched. The three clickable views are also
 * kept here, so unbind can take their listeners off after nulling the fields. A second unbind
 * throws.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class SendPayActivity_ViewBinding<T extends SendPayActivity> implements Unbinder {
  protected T target;

  /**
   * Held separately because unbind nulls the target's fields before it removes these listeners.
   */
  private View btnConfirmView;
  private View cbAliView;
  private View cbWxView;

  @UiThread
  public SendPayActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvObj = Utils.findRequiredViewAsType(source, R.id.tv_obj, "field 'tvObj'", TextView.class);
    target.tvProtect = Utils.findRequiredViewAsType(source, R.id.tv_protect, "field 'tvProtect'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvShould = Utils.findRequiredViewAsType(source, R.id.tv_should, "field 'tvShould'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tvUnit'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    btnConfirmView = view;
    // Debounced: a second tap before the main thread re-enables clicks is dropped, which holds
    // back a double tap from calling submitPayment twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_ali, "field 'cbAli' and method 'onViewClicked'");
    target.cbAli = Utils.castView(view, R.id.cb_ali, "field 'cbAli'", CheckBox.class);
    cbAliView = view;
    // The checkbox has already toggled when this fires, so onViewClicked sees its new checked
    // state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_wx, "field 'cbWx' and method 'onViewClicked'");
    target.cbWx = Utils.castView(view, R.id.cb_wx, "field 'cbWx'", CheckBox.class);
    cbWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Target is null only after an earlier unbind, so this rejects a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvObj = null;
    target.tvProtect = null;
    target.tvNumber = null;
    target.tvShould = null;
    target.tvUnit = null;
    target.tvPhone = null;
    target.btnConfirm = null;
    target.cbAli = null;
    target.cbWx = null;

    // Removing the listeners drops the references to the target that the anonymous listeners hold.
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
    cbAliView.setOnClickListener(null);
    cbAliView = null;
    cbWxView.setOnClickListener(null);
    cbWxView = null;

    this.target = null;
  }
}
