/*
 * Stand-in for ShareSDK's WXAppExtendObject (cn.sharesdk.wechat.utils.WXAppExtendObject), which is
 * not served: app-extend data carried by a WeChat message.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    public String extInfo;
}
