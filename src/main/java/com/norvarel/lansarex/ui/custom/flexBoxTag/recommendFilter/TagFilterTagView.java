/*
 * Shows one ExtendTagsDetailData as a tag labelled with its tag_name, using BaseTagView's
 * textView.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.recommendFilter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

public class TagFilterTagView extends BaseTagView<ExtendTagsDetailData>
{
    public TagFilterTagView(Context context)
    {
        // The constructors chain to the three-argument one with null attributes and a defStyleAttr
        // of 0.
        this(context, null);
    }

    public TagFilterTagView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TagFilterTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(ExtendTagsDetailData item)
    {
        super.setItem(item);
        // The item must be non-null: tag_name is read directly after the base call.
        textView.setText(item.tag_name);
    }
}
