// Generated code from Butter Knife. Do not modify!
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the fragment's view fields from an inflated layout and clears them again. The fields are
 * written straight into the fragment, so they cannot be private there. One instance serves one
 * target and one unbind.
 */
public class BorrowIndexFragment_ViewBinding implements Unbinder {
  /**
   * This goes null on unbind, and that null is the only thing that marks the bindings as cleared.
   */
  private BorrowIndexFragment target;

  @UiThread
  public BorrowIndexFragment_ViewBinding(BorrowIndexFragment target, View source) {
    this.target = target;

    target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", MyViewPager.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", BGABanner.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.rl_an = Utils.findRequiredViewAsType(source, R.id.rl_an, "field 'rl_an'", RelativeLayout.class);
    target.rl_tab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'rl_tab'", RelativeLayout.class);
    target.search_iv_back = Utils.findRequiredViewAsType(source, R.id.search_iv_back, "field 'search_iv_back'", ImageView.class);
    target.et_input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'et_input'", EditText.class);
    // topline is bound as a plain View, so a view of any type with this id is accepted.
    target.topline = Utils.findRequiredView(source, R.id.topline, "field 'topline'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
  }

  /**
   * This may run only once per instance. The target is read and nulled before any field is
   * touched, so a second call reaches the check and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    BorrowIndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field leaves the fragment holding no reference to views of a layout that has
    // been torn down.
    target.appbarLayout = null;
    target.pager = null;
    target.banner = null;
    target.tabLayout = null;
    target.rl_an = null;
    target.rl_tab = null;
    target.search_iv_back = null;
    target.et_input = null;
    target.topline = null;
    target.toolbar = null;
    target.tv_location = null;
  }
}
