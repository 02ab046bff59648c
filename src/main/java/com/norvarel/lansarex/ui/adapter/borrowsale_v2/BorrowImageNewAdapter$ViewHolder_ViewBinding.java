/*
 * Looks up the ImageView with id iv in a BorrowImageNewAdapter row and stores it in the holder's
 * iv field; findRequiredViewAsType fails at bind time if the view is missing or has another type.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowImageNewAdapter$ViewHolder_ViewBinding<T extends BorrowImageNewAdapter.ViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public BorrowImageNewAdapter$ViewHolder_ViewBinding(T target, View view) {
        this.target = target;
        target.iv = Utils.findRequiredViewAsType(view, R.id.iv, "field 'iv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Clearing is one-shot: target becomes null, so a repeated unbind throws.
        T t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.iv = null;
        this.target = null;
    }
}
