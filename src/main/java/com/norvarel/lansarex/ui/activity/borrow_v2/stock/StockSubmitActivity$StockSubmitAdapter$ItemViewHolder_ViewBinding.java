/*
 * Fills the six view fields of one product row: the constructor finds each view by id inside the
 * row's view and stores it on the holder, and unbind clears the same six fields and then drops the
 * holder reference. The holder's fields must be non-private, since they are assigned from this
 * separate class in the same package.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class StockSubmitActivity$StockSubmitAdapter$ItemViewHolder_ViewBinding<T extends StockSubmitActivity.StockSubmitAdapter.ItemViewHolder>
        implements Unbinder {

    protected T target;

    @UiThread
    public StockSubmitActivity$StockSubmitAdapter$ItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the row layout lacks the id or the view has another type, so a
        // mismatched layout fails as soon as a row holder is built.
        target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_dec = Utils.findRequiredViewAsType(source, R.id.tv_dec, "field 'tv_dec'", TextView.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.tv_count = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tv_count'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_img = null;
        target.tv_title = null;
        target.tv_dec = null;
        target.tv_tip = null;
        target.tv_price = null;
        target.tv_count = null;

        this.target = null;
    }
}
