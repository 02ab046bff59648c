// Stand-in for the NetEase IM SDK (NIM, com.netease.nimlib.sdk), which needs its server and native libraries.
// In-process replacement; the work is done by com.netease.nimlib.stub.ImCore.
package com.netease.nimlib.sdk;

/** Options handed to NIMClient.init; this stand-in reads none of them, so it keeps no fields. */
public class SDKOptions {
}
