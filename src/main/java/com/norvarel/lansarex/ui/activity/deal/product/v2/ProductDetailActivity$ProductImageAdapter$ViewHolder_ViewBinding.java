/*
 * Binds the single image view of a ProductImageAdapter row into its ViewHolder and releases it
 * again. unbind nulls the holder field and the target, and it throws if it is called a second
 * time.
 */
package com.norvarel.lansarex.ui.activity.deal.product.v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ProductDetailActivity$ProductImageAdapter$ViewHolder_ViewBinding<T extends ProductDetailActivity.ProductImageAdapter.ViewHolder>
        implements Unbinder {
    protected T target;

    @UiThread
    public ProductDetailActivity$ProductImageAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Lookup fails when the row layout lacks R.id.iv or that id is not an ImageView.
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.iv = null;

        this.target = null;
    }
}
