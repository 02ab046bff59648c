/*
 * Generated ButterKnife binding that fills a BorrowImageAdapter.ViewHolder's iv field from its
 * item view and clears it again on unbind.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.detail.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowImageAdapter$ViewHolder_ViewBinding<T extends BorrowImageAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public BorrowImageAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if the item layout has no view with id iv or that view isn't an ImageView, so a
        // mismatched layout fails when the holder is created.
        target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one nulled target.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target.iv = null;

        this.target = null;
    }
}
