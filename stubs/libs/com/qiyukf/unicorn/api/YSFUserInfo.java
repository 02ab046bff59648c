/*
 * Stand-in for Qiyu's YSFUserInfo (com.qiyukf.unicorn.api.YSFUserInfo), which is not served.
 */
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    public String data;
}
