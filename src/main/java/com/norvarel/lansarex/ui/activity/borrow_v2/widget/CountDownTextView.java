/*
 * A TextView that renders a remaining time in seconds as hh:mm:ss followed by a two-digit tenths
 * field, optionally wrapped by a String.format pattern. Rendering happens in a Handler bound to
 * the thread that created the view, on MSG_TICK messages that read remainingSeconds, tenths and
 * format.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountDownTextView extends TextView {
    private long remainingSeconds = 0;

    /**
     * The tenths digit is shown last; formatTime wraps it back to 9 once it drops below 0.
     */
    private long tenths = 9;
    private String format = "";
    final int MSG_TICK = 1;
    String logTag = "CountdownTextView";

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:

                    // No time left shows fixed zero fields instead of formatting remainingSeconds.
                    if (remainingSeconds <= 0) {
                        setText(String.format(format, "00:00:00:00"));
                    } else {
                        setText(format == null ? formatTime(remainingSeconds) : String.format(format, formatTime(remainingSeconds)));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * For example, 3725 splits into 1 h, 2 min and 5 s, which gives "01:02:05:09" while tenths is
     * 9. Hours of 100 or more print all their digits.
     */
    private String formatTime(long remainingSeconds) {
        long hours = remainingSeconds / 3600;
        long minutes = remainingSeconds % 3600 / 60;
        long seconds = remainingSeconds % 60;
        // Values under 10 get a leading zero; 10 and over print as is.
        String format_hours = hours < 10 ? (hours == 0 ? "0" + "0" : "0" + String.valueOf(hours)) : String.valueOf(hours);
        String format_minutes = minutes < 10 ? (minutes == 0 ? "0" + "0" : "0" + String.valueOf(minutes)) : String.valueOf(minutes);
        String format_seconds = seconds < 10 ? (seconds == 0 ? "0" + "0" : "0" + String.valueOf(seconds)) : String.valueOf(seconds);
        if (tenths < 0)
            tenths = 9;
        String tenSeconds = "0" + tenths;

        return format_hours + ":" + format_minutes + ":" + format_seconds + ":" + String.valueOf(tenSeconds);
    }

}
