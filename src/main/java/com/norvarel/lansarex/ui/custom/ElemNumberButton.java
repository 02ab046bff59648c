/*
 * A three-cell amount picker built in code: a minus cell, a number cell and a plus cell, each 48dp
 * high. A tap on minus or plus sends the listener a proposed amount of currentNumber ± 1, and
 * neither the field nor the shown text changes then. Both change only when the caller writes the
 * accepted amount back through setCurrentNumber or initNumber. If nothing is written back,
 * repeated taps keep proposing the same value.
 */
package com.norvarel.lansarex.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "- n +" amount picker. A tap on - or + reports the wanted amount to the listener; the shown
 * amount only changes through setCurrentNumber/initNumber, once the caller accepted it.
 */
public class ElemNumberButton extends LinearLayout implements View.OnClickListener {

    private final TextView minusView;
    private final TextView numberView;
    private final TextView addView;
    /**
     * The last accepted amount, and the base that onClick adds to or subtracts from. It starts at
     * 0, which matches the "0" text of the number cell.
     */
    private int currentNumber;
    private OnOptionClickListener onOptionClickListener;

    public ElemNumberButton(Context context) {
        this(context, null);
    }

    public ElemNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 48dp converted to pixels for this screen. At density 2 it gives 96 px, which becomes the
        // height and minimum width of every cell.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        minusView = createCell(context, "-", size);
        numberView = createCell(context, "0", size);
        addView = createCell(context, "+", size);
        // The number cell is at least one and a half cells wide, e.g. 96 + 48 = 144 px, so it is
        // wider than the minus and plus cells.
        numberView.setMinWidth(size + size / 2);
        // Only minus and plus are registered, so onClick only has to tell those two views apart,
        // and the number cell takes no taps.
        minusView.setOnClickListener(this);
        addView.setOnClickListener(this);
        // The order of the addView calls sets the left-to-right order in the horizontal layout:
        // minus, number, plus.
        addView(minusView);
        addView(numberView);
        addView(addView);
    }

    /**
     * Builds one centered cell with a fixed height of size and wrap-content width, never narrower
     * than size.
     */
    private TextView createCell(Context context, String text, int size) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        view.setMinWidth(size);
        return view;
    }

    /** Shows current. Amounts above max are still reported: the listener tells the user. */
    public void initNumber(int current, int max) {
        setCurrentNumber(current);
    }

    public void setCurrentNumber(int number) {
        this.currentNumber = number;
        numberView.setText(String.valueOf(number));
        // Minus looks disabled at 0 or below. onClick also checks currentNumber > 0, so no
        // negative amount is proposed.
        minusView.setEnabled(number > 0);
    }

    /** The + cell, e.g. as the start point of an add-to-cart animation. */
    public View getAddView() {
        return addView;
    }

    public void setOnOptionClickListener(OnOptionClickListener listener) {
        this.onOptionClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing, and the shown amount does not change either.
        if (onOptionClickListener == null) {
            return;
        }
        // From 5 this proposes 6, and only the listener decides whether 6 is accepted.
        if (v == addView) {
            onOptionClickListener.onOptionClick(currentNumber + 1);
        } else if (v == minusView && currentNumber > 0) {
            onOptionClickListener.onOptionClick(currentNumber - 1);
        }
    }

    public interface OnOptionClickListener {
        void onOptionClick(int number);
    }
}
