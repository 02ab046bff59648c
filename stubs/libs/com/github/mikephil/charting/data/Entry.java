/*
 * Stand-in for MPAndroidChart's Entry (com.github.mikephil.charting.data.Entry), which is not
 * served: one (x, y) point.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
