/*
 * Shows one CategoryLevelOneData as a tag whose text is its product_name, using BaseTagView's
 * textView.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.recommendFilter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

public class CategoryFilterTagView extends BaseTagView<CategoryLevelOneData>
{
    public CategoryFilterTagView(Context context)
    {
        // The constructors chain to the three-argument form with null attributes and a
        // defStyleAttr of 0.
        this(context, null);
    }

    public CategoryFilterTagView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public CategoryFilterTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(CategoryLevelOneData item)
    {
        super.setItem(item);
        // The item must be non-null, because product_name is read right after the base call
        // without a check.
        textView.setText(item.product_name);
    }
}
