/*
 * Pager title whose text color is set through ColorEvaluator on each onEnter and onLeave, using
 * the enter or leave fraction between normalColor and selectedColor. onSelected and onDeselected
 * leave the color as it is.
 */
package com.norvarel.lansarex.ui.custom.magicalIndicator;

import android.content.Context;

/**颜色过渡的标题View*/
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(ColorEvaluator.evaluate(enterPercent, normalColor, selectedColor));    //颜色会变
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // The two colors are passed in the reverse order of onEnter.
        setTextColor(ColorEvaluator.evaluate(leavePercent, selectedColor, normalColor));    //颜色会变
    }


    //空实现
    @Override
    public void onSelected(int index, int totalCount) {}

    @Override
    public void onDeselected(int index, int totalCount) {}
}
