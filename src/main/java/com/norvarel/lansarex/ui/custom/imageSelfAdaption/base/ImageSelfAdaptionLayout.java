/*
 * FlexboxLayout that holds the display settings for an adapter's image views: whether items are
 * clickable, the largest area a single image may fill, the width of each image when several are
 * shown, and margins around each item. Values come from XML attributes at construction and can be
 * changed through setters. setAdapter hands them to the adapter through attachLayout and has it
 * render its items into this layout, so settings changed afterwards take effect only on the next
 * setAdapter call.
 */
package com.norvarel.lansarex.ui.custom.imageSelfAdaption.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.flexbox.FlexboxLayout;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.utils.ScreenUtils;

public class ImageSelfAdaptionLayout extends FlexboxLayout {

    // 是否可点击
    private boolean itemClickable = true;
    // 最大可显示图片宽度
    private int canShowWidth;
    // 最大可显示图片高度
    private int canShowHeight;
    // 多图时的图片宽度
    private int multiImageWidth;
    // item的上边距
    private float itemMarginTop;
    // item的下边距
    private float itemMarginBottom;
    // item的左边距
    private float itemMarginLeft;
    // item的右边距
    private float itemMarginRight;

    public ImageSelfAdaptionLayout(Context context) {
        // With null attrs every setting keeps its default from initAttributes.
        this(context, null);
    }

    public ImageSelfAdaptionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public ImageSelfAdaptionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 初始化布局自定义属性
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Default bounds come from the screen, 94% of its width and 37.1% of its height, rounded;
        // on a 1080 x 1920 screen that is (int)(1015.2 + 0.5) = 1015 and (int)(712.32 + 0.5) =
        // 712.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageSelfAdaptionLayout);
        itemClickable = typedArray.getBoolean(R.styleable.ImageSelfAdaptionLayout_itemClickable, true);
        canShowWidth = typedArray.getDimensionPixelSize(R.styleable.ImageSelfAdaptionLayout_canShowWidth, (int)(ScreenUtils.getScreenWidth(context)*0.94f+0.5f));
        canShowHeight = typedArray.getDimensionPixelSize(R.styleable.ImageSelfAdaptionLayout_canShowHeight, (int)(ScreenUtils.getScreenHeight(context)*0.371f+0.5f));
        // Left unset, this stays WRAP_CONTENT, which the adapter takes to mean a content-wrapping
        // width.
        multiImageWidth = typedArray.getDimensionPixelSize(R.styleable.ImageSelfAdaptionLayout_multiImageWidth, LayoutParams.WRAP_CONTENT);
        // Margins are kept as float pixels; the adapter rounds them when it applies them.
        itemMarginTop = typedArray.getDimension(R.styleable.ImageSelfAdaptionLayout_itemMarginTop, 0);
        itemMarginBottom = typedArray.getDimension(R.styleable.ImageSelfAdaptionLayout_itemMarginBottom, 0);
        itemMarginLeft = typedArray.getDimension(R.styleable.ImageSelfAdaptionLayout_itemMarginLeft, 0);
        itemMarginRight = typedArray.getDimension(R.styleable.ImageSelfAdaptionLayout_itemMarginRight, 0);
        // recycle returns the TypedArray to the system, so it must come after all reads.
        typedArray.recycle();
    }

    public boolean getItemClickable() {
        return itemClickable;
    }

    /**
     * Read only by attachLayout, so set it before setAdapter.
     */
    public void setItemClickable(boolean clickable) {
        this.itemClickable = clickable;
    }

    public int getCanShowWidth() {
        return canShowWidth;
    }

    public void setCanShowWidth(int canShowWidth) {
        this.canShowWidth = canShowWidth;
    }

    public int getCanShowHeight() {
        return canShowHeight;
    }

    public void setCanShowHeight(int canShowHeight) {
        this.canShowHeight = canShowHeight;
    }

    public int getMultiImageWidth() {
        return multiImageWidth;
    }

    public void setMultiImageWidth(int multiImageWidth) {
        this.multiImageWidth = multiImageWidth;
    }

    public float getItemMarginTop() {
        return itemMarginTop;
    }

    public void setItemMarginTop(float itemMarginTop) {
        this.itemMarginTop = itemMarginTop;
    }

    public float getItemMarginBottom() {
        return itemMarginBottom;
    }

    public void setItemMarginBottom(float itemMarginBottom) {
        this.itemMarginBottom = itemMarginBottom;
    }

    public float getItemMarginLeft() {
        return itemMarginLeft;
    }

    public void setItemMarginLeft(float itemMarginLeft) {
        this.itemMarginLeft = itemMarginLeft;
    }

    public float getItemMarginRight() {
        return itemMarginRight;
    }

    public void setItemMarginRight(float itemMarginRight) {
        this.itemMarginRight = itemMarginRight;
    }

    public void setAdapter(ImageSelfAdaptionAdapter adapter) {
        // A null adapter only clears the existing views.
        if(adapter == null){
            //如果 adapter 为 null ，清空所有 view
            removeAllViews();
        }else{
            // attachLayout must come before renderItems, which reads the settings it copies.
            adapter.attachLayout(this);
            adapter.renderItems();
        }
    }
}
