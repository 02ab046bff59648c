/*
 * Connects the views of a CheckGoodsListActivity layout to fields on the activity and wires two of
 * them to its click handler. The constructor runs on the UI thread with the inflated root as
 * source. unbind reverses every assignment and detaches both listeners. The pair works once only,
 * since a second unbind throws.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class CheckGoodsListActivity_ViewBinding<T extends CheckGoodsListActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the activity field holds the same view cast
   * to RelativeLayout.
   */
  private View rlBottomView;

  private View tvEditView;

  @UiThread
  public CheckGoodsListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id; the description string names the field and method for
    // the error message.
    view = Utils.findRequiredView(source, R.id.rl_bottom, "field 'rlBottom' and method 'onViewClicked'");
    target.rlBottom = Utils.castView(view, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    rlBottomView = view;
    // Clicks pass through a debouncing listener, so a burst of rapid taps does not call
    // onViewClicked repeatedly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text, "field 'tvText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit, "field 'tvEdit' and method 'onViewClicked'");
    target.tvEdit = Utils.castView(view, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.et_remark, "field 'etRemark'", EditText.class);
    target.cbCaizhi = Utils.findRequiredViewAsType(source, R.id.cb_caizhi, "field 'cbCaizhi'", CheckBox.class);
    target.cbPack = Utils.findRequiredViewAsType(source, R.id.cb_pack, "field 'cbPack'", CheckBox.class);
    target.cbSize = Utils.findRequiredViewAsType(source, R.id.cb_size, "field 'cbSize'", CheckBox.class);
    target.cbCount = Utils.findRequiredViewAsType(source, R.id.cb_count, "field 'cbCount'", CheckBox.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.rl_remark = Utils.findRequiredViewAsType(source, R.id.rl_remark, "field 'rl_remark'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; failing here stops a second call from working on
    // fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rlBottom = null;
    target.tvText = null;
    target.tvEdit = null;
    target.tvTime = null;
    target.etRemark = null;
    target.cbCaizhi = null;
    target.cbPack = null;
    target.cbSize = null;
    target.cbCount = null;
    target.tvLocation = null;
    target.rl_remark = null;

    // Detaching the listeners drops the anonymous classes that hold the target, so the activity is
    // no longer reachable from these views.
    rlBottomView.setOnClickListener(null);
    rlBottomView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;

    this.target = null;
  }
}
