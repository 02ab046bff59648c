/*
 * Stand-in for Qiyu's StatusBarNotificationConfig (com.qiyukf.unicorn.api.StatusBarNotificationConfig),
 * which is not served: the activity a Qiyu notification opens.
 */
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
    public Class<? extends android.app.Activity> notificationEntrance;
}
