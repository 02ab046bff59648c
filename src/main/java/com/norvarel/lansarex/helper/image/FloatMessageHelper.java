/*
 * Turns a push payload into a floating in-app message. showFloatMessage drops null extras and any
 * message created before the app launched. It records max_count in the application's initCounter
 * and builds a FloatMessageData. On Android O and later the data goes out as a broadcast for a
 * receiver to display. On older versions it goes to the application's floatMessageWindow, or waits
 * in floatMessageList when the window already shows max_count messages.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.net.bean.message.FloatMessageData;
import com.norvarel.lansarex.net.bean.push.PushType;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;

/**
 * Description: 处理特定消息入栈
 */
public class FloatMessageHelper {

    /**
     * Public, non-final type names that callers can read or reassign; nothing in this class reads
     * them.
     */
    public static String newsCountType = "newscount";
    public static String postType = "post";
    public static String demandType = "demand";
    public static String quoteType = "quote";
    public static String webType = "web";
    public static String orderType = "order";  // 订单

    public static void showFloatMessage(Context context, PushType.PushExtraData extras) {
        if (extras != null) {
            String json = new Gson().toJson(extras);
            LogUtils.printLong("floatMsg", "NotificationHelper "+ "\n "+ json);
            LogUtils.printLong("floatMsg", "NotificationHelper ---- NorvaRelApplication.startTime = " + NorvaRelApplication.launchTimeMillis / 1000L);
            // create_time is in seconds, so the launch time is divided down to seconds before
            // comparing: with launchTimeMillis 5000, a create_time of 4 is only logged, while 5 or
            // more is shown.
            if (extras.create_time < NorvaRelApplication.launchTimeMillis / 1000L) {
                LogUtils.printLong("floatMsg", "NotificationHelper ---- 未启动应用期间的消息推送");
            } else {
                NorvaRelApplication.initCounter = extras.max_count;
                FloatMessageData msgData = new FloatMessageData(extras.create_time, extras.max_count, extras.product_image,
                        extras.product_sku_id, extras.standing_time, extras.title, extras.uuid, extras.warehouse_region_id,
                        extras.product_id);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    LogUtils.printLong("floatMsg", "NotificationHelper ---- 使用PopupWindow进行悬浮窗的显示");
                    Intent intent = new Intent();
                    intent.putExtra("msgData", msgData);
                    intent.setAction(ActionKeys.showFloatingMsgAction);
                    context.sendBroadcast(intent);
                } else {
                    LogUtils.printLong("floatMsg", "NotificationHelper ---- 使用WindowManager进行悬浮窗的显示");
                    // With max_count 3 and 3 messages active, the new message waits in
                    // floatMessageList; with 2 active it is added to the window at once.
                    if (NorvaRelApplication.getInstance().floatMessageWindow.getActiveCount() >= extras.max_count) {
                        LogUtils.printLong("floatMsg", "NotificationHelper ---- 大于服务器要求的显示数量所以暂存于集合中");
                        NorvaRelApplication.getInstance().floatMessageList.add(msgData);
                    } else {
                        LogUtils.printLong("floatMsg", "NotificationHelper ---- 小于服务器要求的显示数量所以直接添加显示");
                        NorvaRelApplication.getInstance().floatMessageWindow.addMessage(msgData);
                    }
                }
            }
        }
    }
}
