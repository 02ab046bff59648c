/*
 * Stand-in for WheelView (com.contrarywind.view.WheelView, Android-PickerView's wheel), which is
 * not served. A vertical wheel of text items: dragging moves it item by item, the centre item is
 * the selected one (drawn with the label after it, between two divider lines), and lifting the
 * finger reports the selection. The setters other than DividerType are what TimePickerView uses.
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int currentItem;
    private float dragOffset;
    private float lastY;
    private int itemAtTouchDown;
    private boolean cyclic;
    private String label = "";
    private float lineSpacingMultiplier = 1.6f;
    private int textXOffset;
    private DividerType dividerType = DividerType.FILL;
    private OnItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setColor(Color.parseColor("#2A2A2A"));
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outerPaint.setColor(Color.parseColor("#A8A8A8"));
        outerPaint.setTextAlign(Paint.Align.CENTER);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
        setTextSize(18);
    }

    /**
     * The library's WheelView has no such method and takes its items through setAdapter. Here
     * TimePickerView fills the wheels with it.
     */
    public void setItems(List<String> newItems, int selected) {
        items = new ArrayList<>(newItems);
        currentItem = items.isEmpty() ? 0 : Math.max(0, Math.min(selected, items.size() - 1));
        dragOffset = 0;
        invalidate();
    }

    public int getItemsCount() {
        return items.size();
    }

    public void setCurrentItem(int index) {
        if (!items.isEmpty()) {
            currentItem = Math.max(0, Math.min(index, items.size() - 1));
            dragOffset = 0;
            invalidate();
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLabel(String label) {
        this.label = label == null ? "" : label;
    }

    /**
     * This stub converts with sp units, which follow the user's font scale, and accepts any size.
     * The library multiplies by screen density and ignores sizes of zero or less.
     */
    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outerPaint.setTextSize(px * 0.9f);
        requestLayout();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setTextXOffset(int offset) {
        this.textXOffset = offset;
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
    }

    public void setDividerType(DividerType type) {
        this.dividerType = type;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * lineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * Items are drawn flat, five at a time. The library's wheel curves its outer items like a
     * drum.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f + textXOffset;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % items.size()) + items.size()) % items.size();
            } else if (index < 0 || index >= items.size()) {
                continue;
            }
            float y = centerY + i * itemHeight - dragOffset;
            boolean centre = Math.abs(y - centerY) < itemHeight / 2;
            Paint paint = centre ? centerPaint : outerPaint;
            String text = centre ? items.get(index) + label : items.get(index);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // the offset moves the text within the wheel, never out of it
            float halfWidth = paint.measureText(text) / 2;
            float x = Math.max(halfWidth, Math.min(getWidth() - halfWidth, centerX));
            canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
        }
        float top = centerY - itemHeight / 2;
        float bottom = centerY + itemHeight / 2;
        float left = 0;
        float right = getWidth();
        if (dividerType == DividerType.WRAP) {
            float textWidth = centerPaint.measureText(items.get(currentItem) + label);
            float x = Math.max(textWidth / 2, Math.min(getWidth() - textWidth / 2, centerX));
            left = x - textWidth / 2 - itemHeight / 4;
            right = x + textWidth / 2 + itemHeight / 4;
        }
        canvas.drawLine(left, top, right, top, dividerPaint);
        canvas.drawLine(left, bottom, right, bottom, dividerPaint);
    }

    /**
     * There is no fling or tap-to-select here: the wheel moves only while the finger drags and
     * stops when it is lifted. The library's wheel keeps scrolling after a fling and then eases
     * onto an item.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                itemAtTouchDown = currentItem;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                while (dragOffset > itemHeight / 2 && moveBy(1)) {
                    dragOffset -= itemHeight;
                }
                while (dragOffset < -itemHeight / 2 && moveBy(-1)) {
                    dragOffset += itemHeight;
                }
                // At either end of a non-cyclic wheel the drag stops at the last item.
                dragOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, dragOffset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                if (currentItem != itemAtTouchDown && listener != null) {
                    listener.onItemSelected(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean moveBy(int step) {
        int next = currentItem + step;
        if (cyclic) {
            currentItem = ((next % items.size()) + items.size()) % items.size();
            return true;
        }
        if (next < 0 || next >= items.size()) {
            return false;
        }
        currentItem = next;
        return true;
    }
}
