/*
 * Looks up the search-result activity's views in a root view, stores them in the activity's
 * fields, and sends clicks on six views to the activity's single onViewClicked handler through
 * debouncing listeners. The constructor must run before the activity touches those fields. unbind
 * undoes the work in three steps: it nulls every field, removes every listener, then drops the
 * target. A second unbind throws instead of running again.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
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

/**
 * The activity type is generic so the same binding serves subclasses of
 * BorrowClassifySearchResultActivity. The target field is what unbind checks to tell whether the
 * bindings are still live.
 */
public class BorrowClassifySearchResultActivity_ViewBinding<T extends BorrowClassifySearchResultActivity> implements Unbinder {
	protected T target;

	/**
	 * Each view that gets a click listener is also kept here, so unbind can remove that listener
	 * later. viewBack is needed for this because the back button has no field on the target.
	 */
	private View viewLocation;
	private View viewOk;
	private View viewReset;
	private View viewSort;
	private View viewChange;
	private View viewBack;

	/**
	 * Each lookup uses a required-view helper. The quoted text names the field or method in the
	 * error raised when a view id is missing from the layout or has the wrong type.
	 */
	@UiThread
	public BorrowClassifySearchResultActivity_ViewBinding(final T target, View source) {
		this.target = target;

		View view;
		target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
		target.filterListView = Utils.findRequiredViewAsType(source, R.id.filterListView, "field 'filterListView'", RecyclerView.class);
		target.mainListView = Utils.findRequiredViewAsType(source, R.id.mainListView, "field 'mainListView'", RecyclerView.class);
		target.tvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'tvFilter'", TextView.class);
		target.rlAlp = Utils.findRequiredViewAsType(source, R.id.rl_alp, "field 'rlAlp'", RelativeLayout.class);
		// The clickable views are found once as plain Views. Each one is then cast for its field,
		// kept for unbind, and given a listener, so a single lookup serves all three uses.
		view = Utils.findRequiredView(source, R.id.tv_location, "field 'tvLoaction' and method 'onViewClicked'");
		target.tvLoaction = Utils.castView(view, R.id.tv_location, "field 'tvLoaction'", TextView.class);
		viewLocation = view;
		// A debouncing listener drops a second click that arrives before the main thread has
		// handled the first one. Every one of these listeners calls the same onViewClicked, which
		// must tell the views apart by their id.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.etInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'etInput'", EditText.class);
		view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
		target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
		viewOk = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_reset, "field 'tvReset' and method 'onViewClicked'");
		target.tvReset = Utils.castView(view, R.id.tv_reset, "field 'tvReset'", TextView.class);
		viewReset = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.rlSort = Utils.findRequiredViewAsType(source, R.id.rl_sort, "field 'rlSort'", RelativeLayout.class);
		target.nestedSctollView = Utils.findRequiredViewAsType(source, R.id.nestedSctollView, "field 'nestedSctollView'", NestedScrollView.class);
		target.tvFooter = Utils.findRequiredViewAsType(source, R.id.tv_footer, "field 'tvFooter'", TextView.class);
		target.tvUnreadMsg = Utils.findRequiredViewAsType(source, R.id.tv_unread_msg, "field 'tvUnreadMsg'", TextView.class);
		view = Utils.findRequiredView(source, R.id.tv_sort, "field 'tv_sort' and method 'onViewClicked'");
		target.tv_sort = Utils.castView(view, R.id.tv_sort, "field 'tv_sort'", TextView.class);
		viewSort = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.tv_new = Utils.findRequiredViewAsType(source, R.id.tv_new, "field 'tv_new'", TextView.class);
		target.tv_sale = Utils.findRequiredViewAsType(source, R.id.tv_sale, "field 'tv_sale'", TextView.class);
		target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
		view = Utils.findRequiredView(source, R.id.iv_change, "field 'iv_change' and method 'onViewClicked'");
		target.iv_change = Utils.castView(view, R.id.iv_change, "field 'iv_change'", ImageView.class);
		viewChange = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// The back button is bound only for its click, so the activity has no field to clear for
		// it in unbind.
		view = Utils.findRequiredView(source, R.id.search_iv_back, "method 'onViewClicked'");
		viewBack = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
	}

	/**
	 * Marked CallSuper so that a subclass binding which overrides unbind still runs this cleanup.
	 */
	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A null target means unbind has already run, so a repeated call fails fast.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.drawerLayout = null;
		target.filterListView = null;
		target.mainListView = null;
		target.tvFilter = null;
		target.rlAlp = null;
		target.tvLoaction = null;
		target.etInput = null;
		target.tvOk = null;
		target.tvReset = null;
		target.rlSort = null;
		target.nestedSctollView = null;
		target.tvFooter = null;
		target.tvUnreadMsg = null;
		target.tv_sort = null;
		target.tv_new = null;
		target.tv_sale = null;
		target.tv_title = null;
		target.iv_change = null;

		// The anonymous listeners hold the target activity. Removing them keeps the views, if they
		// outlive the activity, from keeping it in memory.
		viewLocation.setOnClickListener(null);
		viewLocation = null;
		viewOk.setOnClickListener(null);
		viewOk = null;
		viewReset.setOnClickListener(null);
		viewReset = null;
		viewSort.setOnClickListener(null);
		viewSort = null;
		viewChange.setOnClickListener(null);
		viewChange = null;
		viewBack.setOnClickListener(null);
		viewBack = null;

		this.target = null;
	}
}
