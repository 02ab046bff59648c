package com.norvarel.lansarex.ui.custom.dot;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

/**
 * Transparent layer over an activity's content on which a small icon flies along a quadratic
 * Bezier curve (e.g. from an "add" button into the cart). Points are screen coordinates.
 */
public class TopView extends View {

    private static final long DURATION = 600;

    private Drawable icon;
    private final PointF current = new PointF();
    private final int[] location = new int[2];

    private TopView(Activity activity) {
        super(activity);
    }

    /** Adds a new fly layer on top of the activity's content view. */
    public static TopView create(Activity activity) {
        TopView view = new TopView(activity);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** Flies the config's icon from start over control to end, then calls the callback. */
    public void startFly(final FlyAnimConfig config) {
        icon = config.iconRes != 0 ? ContextCompat.getDrawable(getContext(), config.iconRes) : null;
        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        }
        bringToFront();
        getLocationOnScreen(location);
        final PointF start = config.start != null ? config.start : new PointF();
        final PointF control = config.control != null ? config.control : start;
        final PointF end = config.end != null ? config.end : start;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                current.x = u * u * start.x + 2 * u * t * control.x + t * t * end.x;
                current.y = u * u * start.y + 2 * u * t * control.y + t * t * end.y;
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                icon = null;
                invalidate();
                if (config.callback != null) {
                    config.callback.onFlyEnd();
                }
            }
        });
        current.set(start);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (icon == null) {
            return;
        }
        int save = canvas.save();
        canvas.translate(current.x - location[0], current.y - location[1]);
        icon.draw(canvas);
        canvas.restoreToCount(save);
    }

    public interface FlyAnimCallback {
        void onFlyEnd();
    }

    public static class FlyAnimConfig {
        private int iconRes;
        private PointF start;
        private PointF control;
        private PointF end;
        private FlyAnimCallback callback;

        public static class FlyAnimConfigBuilder {
            private final FlyAnimConfig config = new FlyAnimConfig();

            public FlyAnimConfigBuilder setCallback(FlyAnimCallback callback) {
                config.callback = callback;
                return this;
            }

            public FlyAnimConfigBuilder setIcon(int drawableRes) {
                config.iconRes = drawableRes;
                return this;
            }

            public FlyAnimConfigBuilder setStart(PointF start) {
                config.start = start;
                return this;
            }

            public FlyAnimConfigBuilder setControl(PointF control) {
                config.control = control;
                return this;
            }

            public FlyAnimConfigBuilder setEnd(PointF end) {
                config.end = end;
                return this;
            }

            public FlyAnimConfig build() {
                return config;
            }
        }
    }
}
