// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.api.model.session;

import com.netease.nim.uikit.business.session.actions.BaseAction;

import java.io.Serializable;
import java.util.ArrayList;

/** Extra input-panel actions of a chat; travels in the chat's Intent. */
public class SessionCustomization implements Serializable {
    public ArrayList<BaseAction> actions;
}
