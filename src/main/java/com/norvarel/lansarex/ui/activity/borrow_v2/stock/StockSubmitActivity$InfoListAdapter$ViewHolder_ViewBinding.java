/*
 * Holds the two text views of one order-summary row: the constructor looks up tv_row1 and tv_row2
 * inside the row's view and stores them in the holder's row1 and row2 fields, and unbind sets both
 * fields and its own target to null.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class StockSubmitActivity$InfoListAdapter$ViewHolder_ViewBinding<T extends StockSubmitActivity.InfoListAdapter.ViewHolder>
        implements Unbinder {

    protected T target;

    @UiThread
    public StockSubmitActivity$InfoListAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'row1'", TextView.class);
        target.row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'row2'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Calling unbind twice throws, because target becomes null only at the end of the first
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.row1 = null;
        target.row2 = null;

        this.target = null;
    }
}
