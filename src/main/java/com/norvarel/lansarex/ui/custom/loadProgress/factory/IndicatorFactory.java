/*
 * Turns an integer tag into a loading indicator. Tag 7 and every other tag yield a new
 * CircleIndicator, so the result is never null.
 */
package com.norvarel.lansarex.ui.custom.loadProgress.factory;

import com.norvarel.lansarex.ui.custom.loadProgress.indicator.BaseIndicator;
import com.norvarel.lansarex.ui.custom.loadProgress.indicator.CircleIndicator;

public class IndicatorFactory {
    public static BaseIndicator createIndicator(int tag) {
        BaseIndicator indicator = null;
        switch (tag) {
            case 7:
                indicator = new CircleIndicator();
                break;
            default:
                indicator = new CircleIndicator();
        }
        return indicator;
    }
}
