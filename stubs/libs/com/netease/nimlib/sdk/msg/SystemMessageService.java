// Stand-in for the NetEase IM SDK (NIM, com.netease.nimlib.sdk), which needs its server and native libraries.
// In-process replacement; the work is done by com.netease.nimlib.stub.ImCore.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.List;

public interface SystemMessageService {
    /** Friend requests to the logged-in account that it has not answered yet, newest first. */
    List<SystemMessage> querySystemMessagesBlock(int offset, int limit);

    /** Friend requests to the logged-in account that it has not answered yet. */
    int querySystemMessageUnreadCountBlock();
}
