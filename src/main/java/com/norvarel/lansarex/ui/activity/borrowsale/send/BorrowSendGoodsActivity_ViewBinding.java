/*
 * Binds the ship form's send button, address views, product list, photo grid, three inputs and
 * total view to fields of its activity by resource id, and sends clicks on the button to
 * onViewClicked. The constructor is meant for the UI thread and throws if any id is missing from
 * the layout. unbind clears every field, detaches the button listener and drops the target, so a
 * second unbind throws.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

public class BorrowSendGoodsActivity_ViewBinding<T extends BorrowSendGoodsActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the send button's listener.
   */
  private View btnSendView;

  @UiThread
  public BorrowSendGoodsActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend' and method 'onViewClicked'");
    target.btnSend = Utils.castView(view, R.id.btn_send, "field 'btnSend'", Button.class);
    btnSendView = view;
    // Clicks go through a debouncing listener, so a rapid second tap on send is dropped before
    // reaching onViewClicked, which starts a new upload each time it runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvReceiver = Utils.findRequiredViewAsType(source, R.id.tv_receiver, "field 'tvReceiver'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.listview1 = Utils.findRequiredViewAsType(source, R.id.listview1, "field 'listview1'", RecyclerView.class);
    target.photo_widget = Utils.findRequiredViewAsType(source, R.id.issue_product_photolayout, "field 'photo_widget'", BGASortableNinePhotoLayout.class);
    target.etCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'etCompany'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etNumber = Utils.findRequiredViewAsType(source, R.id.et_number, "field 'etNumber'", EditText.class);
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, after which btnSendView would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnSend = null;
    target.tvReceiver = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.listview1 = null;
    target.photo_widget = null;
    target.etCompany = null;
    target.etPhone = null;
    target.etNumber = null;
    target.tvSum = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;

    this.target = null;
  }
}
