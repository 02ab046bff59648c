package com.norvarel.lansarex.helper.service;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.e.b;
import com.coloros.mcssdk.e.d;
import com.norvarel.lansarex.utils.LogUtils;

/**
 * Every override defers to PushService; the first one also logs the result of message.a().
 */
public class OppoPushMsgService extends PushService {
    @Override
    public void a(Context context, com.coloros.mcssdk.e.a message) {
        super.a(context, message);
        LogUtils.printLong("oppo推送",message.a());

    }

    @Override
    public void a(Context context, b message) {
        super.a(context, message);
    }

    @Override
    public void a(Context context, d message) {
        super.a(context, message);
    }
}
