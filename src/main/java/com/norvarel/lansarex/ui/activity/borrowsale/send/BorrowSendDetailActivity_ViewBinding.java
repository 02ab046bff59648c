/*
 * Binds the detail screen's views to fields of its activity by resource id, and sends clicks on
 * the top image, download and keep views to the activity's single onViewClicked handler. The
 * constructor does every lookup at once and is meant for the UI thread. unbind reverses it: it
 * clears the fields, detaches the three listeners and drops the target, so any later unbind call
 * throws.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowSendDetailActivity_ViewBinding<T extends BorrowSendDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener; after the cast, the target's own field
   * holds the same view.
   */
  private View ivTopimgView;

  private View tvDownloadView;

  private View tvKeepView;

  @UiThread
  public BorrowSendDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the error names the field and
    // method from the description string, so a renamed or removed id fails at bind time rather
    // than as a later null.
    view = Utils.findRequiredView(source, R.id.iv_topimg, "field 'ivTopimg' and method 'onViewClicked'");
    target.ivTopimg = Utils.castView(view, R.id.iv_topimg, "field 'ivTopimg'", ImageView.class);
    ivTopimgView = view;
    // All three clickable views share one handler, so onViewClicked has to tell them apart by view
    // id; the debouncing listener drops rapid repeat clicks before they reach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'onViewClicked'");
    target.tvDownload = Utils.castView(view, R.id.tv_download, "field 'tvDownload'", TextView.class);
    tvDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_keep, "field 'tvKeep' and method 'onViewClicked'");
    target.tvKeep = Utils.castView(view, R.id.tv_keep, "field 'tvKeep'", TextView.class);
    tvKeepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvRow1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tvRow1'", TextView.class);
    target.tvRow2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tvRow2'", TextView.class);
    target.tvRow3 = Utils.findRequiredViewAsType(source, R.id.tv_row3, "field 'tvRow3'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.tv_tun = Utils.findRequiredViewAsType(source, R.id.tv_tun, "field 'tv_tun'", TextView.class);
    target.tv_shengyu = Utils.findRequiredViewAsType(source, R.id.tv_shengyu, "field 'tv_shengyu'", TextView.class);
    target.tv_hassend = Utils.findRequiredViewAsType(source, R.id.tv_hassend, "field 'tv_hassend'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target was cleared, fails here rather than going on to
    // call into listener fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTopimg = null;
    target.tvContent = null;
    target.tvPrice = null;
    target.tvDownload = null;
    target.tvKeep = null;
    target.tvRow1 = null;
    target.tvRow2 = null;
    target.tvRow3 = null;
    target.tvCount = null;
    target.listView = null;
    target.tv_tun = null;
    target.tv_shengyu = null;
    target.tv_hassend = null;
    target.tv_tip = null;

    ivTopimgView.setOnClickListener(null);
    ivTopimgView = null;
    tvDownloadView.setOnClickListener(null);
    tvDownloadView = null;
    tvKeepView.setOnClickListener(null);
    tvKeepView = null;

    this.target = null;
  }
}
