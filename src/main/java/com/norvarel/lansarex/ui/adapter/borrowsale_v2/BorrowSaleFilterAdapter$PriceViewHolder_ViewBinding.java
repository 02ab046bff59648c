/*
 * Fills the price holder's two EditText fields from the row view by their ids, et_lowPrice and
 * et_highPrice; unbind nulls both fields and the target.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowSaleFilterAdapter$PriceViewHolder_ViewBinding<T extends BorrowSaleFilterAdapter.PriceViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public BorrowSaleFilterAdapter$PriceViewHolder_ViewBinding(T target, View view) {
        this.target = target;
        target.et_lowPrice = Utils.findRequiredViewAsType(view, R.id.et_lowPrice, "field 'et_lowPrice'", EditText.class);
        target.et_highPrice = Utils.findRequiredViewAsType(view, R.id.et_highPrice, "field 'et_highPrice'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws rather than doing
        // nothing; each binding instance serves one holder.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.et_lowPrice = null;
        target.et_highPrice = null;
        this.target = null;
    }
}
