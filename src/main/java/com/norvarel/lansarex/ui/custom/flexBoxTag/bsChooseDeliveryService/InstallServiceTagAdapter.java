/*
 * Turns a list of BsInstallServiceData into InstallServiceTagView tags for BaseTagAdapter. The
 * generic hooks cast and delegate to typed helpers: matching compares install_service_name,
 * emptiness is a null check, and creation copies the adapter's default and selected drawables and
 * text colors onto a new view before setting its item.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.bsChooseDeliveryService;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.lansarex.net.bean.borrowsale.BsInstallServiceData;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

import java.util.List;

public class InstallServiceTagAdapter extends BaseTagAdapter
{
    public InstallServiceTagAdapter(Context context, List<BsInstallServiceData> itemList)
    {
        // Calls the base two-argument constructor directly instead of passing an explicit null
        // selected list.
        super(context, itemList);
    }

    public InstallServiceTagAdapter(Context context, List<BsInstallServiceData> itemList, List<BsInstallServiceData> selectedItemList)
    {
        super(context, itemList, selectedItemList);
    }

    @Override
    protected boolean matchesItem(BaseTagView tagView, Object itemData)
    {
        // Both casts throw ClassCastException if a view or item of another type reaches this hook.
        return isSameTag((InstallServiceTagView) tagView, (BsInstallServiceData) itemData);
    }

    @Override
    protected boolean isEmptyItem(Object itemData)
    {
        return isNullData((BsInstallServiceData) itemData);
    }

    @Override
    protected BaseTagView createTagView(Object itemData)
    {
        return buildTagView((BsInstallServiceData) itemData);
    }

    protected boolean isSameTag(InstallServiceTagView tagView, BsInstallServiceData itemData)
    {
        // Equality is by install_service_name through TextUtils.equals, so two null names also
        // match. The view's stored item is dereferenced unchecked.
        return TextUtils.equals(tagView.getItem().install_service_name, itemData.install_service_name);
    }

    protected boolean isNullData(BsInstallServiceData itemData)
    {
        return itemData == null;
    }

    protected BaseTagView<BsInstallServiceData> buildTagView(BsInstallServiceData data)
    {
        InstallServiceTagView tagView = new InstallServiceTagView(getContext());
        // Style is applied before setItem, so the item is set on a view that is already fully
        // styled.
        tagView.setItemDefaultBgDrawable(defaultBgDrawable);
        tagView.setItemSelectBgDrawable(selectBgDrawable);
        tagView.setItemDefaultTextColor(defaultTextColor);
        tagView.setItemSelectTextColor(selectTextColor);
        tagView.setItem(data);
        return tagView;
    }
}
