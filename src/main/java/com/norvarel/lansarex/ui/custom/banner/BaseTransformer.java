/*
 * Splits the ViewPager page-transform callback into three cases by page position and builds the
 * matching subclass for a TransitionEffect. ViewPager calls transformPage for each attached page
 * on every scroll step, with position 0 for the centered page, -1 for one page width left and 1
 * for one page width right.
 */
package com.norvarel.lansarex.ui.custom.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public abstract class BaseTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Boundaries decide the case: -1 and 0 go to transformLeft and exactly 1 goes to
        // transformRight. For example, mid-swipe pages at -0.4 and 0.6 get transformLeft and
        // transformRight.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            transformOutside(view, position);
        } else if (position <= 0) { // [-1,0]
            transformLeft(view, position);
        } else if (position <= 1) { // (0,1]
            transformRight(view, position);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            transformOutside(view, position);
        }
    }
    public abstract void transformOutside(View view, float position);
    public abstract void transformLeft(View view, float position);
    public abstract void transformRight(View view, float position);
    /**
     * Returns a new instance on each call; a null effect makes the enum switch throw
     * NullPointerException.
     */
    public static BaseTransformer createForEffect(TransitionEffect effect) {
        BaseTransformer transformer;
        switch (effect) {
            case Fade:
                transformer = new FadeTransformer();
                break;
            case Accordion:
                transformer = new AccordionTransformer();
                break;
            case ZoomCenter:
                transformer = new ZoomCenterTransformer();
                break;
            case ZoomStack:
                transformer = new ZoomStackTransformer();
                break;
            // Any effect not listed above gets DefaultTransformer, whose methods do nothing.
            default:
                transformer = new DefaultTransformer();
        }
        return transformer;
    }

}
