// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.api.model.main;

public interface OnlineStateContentProvider {
    String getSimpleDisplay(String account);
}
