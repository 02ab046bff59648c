/*
 * Connects a price row holder to its layout. The constructor finds the low and high price
 * EditTexts in the row view by id and stores them on the holder. unbind sets them and its own
 * target back to null so the views can be released.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class FilterAdapterV2$PriceViewHolder_ViewBinding<T extends FilterAdapterV2.PriceViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public FilterAdapterV2$PriceViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.et_lowPrice = Utils.findRequiredViewAsType(source, R.id.et_lowPrice, "field 'et_lowPrice'", EditText.class);
        target.et_highPrice = Utils.findRequiredViewAsType(source, R.id.et_highPrice, "field 'et_highPrice'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is null only after an earlier unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.et_lowPrice = null;
        target.et_highPrice = null;

        this.target = null;
    }
}
