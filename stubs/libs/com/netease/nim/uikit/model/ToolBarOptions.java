// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.model;

/** The title bar of a UI screen: its title text resource. */
public class ToolBarOptions {
    public int titleId = 0;
}
