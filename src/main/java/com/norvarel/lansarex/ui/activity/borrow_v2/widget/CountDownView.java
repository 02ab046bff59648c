/*
 * A LinearLayout that shows a countdown in four text fields: hours, minutes, seconds and tenths.
 * setCountDown must run before startTimers; it builds two TimerTasks that run on the Timer's
 * background thread. One task decrements remainingSeconds each second and the other steps tenths
 * every 100 ms; both post MSG_TICK to a Handler that updates the fields on the creating thread.
 * When no time is left, the seconds task calls the listener and cancels both tasks, and detaching
 * from the window cancels the Timer.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownView extends LinearLayout {
    private TimerTask tenthTask;
    private TimerTask secondTask;
    private Timer timer;
    final int MSG_TICK = 1;
    final int MSG_RESERVED = 2;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView hmsView;
    /**
     * Shared between the timer thread and the handler; the decrements and the handler's read hold
     * this view's lock.
     */
    private long remainingSeconds = 0;

    private int tenths = 9;

    /**
     * Assigned only when the countdown ends, just before it is called.
     */
    public OnFinishListener finishListener = null;

    public CountDownView(Context context) {
        super(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor builds the four text fields.
        initView(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initView(Context context) {
        Log.i("zs", "initView");
        // Inflated without a parent, then added as the single child.
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_countdown, null);
        hourView = (TextView) inflate.findViewById(R.id.tv_hour);
        minuteView = (TextView) inflate.findViewById(R.id.tv_minute);
        secondView = (TextView) inflate.findViewById(R.id.tv_second);
        hmsView = (TextView) inflate.findViewById(R.id.tv_hms);
        addView(inflate);
    }

    /**
     * Stores the start value and builds both tasks but doesn't schedule them; startTimers
     * schedules them.
     */
    public void setCountDown(Context context, long remainingSeconds, final OnFinishListener listener) {
        this.remainingSeconds = remainingSeconds;
        secondTask = new TimerTask() {
            @Override
            public void run() {
                if (CountDownView.this.remainingSeconds > 0) {
                    synchronized (CountDownView.this) {
                        CountDownView.this.remainingSeconds--;
                    }
                    handler.sendEmptyMessage(MSG_TICK);
                } else {
                    // The listener runs on the Timer thread, not the thread that created the view.
                    finishListener = listener;
                    finishListener.onFinish();
                    // Cancelling both tasks stops further ticks; the Timer itself lives until
                    // detach.
                    secondTask.cancel();
                    tenthTask.cancel();
                }
            }
        };
        tenthTask = new TimerTask() {
            @Override
            public void run() {
                synchronized (CountDownView.this) {
                    // tenths moves only while time remains. It counts 9 down to 0, then reaches
                    // -1, which setValue turns back into 9.
                    if (CountDownView.this.remainingSeconds > 0) {
                        tenths--;
                        handler.sendEmptyMessage(MSG_TICK);
                    }
                }
            }
        };
    }

    /**
     * A delay of 0 makes the first seconds run decrement immediately. A TimerTask can be scheduled
     * only once, so a second call without a new setCountDown throws IllegalStateException.
     */
    public void startTimers() {
        timer = new Timer();
        timer.schedule(secondTask, 0, 1000);
        timer.schedule(tenthTask, 0, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    // Same lock as the timer tasks, so the value read can't change during the
                    // update.
                    synchronized (CountDownView.this) {
                        if (remainingSeconds <= 0) {
                            resetDisplay();
                        } else {
                            setValue(remainingSeconds);
                        }
                    }
                    break;

                default:
                    break;
            }
        }

    };

    public interface OnFinishListener {
        void onFinish();
    }

    private void resetDisplay() {
        hourView.setText("00");
        minuteView.setText("00");
        secondView.setText("00");
        hmsView.setText("00");
    }

    /**
     * For example, 5400 gives 1 h, 30 min and 0 s, shown as "01", "30" and "00"; the last field is
     * "0" followed by tenths.
     */
    private void setValue(long remainingSeconds) {
        long hours = remainingSeconds / 3600;
        long minutes = remainingSeconds % 3600 / 60;
        long seconds = remainingSeconds % 60;
        String format_hours = hours < 10 ? (hours == 0 ? "0" + "0" : "0" + String.valueOf(hours)) : String.valueOf(hours);
        String format_minutes = minutes < 10 ? (minutes == 0 ? "0" + "0" : "0" + String.valueOf(minutes)) : String.valueOf(minutes);
        String format_seconds = seconds < 10 ? (seconds == 0 ? "0" + "0" : "0" + String.valueOf(seconds)) : String.valueOf(seconds);
        // Wraps the -1 left by the tenths task back to 9.
        if (tenths < 0)
            tenths = 9;
        String tenSeconds = "0" + tenths;
        hourView.setText(format_hours);
        minuteView.setText(format_minutes);
        secondView.setText(format_seconds);
        hmsView.setText(tenSeconds);
    }
}
