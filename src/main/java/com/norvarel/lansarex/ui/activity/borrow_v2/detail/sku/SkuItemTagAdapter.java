/*
 * Turns SKU dimension entries into SkuItemTagView chips for the flexbox tag base adapter, which
 * also receives a list of preselected items. Each untyped hook casts to
 * Sku.Dimensions.DimensionList and forwards to a typed helper. Two chips count as the same when
 * their dimension_value strings are equal. buildTagView sets each chip's colours and enabled state
 * from the entry's disabled and unchangeable flags.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail.sku;

import android.content.Context;
import android.text.TextUtils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.Sku;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

import java.util.List;

public class SkuItemTagAdapter extends BaseTagAdapter {
    public SkuItemTagAdapter(Context context, List items, List selectItems) {
        super(context, items, selectItems);
    }

    @Override
    protected BaseTagView createTagView(Object item) {
        return buildTagView((Sku.Dimensions.DimensionList) item);
    }

    @Override
    protected boolean matchesItem(BaseTagView child, Object item) {
        return isSameDimension((SkuItemTagView) child, (Sku.Dimensions.DimensionList) item);
    }

    @Override
    protected boolean isEmptyItem(Object item) {
        return isEmptyItem((Sku.Dimensions.DimensionList) item);
    }

    protected boolean isSameDimension(SkuItemTagView child, Sku.Dimensions.DimensionList item) {
        Sku.Dimensions.DimensionList dimension = child.getItem();
        // TextUtils.equals counts two null values as equal, so two entries that both lack a value
        // match.
        return TextUtils.equals(dimension.dimension_value, item.dimension_value);
    }

    protected boolean isEmptyItem(Sku.Dimensions.DimensionList dimension) {
        // Only a null entry counts as empty; an entry with a null dimension_value does not.
        return dimension == null;
    }

    protected BaseTagView<Sku.Dimensions.DimensionList> buildTagView(Sku.Dimensions.DimensionList dimension) {
        SkuItemTagView tagView = new SkuItemTagView(getContext());
        tagView.setIsShowCustomEffect(true);
        // With disabled == 1 the chip gets only default grey styling and no selected background or
        // colour, and it stays disabled.
        if (dimension.disabled == 1) {
            tagView.setEnabled(false);
            //设置默认
            tagView.setItemDefaultBgDrawable(R.drawable.shape_filter_tag_background_grey);
            tagView.setItemDefaultTextColor(context.getResources().getColor(R.color.color_DBDBDB));
        } else {
            //设置默认
            tagView.setItemDefaultBgDrawable(R.drawable.shape_filter_tag_background_grey);
            //设置点击后
            tagView.setItemSelectBgDrawable(R.drawable.shape_filter_tag_background_deep_orange);
            //设置字体默认颜色以及选中颜色
            tagView.setItemDefaultTextColor(context.getResources().getColor(R.color.text_color_333333));
            tagView.setItemSelectTextColor(context.getResources().getColor(R.color.white));
            // With disabled 0 and unchangeable 1 the chip keeps full normal and selected styling
            // but is disabled. Any other unchangeable value enables it.
            if (dimension.unchangeable == 1) {
                tagView.setEnabled(false);
            } else {
                tagView.setEnabled(true);
            }
        }
        // setItem runs after all style calls and fills the visible text from dimension_value.
        tagView.setItem(dimension);
        return tagView;
    }
}
