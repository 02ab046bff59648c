/*
 * Stand-in for MPAndroidChart's ChartTouchListener
 * (com.github.mikephil.charting.listener.ChartTouchListener), which is not served. The app uses
 * only its ChartGesture kinds.
 */
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, SINGLE_TAP
    }
}
