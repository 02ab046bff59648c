// Stand-in for the NetEase IM SDK (NIM, com.netease.nimlib.sdk), which needs its server and native libraries.
// In-process replacement; the work is done by com.netease.nimlib.stub.ImCore.
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    /** Both become friends at once. */
    DIRECT_ADD,
    /** The other account is asked; it answers with ackAddFriendRequest. */
    VERIFY_REQUEST
}
