/*
 * A PopupWindow that places its content relative to an anchor view, in the manner of a dialog. It
 * measures the content at its natural size and turns the vertical and horizontal type codes into
 * changes to the drop-down offsets. It adds the caller's offsets and shows the window through
 * PopupWindowCompat. The content view must be set before any show call, and subclasses override
 * the offset method to add effects after placement.
 */
package com.norvarel.lansarex.ui.custom.popupTip;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.PopupWindowCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow 拓展类，实现类似 Dialog 的相对位置显示
 */

public class RelativePopupWindow extends PopupWindow{
    public RelativePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RelativePopupWindow() {
    }

    /**
     * Same as the offset variant, with both offsets set to 0.
     */
    public void showRelativeTo(@NonNull View anchor,
                               int verticalType, int horizontalType) {
        showRelativeToWithOffset(anchor, verticalType, horizontalType, 0, 0);
    }

    /**
     * 相对锚点显示
     * @param verticalType 竖直参数：0 垂直居中，1 位于对方上边，3 顶部与对方顶部齐，4 底部与对方底部齐，其它 位于对方下边
     * @param horizontalType 水平参数：0 水平居中，1 位于对方左边，2 位于对方右边，4 右边与对方右边齐，其它 左边与对方左边齐
     */
    public void showRelativeToWithOffset(@NonNull View anchor,
                                         int verticalType, int horizontalType,
                                         int xOff, int yOff) {
        View contentView = getContentView();
        // Unspecified measure specs let the content report its wrap size, which the placement
        // below depends on.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//先测量自身大小
        int myWidth = contentView.getMeasuredWidth();
        int myHeight = contentView.getMeasuredHeight();

        // The drop-down origin is the anchor's bottom edge, so each case moves up from there. For
        // example, with an anchor 40 high and a popup 100 high, type 1 gives yOff = 0-(40+100) =
        // -140, which puts the popup's bottom on the anchor's top. Type 2 and any value not listed
        // leave the popup below the anchor.
        switch (verticalType) {
            case 0: //垂直居中
                yOff = yOff - (anchor.getHeight() / 2 + myHeight / 2);
                break;
            case 1: //位于对方上边
                yOff = yOff - (anchor.getHeight() + myHeight);
                break;
            case 3: //顶部与对方顶部齐
                yOff = yOff - (anchor.getHeight());
                break;
            case 4: //底部与对方底部齐
                yOff = yOff - (myHeight);
                break;
        }
        // The x origin is the anchor's left edge. For example, with an anchor 80 wide and a popup
        // 200 wide, type 0 gives xOff = 40-100 = -60, which centres the popup. Type 3 and any
        // value not listed keep the left edges aligned.
        switch (horizontalType) {
            case 0: //水平居中
                xOff = xOff + (anchor.getWidth() / 2 - myWidth / 2);
                break;
            case 1: //位于对方左边
                xOff = xOff - (myWidth);
                break;
            case 2: //位于对方右边
                xOff = xOff + (anchor.getWidth());
                break;
            case 4: //右边与对方右边齐
                xOff = xOff - (myWidth - anchor.getWidth());
                break;
        }

        // 支持兼容
        PopupWindowCompat.showAsDropDown(this, anchor, xOff, yOff, Gravity.NO_GRAVITY);
    }
}
