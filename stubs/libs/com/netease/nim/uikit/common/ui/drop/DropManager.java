// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.common.ui.drop;

/** Whether lists may change under the finger: false while an unread badge (DropFake) is held down. */
public class DropManager {
    private static final DropManager instance = new DropManager();
    private boolean touchable = true;

    public static DropManager getInstance() {
        return instance;
    }

    public boolean isTouchable() {
        return touchable;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
