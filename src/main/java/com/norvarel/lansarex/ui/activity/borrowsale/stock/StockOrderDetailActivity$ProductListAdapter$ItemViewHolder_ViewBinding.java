/*
 * Attaches the six views of one SKU row to an ItemViewHolder and detaches them again. The
 * constructor finds each view by id under the row's root and writes it into the holder field for
 * that role. unbind nulls all six fields and drops the holder, and throws IllegalStateException if
 * it is called twice.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.NumberButton;

public class StockOrderDetailActivity$ProductListAdapter$ItemViewHolder_ViewBinding<T extends StockOrderDetailActivity.ProductListAdapter.ItemViewHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public StockOrderDetailActivity$ProductListAdapter$ItemViewHolder_ViewBinding(T target,
            View source) {
        this.target = target;

        target.tv_row1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tv_row1'", TextView.class);
        target.tv_row2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tv_row2'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.nb = Utils.findRequiredViewAsType(source, R.id.nb, "field 'nb'", NumberButton.class);
        // The field is tvCount while the id is tv_count; the quoted name in the error message
        // follows the field, not the id.
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.sku_rl_content = Utils.findRequiredViewAsType(source, R.id.sku_rl_content, "field 'sku_rl_content'", RelativeLayout.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        // Checked first so that a repeated unbind fails with an exception instead of nulling
        // fields on a holder that is already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_row1 = null;
        target.tv_row2 = null;
        target.tv_price = null;
        target.nb = null;
        target.tvCount = null;
        target.sku_rl_content = null;

        this.target = null;
    }
}
