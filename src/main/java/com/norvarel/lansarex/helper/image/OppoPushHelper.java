/*
 * Registers the device with the ColorOS push SDK and sets aliases through its PushManager.
 * register and setAliasList both check isPushSupported first and swallow any exception from the
 * SDK, so on an unsupported device they do nothing. Results come back asynchronously to the shared
 * pushCallback, which only writes them to the log under the OppoPushHelper tag.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OppoPushHelper {
    /**
     * Extends PushAdapter so each SDK result is logged. A code of 0 counts as success and any
     * other code as failure; on a failed registration, registerid is logged as the message.
     */
    private static PushCallback pushCallback = new PushAdapter() {
        @Override
        public void onRegister(int code, String registerid) {
            if (code == 0) {
                log("注册成功", "registerId:" + registerid);
            } else {
                log("注册失败", "code=" + code + ",msg=" + registerid);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            // Notification status counts as normal only when both code and status are 0; for
            // example, code 0 with status 1 is logged as an error.
            if (code == 0 && status == 0) {
                log("通知状态正常", "code=" + code + ",status=" + status);
            } else {
                log("通知状态错误", "code=" + code + ",status=" + status);
            }

        }

        @Override
        public void onGetPushStatus(int code, int status) {
            if (code == 0 && status == 0) {
                log("Push状态正常", "code=" + code + ",status=" + status);
            } else {
                log("Push状态错误", "code=" + code + ",status=" + status);
            }

        }

        @Override
        public void onSetPushTime(int code, String result) {
            log("SetPushTime", "code=" + code + ",result:" + result);
        }

        @Override
        public void onUnRegister(int code) {
            if (code == 0) {
                log("注销成功", "code=" + code);
            } else {
                log("注销失败", "code=" + code);
            }
        }
        @Override
        public void onGetAliases(int code, List<SubscribeResult> appTags) {
            // appTags is printed only on success; on failure only the code is logged.
            if (code == 0) {
                log("获取别名成功", "code=" + code + ",msg=" + Arrays.toString(appTags.toArray()));
            } else {
                log("获取别名失败", "code=" + code);
            }
        }
        @Override
        public void onSetAliases(int code, List<SubscribeResult> appTags) {
            if (code == 0) {
                log("设置别名成功", "code=" + code + ",msg=" + Arrays.toString(appTags.toArray()));
            } else {
                log("设置别名失败", "code=" + code);
            }
        }
        @Override
        public void onUnsetAliases(int code, List<SubscribeResult> appTags) {
            if (code == 0) {
                log("取消别名成功", "code=" + code + ",msg=" + Arrays.toString(appTags.toArray()));
            } else {
                log("取消别名失败", "code=" + code);
            }
        }
        @Override
        public void onSetTags(int code, List<SubscribeResult> appTags) {
            if (code == 0) {
                log("设置标签成功", "code=" + code + ",msg=" + Arrays.toString(appTags.toArray()));
            } else {
                log("设置标签失败", "code=" + code);
            }
        }
        @Override
        public void onUnsetTags(int code, List<SubscribeResult> appTags) {
            if (code == 0) {
                log("取消标签成功", "code=" + code + ",msg=" + Arrays.toString(appTags.toArray()));
            } else {
                log("取消标签失败", "code=" + code);
            }
        }
        @Override
        public void onGetTags(int code, List<SubscribeResult> appTags) {
            if (code == 0) {
                log("获取标签成功", "code=" + code + ",msg=" + Arrays.toString(appTags.toArray()));
            } else {
                log("获取标签失败", "code=" + code);
            }
        }

    };

    /**
     * Joins a label and its details into one line; for example, onSetPushTime(0, "ok") logs
     * "SetPushTime ---- code=0,result:ok".
     */
    private static void log(String msg, String detailMsg) {
        LogUtils.printLong("OppoPushHelper", msg + " ---- " + detailMsg);
    }


    /**
     * Registration runs only when isPushSupported is true, and its outcome arrives later in
     * pushCallback.onRegister rather than as a return value.
     */
    public static void register(Context context) {
        if (isPushSupported(context)) {
            try {
                PushManager.getInstance().register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", pushCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void unregister(Context context) {
    }

    /**
     * 判断Push服务是否支持
     */
    public static boolean isPushSupported(Context context) {
        // Stays false when the SDK throws, so a failing check looks the same as an unsupported
        // device. isSupportPush is called twice, once for the log line and once for the result.
        boolean result = false;
        try {
            LogUtils.printLong("oppo推送", "PushManager.isSupportPush(context) ---- " + PushManager.isSupportPush(context));
            result = PushManager.isSupportPush(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 别名可用于确定推送目标。
     */
    public static void setAlias(Context context, String bindkey) {
        // Wraps the single key in a one-element list because the SDK's setAliases takes a list;
        // the outcome is logged by onSetAliases.
        ArrayList<String> bindkeyList = new ArrayList<>();
        bindkeyList.add(bindkey);
        setAliasList(context, bindkeyList);
    }

    private static void setAliasList(Context context, ArrayList<String> bindkeyList) {
        // Skipped silently on unsupported devices; exceptions from the SDK are printed and not
        // rethrown.
        if (isPushSupported(context)) {
            try {
                PushManager.getInstance().setAliases(bindkeyList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
