/*
 * Looks up the tab-choose activity's eleven views in a root view and stores them in its fields. No
 * click listeners are set here; the activity registers its own in setupViews. The constructor must
 * run before setupViews uses the fields. unbind nulls every field and then drops the target, so a
 * second unbind throws.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;

public class BorrowExtendTabChooseActivity_ViewBinding<T extends BorrowExtendTabChooseActivity> implements Unbinder {
	protected T target;

	/**
	 * Each lookup fails with the quoted field name if the id is missing from the layout or has the
	 * wrong type. The pager must be a MyViewPager, not just any ViewPager.
	 */
	@UiThread
	public BorrowExtendTabChooseActivity_ViewBinding(T target, View source) {
		this.target = target;

		target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
		target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", MyViewPager.class);
		target.appbarLayout = Utils.findRequiredViewAsType(source, R.id.appbarLayout, "field 'appbarLayout'", AppBarLayout.class);
		target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
		target.filterListView = Utils.findRequiredViewAsType(source, R.id.filterListView, "field 'filterListView'", RecyclerView.class);
		target.tv_location = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tv_location'", TextView.class);
		target.tv_reset = Utils.findRequiredViewAsType(source, R.id.tv_reset, "field 'tv_reset'", TextView.class);
		target.tv_ok = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tv_ok'", TextView.class);
		target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
		target.search_iv_back = Utils.findRequiredViewAsType(source, R.id.search_iv_back, "field 'search_iv_back'", ImageView.class);
		target.et_input = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'et_input'", EditText.class);
	}

	/**
	 * Marked CallSuper so that an overriding binding still clears these fields. Because the target
	 * is checked first, calling unbind twice raises IllegalStateException instead of silently
	 * doing nothing.
	 */
	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tabLayout = null;
		target.pager = null;
		target.appbarLayout = null;
		target.drawerLayout = null;
		target.filterListView = null;
		target.tv_location = null;
		target.tv_reset = null;
		target.tv_ok = null;
		target.tv_title = null;
		target.search_iv_back = null;
		target.et_input = null;

		this.target = null;
	}
}
