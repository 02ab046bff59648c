/*
 * Configures and shows a PopupWindow next to an anchor view, with an optional dimmed backdrop.
 * Setters record options and return the object for chaining. build() creates the window and sets
 * its content, size, animation, touch handling and transitions; it must run before showAsDropDown,
 * which does nothing while no window exists. Showing measures the content and places it by a
 * vertical and horizontal gravity relative to the anchor. It also adds the dim and registers a
 * one-shot layout listener that repositions the window once its real size is known. Every
 * dismissal ends in handleDismiss.
 */
package com.norvarel.lansarex.ui.custom.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.support.v4.widget.PopupWindowCompat;
import android.transition.Transition;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

public class DropDownPopup implements PopupWindow.OnDismissListener {

    private Context context;
    private PopupWindow popupWindow;
    protected View contentView;
    protected int contentLayoutRes;
    /**
     * Fraction of full opacity for the dim layer; the default 0.7 gives an alpha of (int)(255 *
     * 0.7) = 178.
     */
    protected float dimAmount = 0.7f;
    @ColorInt
    protected int dimColor = 0xff000000;
    protected boolean focusable = true;
    protected boolean outsideTouchable = true;

    /**
     * Zero means WRAP_CONTENT in build(); after showAsDropDown, the layout listener overwrites
     * both with the content's real size, which the touch interceptor then uses as the popup
     * bounds.
     */
    protected int width;
    protected int height;
    protected int animationStyle;
    protected boolean dimBackground;
    /** Container for the dim layer. When null, the activity's root view is used */
    @NonNull
    protected ViewGroup dimContainer;

    protected Transition enterTransition;
    protected Transition exitTransition;

    /**
     * When true, build() skips all focus, outside-touch, background and key setup, leaving the
     * window's defaults.
     */
    private boolean ignoreTouch = false;
    /**
     * Selects between the two touch setups in build(): false ignores outside taps and closes on
     * the back key, true applies focusable and outsideTouchable with a transparent background.
     */
    private boolean fixedBackground;

    private int xOffset;
    private int yOffset;
    private int verticalGravity = 2;
    private int horizontalGravity = 1;

    private PopupWindow.OnDismissListener dismissListener;
    private View anchorView;

    /**
     * Stays true until showAsDropDown runs; while true, the layout listener only records the size
     * and unregisters itself.
     */
    private boolean pendingLayout = true;


    public DropDownPopup(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public <T extends DropDownPopup> T build() {
        if(popupWindow == null) {
            popupWindow = new PopupWindow();
        }
        prepare();
        // A view set directly wins over a layout resource; with neither, building fails with
        // IllegalArgumentException.
        if(contentView == null) {
            if(contentLayoutRes == 0) {
                throw new IllegalArgumentException("The content view is null");
            }
            contentView = LayoutInflater.from(context).inflate(contentLayoutRes, null);
        }
        popupWindow.setContentView(contentView);
        // 设置PopupWindow的宽高
        if(width != 0) {
            popupWindow.setWidth(width);
        } else {
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        if(height != 0) {
            popupWindow.setHeight(height);
        } else {
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Subclass hook, called once the content view is attached and sized, before touch and
        // transition setup.
        onContentViewReady(contentView);
        // 设置动画效果
        if(animationStyle != 0) {
            popupWindow.setAnimationStyle(animationStyle);
        }

        if(!ignoreTouch) {
            // Focusable with no background and outside touch off, the popup is not closed by
            // outside taps but is closed by the back key. The interceptor swallows a press that
            // starts outside 0..width by 0..height, e.g. at y = -5 or y = height, and any
            // ACTION_OUTSIDE event.
            if(!fixedBackground) {
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(false);
                popupWindow.setBackgroundDrawable(null);
                popupWindow.getContentView().setFocusable(true);
                popupWindow.getContentView().setFocusableInTouchMode(true);
                popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean handled = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            popupWindow.dismiss();
                            handled = true;
                        }
                        return handled;
                    }
                });
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        final int x = (int) event.getX();
                        final int y = (int) event.getY();

                        if (event.getAction() == MotionEvent.ACTION_DOWN
                                && (x < 0 || x >= width || y < 0 || y >= height)) {
                            return true;
                        } else return event.getAction() == MotionEvent.ACTION_OUTSIDE;
                    }
                });
            } else {
                popupWindow.setFocusable(focusable);
                popupWindow.setOutsideTouchable(outsideTouchable);
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        popupWindow.setOnDismissListener(this);
        // Popup enter and exit transitions exist only from API 23, so older devices skip them.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (null != enterTransition) {
                popupWindow.setEnterTransition(enterTransition);
            }

            if (null != exitTransition) {
                popupWindow.setExitTransition(exitTransition);
            }
        }

        return (T) this;
    }

    protected void prepare() { }

    protected void onContentViewReady(View contentView) { }

    protected void onDismissed() { }

    /**
     * Clears the layout resource so the given view is the one build() uses.
     */
    @SuppressWarnings("unchecked")
    public <T extends DropDownPopup> T setContentView(View contentView){
        this.contentView = contentView;
        this.contentLayoutRes = 0;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends DropDownPopup> T setAnimationStyle(@StyleRes int animationStyle) {
        this.animationStyle = animationStyle;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends DropDownPopup> T setFixedBackground(boolean fixedBackground) {
        this.fixedBackground = fixedBackground;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends DropDownPopup> T setIgnoreTouch(boolean ignoreTouch) {
        this.ignoreTouch = ignoreTouch;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends DropDownPopup> T setDimBackground(boolean dimBackground) {
        this.dimBackground = dimBackground;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends DropDownPopup> T setDimAmount(@FloatRange(from = 0, to = 1) float dimAmount) {
        this.dimAmount = dimAmount;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends DropDownPopup> T setFocusable(boolean focusable) {
        this.focusable = focusable;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public <T extends DropDownPopup> T setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return (T) this;
    }

    /**
     * Vertical gravity: 0 centered, 1 above the anchor, 2 below the anchor, 3 aligned to the
     * anchor's top, 4 aligned to the anchor's bottom.
     * Horizontal gravity: 0 centered, 1 left of the anchor, 2 right of the anchor, 3 aligned to
     * the anchor's left, 4 aligned to the anchor's right.
     */
    public void showAsDropDown(@NonNull View anchor, int verticalGravity, int horizontalGravity,
                               int xOffset, int yOffset) {
        // Without build() there is no window, so the call is ignored. The raw offsets and
        // gravities are stored in fields before the locals are adjusted, so the later relayout
        // recomputes from the caller's values and not from already shifted ones.
        if(popupWindow != null) {
            this.anchorView = anchor;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            this.verticalGravity = verticalGravity;
            this.horizontalGravity = horizontalGravity;
            pendingLayout = false;
            addDim();
            View contentView = getContentView();
            addLayoutListener(contentView);
            // Measured without limits to get the natural size before the window is shown; the
            // layout listener corrects the position if the real size differs.
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int popWidth = contentView.getMeasuredWidth();
            int popHeight = contentView.getMeasuredHeight();
            xOffset = computeX(anchor, horizontalGravity, popWidth, xOffset);
            yOffset = computeY(anchor, verticalGravity, popHeight, yOffset);
            PopupWindowCompat.showAsDropDown(popupWindow, anchor, xOffset, yOffset, Gravity.NO_GRAVITY);
        }
    }

    /**
     * A drop-down's top sits at the anchor's bottom by default, so this shifts from there. E.g.
     * with an anchor 100 high, a popup 40 high and centered (0), the offset becomes -(50 + 20) =
     * -70, putting the popup's middle at the anchor's middle. Code 2 (below) and any unknown code
     * leave the offset unchanged.
     */
    private int computeY(View anchor, int verticalGravity, int popHeight, int yOffset) {
        switch (verticalGravity) {
            case 0:
                yOffset -= (anchor.getHeight() / 2 + popHeight / 2);
                break;
            case 3:
                yOffset -= anchor.getHeight();
                break;
            case 1:
                yOffset -= (anchor.getHeight() + popHeight);
                break;
            case 4:
                yOffset -= popHeight;
                break;
        }
        return yOffset;
    }

    /**
     * Starts from the popup's left edge at the anchor's left edge, which is code 3 and the
     * fallback for unknown codes. E.g. right-aligned (4) with a popup 200 wide and an anchor 80
     * wide gives -(200 - 80) = -120, lining up both right edges.
     */
    private int computeX(View anchor, int horizontalGravity, int popWidth, int xOffset) {
        switch (horizontalGravity) {
            case 4:
                xOffset -= (popWidth - anchor.getWidth());
                break;
            case 2:
                xOffset += anchor.getWidth();
                break;
            case 1:
                xOffset -= popWidth;
                break;
            case 0:
                xOffset += (anchor.getWidth() / 2 - popWidth / 2);
                break;
        }
        return xOffset;
    }

    /**
     * Recomputes both offsets from the raw stored values with the laid-out size, then moves and
     * resizes the shown window in place.
     */
    private void updatePosition(int popWidth, int popHeight, @NonNull View anchor,
                                int verticalGravity, int horizontalGravity,
                                int offsetX, int offsetY) {
        int xOffset = computeX(anchor, horizontalGravity, popWidth, offsetX);
        int yOffset = computeY(anchor, verticalGravity, popHeight, offsetY);
        popupWindow.update(anchor, xOffset, yOffset, popWidth, popHeight);
    }

    @SuppressWarnings("unchecked")
    public <T extends DropDownPopup> T setOnDismissListener(
            PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return (T) this;
    }

    private void addDim() {
        // ViewGroupOverlay needs API 18, so below that no dim is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!dimBackground) { return; }
            if (dimContainer != null) {
                addDimToGroup(dimContainer);
            } else {
                // Without a container, the content view's context is cast to Activity and the
                // whole window is dimmed; this requires the content to have been inflated from an
                // Activity context.
                if (getContentView() != null) {
                    Activity activity = (Activity) getContentView().getContext();
                    if (null == activity) { return; }
                    addDimToActivity(activity);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void addDimToActivity(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        final Drawable dim = new ColorDrawable(dimColor);
        // Bounds come from the size the decor view has at this moment; a later resize does not
        // stretch the dim.
        dim.setBounds(0, 0, decorView.getWidth(), decorView.getHeight());
        dim.setAlpha((int) (255 * dimAmount));
        ViewGroupOverlay overlay = decorView.getOverlay();
        overlay.add(dim);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void addDimToGroup(ViewGroup dimContainer) {
        final Drawable dim = new ColorDrawable(dimColor);
        dim.setBounds(0, 0, dimContainer.getWidth(), dimContainer.getHeight());
        dim.setAlpha((int) (255 * dimAmount));
        ViewGroupOverlay overlay = dimContainer.getOverlay();
        overlay.add(dim);
    }

    /**
     * Mirrors addDim's checks, so it only acts where addDim could have added a layer.
     */
    private void removeDim() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!dimBackground) { return; }
            if (dimContainer != null) {
                removeDimFromGroup(dimContainer);
            } else {
                if (getContentView() != null) {
                    Activity activity = (Activity) getContentView().getContext();
                    if (null == activity) { return; }
                    removeDimFromActivity(activity);
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void removeDimFromActivity(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        // Clearing the overlay drops every drawable in it, the dim included.
        decorView.getOverlay().clear();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void removeDimFromGroup(ViewGroup dimContainer) {
        dimContainer.getOverlay().clear();
    }

    public View getContentView() {
        return popupWindow != null ? popupWindow.getContentView() : null;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        return getContentView() != null ? (T) getContentView().findViewById(id) : null;
    }

    public void dismiss() {
        if(popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        handleDismiss();
    }

    /**
     * Reached for taps, the back key and dismiss() alike, since build() registers this object as
     * the window's dismiss listener. The layout listener is removed so it cannot reposition a
     * closed window, and the dim is taken off before the onDismissed hook runs. When reached
     * through onDismiss the window is already closed, so the dismiss call here is skipped.
     */
    private void handleDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        removeLayoutListener();
        removeDim();
        if(popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        onDismissed();
    }

    /**
     * Registered on each showAsDropDown and removed after the first relayout or on dismiss.
     */
    private void addLayoutListener(View contentView) {
        ViewTreeObserver treeObserver = contentView.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void removeLayoutListener() {
        if (getContentView() != null) {
            // The listener removal method was renamed in API 16; the old name is used below that.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            } else {
                //noinspection deprecation
                getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            }
        }
    }

    /**
     * Fires after the content lays out and records its real size. If showAsDropDown has run, it
     * repositions the popup once with that size and unregisters, so later layouts leave the
     * position alone.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            width = getContentView().getWidth();
            height = getContentView().getHeight();
            if (pendingLayout) {
                removeLayoutListener();
                return;
            }

            if (popupWindow != null) {
                updatePosition(width, height, anchorView, verticalGravity, horizontalGravity,
                        xOffset, yOffset);
                removeLayoutListener();
            }
        }
    };
}
