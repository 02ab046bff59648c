// Stand-in for NetEase NIM UIKit (com.netease.nim.uikit), which is not served: a small working version
// with only the members the app uses.
package com.netease.nim.uikit.impl.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserService;

public class DataCacheManager {

    /** After an IM login: refreshes the profiles of the account's friends. */
    public static void buildDataCacheAsync() {
        NIMClient.getService(UserService.class).fetchUserInfo(NIMClient.getService(FriendService.class).getFriendAccounts());
    }
}
