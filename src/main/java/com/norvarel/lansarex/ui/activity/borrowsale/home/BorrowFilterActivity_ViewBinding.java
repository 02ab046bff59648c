/*
 * Generated ButterKnife binding for the filter screen: the constructor looks up eighteen views in
 * the activity's layout and stores them in its fields, and for seven of them also installs a click
 * handler that forwards to the single onViewClicked method. Those seven views are also kept in
 * private fields so unbind can later detach their handlers. unbind clears every bound field and
 * listener and then drops the target, so it may run only once per binding.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;

public class BorrowFilterActivity_ViewBinding<T extends BorrowFilterActivity> implements Unbinder {
  protected T target;

  /**
   * Untyped references to the seven clickable views, kept only so unbind can remove the listeners
   * set on them.
   */
  private View tvOkView;

  private View tvResetView;

  private View tvFilterView;

  private View tvSortView;

  private View tvFirstView;

  private View searchIvBackView;

  private View rlAlpView;

  @UiThread
  public BorrowFilterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: found once as a plain View and then cast to the field type,
    // so the same object receives both the field and the listener.
    View view;
    // A required view that is missing from the layout, or of another type, makes binding throw
    // with the quoted field name in the message.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", MyViewPager.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.filterListView = Utils.findRequiredViewAsType(source, R.id.filterListView, "field 'filterListView'", RecyclerView.class);
    target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
    // DebouncingOnClickListener ignores further taps until its posted re-enable runs on the main
    // thread, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven handlers call the same method, so onViewClicked must tell the views apart by
        // the id of v.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
    target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
    tvResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_filter, "field 'tvFilter' and method 'onViewClicked'");
    target.tvFilter = Utils.castView(view, R.id.tv_filter, "field 'tvFilter'", TextView.class);
    tvFilterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tagView = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tagView'", HomeTagView.class);
    view = Utils.findRequiredView(source, R.id.tv_sort, "field 'tvSort' and method 'onViewClicked'");
    target.tvSort = Utils.castView(view, R.id.tv_sort, "field 'tvSort'", TextView.class);
    tvSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_first, "field 'tvFirst' and method 'onViewClicked'");
    target.tvFirst = Utils.castView(view, R.id.tv_first, "field 'tvFirst'", TextView.class);
    tvFirstView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvUnreadMsg = Utils.findRequiredViewAsType(source, R.id.tv_unread_msg, "field 'tvUnreadMsg'", TextView.class);
    target.rlSort = Utils.findRequiredViewAsType(source, R.id.rl_sort, "field 'rlSort'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.search_iv_back, "field 'searchIvBack' and method 'onViewClicked'");
    target.searchIvBack = Utils.castView(view, R.id.search_iv_back, "field 'searchIvBack'", ImageView.class);
    searchIvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.coodView = Utils.findRequiredViewAsType(source, R.id.coodView, "field 'coodView'", CoordinatorLayout.class);
    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbarLayout, "field 'appbarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.rl_alp, "field 'rlAlp' and method 'onViewClicked'");
    target.rlAlp = Utils.castView(view, R.id.rl_alp, "field 'rlAlp'", RelativeLayout.class);
    rlAlpView = view;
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
    // A second unbind, or any unbind after target was cleared, throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the activity's views, and any later use of them fails with a
    // NullPointerException.
    target.tabLayout = null;
    target.pager = null;
    target.drawerLayout = null;
    target.filterListView = null;
    target.etInput = null;
    target.tvOk = null;
    target.tvReset = null;
    target.tvLocation = null;
    target.tvFilter = null;
    target.tagView = null;
    target.tvSort = null;
    target.tvFirst = null;
    target.tvUnreadMsg = null;
    target.rlSort = null;
    target.searchIvBack = null;
    target.coodView = null;
    target.appbarLayout = null;
    target.rlAlp = null;

    // Removing each listener drops the reference from the view back to target held by the
    // anonymous handler; it must happen before the saved view is nulled, since that field is the
    // only handle left.
    tvOkView.setOnClickListener(null);
    tvOkView = null;
    tvResetView.setOnClickListener(null);
    tvResetView = null;
    tvFilterView.setOnClickListener(null);
    tvFilterView = null;
    tvSortView.setOnClickListener(null);
    tvSortView = null;
    tvFirstView.setOnClickListener(null);
    tvFirstView = null;
    searchIvBackView.setOnClickListener(null);
    searchIvBackView = null;
    rlAlpView.setOnClickListener(null);
    rlAlpView = null;

    // Marks the binding cleared, which the null check at the top of unbind relies on.
    this.target = null;
  }
}
