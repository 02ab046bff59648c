// Stand-in for the NetEase IM SDK (NIM, com.netease.nimlib.sdk), which needs its server and native libraries.
// In-process replacement; the work is done by com.netease.nimlib.stub.ImCore.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;

/** Options handed to NIMClient.init; the stand-in reads the notification texts' customization. */
public class SDKOptions {
    /** Makes the texts of the notifications of new messages; null for the SDK's own. */
    public MessageNotifierCustomization messageNotifierCustomization;
}
