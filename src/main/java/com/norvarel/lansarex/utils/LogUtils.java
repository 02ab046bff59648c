/*
 * Provides static logging wrappers around `android.util.Log` that do nothing unless
 * `EnvironmentConfig.debuggable` is true. `printLong` also splits long messages into
 * 3072-character pieces, and the NOTAG methods use a fixed tag.
 */
package com.norvarel.lansarex.utils;

import android.util.Log;

import com.norvarel.lansarex.utils.api.EnvironmentConfig;

public class LogUtils {

    /**
     * 打印debug信息到logCat,可以元素过滤
     *
     * @param tag 标签
     * @param msg 消息体
     */
    public static void debug(String tag, String msg) {
        // Like every method here, this is skipped entirely when the build is not debuggable.
        if (EnvironmentConfig.debuggable)
            Log.d(tag, msg);
    }

    //每次打印的长度
    private static int LOG_MAXLENGTH = 3 * 1024;

    /**
     * 打印可以过滤的超长文本信息
     *
     * @param tag
     * @param msg
     */
    public static void printLong(String tag, String msg) {
        if (EnvironmentConfig.debuggable) {
            // An empty or null tag or message is dropped silently.
            if (tag == null || tag.length() == 0 || msg == null || msg.length() == 0) return;

            if (msg.length() > LOG_MAXLENGTH) {
                String logContent = msg;
                // The loop emits 3072-character pieces until at most that many remain, then logs
                // the rest. A 7000-character message becomes three entries of 3072, 3072 and 856
                // characters under the same tag.
                while (logContent.length() > LOG_MAXLENGTH) {
                    String logTemp = logContent.substring(0, LOG_MAXLENGTH);
                    logContent = logContent.substring(LOG_MAXLENGTH);
                    Log.i(tag, logTemp);
                }

                Log.i(tag, logContent);
            } else {
                Log.i(tag, msg);
            }
        }

    }

    /**
     * 打印不带标签的字符串
     *
     * @param msg
     */
    public static void infoNoTag(String msg) {
        // Uses a fixed tag, so these lines can be filtered together in logcat.
        if (EnvironmentConfig.debuggable)
            Log.i("==========NOTAG: ", msg);
    }

    /**
     * 打印错误信息
     *
     * @param msg
     */
    public static void errorNoTag(String msg) {
        if (EnvironmentConfig.debuggable)
            Log.e("==========NOTAG: ", msg);
    }

    /**
     * 打印带标签的错误信息
     *
     * @param tag
     * @param msg
     */
    public static void error(String tag, String msg) {
        if (EnvironmentConfig.debuggable)
            Log.e(tag, msg);
    }

    /**
     * 打印int型数据
     *
     * @param tag
     * @param data
     */
    public static void infoInt(String tag, int data) {
        // The int is turned into text by concatenating it with an empty string.
        if (EnvironmentConfig.debuggable)
            Log.i(tag, data + "");
    }

    /**
     * 打印运行异常的信息
     *
     * @param tag
     * @param msg
     * @param tr(Throwable对象例如Exception e)
     */
    public static void infoWithThrowable(String tag, String msg, Throwable tr) {
        // The throwable is passed to `Log.i`, so its stack trace is printed after the message.
        if (EnvironmentConfig.debuggable)
            Log.i(tag, msg, tr);
    }

}
