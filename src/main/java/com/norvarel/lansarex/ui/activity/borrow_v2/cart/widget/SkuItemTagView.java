package com.norvarel.lansarex.ui.activity.borrow_v2.cart.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norvarel.lansarex.net.bean.borrow_v2.BorrowCartOption;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

/**
 * Tag for one SKU dimension value of the cart's SKU popup, labelled with its dimension_value.
 */
public class SkuItemTagView extends BaseTagView<BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean> {

    public SkuItemTagView(Context context) {
        this(context, null);
    }

    public SkuItemTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public void setItem(BorrowCartOption.BorrowCartSkuResult.DimensionBean.DimensionListBean item) {
        super.setItem(item);
        if (item != null) {
            textView.setText(item.dimension_value);
        }
    }
}
