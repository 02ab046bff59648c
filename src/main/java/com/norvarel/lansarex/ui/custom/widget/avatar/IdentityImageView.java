/*
 * Lays out two circular image views inside one view group: a large avatar and a small badge.
 * onMeasure makes the avatar a square as large as the smaller padded side, and the badge
 * radiusScale times that. onLayout centres the avatar in the padded area and places the badge
 * centre on an inner circle at the configured angle. Images, angle, scale, border and badge
 * visibility come from styled attributes, and the two getters expose the children for setting
 * images in code.
 */
package com.norvarel.lansarex.ui.custom.widget.avatar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;

/**
 * Round avatar (the big circle) with a small round identity badge sitting on its edge at a
 * given angle (degrees, clockwise from the right; 45 = bottom right).
 */
public class IdentityImageView extends ViewGroup {

    /**
     * Both children are added in the constructor with the avatar first, so the badge is drawn on
     * top of it.
     */
    private final CircleImageView bigImageView;
    private final CircleImageView smallImageView;
    private float angle;
    private float radiusScale;

    public IdentityImageView(Context context) {
        this(context, null);
    }

    public IdentityImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IdentityImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bigImageView = new CircleImageView(context);
        smallImageView = new CircleImageView(context);
        bigImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        smallImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IdentityImageView, defStyleAttr, 0);
        if (a.hasValue(R.styleable.IdentityImageView_iciv_bigimage)) {
            bigImageView.setImageDrawable(a.getDrawable(R.styleable.IdentityImageView_iciv_bigimage));
        }
        if (a.hasValue(R.styleable.IdentityImageView_iciv_smallimage)) {
            smallImageView.setImageDrawable(a.getDrawable(R.styleable.IdentityImageView_iciv_smallimage));
        }
        // With the defaults, 45 degrees puts the badge at the lower right because the y axis
        // points down. A scale of 0.28 makes the badge diameter 28% of the avatar's.
        angle = a.getFloat(R.styleable.IdentityImageView_iciv_angle, 45f);
        radiusScale = a.getFloat(R.styleable.IdentityImageView_iciv_radiusscale, 0.28f);
        bigImageView.setBorderWidth(a.getDimensionPixelSize(R.styleable.IdentityImageView_iciv_border_width, 0));
        bigImageView.setBorderColor(a.getColor(R.styleable.IdentityImageView_iciv_border_color, Color.WHITE));
        // This only hides the badge; it is still measured and laid out.
        if (a.getBoolean(R.styleable.IdentityImageView_iciv_hint_smallimageview, false)) {
            smallImageView.setVisibility(GONE);
        }
        a.recycle();
        addView(bigImageView);
        addView(smallImageView);
    }

    public CircleImageView getBigCircleImageView() {
        return bigImageView;
    }

    public CircleImageView getSmallCircleImageView() {
        return smallImageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Example: a 200 by 150 view with 10 padding on each side gives size min(180, 130) = 130.
        // The default scale then gives a badge of (int) 36.4 = 36.
        int size = Math.min(width - getPaddingLeft() - getPaddingRight(), height - getPaddingTop() - getPaddingBottom());
        // Padding larger than the view would otherwise give a negative size for the exact measure
        // specs below.
        size = Math.max(size, 0);
        int smallSize = (int) (size * radiusScale);
        bigImageView.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
        smallImageView.measure(MeasureSpec.makeMeasureSpec(smallSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(smallSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = bigImageView.getMeasuredWidth();
        // Centres the avatar in the padded area. With r - l = 200, padding 10 and size 130, left =
        // 10 + (180 - 130) / 2 = 35.
        int left = getPaddingLeft() + (r - l - getPaddingLeft() - getPaddingRight() - size) / 2;
        int top = getPaddingTop() + (b - t - getPaddingTop() - getPaddingBottom() - size) / 2;
        bigImageView.layout(left, top, left + size, top + size);
        // The badge centre lies on the circle that keeps the badge inside the big circle's box.
        int smallSize = smallImageView.getMeasuredWidth();
        float bigRadius = size / 2f;
        // With size 130 and a 36 pixel badge, bigRadius is 65 and distance is 65 - 18 = 47.
        float distance = bigRadius - smallSize / 2f;
        double rad = Math.toRadians(angle);
        // At 45 degrees cos and sin are about 0.707, so the badge centre is about 33 pixels right
        // of and below the avatar centre. Horizontally, cx = (int) (35 + 65 + 33.2) = 133.
        int cx = (int) (left + bigRadius + distance * Math.cos(rad));
        int cy = (int) (top + bigRadius + distance * Math.sin(rad));
        // Places the badge as a smallSize square whose top left is half a badge up and left of
        // (cx, cy).
        smallImageView.layout(cx - smallSize / 2, cy - smallSize / 2, cx - smallSize / 2 + smallSize, cy - smallSize / 2 + smallSize);
    }
}
