/*
 * Connects a ShopCarSubmitDialog2 row holder to its six views by id, filling the holder's public
 * fields when constructed. Each lookup uses Butter Knife's required lookup, which fails if the id
 * is missing or the view has another type. unbind clears all six fields and drops the holder, and
 * may run only once.
 */
package com.norvarel.lansarex.ui.custom.bottomDialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ShopCarSubmitDialog2$SubmitAdapter$ViewHolder_ViewBinding<T extends ShopCarSubmitDialog2.SubmitAdapter.ViewHolder>
		implements Unbinder {
	protected T target;

	@UiThread
	public ShopCarSubmitDialog2$SubmitAdapter$ViewHolder_ViewBinding(T target, View source) {
		this.target = target;

		target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
		target.text1 = Utils.findRequiredViewAsType(source, R.id.text1, "field 'text1'", TextView.class);
		target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
		target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind finds target already null and throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.iv = null;
		target.tvTitle = null;
		target.tvCount = null;
		target.text1 = null;
		target.tvSum = null;
		target.btnSubmit = null;

		this.target = null;
	}
}
