/*
 * Tag chip for one SKU dimension entry: setItem stores the entry through the base class and shows
 * its dimension_value in the inherited textView.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail.sku;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norvarel.lansarex.net.bean.borrow_v2.detail.Sku;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

public class SkuItemTagView extends BaseTagView<Sku.Dimensions.DimensionList> {
    public SkuItemTagView(Context context) {
        // Chains to the two-argument constructor, which passes 0 as the default style attribute.
        this(context, null);
    }

    public SkuItemTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public SkuItemTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(Sku.Dimensions.DimensionList item) {
        super.setItem(item);
        // A null entry is still stored by the base class, but the text shown earlier stays as it
        // was.
        if (item != null) {
            textView.setText(item.dimension_value);
        }
    }
}
