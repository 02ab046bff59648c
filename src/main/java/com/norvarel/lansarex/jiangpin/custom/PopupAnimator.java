/*
 * Provides static helpers for a panel entry and exit. show slides child up from one screen height
 * below to 0 while shadow fades from 0 to 0.6. hide reverses this, starting from child's current
 * offset, and both run over 300 ms.
 */
package com.norvarel.lansarex.jiangpin.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import com.norvarel.lansarex.utils.ScreenUtils;

public class PopupAnimator {

    public static void show(Context context, View shadow, View child) {
        // Either view being null makes the call a no-op, with no animation and no listener
        // callback.
        if (shadow == null || child == null) return;

        ObjectAnimator childAlpha = ObjectAnimator.ofFloat(child, "translationY", ScreenUtils.getScreenHeight(context), 0);
        ObjectAnimator shadowAlpha = ObjectAnimator.ofFloat(shadow, "alpha", 0.0f, 0.6f);

        AnimatorSet set = new AnimatorSet();
        set.play(childAlpha).with(shadowAlpha);
        set.setDuration(300).start();
    }

    public static void hide(Context context, View shadow, View child, Animator.AnimatorListener listener) {
        if (shadow == null || child == null) return;

        ObjectAnimator childAlpha = ObjectAnimator.ofFloat(child, "translationY", child.getTranslationY(), ScreenUtils
                .getScreenHeight(context));
        ObjectAnimator shadowAlpha = ObjectAnimator.ofFloat(shadow, "alpha", 0.6f, 0.0f);
        // The listener is attached to the child's animator only, so the caller learns when the
        // slide-out finishes, for example to dismiss a popup.
        childAlpha.addListener(listener);

        AnimatorSet set = new AnimatorSet();
        set.play(childAlpha).with(shadowAlpha);
        set.setDuration(300).start();
    }

}
