/*
 * Binds one row of the payment result list: the constructor finds the row's R.id.tv_row1 view as a
 * TextView and stores it in the holder's row1 field, and unbind clears that field and the kept
 * target.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class StockPayResultActivityV2$TotalListAdapter$ViewHolder_ViewBinding<T extends StockPayResultActivityV2.TotalListAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public StockPayResultActivityV2$TotalListAdapter$ViewHolder_ViewBinding(T t, View view) {
        this.target = t;
        t.row1 = Utils.findRequiredViewAsType(view, R.id.tv_row1, "field 'row1'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        // The first unbind nulls target, so a second call on the same binding throws instead of
        // clearing the fields again.
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.row1 = null;
        this.target = null;
    }
}
