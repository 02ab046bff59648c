package com.norvarel.lansarex.ui.custom.vedio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * Recording progress bar for sectioned video: grows with real time while recording (START),
 * stands still when paused, marks the end of each recorded section and the minimum length.
 * The listener gets the recorded fraction of the total time as it grows.
 */
public class SectionProgressBar extends View {

    public enum State {
        START, PAUSE
    }

    private final Paint progressPaint = new Paint();
    private final Paint breakPaint = new Paint();
    private final Paint firstPointPaint = new Paint();
    private final LinkedList<Long> breakPoints = new LinkedList<>();
    private long totalTime = 1;
    private long firstPointTime;
    private long recordedTime;
    private long lastFrameTime;
    private State state = State.PAUSE;
    private OnTimeListener onTimeListener;

    public SectionProgressBar(Context context) {
        this(context, null);
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(Color.parseColor("#FF6C00"));
        breakPaint.setColor(Color.WHITE);
        firstPointPaint.setColor(Color.parseColor("#66FFFFFF"));
    }

    public void setTotalTime(Context context, long totalTime) {
        this.totalTime = Math.max(1, totalTime);
        invalidate();
    }

    /** Marks the minimum recording length. */
    public void setFirstPointTime(long time) {
        this.firstPointTime = time;
        invalidate();
    }

    public void setOnTimeListener(OnTimeListener listener) {
        this.onTimeListener = listener;
    }

    public void setCurrentState(State state) {
        this.state = state;
        lastFrameTime = SystemClock.uptimeMillis();
        invalidate();
    }

    /** A section ended at this total recorded time. */
    public void addBreakPoint(long time) {
        breakPoints.add(time);
        recordedTime = time;
        invalidate();
    }

    /** The last section was deleted: the bar goes back to the end of the section before. */
    public void removeLastBreakPoint() {
        if (!breakPoints.isEmpty()) {
            breakPoints.removeLast();
        }
        recordedTime = breakPoints.isEmpty() ? 0 : breakPoints.getLast();
        notifyTime();
        invalidate();
    }

    private void notifyTime() {
        if (onTimeListener != null) {
            onTimeListener.onTime(recordedTime / (float) totalTime);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == State.START) {
            long now = SystemClock.uptimeMillis();
            recordedTime = Math.min(totalTime, recordedTime + (now - lastFrameTime));
            lastFrameTime = now;
            notifyTime();
        }
        int width = getWidth();
        int height = getHeight();
        float perMs = width / (float) totalTime;
        canvas.drawRect(0, 0, recordedTime * perMs, height, progressPaint);
        float markWidth = Math.max(2f, getResources().getDisplayMetrics().density * 2);
        if (firstPointTime > 0) {
            float x = firstPointTime * perMs;
            canvas.drawRect(x, 0, x + markWidth, height, firstPointPaint);
        }
        for (Long point : breakPoints) {
            float x = point * perMs;
            canvas.drawRect(x - markWidth, 0, x, height, breakPaint);
        }
        if (state == State.START && recordedTime < totalTime) {
            postInvalidateOnAnimation();
        }
    }

    public interface OnTimeListener {
        /** fraction: recorded time / total time. */
        void onTime(float time);
    }
}
