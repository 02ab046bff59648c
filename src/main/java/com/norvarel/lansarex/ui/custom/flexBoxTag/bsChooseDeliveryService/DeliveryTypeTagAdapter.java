/*
 * Turns a list of BsDeliveryServiceData into tag views for BaseTagAdapter. Each generic base hook
 * casts its arguments and hands them to a typed helper: matching compares delivery_service_name,
 * emptiness is a plain null check, and creation builds a DeliveryTypeTagView styled with the
 * adapter's inherited drawables and colors. Passing data or views of any other type fails with
 * ClassCastException at the casts.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.bsChooseDeliveryService;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.lansarex.net.bean.borrowsale.BsDeliveryServiceData;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

import java.util.List;

public class DeliveryTypeTagAdapter extends BaseTagAdapter
{
    public DeliveryTypeTagAdapter(Context context, List<BsDeliveryServiceData> itemList)
    {
        // Hands off to the three-argument constructor with selectedItemList set to null.
        this(context, itemList, null);
    }

    public DeliveryTypeTagAdapter(Context context, List<BsDeliveryServiceData> itemList, List<BsDeliveryServiceData> selectedItemList)
    {
        super(context, itemList, selectedItemList);
    }

    @Override
    protected boolean matchesItem(BaseTagView tagView, Object itemData)
    {
        // The casts assume every view came from buildTagView and every item is a
        // BsDeliveryServiceData.
        return isSameTag((DeliveryTypeTagView) tagView, (BsDeliveryServiceData) itemData);
    }

    @Override
    protected boolean isEmptyItem(Object itemData)
    {
        return isNullData((BsDeliveryServiceData) itemData);
    }

    @Override
    protected BaseTagView createTagView(Object itemData)
    {
        return buildTagView((BsDeliveryServiceData) itemData);
    }

    protected boolean isSameTag(DeliveryTypeTagView tagView, BsDeliveryServiceData itemData)
    {
        // TextUtils.equals counts two null names as equal and otherwise uses String.equals, so two
        // different data objects with the same name match. The item held by the view is read
        // without a null check.
        return TextUtils.equals(tagView.getItem().delivery_service_name, itemData.delivery_service_name);
    }

    protected boolean isNullData(BsDeliveryServiceData itemData)
    {
        return itemData == null;
    }

    protected BaseTagView<BsDeliveryServiceData> buildTagView(BsDeliveryServiceData data)
    {
        // The four inherited style values are set before setItem, so the view already has them
        // when its item and text are filled in.
        DeliveryTypeTagView tagView = new DeliveryTypeTagView(getContext());
        tagView.setItemDefaultBgDrawable(defaultBgDrawable);
        tagView.setItemSelectBgDrawable(selectBgDrawable);
        tagView.setItemDefaultTextColor(defaultTextColor);
        tagView.setItemSelectTextColor(selectTextColor);
        tagView.setItem(data);
        return tagView;
    }
}
