/*
 * Handles incoming requests from WeChat through the share SDK's handler activity. A request for a
 * message brings this app to the front, and a request to show an app-extension message toasts its
 * extInfo.
 */
package com.norvarel.lansarex.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		if(msg==null){
			return;
		}
		//不需要返回数据，只需要启动当前app
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// Starts this package's own launch intent. The message content is used only for the null
		// check above.
		startActivity(iLaunchMyself);
	}

	//微信媒体消息的内容返回给第三方应用，在第三方应用中显示该消息的内容
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Media objects of any other type are ignored silently.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof cn.sharesdk.wechat.utils.WXAppExtendObject)) {
			//通过msg获取内容，自己处理逻辑
			cn.sharesdk.wechat.utils.WXAppExtendObject obj = (cn.sharesdk.wechat.utils.WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}

	}
}
