/*
 * Adapts a list of plain strings to SellingPointTagView chips for the shared flexbox tag base
 * adapter. Each untyped hook casts its item to String and forwards to a typed helper.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail.sellingpoint;

import android.content.Context;

import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

import java.util.List;

public class SellingPointTagAdapter extends BaseTagAdapter {
    public SellingPointTagAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected BaseTagView createTagView(Object item) {
        return buildTagView((String) item);
    }

    @Override
    protected boolean matchesItem(BaseTagView child, Object item) {
        return matchesItem((SellingPointTagView) child, (String) item);
    }

    @Override
    protected boolean isEmptyItem(Object item) {
        // Forwards to isValidItem, so this hook returns false for every item.
        return isValidItem((String) item);
    }

    protected boolean matchesItem(SellingPointTagView child, String item) {
        // Returns false whatever the child holds.
        return false;
    }

    protected boolean isValidItem(String item) {
        return false;
    }

    /**
     * Builds a fresh view for each item. A non-String item fails at the cast in createTagView
     * before reaching this point.
     */
    protected BaseTagView<String> buildTagView(String item) {
        SellingPointTagView tagView = new SellingPointTagView(getContext());
        tagView.setItem(item);
        return tagView;
    }
}
