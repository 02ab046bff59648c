/*
 * Tag chip that shows one string: setItem stores the item through the base class, then copies it
 * into the inherited textView.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail.sellingpoint;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

public class SellingPointTagView extends BaseTagView<String> {
    public SellingPointTagView(Context context) {
        // Chains to the two-argument constructor, which passes 0 as the default style attribute.
        this(context, null);
    }

    public SellingPointTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SellingPointTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(String item) {
        super.setItem(item);
        // A null item is still handed to the base class, but the text shown earlier stays as it
        // was.
        if (item != null) {
            textView.setText(item);
        }
    }
}
