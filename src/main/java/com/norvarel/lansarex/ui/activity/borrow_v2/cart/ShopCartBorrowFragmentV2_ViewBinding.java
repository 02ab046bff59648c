// Generated code from Butter Knife. Do not modify!
package com.norvarel.lansarex.ui.activity.borrow_v2.cart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.norvarel.lansarex.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the fragment's view fields and two click handlers from an inflated layout, and clears them
 * all again in unbind.
 */
public class ShopCartBorrowFragmentV2_ViewBinding implements Unbinder {
  private ShopCartBorrowFragmentV2 target;

  /**
   * The two clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131362398;

  private View view2131363614;

  @UiThread
  public ShopCartBorrowFragmentV2_ViewBinding(final ShopCartBorrowFragmentV2 target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field when the id is missing from the
    // layout or the view has another type.
    target.tvVipPrice = Utils.findRequiredViewAsType(source, R.id.tv_vip_price, "field 'tvVipPrice'", TextView.class);
    target.tvViplevel = Utils.findRequiredViewAsType(source, R.id.tv_viplevel, "field 'tvViplevel'", TextView.class);
    target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
    target.llSum = Utils.findRequiredViewAsType(source, R.id.ll_sum, "field 'llSum'", LinearLayout.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.tv_zonge = Utils.findRequiredViewAsType(source, R.id.tv_zonge, "field 'tv_zonge'", TextView.class);
    target.rl_discount = Utils.findRequiredViewAsType(source, R.id.rl_discount, "field 'rl_discount'", RelativeLayout.class);
    target.tv_discount = Utils.findRequiredViewAsType(source, R.id.tv_discount, "field 'tv_discount'", TextView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
    target.cbAll = Utils.findRequiredViewAsType(source, R.id.cb_all, "field 'cbAll'", CheckBox.class);
    target.tvViptext = Utils.findRequiredViewAsType(source, R.id.tv_viptext, "field 'tvViptext'", TextView.class);
    // The submit view is found once, then cast for the field, stored and given its click handler.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    view2131362398 = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // handled, so a quick double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both click handlers call onViewClicked, which must tell the two views apart by the one
        // passed in.
        target.onViewClicked(p0);
      }
    });
    target.rlSubmit = Utils.findRequiredViewAsType(source, R.id.rl_submit, "field 'rlSubmit'", RelativeLayout.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_clearlose, "field 'tvClearlose' and method 'onViewClicked'");
    target.tvClearlose = Utils.castView(view, R.id.tv_clearlose, "field 'tvClearlose'", TextView.class);
    view2131363614 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvLose = Utils.findRequiredViewAsType(source, R.id.tv_lose, "field 'tvLose'", TextView.class);
    target.rlLose = Utils.findRequiredViewAsType(source, R.id.rl_lose, "field 'rlLose'", RelativeLayout.class);
    // Binding ends with the second list, and every field set above is nulled again in unbind.
    target.loseListview = Utils.findRequiredViewAsType(source, R.id.lose_listview, "field 'loseListview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShopCartBorrowFragmentV2 target = this.target;
    // A second unbind fails here because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind fail at the check above.
    this.target = null;

    // Clearing the fields leaves the fragment holding no views after unbind.
    target.tvVipPrice = null;
    target.tvViplevel = null;
    target.tvSum = null;
    target.llSum = null;
    target.tv_tip = null;
    target.tv_zonge = null;
    target.rl_discount = null;
    target.tv_discount = null;
    target.listview = null;
    target.cbAll = null;
    target.tvViptext = null;
    target.tvSubmit = null;
    target.rlSubmit = null;
    target.rlContent = null;
    target.tvClearlose = null;
    target.tvLose = null;
    target.rlLose = null;
    target.loseListview = null;

    // Removing the listeners ends the views' references back to the fragment through the handlers.
    view2131362398.setOnClickListener(null);
    view2131362398 = null;
    view2131363614.setOnClickListener(null);
    view2131363614 = null;
  }
}
