/*
 * Turns CategoryLevelOneData items into CategoryFilterTagView tags for BaseTagAdapter, which is
 * given the full list and the selected list. The generic hooks cast and delegate: matching
 * compares id with ==, emptiness is a null check, and creation builds a view with no extra
 * styling.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.recommendFilter;

import android.content.Context;

import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

import java.util.List;

public class CategoryFilterTagAdapter extends BaseTagAdapter
{
    public CategoryFilterTagAdapter(Context context, List<CategoryLevelOneData> itemList, List<CategoryLevelOneData> selectedItemList)
    {
        super(context, itemList, selectedItemList);
    }

    @Override
    protected boolean matchesItem(BaseTagView tagView, Object itemData)
    {
        // The casts throw ClassCastException for a view or item of any other type.
        return isSameTag((CategoryFilterTagView) tagView, (CategoryLevelOneData) itemData);
    }

    @Override
    protected boolean isEmptyItem(Object itemData)
    {
        return isNullData((CategoryLevelOneData) itemData);
    }

    @Override
    protected BaseTagView createTagView(Object itemData)
    {
        return buildTagView((CategoryLevelOneData) itemData);
    }

    protected boolean isSameTag(CategoryFilterTagView tagView, CategoryLevelOneData itemData)
    {
        // Only id is compared, using ==. Two categories with different product_name values but
        // equal ids are treated as the same tag.
        return tagView.getItem().id == itemData.id;
    }

    protected boolean isNullData(CategoryLevelOneData itemData)
    {
        return itemData == null;
    }

    protected BaseTagView<CategoryLevelOneData> buildTagView(CategoryLevelOneData data)
    {
        // The adapter's drawables and text colors are not copied onto this view.
        CategoryFilterTagView tagView = new CategoryFilterTagView(getContext());
        tagView.setItem(data);
        return tagView;
    }
}
