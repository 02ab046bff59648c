/*
 * Binds the order-detail screen of a SendOrderDetailActivity: it fills 34 view fields from the
 * layout and sends clicks on three of them to the activity's onViewClicked. Each lookup goes by id
 * under source and fails at once if the view is missing or of the wrong type. The three clickable
 * views are also held here, so unbind can detach their listeners after nulling every field it set.
 * Each construction pairs with exactly one unbind; unbinding twice throws.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;

public class SendOrderDetailActivity_ViewBinding<T extends SendOrderDetailActivity> implements Unbinder {
  /**
   * Null once unbind has run; unbind uses that to refuse a second call.
   */
  protected T target;

  /**
   * The clickable views are kept apart from the target's fields because unbind nulls those fields
   * first and still needs these views to remove the listeners.
   */
  private View rlContactView;
  private View rlPhoneView;
  private View tvReturnView;

  @UiThread
  public SendOrderDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.widgetState = Utils.findRequiredViewAsType(source, R.id.widget_state, "field 'widgetState'", CustomStateWeight
        .class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
    target.tvFreight = Utils.findRequiredViewAsType(source, R.id.tv_freight, "field 'tvFreight'", TextView.class);
    target.tvFreight2 = Utils.findRequiredViewAsType(source, R.id.tv_freight2, "field 'tvFreight2'", TextView.class);
    target.rlFreight = Utils.findRequiredViewAsType(source, R.id.rl_freight, "field 'rlFreight'", RelativeLayout.class);
    target.tvAll = Utils.findRequiredViewAsType(source, R.id.tv_all, "field 'tvAll'", TextView.class);
    // One local is reused for each view that has both a field and a click handler: it is found
    // untyped, cast for the field, saved for unbind, then given the listener.
    View view;
    view = Utils.findRequiredView(source, R.id.rl_contact, "field 'rlContact' and method 'onViewClicked'");
    target.rlContact = Utils.castView(view, R.id.rl_contact, "field 'rlContact'", RelativeLayout.class);
    rlContactView = view;
    // DebouncingOnClickListener drops a further tap that comes before the main thread re-enables
    // clicks, so a quick double tap reaches onViewClicked once; the clicked view is passed on so
    // the activity can tell the rows apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // rlPhone feeds the same onViewClicked as rlContact; only the view's id tells the two rows
    // apart.
    view = Utils.findRequiredView(source, R.id.rl_phone, "field 'rlPhone' and method 'onViewClicked'");
    target.rlPhone = Utils.castView(view, R.id.rl_phone, "field 'rlPhone'", RelativeLayout.class);
    rlPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvTeshu = Utils.findRequiredViewAsType(source, R.id.tv_teshu, "field 'tvTeshu'", TextView.class);
    // etTeshu is cast as a TextView, so an EditText under that id still passes, since EditText
    // extends TextView.
    target.etTeshu = Utils.findRequiredViewAsType(source, R.id.et_teshu, "field 'etTeshu'", TextView.class);
    target.rlSp = Utils.findRequiredViewAsType(source, R.id.rl_sp, "field 'rlSp'", RelativeLayout.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
    target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
    target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvLevel2 = Utils.findRequiredViewAsType(source, R.id.tv_level2, "field 'tvLevel2'", TextView.class);
    target.tvLevel3 = Utils.findRequiredViewAsType(source, R.id.tv_level3, "field 'tvLevel3'", TextView.class);
    target.totalListview = Utils.findRequiredViewAsType(source, R.id.totalListview, "field 'totalListview'",
        RecyclerView.class);
    target.bottomListview = Utils.findRequiredViewAsType(source, R.id.bottomListview, "field 'bottomListview'",
        RecyclerView.class);
    // tvReturn is the third and last view routed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_return, "field 'tvReturn' and method 'onViewClicked'");
    target.tvReturn = Utils.castView(view, R.id.tv_return, "field 'tvReturn'", TextView.class);
    tvReturnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvBottomText = Utils.findRequiredViewAsType(source, R.id.tv_bottomText, "field 'tvBottomText'", TextView.class);
    target.rlLogistics = Utils.findRequiredViewAsType(source, R.id.rl_logistics, "field 'rlLogistics'", RelativeLayout
        .class);
    // headerLocation is taken as a plain View with no cast, so any view type under that id is
    // accepted.
    target.headerLocation = Utils.findRequiredView(source, R.id.header_location, "field 'headerLocation'");
    target.tvReceiver = Utils.findRequiredViewAsType(source, R.id.tv_receiver, "field 'tvReceiver'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'tvInfo'", TextView.class);
    target.tvWuliu2 = Utils.findRequiredViewAsType(source, R.id.tv_wuliu2, "field 'tvWuliu2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise reach listener views that were already
    // set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBottom = null;
    target.rlContent = null;
    target.widgetState = null;
    target.listview = null;
    target.tvCount = null;
    target.tvSum = null;
    target.tvFreight = null;
    target.tvFreight2 = null;
    target.rlFreight = null;
    target.tvAll = null;
    target.rlContact = null;
    target.rlPhone = null;
    target.tvTeshu = null;
    target.etTeshu = null;
    target.rlSp = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.tv4 = null;
    target.tv5 = null;
    target.tvState = null;
    target.tvLevel2 = null;
    target.tvLevel3 = null;
    target.totalListview = null;
    target.bottomListview = null;
    target.tvReturn = null;
    target.tvBottomText = null;
    target.rlLogistics = null;
    target.headerLocation = null;
    target.tvReceiver = null;
    target.tvAddress = null;
    target.tvPhone = null;
    target.tvInfo = null;
    target.tvWuliu2 = null;

    // The anonymous listeners capture target, so removing them here drops the views' references
    // back to the activity.
    rlContactView.setOnClickListener(null);
    rlContactView = null;
    rlPhoneView.setOnClickListener(null);
    rlPhoneView = null;
    tvReturnView.setOnClickListener(null);
    tvReturnView = null;

    this.target = null;
  }
}
