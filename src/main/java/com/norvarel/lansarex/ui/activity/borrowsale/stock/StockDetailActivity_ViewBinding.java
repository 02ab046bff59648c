/*
 * Binds StockDetailActivity's sixteen fields from the source view, and sends clicks on tv_return,
 * rl_contact and rl_phone to onViewClicked. unbind nulls the fields and detaches those three
 * listeners.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class StockDetailActivity_ViewBinding<T extends StockDetailActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept so unbind can remove their listeners after the activity's
   * fields are nulled.
   */
  private View tvReturnView;

  private View rlContactView;

  private View rlPhoneView;

  @UiThread
  public StockDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvPrice2 = Utils.findRequiredViewAsType(source, R.id.tv_price2, "field 'tvPrice2'", TextView.class);
    target.tvCount2 = Utils.findRequiredViewAsType(source, R.id.tv_count2, "field 'tvCount2'", TextView.class);
    target.tvStockdate2 = Utils.findRequiredViewAsType(source, R.id.tv_stockdate2, "field 'tvStockdate2'", TextView.class);
    View view;
    // findRequiredView followed by castView lets one lookup both fill the field and receive a
    // click listener; the error text names both the field and the method.
    view = Utils.findRequiredView(source, R.id.tv_return, "field 'tvReturn' and method 'onViewClicked'");
    target.tvReturn = Utils.castView(view, R.id.tv_return, "field 'tvReturn'", TextView.class);
    tvReturnView = view;
    // ButterKnife's debouncing listener ignores further clicks on debounced views until a posted
    // re-enable runs on the main thread, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvStockdate = Utils.findRequiredViewAsType(source, R.id.tv_stockdate, "field 'tvStockdate'", TextView.class);
    target.tvFree = Utils.findRequiredViewAsType(source, R.id.tv_free, "field 'tvFree'", TextView.class);
    target.tv_ordernumber = Utils.findRequiredViewAsType(source, R.id.tv_ordernumber, "field 'tv_ordernumber'", TextView.class);
    target.tvExpire = Utils.findRequiredViewAsType(source, R.id.tv_expire, "field 'tvExpire'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    // Same lookup-and-listen pattern as tv_return; all three clickable views share the one
    // onViewClicked switch.
    view = Utils.findRequiredView(source, R.id.rl_contact, "field 'rlContact' and method 'onViewClicked'");
    target.rlContact = Utils.castView(view, R.id.rl_contact, "field 'rlContact'", RelativeLayout.class);
    rlContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClicked'");
    target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    rlPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Binding order does not matter; each lookup is independent and fails on its own if the id is
    // missing.
    target.ll_buyer = Utils.findRequiredViewAsType(source, R.id.ll_buyer, "field 'll_buyer'", LinearLayout.class);
    target.ll_selfer = Utils.findRequiredViewAsType(source, R.id.ll_selfer, "field 'll_selfer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and the field clearing use one reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvPrice2 = null;
    target.tvCount2 = null;
    target.tvStockdate2 = null;
    target.tvReturn = null;
    target.tvPrice = null;
    target.tvCount = null;
    target.tvStockdate = null;
    target.tvFree = null;
    target.tv_ordernumber = null;
    target.tvExpire = null;
    target.tvNumber = null;
    target.listView = null;
    target.rlContact = null;
    target.rlPhone = null;
    target.ll_buyer = null;
    target.ll_selfer = null;

    // Listeners are removed after the fields are cleared, so views that outlive the activity
    // cannot call back into onViewClicked.
    tvReturnView.setOnClickListener(null);
    tvReturnView = null;
    rlContactView.setOnClickListener(null);
    rlContactView = null;
    rlPhoneView.setOnClickListener(null);
    rlPhoneView = null;

    // Nulling target marks the binding as cleared; a second unbind throws here instead of touching
    // the nulled views.
    this.target = null;
  }
}
