/*
 * Binds ConfirmSendActivity's views and click handlers. The constructor looks up each required
 * view in source and stores it in target. It wires the location, fare, manager and confirm views
 * to target.onViewClicked through debouncing listeners. unbind clears every field, removes those
 * four listeners and drops target, and it throws if called a second time.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ConfirmSendActivity_ViewBinding<T extends ConfirmSendActivity> implements Unbinder {
  /**
   * The four clickable views are kept here so unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View rlLocationView;
  private View rlFareView;
  private View rlManagerView;
  private View tvConfirmView;
  protected T target;

  @UiThread
  public ConfirmSendActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    // findRequiredView followed by castView lets a lookup error name both the field and the click
    // method, and castView then checks the view's type.
    View rlLocation = Utils.findRequiredView(source, R.id.rl_location, "field 'rlLocation' and method 'onViewClicked'");
    target.rlLocation = Utils.castView(rlLocation, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
    rlLocationView = rlLocation;
    // The debouncing listener ignores a click that comes right after another one, so a quick
    // double tap reaches onViewClicked once.
    rlLocation.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
    target.tvFare = Utils.findRequiredViewAsType(source, R.id.tv_fare, "field 'tvFare'", TextView.class);
    View rlFare = Utils.findRequiredView(source, R.id.rl_fare, "field 'rlFare' and method 'onViewClicked'");
    target.rlFare = Utils.castView(rlFare, R.id.rl_fare, "field 'rlFare'", RelativeLayout.class);
    rlFareView = rlFare;
    // showSubmitInit replaces this listener once a response carries a shipping fee.
    rlFare.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View rlManager = Utils.findRequiredView(source, R.id.rl_manager, "field 'rlManager' and method 'onViewClicked'");
    target.rlManager = Utils.castView(rlManager, R.id.rl_manager, "field 'rlManager'", RelativeLayout.class);
    rlManagerView = rlManager;
    rlManager.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvManagerprice = Utils.findRequiredViewAsType(source, R.id.tv_managerprice, "field 'tvManagerprice'", TextView.class);
    View tvConfirm = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
    target.tvConfirm = Utils.castView(tvConfirm, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    tvConfirmView = tvConfirm;
    tvConfirm.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvNeed = Utils.findRequiredViewAsType(source, R.id.tv_need, "field 'tvNeed'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etName = null;
    target.etPhone = null;
    target.tvLocation = null;
    target.rlLocation = null;
    target.etAddress = null;
    target.listView = null;
    target.tvCount = null;
    target.tvSum = null;
    target.tvFare = null;
    target.rlFare = null;
    target.rlManager = null;
    target.tvManagerprice = null;
    target.tvConfirm = null;
    target.tvNeed = null;

    // Removing the listeners stops these views from calling into the activity after unbinding.
    rlLocationView.setOnClickListener(null);
    rlLocationView = null;
    rlFareView.setOnClickListener(null);
    rlFareView = null;
    rlManagerView.setOnClickListener(null);
    rlManagerView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;

    this.target = null;
  }
}
