// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.api.model.contact;

public interface ContactProvider {
    /** The alias the user gave this friend, or null. */
    String getAlias(String account);
}
