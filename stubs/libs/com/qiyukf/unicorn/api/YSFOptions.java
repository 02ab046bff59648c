/*
 * Stand-in for Qiyu's YSFOptions (com.qiyukf.unicorn.api.YSFOptions), which is not served.
 */
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public StatusBarNotificationConfig statusBarNotificationConfig;
    public UICustomization uiCustomization;
}
