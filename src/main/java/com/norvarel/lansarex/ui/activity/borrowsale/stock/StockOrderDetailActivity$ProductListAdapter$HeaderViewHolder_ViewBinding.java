/*
 * Attaches the three views of a product header row to a HeaderViewHolder and detaches them again.
 * The constructor looks up each view by id inside the given row and stores it in the holder's
 * matching public field. unbind clears those fields and the stored holder, so a second unbind call
 * throws.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.stock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class StockOrderDetailActivity$ProductListAdapter$HeaderViewHolder_ViewBinding<T extends StockOrderDetailActivity.ProductListAdapter.HeaderViewHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public StockOrderDetailActivity$ProductListAdapter$HeaderViewHolder_ViewBinding(T target,
            View source) {
        this.target = target;

        // Utils.findRequiredViewAsType throws if the id is missing or the view is not an
        // ImageView; the quoted field name is used only in that error message.
        target.iv_img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'iv_img'", ImageView.class);
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    }

    @Override
    @CallSuper public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.iv_img = null;
        target.tv_title = null;
        target.rl_content = null;

        this.target = null;
    }
}
