/*
 * Binds the two text views of a totals row into a TotalListAdapter.ViewHolder and releases them on
 * unbind. The holder fields row1 and row2 take the views with ids tv_row1 and tv_row2; unbind
 * clears both and throws if the bindings were already cleared.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class StockOrderDetailActivity$TotalListAdapter$ViewHolder_ViewBinding<T extends StockOrderDetailActivity.TotalListAdapter.ViewHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public StockOrderDetailActivity$TotalListAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // A missing id throws here, and the error names 'row1' rather than the id.
        target.row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'row1'", TextView.class);
        target.row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'row2'", TextView.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.row1 = null;
        target.row2 = null;

        this.target = null;
    }
}
