/*
 * Binds the popup menu holder's tv_shop and tv_hand views into its tvShop and tvHand fields, and
 * sends clicks on both to its onViewClicked through debouncing listeners. The constructor runs
 * once with the inflated popup root. unbind reverses every step and may run only once: a second
 * call finds target null and throws IllegalStateException.
 */
package com.norvarel.lansarex.ui.activity.deal.order_submit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class SubmitOrderActivity$DialogViewHolder_ViewBinding<T extends SubmitOrderActivity.DialogViewHolder> implements Unbinder {
  protected T target;

  private View view1;

  private View view2;

  @UiThread
  public SubmitOrderActivity$DialogViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_shop, "field 'tvShop' and method 'onViewClicked'");
    target.tvShop = Utils.castView(view, R.id.tv_shop, "field 'tvShop'", TextView.class);
    // Kept so that unbind can detach this listener after the holder's field has been cleared.
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_hand, "field 'tvHand' and method 'onViewClicked'");
    target.tvHand = Utils.castView(view, R.id.tv_hand, "field 'tvHand'", TextView.class);
    view2 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvShop = null;
    target.tvHand = null;

    // Listeners are removed from the stored views, not from target's fields, because those fields
    // were nulled just above.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;

    this.target = null;
  }
}
