package com.norvarel.lansarex.ui.custom.dotRadioButton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon button of the messages title bar.
 */
public class RadioBadgeView extends ImageView {

    public RadioBadgeView(Context context) {
        this(context, null);
    }

    public RadioBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
