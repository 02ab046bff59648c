/*
 * Turns ExtendTagsDetailData items into TagFilterTagView tags for BaseTagAdapter, which receives
 * both the full and the selected list. The generic hooks cast and delegate: matching compares id
 * with ==, emptiness is a null check, and creation builds a view holding only the item.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.recommendFilter;

import android.content.Context;

import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

import java.util.List;

public class TagFilterTagAdapter extends BaseTagAdapter
{
    public TagFilterTagAdapter(Context context, List<ExtendTagsDetailData> itemList, List<ExtendTagsDetailData> selectedItemList)
    {
        super(context, itemList, selectedItemList);
    }

    @Override
    protected boolean matchesItem(BaseTagView tagView, Object itemData)
    {
        // A view or item of another type makes these casts throw ClassCastException.
        return isSameTag((TagFilterTagView) tagView, (ExtendTagsDetailData) itemData);
    }

    @Override
    protected boolean isEmptyItem(Object itemData)
    {
        return isNullData((ExtendTagsDetailData) itemData);
    }

    @Override
    protected BaseTagView createTagView(Object itemData)
    {
        return buildTagView((ExtendTagsDetailData) itemData);
    }

    protected boolean isSameTag(TagFilterTagView tagView, ExtendTagsDetailData itemData)
    {
        // Matching looks only at id, using ==. tag_name is not compared.
        return tagView.getItem().id == itemData.id;
    }

    protected boolean isNullData(ExtendTagsDetailData itemData)
    {
        return itemData == null;
    }

    protected BaseTagView<ExtendTagsDetailData> buildTagView(ExtendTagsDetailData data)
    {
        // No drawables or text colors are copied from the adapter onto this view.
        TagFilterTagView tagView = new TagFilterTagView(getContext());
        tagView.setItem(data);
        return tagView;
    }
}
