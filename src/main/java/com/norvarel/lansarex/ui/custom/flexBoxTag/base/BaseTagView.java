/*
 * A FrameLayout wrapping one centred, single-line TextView, holding an item of type T and a
 * selected flag. Every setter for colour or background, and every selection change, calls
 * applyState, so the label shows the current state whatever order the setters are called in. A
 * click on the tag passes the held item to the listener while the view is enabled. Clicking does
 * not change the selection; it changes only through setItemSelected or toggleItemSelected.
 */
package com.norvarel.lansarex.ui.custom.flexBoxTag.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * One tag of a {@link FlexBoxTagLayout}: a text label holding an item of type T, with a
 * selected state that switches the label's background and text colour.
 */
public class BaseTagView<T> extends FrameLayout implements View.OnClickListener {

    protected TextView textView;
    private T item;
    private boolean isItemSelected;
    private boolean isShowCustomEffect;
    /**
     * Drawable resource ids and colour ints for each state; 0 means the value is not set.
     */
    private int itemDefaultBgDrawable;
    private int itemSelectBgDrawable;
    private int itemDefaultTextColor;
    private int itemSelectTextColor;
    private OnTagClickedListener<T> tagClickedListener;

    public BaseTagView(Context context) {
        this(context, null);
    }

    public BaseTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The whole frame is the click target, not only the text.
        setOnClickListener(this);
    }

    public void setItem(T item) {
        this.item = item;
    }

    public T getItem() {
        return item;
    }

    public TextView getTextView() {
        return textView;
    }

    public boolean getIsItemSelected() {
        return isItemSelected;
    }

    public void setItemSelected(boolean selected) {
        this.isItemSelected = selected;
        // The new state is drawn at once.
        applyState();
    }

    public void toggleItemSelected() {
        setItemSelected(!isItemSelected);
    }

    public boolean getIsShowCustomEffect() {
        return isShowCustomEffect;
    }

    public void setIsShowCustomEffect(boolean showCustomEffect) {
        this.isShowCustomEffect = showCustomEffect;
    }

    public void setItemDefaultBgDrawable(int drawable) {
        this.itemDefaultBgDrawable = drawable;
        applyState();
    }

    public void setItemSelectBgDrawable(int drawable) {
        this.itemSelectBgDrawable = drawable;
        applyState();
    }

    public void setItemDefaultTextColor(int color) {
        this.itemDefaultTextColor = color;
        applyState();
    }

    public void setItemSelectTextColor(int color) {
        this.itemSelectTextColor = color;
        applyState();
    }

    public void setTagClickedListener(OnTagClickedListener<T> listener) {
        this.tagClickedListener = listener;
    }

    /** Applies the background and text colour of the current state (0 = not set). */
    private void applyState() {
        // A 0 id leaves whatever background is already shown, so if only the selected drawable is
        // set it stays after deselecting.
        int bg = isItemSelected ? itemSelectBgDrawable : itemDefaultBgDrawable;
        if (bg != 0) {
            textView.setBackgroundResource(bg);
        }
        int color = isItemSelected ? itemSelectTextColor : itemDefaultTextColor;
        if (color != 0) {
            // 0 is fully transparent in ARGB, so a transparent text colour cannot be chosen
            // through these setters.
            textView.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        // A disabled tag reports no clicks.
        if (tagClickedListener != null && isEnabled()) {
            tagClickedListener.onTagClicked(item);
        }
    }

    public interface OnTagClickedListener<T> {
        void onTagClicked(T item);
    }
}
