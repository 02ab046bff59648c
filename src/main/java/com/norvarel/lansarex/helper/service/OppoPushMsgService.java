/*
 * Handles incoming push messages by passing all three message kinds to the SDK's PushService base
 * class, which does the actual work. Each override calls super first, and only the
 * application-message override adds anything: a log line with the message content under a fixed
 * tag.
 */
package com.norvarel.lansarex.helper.service;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.norvarel.lansarex.utils.LogUtils;

/**
 * Every override defers to PushService; the first one also logs the result of message.getContent().
 */
public class OppoPushMsgService extends PushService {
    @Override
    public void processMessage(Context context, AppMessage message) {
        super.processMessage(context, message);
        LogUtils.printLong("oppo推送",message.getContent());

    }

    @Override
    public void processMessage(Context context, CommandMessage message) {
        super.processMessage(context, message);
    }

    @Override
    public void processMessage(Context context, SptDataMessage message) {
        super.processMessage(context, message);
    }
}
