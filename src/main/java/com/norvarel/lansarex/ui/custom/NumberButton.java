/*
 * Compound quantity picker: it inflates a layout holding a minus area, a plus area and a numeric
 * text field, and keeps the stepped count between minCount and maxCount. Clicks on minus or plus
 * either hand the step to an OptionListener, which then owns the change, or edit the text directly
 * and report limits through CountChangeListener. Every text change runs through the TextWatcher
 * methods, which cap the value at maxCount and report the count, so setCount, setText and the
 * buttons all end in the same path. Limits should be set before counts, because changing them does
 * not recheck the shown text.
 */
package com.norvarel.lansarex.ui.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;

/**
 * 数量变动按钮
 */

public class NumberButton extends LinearLayout implements TextWatcher,
        View.OnClickListener {
    private CountChangeListener countChangeListener;
    private OptionListener optionListener;
    private int maxCount = Integer.MAX_VALUE;
    private int minCount = 1;
    private RelativeLayout plusButton;
    private RelativeLayout minusButton;
    private EditText editText;
    /**
     * Defaults to false, so clicking the text field reports nothing to optionListener until
     * setCallbackEnable(true) is called.
     */
    private boolean callbackEnabled;

    public void setCallbackEnable(boolean enable) {
        callbackEnabled = enable;

    }

    /**
     * 定义加减的监听接口
     */
    public interface OptionListener {
        void onIncrease(int currentNumber);

        void onDecrease(int currentNumber);

        void onCountChanged(int currentNumber);
    }

    /**
     * 定义编辑事件的监听接口
     */
    public interface CountChangeListener {
        // 达到最小值
        void onMinReached(int minValue);

        // 达到最大值
        void onMaxReached(int maxValue);

        void onCountChanged(int countValue);

    }

    public NumberButton(Context context) {
        this(context, null);
    }

    public NumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_amount_button, this);
        findViewById(R.id.rl_less).setOnClickListener(this);
        findViewById(R.id.rl_plus).setOnClickListener(this);
        editText = (EditText) findViewById(R.id.et_ab);
        plusButton = (RelativeLayout) findViewById(R.id.rl_plus);
        minusButton = (RelativeLayout) findViewById(R.id.rl_less);
        editText.addTextChangedListener(this);
        editText.setOnClickListener(this);

        // Attributes are read by index from the AmountButton styleable and copied into locals,
        // because the array is recycled right after.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AmountButton);
        boolean isClickable = typedArray.getBoolean(0,
                true);
        // -1 means unset; only a positive width replaces the text container's layout params.
        int textWidth = typedArray.getDimensionPixelSize(2, -1);
        int textColor = typedArray.getColor(4, Color.BLACK);
        String unitStr = typedArray.getString(5);
        typedArray.recycle();
        setEditable(isClickable);
        editText.setTextColor(textColor);
        if (textWidth > 0) {
            LayoutParams layoutParams = new LayoutParams(textWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            findViewById(R.id.rl_textcontent).setLayoutParams(layoutParams);
        }
        // 光标移到末尾
        editText.setSelection(editText.getText().toString().trim().length());
        TextView unitTV = (TextView) findViewById(R.id.tv_unit);
        if (TextUtils.isEmpty(unitStr)) {
            unitTV.setVisibility(GONE);
        } else {
            unitTV.setVisibility(VISIBLE);
            unitTV.setText(unitStr);
        }
        // A view keeps one click listener, so this replaces the earlier setOnClickListener(this)
        // on the field; it forwards the current count only while callbacks are enabled and an
        // OptionListener is set.
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!callbackEnabled) return;
                if (optionListener != null)
                    optionListener.onCountChanged(getNumber());
            }
        });
    }


    public EditText getEditText() {
        return editText;
    }

    /**
     * Parses the field each time rather than caching; text that is not a valid int, such as a
     * cleared field or a number beyond int range, gives 0.
     */
    public int getNumber() {
        int number = 0;
        try {
            number = Integer.parseInt(editText.getText().toString());
        } catch (NumberFormatException x) {
            number = 0;
        }
        return number;
    }

    @Override
    public void onClick(View v) {
        editText.requestFocus();
        int num = getNumber();
        switch (v.getId()) {
            case R.id.rl_less:
                // 点击-之后，产品数量在已有数量上-1
                // 数量增减
                if (optionListener != null && num > minCount) {
                    optionListener.onDecrease(getNumber());
                    return;
                }
                // Without a listener the field steps itself: "3" becomes "2", while at "1" with
                // minCount 1 it reports onMinReached instead.
                if (num > minCount) {
                    editText.setText(--num + "");
                    // 光标移到末尾
                    editText.setSelection(editText.getText().toString().trim()
                            .length());
                } else
                    notifyMinReached();
                break;

            case R.id.rl_plus:
                // 点击+之后，产品数量在已有数量上+1
                // 数量增减
                if (optionListener != null && num < maxCount) {
                    optionListener.onIncrease(getNumber());
                    return;
                }
                if (num < maxCount) {
                    editText.setText(++num + "");
                    // 光标移到末尾
                    editText.setSelection(editText.getText().toString().trim()
                            .length());
                } else
                    notifyMaxReached();
                break;
            case R.id.et_ab:
                editText.setSelection(editText.getText().toString().length());
                break;
            default:
                break;
        }
        // Reached after a local step or a limit; the setText above has already reported through
        // the TextWatcher, so listeners can see the same count more than once.
        if (countChangeListener != null) {
            countChangeListener.onCountChanged(getNumber());
        }
    }

    /**
     * Runs on every text change and enforces only the upper limit. E.g. maxCount 10 and typed
     * "25": the text becomes "10", which re-enters here through the watcher and then finds nothing
     * to cap. The cursor moves to the end either way.
     */
    private void clampToMax() {
        int count = getNumber();
        if (count > maxCount) {
            editText.setText(maxCount + "");
            notifyMaxReached();
        }
        editText.setSelection(editText.getText().length());
        if (countChangeListener != null) {
            countChangeListener.onCountChanged(getNumber());
        }
    }

    /**
     * 到达最小值
     */
    private void notifyMinReached() {
        if (countChangeListener != null) {
            countChangeListener.onMinReached(minCount);
        }
    }

    /**
     * 到达最大值
     */
    private void notifyMaxReached() {
        if (countChangeListener != null) {
            countChangeListener.onMaxReached(maxCount);
        }
    }

    /**
     * 是否可编辑
     */
    private void setEditable(boolean editable) {
        // DigitsKeyListener restricts typing to digits; a null key listener blocks typing
        // entirely.
        if (editable) {
            editText.setFocusable(true);
            editText.setKeyListener(new DigitsKeyListener());
        } else {
            editText.setFocusable(false);
            editText.setKeyListener(null);
        }
    }

    public NumberButton setCount(int count) {
        // Counts below minCount show minCount. Larger counts are capped, e.g. maxCount
        // 10 and setCount(25) shows "10".
        if (count < minCount) {
            editText.setText(minCount + "");
        } else {
            editText.setText(Math.min(maxCount, count) + "");
        }
        // The setText above has already triggered the watcher, so the count is capped and reported
        // before this listener call repeats it.
        editText.setGravity(Gravity.CENTER);
        if (countChangeListener != null) {
            countChangeListener.onCountChanged(getNumber());
        }
        return this;
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Only stores the limit; the shown count is checked against it on the next text change.
     */
    public NumberButton setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public NumberButton setOnCountChangeListener(CountChangeListener onCountChangeListener) {
        this.countChangeListener = onCountChangeListener;
        return this;
    }

    /**
     * 设置按钮是否有效
     */
    public void setButtonEnable(boolean enableOrDissable) {
        // Disabling also resets the count to minCount, and that setText runs through the watcher
        // like any other edit.
        if (enableOrDissable) {
            editText.setEnabled(true);
            plusButton.setEnabled(true);
            minusButton.setEnabled(true);
            editText.setTextColor(getResources().getColor(R.color.transaction_related_color2));
        } else {
            editText.setEnabled(false);
            editText.setText(minCount + "");//将数量设置为最小数量
            plusButton.setEnabled(false);
            minusButton.setEnabled(false);
            editText.setTextColor(getResources().getColor(R.color.transaction_related_color5));
        }
    }

    /**
     * Affects only later minus clicks, setCount and disabling; a typed value below it is not
     * raised.
     */
    public void setMinCount(int min) {
        minCount = min;
    }

    // ////////////////implementation TextWatcher
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        clampToMax();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reports again after clampToMax has already reported from onTextChanged, so one edit
        // gives at least two onCountChanged calls.
        if (countChangeListener != null) {
            countChangeListener.onCountChanged(getNumber());
        }
    }

    public void setOnOptionListener(OptionListener onOptionListener) {
        this.optionListener = onOptionListener;
        // With a listener owning the steps, the field can no longer be focused or typed into, so
        // the count is changed from code.
        editText.setClickable(false);
        editText.setFocusable(false);
    }
}
