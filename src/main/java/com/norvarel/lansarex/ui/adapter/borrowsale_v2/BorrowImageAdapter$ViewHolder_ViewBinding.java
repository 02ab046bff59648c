/*
 * Connects a BorrowImageAdapter holder's iv field to the ImageView with id iv in its item view,
 * and unbind nulls that field and drops the holder. Unbind works only once: a second call finds
 * target null and throws IllegalStateException.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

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
    public BorrowImageAdapter$ViewHolder_ViewBinding(T target, View view) {
        this.target = target;
        target.iv = Utils.findRequiredViewAsType(view, R.id.iv, "field 'iv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.iv = null;
        this.target = null;
    }
}
