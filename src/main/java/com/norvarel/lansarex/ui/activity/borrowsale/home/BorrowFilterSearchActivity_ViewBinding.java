/*
 * Binds the activity's view fields and click handling to its layout, and undoes both in unbind.
 * The constructor looks up each view by id and fails if one is missing or has the wrong type. The
 * search, clear and back views also get a DebouncingOnClickListener that forwards to
 * onViewClicked, and they are kept in fields so unbind can detach those listeners. unbind nulls
 * every view field and listener reference, and throws IllegalStateException if it is called twice.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.widget.DJEditText;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.TagCloudView;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;

public class BorrowFilterSearchActivity_ViewBinding<T extends BorrowFilterSearchActivity> implements Unbinder {
  protected T target;

  /**
   * This field and the two below are kept only so unbind can remove the click listeners.
   */
  private View tvSearchView;

  private View tvClearView;

  private View searchIvBackView;

  @UiThread
  public BorrowFilterSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Lookup and type check are split here because the same view object also needs a click
    // listener; the message names both the field and the method for the failure text.
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
    target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
    tvSearchView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that follows right after another one,
    // so a fast double tap runs search or finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // target is declared final so this anonymous listener can capture it.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "field 'tvClear' and method 'onViewClicked'");
    target.tvClear = Utils.castView(view, R.id.tv_clear, "field 'tvClear'", TextView.class);
    tvClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", DJEditText.class);
    target.tag = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tag'", TagCloudView.class);
    target.hotTag = Utils.findRequiredViewAsType(source, R.id.hotTag, "field 'hotTag'", TagCloudView.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.llHot = Utils.findRequiredViewAsType(source, R.id.ll_hot, "field 'llHot'", LinearLayout.class);
    target.fl_content2 = Utils.findRequiredViewAsType(source, R.id.fl_content2, "field 'fl_content2'", FrameLayout.class);
    target.ll_content1 = Utils.findRequiredViewAsType(source, R.id.ll_content1, "field 'll_content1'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", CustomStateWeight.class);
    view = Utils.findRequiredView(source, R.id.search_iv_back, "field 'search_iv_back' and method 'onViewClicked'");
    target.search_iv_back = Utils.castView(view, R.id.search_iv_back, "field 'search_iv_back'", ImageView.class);
    searchIvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSearch = null;
    target.tvClear = null;
    target.etInput = null;
    target.tag = null;
    target.hotTag = null;
    target.llHistory = null;
    target.llHot = null;
    target.fl_content2 = null;
    target.ll_content1 = null;
    target.recyclerView = null;
    target.progress = null;
    target.search_iv_back = null;

    // Each listener is detached before its reference is dropped, so the view no longer calls into
    // the activity.
    tvSearchView.setOnClickListener(null);
    tvSearchView = null;
    tvClearView.setOnClickListener(null);
    tvClearView = null;
    searchIvBackView.setOnClickListener(null);
    searchIvBackView = null;

    this.target = null;
  }
}
