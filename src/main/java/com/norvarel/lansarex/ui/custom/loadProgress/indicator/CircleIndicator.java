/*
 * Draws a spinner of ten circles, five stacked from the top and five mirrored from the bottom,
 * each turned around the indicator's center by its own endlessly repeating animator. prepare()
 * builds the circles from the size, color and center set on the base class. start() runs one 0 to
 * 360 animator per circle, and each tick stores the angle and notifies the update listener. draw()
 * applies the stored angles.
 */
package com.norvarel.lansarex.ui.custom.loadProgress.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;

import com.norvarel.lansarex.ui.custom.loadProgress.shape.Circle;

public class CircleIndicator extends BaseIndicator {
    private Circle[] circles;
    private float[] rotations;
    private ValueAnimator[] rotators;
    private int count = 10;

    public CircleIndicator() {
        rotations = new float[count];
        rotators = new ValueAnimator[count];
    }

    @Override
    public void prepare() {
        float stroke;
        float minValue = Math.min(width, height);
        // Every circle size derives from the shorter side, e.g. a 200 by 100 size gives a stroke
        // of 10. The top circles then sit at y 10.
        stroke = minValue / 10f;
        circles = new Circle[count];
        for (int i = 0; i < count / 2; i++) {
            circles[i] = new Circle();
            circles[i].setCenter(center.x, stroke);
            circles[i].setColor(color);
            // Radii shrink by a sixth of the stroke per step, e.g. with stroke 10: 10, 8.33, 6.67,
            // 5, 3.33.
            circles[i].setRadius(stroke - stroke * i / 6f);
        }
        // The last five mirror the first about center.y, and i - 5 restarts the shrink, so
        // the radii repeat. This relies on count being 10.
        for (int i = count / 2; i < count; i++) {
            circles[i] = new Circle();
            // Mirrored about center.y, e.g. height 100 and stroke 10 place these at y 90.
            circles[i].setCenter(center.x, 2 * center.y - stroke);
            circles[i].setColor(color);
            circles[i].setRadius(stroke - stroke * (i - 5) / 6f);
        }

    }

    @Override
    public void start() {
        for (int i = 0; i < count; i++) {
            final int index = i;
            ValueAnimator rotation = ValueAnimator.ofFloat(0, 360);
            rotation.setRepeatCount(ValueAnimator.INFINITE);
            rotation.setDuration(1700);
            // Delays run 0 to 400 ms, in steps of 100, for each half, so the top and bottom circle
            // with the same radius turn together and the smaller ones trail behind.
            rotation.setStartDelay(100 * (i>=5?(i-5):i));
            rotation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each circle's angle is kept apart so draw() can rotate it on its own.
                    rotations[index] = (float) animation.getAnimatedValue();
                    if (updateListener != null)
                        updateListener.onUpdate();
                }
            });
            // The animators repeat forever: a start() before stop() replaces them, and stop()
            // cancels them.
            if (rotators[i] != null)
                rotators[i].cancel();
            rotators[i] = rotation;
            rotation.start();
        }
    }

    @Override
    public void stop() {
        for (ValueAnimator rotation : rotators) {
            if (rotation != null)
                rotation.cancel();
        }
        super.stop();
    }

    @Override
    public void draw(Canvas canvas) {
        for (int i = 0; i < count; i++) {
            canvas.save();
            // Rotating around the center rather than the circle's own center makes each circle
            // orbit the spinner. save and restore keep one circle's rotation from adding to the
            // next.
            canvas.rotate(rotations[i], center.x, center.y);
            circles[i].draw(canvas);
            canvas.restore();
        }
    }
}
