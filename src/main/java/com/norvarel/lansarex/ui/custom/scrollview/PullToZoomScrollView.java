/*
 * Stretches a header when the user drags down while the ScrollView is at the top, then animates it
 * back on release. The view's first child must be a LinearLayout whose own first child is the
 * header ViewGroup. onMeasure sets the header's base height once. onTouchEvent turns the downward
 * drag into negative values for setT, which enlarge the header. On release, animateBack drives
 * setT back to 0. onScrollChanged records scrollY, which gates the pull, adds a parallax shift,
 * and holds the scroll at 0 while pulling.
 */
package com.norvarel.lansarex.ui.custom.scrollview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norvarel.lansarex.utils.ScreenUtils;

public class PullToZoomScrollView extends ScrollView {
    private LinearLayout contentLayout;// 根容器,矩形LinearLayout
    private ViewGroup headerView;// contentLayout的第一个子View

    private int scrollY = 0;// 记录滚动时y方向偏移
    private float downY = 0;// 记录点击y坐标
    private float downX = 0;
    private float moveX = 0;

    private int touchSlop;
    private boolean hasDownPoint;
    private boolean initialized;

    private int maxHeaderHeight;// 头部初始高度

    private int screenHeight;
    private ObjectAnimator animator;// 动画效果，回到原始位置

    public PullToZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOverScrollMode(OVER_SCROLL_NEVER);

        WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        // Base header height is 23.4% of screen width, e.g. 1080 px wide gives 252 px.
        maxHeaderHeight = (int) (ScreenUtils.getScreenWidth(context) * 0.234);
        touchSlop = dpToPx(context, 10f);
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: at density 3.0, 10 dp gives 30.5, which
        // truncates to 30.
        return (int) (dp * density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs once so later measure passes don't reset a zoomed header to the base height; the
        // casts fail unless the child layout matches.
        if (!initialized) {
            contentLayout = (LinearLayout) getChildAt(0);
            headerView = (ViewGroup) contentLayout.getChildAt(0);

            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            layoutParams.height = maxHeaderHeight;
            initialized = true;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                moveX = downX;
                float downY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = motionEvent.getX();
                float moveY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                // On release, the touch is intercepted only when horizontal travel exceeds the
                // slop; 10 px is the fallback when the slop computed to 0.
                int touchSlop2 = touchSlop == 0 ? 10 : touchSlop;
                return Math.abs(moveX - downX) > touchSlop2;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    private boolean isPulling;
    private float pullDistance = 0F;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isPulling) {
                    animateBack();
                    isPulling = false;
                    Log.i("头部放大", "滑动2");
                }
                hasDownPoint = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 仅当滑动到顶时自动放大
                if (scrollY <= 0) {
                    // The anchor is taken on the first MOVE at the top, not at DOWN, so the pull
                    // is measured from where the content reached the top.
                    if (!hasDownPoint) {
                        downY = e.getY();
                        Log.i("头部放大", "滑动1");
                        hasDownPoint = true;
                    }
                    pullDistance = e.getY() - downY;
                    if (pullDistance > 0) {
                        isPulling = true;
                        // A quarter of the drag, negated: a 200 px pull gives -50, so a 252 px
                        // header grows to 302 px.
                        int t = -(int) pullDistance / 4;
                        setT(t);
                    }
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    /** * 注意此时 vt=负值 */
    public void setT(int vt) {
        // Pins the content at the top while the header changes; positive values leave the height
        // untouched.
        scrollTo(0, 0);
        if (vt <= 0) {
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            layoutParams.height = maxHeaderHeight - vt;
            headerView.requestLayout();
        }
    }

    /* 通过属性动画调用setT(value)，使头部恢复到初始高度 */
    private void animateBack() {
        // ObjectAnimator finds setT from the property name "t" and animates from the last pull
        // value to 0, restoring maxHeaderHeight; it won't restart while running.
        if (animator == null || !animator.isRunning()) {
            animator = ObjectAnimator.ofInt(this,
                    "t",// propertyName 动画作用的属性名
                    -(int) pullDistance / 4, 0);// values 属性值
            animator.setDuration(150);// 设置动画将要执行多久
            animator.start();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        this.scrollY = t;
        // Parallax: within 0..maxHeaderHeight the header moves a third of the scroll, e.g. 90 px
        // gives 30 px.
        if (t <= maxHeaderHeight && t >= 0 && !isPulling) {
            headerView.setTranslationY(t / 3);// 控制scroll移动速度
        }

        // Undoes any scroll that happens while the header is being stretched.
        if (isPulling) {
            scrollTo(0, 0);
        }
    }
}
