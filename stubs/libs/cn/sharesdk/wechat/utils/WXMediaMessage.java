/*
 * Stand-in for ShareSDK's WXMediaMessage (cn.sharesdk.wechat.utils.WXMediaMessage), which is not
 * served: a message from WeChat and its media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
