/*
 * Detects when this TextView's marquee has stopped scrolling by watching the time between its own
 * onDraw calls. Setting a listener arms the detector after a 3-second delay. The next draw records
 * a timestamp, and the draw after that measures a baseline frame gap. Every later draw compares
 * its gap with ten times that baseline and calls the listener when the gap is longer. Until the
 * detector is armed, frameInterval stays 0 and onDraw only draws.
 */
package com.norvarel.lansarex.ui.custom.floatMsg;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norvarel.lansarex.utils.LogUtils;

/**
 * 自定义滚动的TextView。
 */

public class AutoScrollTextView extends TextView
{

    /**记录上一帧的时间*/
    private long lastFrameTime = 0;

    /**记录上一帧时间一帧时间的间隔*/
    private long frameInterval = 0;

    /**
     * Called from onDraw each time a long draw gap is seen, so it can be called more than once per
     * marquee.
     */
    private OnMarqueeCompleteListener listener;

    public AutoScrollTextView(Context context)
    {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs,
                              int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMarqueeCompleteListener(
            OnMarqueeCompleteListener listener)
    {
        this.listener = listener;
        // The -1 markers are set 3000 ms after the listener is assigned, so the first seconds of
        // drawing are never measured; calling this again re-arms the measurement.
        postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                lastFrameTime = -1;
                frameInterval = -1;
            }
        }, 3000);

    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (lastFrameTime == -1)//-1表示从下一帧开始重新测量帧间隔
        {
            lastFrameTime = System.currentTimeMillis();
        } else
        {
            // Second armed draw: the gap from the first armed draw becomes the baseline
            // frameInterval.
            if (frameInterval == -1)
            {
                long currentTime = System.currentTimeMillis();
                frameInterval = currentTime - lastFrameTime;
                lastFrameTime = currentTime;
            } else
            {
                // Zero means the detector is not armed yet, or that two draws landed in the same
                // millisecond; in either case no gap is checked until the fields are reset to -1.
                if (frameInterval == 0)
                {
                    return;
                } else
                {
                    long currentTime = System.currentTimeMillis();
                    long ltFrameInterval = currentTime - lastFrameTime;
                    lastFrameTime = currentTime;

                    // Example: a 16 ms baseline makes any gap over 160 ms count as the marquee
                    // having stopped redrawing.
                    if (ltFrameInterval > 10 * frameInterval)
                    {
                        if (listener != null)
                        {
                            LogUtils.printLong("AutoText",
                                               "MarqueeCompleteListener onMarqueeComplete");
                            listener.onMarqueeComplete();
                        }
                    }
                }
            }

        }
    }


    /**
     * 滚动一次结束时回调
     */
    public interface OnMarqueeCompleteListener
    {
        void onMarqueeComplete();
    }
}
