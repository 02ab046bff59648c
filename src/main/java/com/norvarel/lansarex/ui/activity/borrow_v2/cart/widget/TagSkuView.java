package com.norvarel.lansarex.ui.activity.borrow_v2.cart.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.norvarel.lansarex.ui.activity.borrow_v2.widget.TagCloudView;

/**
 * Tag cloud of one SKU dimension in the cart's SKU popup.
 */
public class TagSkuView extends TagCloudView {

    public TagSkuView(Context context) {
        super(context);
    }

    public TagSkuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
