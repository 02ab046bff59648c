/*
 * A FlexboxLayout that reads tag styling and selection settings from its XML attributes and hands
 * them to a BaseTagAdapter. setAdapter makes the adapter copy every setting through bindLayout,
 * then has it build the tag views into this layout; a null adapter only removes the children. The
 * setters change only the stored values, so they reach the tags only when setAdapter runs
 * afterwards.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.utils.ScreenUtils;

/**
 * 流式布局
 */

public class FlexBoxTagLayout extends FlexboxLayout {

    /*在Xml中定义属性的默认实现，通过Adapter进行指定其他的实现*/
    private int itemDefaultBgDrawable;  //item默认背景
    private int itemSelectBgDrawable;  //选中状态默认背景
    private int itemDefaultTextColor;  //item默认字体颜色
    private int itemSelectTextColor;   //选中状态默认字体颜色

    private float itemMarginTop;
    private float itemMarginBottom;
    private float itemMarginLeft;
    private float itemMarginRight;

    private float itemPaddingTop;
    private float itemPaddingBottom;
    private float itemPaddingLeft;
    private float itemPaddingRight;

    private float itemMinWidth;   //标签的最小宽度 单位为px
    private float itemMinHeight;  //标签的最小高度 单位为px

    private int itemWidth;    //默认:wrap_content  自行指定具体的值，单位 px，例：[50]px，不用写单位。
    private int itemHeight;   //默认:wrap_content  自行指定具体的值，单位 px，例：[50]px，不用写单位。

    private float itemTextSize; //标签的字体大小 单位为px

    /**
     * Each constructor reaches readAttributes, which replaces this 0 with the XML value or 1 when
     * unset, so tags default to single mode.
     */
    private int selectType = 0;  //选择模式，1为单选
    /**
     * 0 means no limit; the adapter enforces it only in multi-select mode and only when it is
     * above 0.
     */
    private int maxSelectionCount; //最大的选择数 0：默认为无限制
    private boolean singleCancelSelectedEnable = false;  //<对于单选模式>是否可以取消选中状态
    private boolean isShowSelectedState = true;  //是否启用选中背景色
    private boolean tagClickable = true;  //tagLayout 是否点击

    /**
     * Stored only for a non-null adapter; after setAdapter(null), getAdapter still returns the
     * previous one.
     */
    private BaseTagAdapter adapter = null; //流式标签布局，Adapter为标签的一系列实现操作

    public FlexBoxTagLayout(Context context) {
        // Null attributes make every value in readAttributes fall back to its default.
        this(context, null);
    }

    public FlexBoxTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlexBoxTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // defStyleAttr goes only to FlexboxLayout; obtainStyledAttributes below is not given it.
        readAttributes(context, attrs);
    }


    /**
     * 读取来源于Xml中的属性，作为默认值。
     * 在Adapter中，如图后续再进行更改，则以Adapter为准
     *
     * @param context 上下文Context
     * @param attrs   属性集合
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlexBoxTagLayout);
        // Values are read by plain index, so each index must line up with its attribute's position
        // in the generated R.styleable.FlexBoxTagLayout array.
        tagClickable = typedArray.getBoolean(0, true);
        isShowSelectedState = typedArray.getBoolean(1, true);
        itemDefaultBgDrawable = typedArray.getResourceId(2, 0);
        itemSelectBgDrawable = typedArray.getResourceId(3, 0);
        itemDefaultTextColor = typedArray.getColor(4, 0);
        itemSelectTextColor = typedArray.getColor(5, 0);
        // getDimension returns unrounded float pixels; the adapter rounds them when it applies
        // them.
        itemMarginTop = typedArray.getDimension(6, 0);
        itemMarginBottom = typedArray.getDimension(7, 0);
        itemMarginLeft = typedArray.getDimension(8, 0);
        itemMarginRight = typedArray.getDimension(9, 0);
        itemPaddingTop = typedArray.getDimension(10, 0);
        itemPaddingBottom = typedArray.getDimension(11, 0);
        itemPaddingLeft = typedArray.getDimension(12, 0);
        itemPaddingRight = typedArray.getDimension(13, 0);
        itemMinWidth = typedArray.getDimension(14, 0);
        itemMinHeight = typedArray.getDimension(15, 0);
        // Width and height default to WRAP_CONTENT, and the adapter writes them straight into each
        // tag TextView's LayoutParams.
        itemWidth = typedArray.getDimensionPixelSize(16, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemHeight = typedArray.getDimensionPixelSize(17, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An unset text size falls back to ScreenUtils.sp2px(context, 14.0F). The adapter applies the
        // value as pixels.
        itemTextSize = typedArray.getDimension(18, ScreenUtils.sp2px(context, 14.0F));
        selectType = typedArray.getInt(19, 1);
        singleCancelSelectedEnable = typedArray.getBoolean(20, false);
        maxSelectionCount = typedArray.getInt(21, 0);

        // Every value has been copied into fields by this point, so the TypedArray is not needed
        // afterwards.
        typedArray.recycle();
    }


    public int getItemDefaultBgDrawable() {
        return itemDefaultBgDrawable;
    }

    public void setItemDefaultBgDrawable(int itemDefaultBgDrawable) {
        this.itemDefaultBgDrawable = itemDefaultBgDrawable;
    }

    public int getItemSelectBgDrawable() {
        return itemSelectBgDrawable;
    }

    public void setItemSelectBgDrawable(int itemSelectBgDrawable) {
        this.itemSelectBgDrawable = itemSelectBgDrawable;
    }

    public int getItemDefaultTextColor() {
        return itemDefaultTextColor;
    }

    public void setItemDefaultTextColor(int itemDefaultTextColor) {
        this.itemDefaultTextColor = itemDefaultTextColor;
    }

    public int getItemSelectTextColor() {
        return itemSelectTextColor;
    }

    public void setItemSelectTextColor(int itemSelectTextColor) {
        this.itemSelectTextColor = itemSelectTextColor;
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

    public float getItemPaddingTop() {
        return itemPaddingTop;
    }

    public void setItemPaddingTop(float itemPaddingTop) {
        this.itemPaddingTop = itemPaddingTop;
    }

    public float getItemPaddingBottom() {
        return itemPaddingBottom;
    }

    public void setItemPaddingBottom(float itemPaddingBottom) {
        this.itemPaddingBottom = itemPaddingBottom;
    }

    public float getItemPaddingLeft() {
        return itemPaddingLeft;
    }

    public void setItemPaddingLeft(float itemPaddingLeft) {
        this.itemPaddingLeft = itemPaddingLeft;
    }

    public float getItemPaddingRight() {
        return itemPaddingRight;
    }

    public void setItemPaddingRight(float itemPaddingRight) {
        this.itemPaddingRight = itemPaddingRight;
    }

    public float getItemMinWidth() {
        return itemMinWidth;
    }

    public void setItemMinWidth(float itemMinWidth) {
        this.itemMinWidth = itemMinWidth;
    }

    public float getItemMinHeight() {
        return itemMinHeight;
    }

    public void setItemMinHeight(float itemMinHeight) {
        this.itemMinHeight = itemMinHeight;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public float getItemTextSize() {
        return itemTextSize;
    }

    public void setItemTextSize(float itemTextSize) {
        this.itemTextSize = itemTextSize;
    }

    public int getSelectType() {
        return selectType;
    }

    /**
     * Only 1 means single selection; any other value gives multi-select in the adapter.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    /**
     * get 单选模式的可否 取消选中状态
     */
    public boolean getSingleCancelSelectedEnable() {
        return singleCancelSelectedEnable;
    }

    /**
     * set 单选模式的可否 取消选中状态
     */
    public void setSingleCancelSelectedEnable(boolean singleCancelSelectedEnable) {
        this.singleCancelSelectedEnable = singleCancelSelectedEnable;
    }

    public int getMaxSelectionCount() {
        return maxSelectionCount;
    }

    public void setMaxSelectionCount(int maxSelectionCount) {
        this.maxSelectionCount = maxSelectionCount;
    }

    public boolean getIsShowSelectedState() {
        return isShowSelectedState;
    }

    public void setIsShowSelectedState(boolean isShowSelectedState) {
        this.isShowSelectedState = isShowSelectedState;
    }

    public boolean getTagClickable() {
        return tagClickable;
    }

    /**
     * Decides whether tags built on the next setAdapter get click listeners; existing tags keep
     * the listeners they already have.
     */
    public void setTagClickable(boolean tagClickable) {
        this.tagClickable = tagClickable;
    }

    /**
     * 设置 Adapter for Tag，外部调用进行初始化
     */
    public void setAdapter(BaseTagAdapter adapter) {
        if (adapter == null) {
            removeAllViews();
        } else {
            // bindLayout must come first, because addTagViews adds the views to the layout bound
            // here.
            adapter.bindLayout(this);
            adapter.addTagViews();
            this.adapter = adapter;
        }
    }

    /**
     * TagAdapter for Tag
     *
     * @return FlexboxTagAdapter
     */
    public BaseTagAdapter getAdapter() {
        return adapter;
    }
}
