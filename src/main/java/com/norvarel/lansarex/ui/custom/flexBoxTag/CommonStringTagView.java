/*
 * Shows a String tag: setItem passes the item to the base view and also writes the same string
 * into the base view's TextView. The shorter constructors pass null attributes and style 0.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagView;

/**
 * 说明：
 * >基于[BaseTagView]的一个[String]默认实现
 * >通过继承[BaseTagView]自定义更复杂的标签实现；
 */

public class CommonStringTagView extends BaseTagView<String> {


    public CommonStringTagView(Context context) {
        this(context, null);
    }

    public CommonStringTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonStringTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setItem(String item) {
        super.setItem(item);
        getTextView().setText(item);
    }

}
