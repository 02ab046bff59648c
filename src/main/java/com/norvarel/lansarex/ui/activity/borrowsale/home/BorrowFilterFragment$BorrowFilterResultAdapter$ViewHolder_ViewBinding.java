/*
 * Binds the seven view fields of the result grid's item holder to views looked up by id in the
 * inflated item layout, and sets them back to null on unbind. The binding keeps the holder in
 * target until unbind runs.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

/**
 * Generic over the holder type, so a subclass of the holder can reuse this binding without
 * changing it.
 */
public class BorrowFilterFragment$BorrowFilterResultAdapter$ViewHolder_ViewBinding<T extends BorrowFilterFragment.BorrowFilterResultAdapter.ViewHolder> implements Unbinder {
	protected T target;

	@UiThread
	public BorrowFilterFragment$BorrowFilterResultAdapter$ViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		// Each lookup throws, naming the field, if the id is missing or the view is not of the
		// given class. A layout that drops or retypes one of these ids therefore fails when the
		// holder is created.
		target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
		target.tv_unit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'tv_unit'", TextView.class);
		target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
		target.tv_sale = Utils.findRequiredViewAsType(source, R.id.tv_sale, "field 'tv_sale'", TextView.class);
		target.tv_locat = Utils.findRequiredViewAsType(source, R.id.tv_locat, "field 'tv_locat'", TextView.class);
		target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
		target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws, so each binding can be cleared
		// only once.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.tv_title = null;
		target.tv_unit = null;
		target.tv_price = null;
		target.tv_sale = null;
		target.tv_locat = null;
		target.iv = null;
		target.ll_content = null;

		// Nulling target is what marks this binding as used.
		this.target = null;
	}
}
