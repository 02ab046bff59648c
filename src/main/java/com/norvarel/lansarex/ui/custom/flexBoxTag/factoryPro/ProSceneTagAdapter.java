/*
 * Turns IssueProductRuleDataNew.SceneDetailData items into ProSceneTagView tags for
 * BaseTagAdapter. The generic hooks cast and delegate to typed helpers: matching compares scene_id
 * with ==, emptiness is a null check, and creation copies the adapter's drawables and text colors
 * onto each new view before its item is set.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.factoryPro;

import android.content.Context;

import com.norvarel.lansarex.net.bean.factory.IssueProductRuleDataNew;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

import java.util.List;

public class ProSceneTagAdapter extends BaseTagAdapter
{
    public ProSceneTagAdapter(Context context, List<IssueProductRuleDataNew.SceneDetailData> itemList, List<IssueProductRuleDataNew.SceneDetailData> selectedItemList)
    {
        super(context, itemList, selectedItemList);
    }

    @Override
    protected boolean matchesItem(BaseTagView tagView, Object itemData)
    {
        // Any view or item that is not of the scene types throws ClassCastException here.
        return isSameTag((ProSceneTagView) tagView, (IssueProductRuleDataNew.SceneDetailData) itemData);
    }

    @Override
    protected boolean isEmptyItem(Object itemData)
    {
        return isNullData((IssueProductRuleDataNew.SceneDetailData) itemData);
    }

    @Override
    protected BaseTagView createTagView(Object itemData)
    {
        return buildTagView((IssueProductRuleDataNew.SceneDetailData) itemData);
    }

    protected boolean isSameTag(ProSceneTagView tagView, IssueProductRuleDataNew.SceneDetailData itemData)
    {
        // Matching uses scene_id alone and ignores scene_name. The view's stored item is read with
        // no null check.
        return tagView.getItem().scene_id == itemData.scene_id;
    }

    protected boolean isNullData(IssueProductRuleDataNew.SceneDetailData itemData)
    {
        return itemData == null;
    }

    protected BaseTagView<IssueProductRuleDataNew.SceneDetailData> buildTagView(IssueProductRuleDataNew.SceneDetailData data)
    {
        ProSceneTagView tagView = new ProSceneTagView(getContext());
        // The styling is copied before setItem, so the item is set on a view that already has it.
        tagView.setItemDefaultBgDrawable(defaultBgDrawable);
        tagView.setItemSelectBgDrawable(selectBgDrawable);
        tagView.setItemDefaultTextColor(defaultTextColor);
        tagView.setItemSelectTextColor(selectTextColor);
        tagView.setItem(data);
        return tagView;
    }
}
