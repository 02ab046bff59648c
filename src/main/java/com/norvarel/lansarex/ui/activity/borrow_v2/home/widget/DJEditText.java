/*
 * Shows a clear icon at the right edge of the field while it has focus and holds text, and empties
 * the field when that icon is tapped. Text and focus changes both recompute visibility through
 * setClearIconVisible. Clearing the text in onTouchEvent sets off onTextChanged, which then hides
 * the icon.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.norvarel.lansarex.R;

public class DJEditText extends AppCompatEditText {
    private Drawable clearIcon; //右侧删除图标

    public DJEditText(Context context) {
        super(context);
        init();
    }

    public DJEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DJEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The icon is loaded once and reused each time it is shown.
     */
    private void init() {
        clearIcon = getResources().getDrawable(R.mipmap.icon_search_delete);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Both checks are needed: text typed or set while unfocused leaves the icon hidden.
        setClearIconVisible(hasFocus() && length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Example: width 600, paddingRight 20 and an icon 40 wide accept a lift at x from
                // 540 to 580; only the release is tested, and the event still goes to super so
                // cursor and focus handling run.
                if (getCompoundDrawables()[2] != null) {
                    //getCompoundDrawables()[2]：在x轴右侧的图片,并且非空,getCompoundDrawables()[0]：x轴左侧，[1]：y轴上方，[3]：y轴下方，并且坐标判断在在这所获取的位置的范围,
                    if (event.getX() <= (getWidth() - getPaddingRight()) && event.getX() >= (getWidth() - getPaddingRight() - getCompoundDrawables()[2].getBounds().width())) {
                        this.setText("");
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 如果输入框内有内容就显示删除图标否则隐藏删除图标
     */
    public void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the left, top and bottom drawables already set are kept.
        setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], getCompoundDrawables()[1], visible ? clearIcon : null, getCompoundDrawables()[3]);
    }
}
