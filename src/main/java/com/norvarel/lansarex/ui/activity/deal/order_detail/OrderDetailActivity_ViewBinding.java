/*
 * Connects the order-detail layout to fields of an OrderDetailActivity and routes taps on nine of
 * its views to the activity's onViewClicked. The constructor looks up each view under the given
 * root by resource id, checks its type and stores it on the target. For each clickable view it
 * also keeps the view in a private field and attaches a debouncing listener. unbind reverses all
 * of this: it nulls every target field, detaches and drops the nine listeners, and then clears the
 * target. For that reason it can succeed only once, after the constructor has completed.
 */
package com.norvarel.lansarex.ui.activity.deal.order_detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.norvarel.lansarex.R;

/**
 * Generic over T so the same binding serves OrderDetailActivity and its subclasses, whose view
 * fields it writes directly.
 */
public class OrderDetailActivity_ViewBinding<T extends OrderDetailActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  protected T target;

  /**
   * Each of the nine private View fields keeps a clickable view only so unbind can remove its
   * listener after the target's own fields have been nulled.
   */
  private View scheduleView;

  private View shouView;

  private View jianView;

  private View logisticsView;

  private View flowView;

  private View checkView;

  private View contactView;

  private View idenView;

  private View pointView;

  /**
   * Must run on the main thread, as the annotation states; every id below is looked up under
   * source.
   */
  @UiThread
  public OrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing under source or the view is not the
    // given class, and the quoted text names the field in that error. A layout that drops or
    // changes the type of any of these ids therefore fails here, at construction.
    target.tvTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.tvState = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    // Reused for every clickable view; it holds the untyped view just long enough to cast it into
    // the target field and keep it for later listener removal.
    View view;
    // Clickable views are fetched untyped first so one instance can go to three places: the typed
    // target field, the private field used by unbind, and setOnClickListener.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_schedule, "field 'tvSchedule' and method 'onViewClicked'");
    target.tvSchedule = butterknife.internal.Utils.castView(view, R.id.tv_schedule, "field 'tvSchedule'", TextView.class);
    scheduleView = view;
    // DebouncingOnClickListener drops a click that arrives before the reset it posts after an
    // accepted click has run on the main thread, and that block applies to all such listeners, not
    // just this view's.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All nine listeners call the same method with the tapped view, so onViewClicked has to
        // tell them apart by view id.
        target.onViewClicked(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.iv_jian, "field 'ivJian' and method 'onViewClicked'");
    target.ivJian = butterknife.internal.Utils.castView(view, R.id.iv_jian, "field 'ivJian'", ImageView.class);
    jianView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that only show data are bound without a listener, so unbind only has to null their
    // fields.
    target.ivCar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_car, "field 'ivCar'", ImageView.class);
    target.tvInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_logistics, "field 'rlLogistics' and method 'onViewClicked'");
    target.rlLogistics = butterknife.internal.Utils.castView(view, R.id.rl_logistics, "field 'rlLogistics'", RelativeLayout.class);
    logisticsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ivIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvReceiver = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_receiver, "field 'tvReceiver'", TextView.class);
    target.tvNolocat = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_nolocat, "field 'tvNolocat'", TextView.class);
    target.ivGoline = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_goline, "field 'ivGoline'", ImageView.class);
    target.llGo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_go, "field 'llGo'", RelativeLayout.class);
    target.ivLogo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAdd = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    // Only the RecyclerView reference is bound; this binding sets no adapter or layout manager on
    // it.
    target.listview1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.listview1, "field 'listview1'", RecyclerView.class);
    target.tvCount = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvSum1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_sum1, "field 'tvSum1'", TextView.class);
    target.tvSum = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_flow, "field 'tvFlow' and method 'onViewClicked'");
    target.tvFlow = butterknife.internal.Utils.castView(view, R.id.tv_flow, "field 'tvFlow'", TextView.class);
    flowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvDelivery = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_delivery, "field 'tvDelivery'", TextView.class);
    target.tvCutoff = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_cutoff, "field 'tvCutoff'", TextView.class);
    target.tvCheckstate = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_checkstate, "field 'tvCheckstate'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_check, "field 'rlCheck' and method 'onViewClicked'");
    target.rlCheck = butterknife.internal.Utils.castView(view, R.id.rl_check, "field 'rlCheck'", RelativeLayout.class);
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_contact, "field 'tvContact' and method 'onViewClicked'");
    target.tvContact = butterknife.internal.Utils.castView(view, R.id.tv_contact, "field 'tvContact'", TextView.class);
    contactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound as NestedScrollView, so the view with this id must be that class or a subclass, or
    // construction throws.
    target.scrollView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.llBtn = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", LinearLayout.class);
    target.rlContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.tvAddress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvPhone = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvPaymethod = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_paymethod, "field 'tvPaymethod'", TextView.class);
    target.tvSpecial = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_special, "field 'tvSpecial'", TextView.class);
    target.tv1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.tv5 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
    // btn1 to btn3 are bound as TextView and get no listener from this binding.
    target.btn1 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn1, "field 'btn1'", TextView.class);
    target.btn2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn2, "field 'btn2'", TextView.class);
    target.btn3 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn3, "field 'btn3'", TextView.class);
    target.rl_button = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_button, "field 'rl_button'", RelativeLayout.class);
    target.rlCoupon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_coupon, "field 'rlCoupon'", RelativeLayout.class);
    target.rlInvoice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_invoice, "field 'rlInvoice'", RelativeLayout.class);
    target.tvCouponState = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_coupon_state, "field 'tvCouponState'", TextView.class);
    target.tvInvoiceState = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_invoice_state, "field 'tvInvoiceState'", TextView.class);
    target.tvLevel2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_level2, "field 'tvLevel2'", TextView.class);
    target.tv_wuliu2 = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_wuliu2, "field 'tv_wuliu2'", TextView.class);
    target.rlIden = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_iden, "field 'rlIden'", RelativeLayout.class);
    target.tvIden = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_iden, "field 'tvIden'", TextView.class);
    // The only view cast to Button; like the clickable TextViews and layouts, it routes through
    // the shared onViewClicked.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_iden, "field 'btnIden' and method 'onViewClicked'");
    target.btnIden = butterknife.internal.Utils.castView(view, R.id.btn_iden, "field 'btnIden'", Button.class);
    idenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_shou, "field 'tvShou' and method 'onViewClicked'");
    target.tvShou = butterknife.internal.Utils.castView(view, R.id.tv_shou, "field 'tvShou'", TextView.class);
    shouView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Registration order does not matter, because every listener forwards to the same method with
    // its own view.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_point, "field 'tvPoint' and method 'onViewClicked'");
    target.tvPoint = butterknife.internal.Utils.castView(view, R.id.tv_point, "field 'tvPoint'", TextView.class);
    pointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Once the constructor returns, every bound target field is non-null, because any missing or
    // mistyped view would have thrown.
    target.tv_unread_tip = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_unread_tip, "field 'tv_unread_tip'", TextView.class);
    target.tvDaofu = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_daofu, "field 'tvDaofu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and the clearing below work on a single reference.
    T target = this.target;
    // A second call finds null because the first call cleared the field at its end, so it throws
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the target's fields removes its references to the views, so activity code that
    // touches them after unbind will find null.
    target.tvTitle = null;
    target.ivBack = null;
    target.tvState = null;
    target.tvSchedule = null;
    target.ivJian = null;
    target.ivCar = null;
    target.tvInfo = null;
    target.rlLogistics = null;
    target.ivIcon = null;
    target.tvReceiver = null;
    target.tvNolocat = null;
    target.ivGoline = null;
    target.llGo = null;
    target.ivLogo = null;
    target.tvName = null;
    target.tvAdd = null;
    target.listview1 = null;
    target.tvCount = null;
    target.tvSum1 = null;
    target.tvSum = null;
    target.tvFlow = null;
    target.tvDelivery = null;
    target.tvCutoff = null;
    target.tvCheckstate = null;
    target.rlCheck = null;
    target.tvContact = null;
    target.scrollView = null;
    target.llBtn = null;
    target.rlContent = null;
    target.tvAddress = null;
    target.tvPhone = null;
    target.tvPaymethod = null;
    target.tvSpecial = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
    target.rl_button = null;
    target.rlCoupon = null;
    target.rlInvoice = null;
    target.tvCouponState = null;
    target.tvInvoiceState = null;
    target.tvLevel2 = null;
    target.tv_wuliu2 = null;
    target.rlIden = null;
    target.tvIden = null;
    target.btnIden = null;
    target.tvShou = null;
    target.tvPoint = null;
    target.tv_unread_tip = null;
    target.tvDaofu = null;

    // Detaching each listener removes the view's path back to target, because each anonymous
    // listener captures the final target parameter.
    scheduleView.setOnClickListener(null);
    scheduleView = null;
    jianView.setOnClickListener(null);
    jianView = null;
    logisticsView.setOnClickListener(null);
    logisticsView = null;
    flowView.setOnClickListener(null);
    flowView = null;
    checkView.setOnClickListener(null);
    checkView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    idenView.setOnClickListener(null);
    idenView = null;
    shouView.setOnClickListener(null);
    shouView = null;
    pointView.setOnClickListener(null);
    pointView = null;

    // Cleared last, so the check at the top catches every later call only after all bindings have
    // been undone.
    this.target = null;
  }
}
