// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {
    boolean sendMessage(IMMessage message);

    // The input panel's and list's hooks; this stand-in's chat has no panel that expands or
    // collapses and no long-click menu, so nothing calls them.
    default void onInputPanelExpand() {
    }

    default void shouldCollapseInputPanel() {
    }

    default boolean isLongClickEnabled() {
        return true;
    }
}
