/*
 * Wires the price row's low and high EditText fields from its inflated view and clears them again
 * on unbind. The constructor looks up each view by id and stores it on the holder. unbind nulls
 * those fields and its own target reference, so a second unbind throws IllegalStateException.
 */
package com.norvarel.lansarex.jiangpin.classify;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ClassifyFilterAdapter$PriceViewHolder_ViewBinding<T extends ClassifyFilterAdapter.PriceViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ClassifyFilterAdapter$PriceViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.et_lowPrice = Utils.findRequiredViewAsType(source, R.id.et_lowPrice, "field 'et_lowPrice'", EditText.class);
        target.et_highPrice = Utils.findRequiredViewAsType(source, R.id.et_highPrice, "field 'et_highPrice'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.et_lowPrice = null;
        target.et_highPrice = null;

        this.target = null;
    }
}
