/*
 * Turns GrowingDistrictLevel2Data items into DistrictCommonOptionTagView tags for BaseTagAdapter,
 * which receives both the full list and the selected list. The generic hooks cast and delegate:
 * matching compares level2_id with ==, emptiness is a null check, and creation builds a view that
 * holds only the item.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.districtCommonOption;

import android.content.Context;

import com.norvarel.lansarex.net.bean.recommend.GrowingDistrictLevel2Data;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

import java.util.List;

public class DistrictCommonOptionTagAdapter extends BaseTagAdapter
{
    public DistrictCommonOptionTagAdapter(Context context, List<GrowingDistrictLevel2Data> itemList, List<GrowingDistrictLevel2Data> selectedItemList)
    {
        super(context, itemList, selectedItemList);
    }

    @Override
    protected boolean matchesItem(BaseTagView tagView, Object itemData)
    {
        // The casts fail with ClassCastException for views or items of any other type.
        return isSameTag((DistrictCommonOptionTagView) tagView, (GrowingDistrictLevel2Data) itemData);
    }

    @Override
    protected boolean isEmptyItem(Object itemData)
    {
        return isNullData((GrowingDistrictLevel2Data) itemData);
    }

    @Override
    protected BaseTagView createTagView(Object itemData)
    {
        return buildTagView((GrowingDistrictLevel2Data) itemData);
    }

    protected boolean isSameTag(DistrictCommonOptionTagView tagView, GrowingDistrictLevel2Data itemData)
    {
        // Only level2_id is compared, using ==. Names and other fields play no part in deciding a
        // match.
        return tagView.getItem().level2_id == itemData.level2_id;
    }

    protected boolean isNullData(GrowingDistrictLevel2Data itemData)
    {
        return itemData == null;
    }

    protected BaseTagView<GrowingDistrictLevel2Data> buildTagView(GrowingDistrictLevel2Data data)
    {
        // No drawables or text colors are passed here, so the adapter's style fields are never
        // applied to these views.
        DistrictCommonOptionTagView tagView = new DistrictCommonOptionTagView(getContext());
        tagView.setItem(data);
        return tagView;
    }
}
