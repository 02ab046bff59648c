/*
 * Ties an image row holder to its row view. The constructor keeps the holder and sets its single
 * iv field from a call keyed by R.id.iv under the root, and unbind clears that field and then the
 * holder.
 */
package com.norvarel.lansarex.ui.activity.deal.product.old;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.a.b;

import com.norvarel.lansarex.R;

public class ProductDetailActivity$ProductImageAdapter$ViewHolder_ViewBinding<T extends ProductDetailActivity.ProductImageAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ProductDetailActivity$ProductImageAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.iv = b.a(source, R.id.iv, "field 'iv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws on a repeated unbind, because the first call already released the holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.iv = null;

        this.target = null;
    }
}
