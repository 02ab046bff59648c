package com.norvarel.lansarex.ui.custom.animation;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations for bars that leave through the bottom of the screen.
 */
public class SlideAnimations {

    private static final long DURATION = 300;

    /** Moves the view from its place down by its own height. */
    public static Animation createHideAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation.setDuration(DURATION);
        return animation;
    }
}
