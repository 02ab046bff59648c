/*
 * Builds child image views for an ImageSelfAdaptionLayout and sizes that layout by how many images
 * there are. attachLayout must run before renderItems: it copies the layout's clickability,
 * display bounds, multi-image width and item margins, which renderItems then uses. renderItems
 * clears the layout, resizes it, asks the subclass's createView for each non-null item, adds
 * margins when there are several items, wires clicks and adds each view. A single image is sized
 * by computeImageSize from the size given to setImageSize, fitted into canShowWidth by
 * canShowHeight.
 */
package com.norvarel.lansarex.ui.custom.imageSelfAdaption.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.List;

public abstract class ImageSelfAdaptionAdapter<T> {

    /**
     * Set by attachLayout; renderItems and resizeLayout assume it is non-null.
     */
    private ImageSelfAdaptionLayout layout;

    /**
     * Read by resizeLayout to turn 10 dp into pixels.
     */
    protected Context context;
    // 数据集
    private List<T> items;
    // 是否可点击
    private boolean clickable;
    // 图片宽度
    private int width;
    // 图片高度
    private int height;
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
    // item点击回调接口
    private OnItemClickListener<T> itemClickListener;


    public void attachLayout(ImageSelfAdaptionLayout layout) {
        // A null layout fails here rather than later in renderItems.
        if (layout == null) {
            throw new NullPointerException("未初始化FlexBoxTagLayout");
        }
        this.layout = layout;
        // These values are copied once, so changes made through the layout's setters take effect
        // only when attachLayout runs again.
        this.clickable = layout.getItemClickable();
        this.canShowWidth = layout.getCanShowWidth();
        this.canShowHeight = layout.getCanShowHeight();
        this.multiImageWidth = layout.getMultiImageWidth();
        this.itemMarginTop = layout.getItemMarginTop();
        this.itemMarginBottom = layout.getItemMarginBottom();
        this.itemMarginLeft = layout.getItemMarginLeft();
        this.itemMarginRight = layout.getItemMarginRight();
    }

    public void renderItems() {
        // With no items the method returns before removeAllViews, so views from an earlier render
        // stay.
        if (null == items || items.size() <= 0) {
            return;
        }
        // Clearing first means repeated calls replace the views instead of adding duplicates.
        this.layout.removeAllViews();
        //设置 viewGroup 高度 宽度
        resizeLayout(items.size());
        //渲染每一个item
        for (int i = 0; i < items.size(); i++) {
            final T item = items.get(i);
            if (null != item) {
                final View itemView = createView(item, i);
                // A lone image gets no margins, keeping its view at the size the layout was given.
                if(items.size() > 1){
                    applyMargins(itemView);
                }
                if (null != itemView) {
                    if (clickable && itemClickListener != null) {
                        // Copied into a final local for the anonymous listener; it is the index in
                        // items, so null entries that were skipped still count.
                        final int position = i;
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                itemClickListener.onItemClick(item, position);
                            }
                        });
                    }
                    this.layout.addView(itemView);
                } else {
                    LogUtils.printLong("ImageSelfAdaptionAdapter", "addTag(item)返回的BaseTagView<T>对象为空");
                }
            }
        }
    }

    /**
     * 设置 viewGroup 高度 宽度
     */
    private void resizeLayout(int count){
        try {
            ViewGroup.LayoutParams layoutParams = this.layout.getLayoutParams();
            if(null == layoutParams){
                layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // s adds 10 dp of slack to multi-image widths.
            int s = ScreenUtils.dp2px(context, 10.0F);
            //一张图
            if(count == 1){
                // One image: the layout takes the computed display size of that image.
                int[] imageSize = computeImageSize(getWidth(), getHeight());
                layoutParams.width = imageSize[0];
                layoutParams.height = imageSize[1];
            }else if(count == 2 || count == 4){
                //2张、4张图
                layoutParams.width = s + (multiImageWidth * 2 +
                        ((int)(itemMarginLeft + 0.5) * 2) +
                        ((int)(itemMarginRight + 0.5) * 2));
                // Two or four images get room for two per row, and the height follows the content.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }else{
                // Any other count of two or more gets room for three per row; e.g. multiImageWidth
                // 100 px, left and right margins of 4.4 px each rounded to 4, and 10 dp = 30 px at
                // 3x gives 30 + 300 + 12 + 12 = 354 px.
                layoutParams.width = s + (multiImageWidth * 3 +
                        ((int)(itemMarginLeft + 0.5) * 3) +
                        ((int)(itemMarginRight + 0.5) * 3));
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            // multiImageWidth is WRAP_CONTENT (-2) when its attribute is unset, so a negative
            // value makes the width wrap content instead of using the sum above.
            if(count > 1 && multiImageWidth < 0){
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            this.layout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使item之间存在margin
     */
    private void applyMargins(View view) {
        try {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            //创建一个默认 margin为0 的 MarginLayoutParams
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Existing MarginLayoutParams are changed in place, other params are copied with their
            // width and height kept, and no params at all means wrap content; each float margin is
            // then rounded by adding 0.5 and truncating, e.g. 3.6 becomes 4.
            ViewGroup.MarginLayoutParams marginLayoutParams;
            //如果之前设置过 margin
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                //强制转换
                marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            } else if (layoutParams != null) {
                //创建一个当前 Item 尺寸大小一致的 MarginLayoutParams
                marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
            } else {
                //如果当前 Item 没有设置 layoutParams
                marginLayoutParams = params;
            }
            //设置 view 的 margin
            marginLayoutParams.setMargins((int)(itemMarginLeft + .5f), (int)(itemMarginTop + .5f), (int)(itemMarginRight + .5f), (int)(itemMarginBottom + .5f));
            //把新的 margin 应用到 {@param view} 中
            view.setLayoutParams(marginLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据具体项目需求实现
     */
    protected abstract View createView(T item, int position);

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Pixel size of the image for the single-image case; leaving it 0 by 0 makes it fill the whole
     * display area.
     */
    public void setImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The list is kept as given and is read only when renderItems runs.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 根据可显示区域的尺寸和图片尺寸计算图片的显示尺寸
     */
    public int[] computeImageSize(int width, int height) {
        //图片较小时放大两倍
        if(height < (canShowHeight/2) && width < (canShowWidth/3)){
            // Example: 200x150 in a 900x600 area is under a third of the width and half the
            // height, so it doubles to 400x300, which fits and is returned.
            height *= 2;
            width *= 2;
        }
        if (0 == height && 0 == width) {
            //图片高度 和 宽度都为 0
            //图片size 为默认值
            LogUtils.printLong("ImageSelfAdaptionAdapter", "w----" + canShowWidth + " ---- h----" + canShowHeight);
            // 0 by 0 means the size is unknown, so the full area is used.
            return new int[]{canShowWidth, canShowHeight};
        } else {
            //根据当前 view 的尺寸和图片尺寸进行计算
            //缩放比例
            float proportionW = (float) canShowWidth / width;
            float proportionH = (float) canShowHeight / height;
            float proportionImg = (float) width / height;
            float proportionView = (float) canShowWidth / canShowHeight;
            // Images that already fit are returned unscaled.
            if (width <= canShowWidth && height <= canShowHeight) {
                //宽高在 view 尺寸范围内
                LogUtils.printLong("ImageSelfAdaptionAdapter", "所显示的图片小于可显示的大小: w----" + width + " ---- h----" +height);
                return new int[]{width, height};
            } else if (proportionW <= proportionH) {
                //宽度缩放比例小于高度缩放比例，按照宽度进行缩放
                LogUtils.printLong("ImageSelfAdaptionAdapter", "宽图(以长为比例进行缩放): w----" + canShowWidth + " ---- h----" +(int)(proportionW * height));
                // The smaller ratio limits: 1800x600 in 900x600 gives proportionW 0.5 and
                // proportionH 1.0, so it becomes 900x300.
                return new int[]{canShowWidth, (int)(proportionW * height)};
            } else {
                //高度缩放比例小于宽度缩放比例，按照高度进行缩放
                if(width * proportionH < canShowWidth/3){
                    //超长图显示
                    LogUtils.printLong("ImageSelfAdaptionAdapter", "超长图(以宽为比例进行缩放): w----" + canShowWidth/3 + " ---- h----" +canShowHeight);
                    // An image that would end up narrower than a third of the area once its height
                    // fits is shown at that third, e.g. 100x3000 in 900x600: 100 * 0.2 = 20 < 300,
                    // giving 300x600.
                    return new int[]{canShowWidth/3, canShowHeight};
                }
                LogUtils.printLong("ImageSelfAdaptionAdapter", "普通长图: w----" + (int)(width * proportionH) + " ---- h----" +canShowHeight);
                // Otherwise the width scales by proportionH, e.g. 800x1200 in 900x600 gives
                // 400x600.
                return new int[]{(int)(width * proportionH), canShowHeight};
            }
        }
    }

    /**
     * Called with the item and its index in the list when a rendered view is tapped, only if the
     * layout was clickable at attachLayout.
     */
    public interface OnItemClickListener<T>{
        void onItemClick(T t, int position);
    }

}
