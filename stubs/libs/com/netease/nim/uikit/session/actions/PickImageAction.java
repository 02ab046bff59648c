// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.session.actions;

import com.netease.nim.uikit.business.session.actions.HhjPickImageAction;

/** The pre-4.0 name of the image-picking action; pickType 1 takes a photo, 2 picks from the gallery. */
public abstract class PickImageAction extends HhjPickImageAction {

    protected PickImageAction(int iconResId, int titleId, boolean multiSelect, int pickType) {
        super(iconResId, titleId, multiSelect, pickType);
    }
}
