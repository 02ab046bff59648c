/*
 * ButterKnife binding for the delisted-product row holder: the constructor looks up the image,
 * title and content views in the row by id and assigns them to the holder's public fields,
 * throwing if any id is missing or has another type, and unbind() later clears them.
 */
package com.norvarel.lansarex.ui.fragment.shopcart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ShopCartBorrowFragment$LoseProductAdapter$ViewHolder_ViewBinding<T extends ShopCartBorrowFragment.LoseProductAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ShopCartBorrowFragment$LoseProductAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
        target.rl_content = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rl_content'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind() throws, because target is already null after the first call; the
        // holder's three fields are then reset to null so the row views can be released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iv = null;
        target.tv_name = null;
        target.rl_content = null;
    }
}
