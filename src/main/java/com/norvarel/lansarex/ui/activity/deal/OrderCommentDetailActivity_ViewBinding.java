/*
 * Connects the activity's two lists, scroll view and reply controls to its fields by id from the
 * given root view. unbind nulls those fields and then its target. A second unbind throws, because
 * target is already null at that point. The activity's setup code uses these fields, so they must
 * be bound before it runs.
 */
package com.norvarel.lansarex.ui.activity.deal;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class OrderCommentDetailActivity_ViewBinding<T extends OrderCommentDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OrderCommentDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the layout lacks the id or the view has another class, naming the
    // field in the message.
    target.listview1 = Utils.findRequiredViewAsType(source, R.id.listview1, "field 'listview1'", RecyclerView.class);
    target.listview2 = Utils.findRequiredViewAsType(source, R.id.listview2, "field 'listview2'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    target.rlPublish = Utils.findRequiredViewAsType(source, R.id.rl_publish, "field 'rlPublish'", RelativeLayout.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    target.btnPublish = Utils.findRequiredViewAsType(source, R.id.btn_publish, "field 'btnPublish'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated call fails here, because the first one cleared target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listview1 = null;
    target.listview2 = null;
    target.scrollView = null;
    target.rlPublish = null;
    target.etComment = null;
    target.btnPublish = null;

    this.target = null;
  }
}
