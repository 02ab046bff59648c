package com.norvarel.lansarex.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.MineDemandDetailActivity;
import com.norvarel.lansarex.activity.QuoteDetailActivity;
import com.norvarel.lansarex.activity.RecommendDetailActivity;
import com.norvarel.lansarex.activity.WebViewActivity;
import com.norvarel.lansarex.bean.push.NotificationPayload;
import com.norvarel.lansarex.bean.recommend.TrendsBean;
import com.norvarel.lansarex.im.improve.FriendManager;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.LogUtil2;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

public class CustomNotificationReceiver extends BroadcastReceiver {

	private String attachKey = "myattach";
    private String idKey = "id";

	@Override
	public void onReceive(Context context, Intent intent) {
        LogUtil2.debug("dev", "CustomNotificationReceiver");
        if ((context.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION").equals(intent.getAction())) {
			CustomNotification notification = (CustomNotification) intent
					.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
            LogUtil2.debug("dev","notification.getContent():" + notification.getContent());
            try{
			    JSONObject json = JSONObject.parseObject(notification.getContent());
                String type = String.valueOf(json.get("type"));
			    String id = json.getString(attachKey);
                String t = "";
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                if (!TextUtils.isEmpty("type") && type.equals("newscount")) {
                    TrendsBean trendsBean = new Gson().fromJson(json.toString(), TrendsBean.class);
                    FriendManager.getInstance().dispatch("message_server_unread", trendsBean);
                    return;
                } else {
                    if (TextUtils.isEmpty(id)) {
                        return;
                    } else {
                        NotificationPayload notificationPayload = new Gson().fromJson(notification.getContent(), NotificationPayload.class);
                        Intent nIntent = null;
                        if (notificationPayload != null && notificationPayload.extra != null) {
                            t = notificationPayload.myattach;
                            if ("post".equals(notificationPayload.extra.type)) {
                                /**
                                 * 跳转到动态详情
                                 */
                                nIntent = new Intent(context, RecommendDetailActivity.class);
                                nIntent.putExtra(Constants.EXTRA_RECOMMEND_ID, notificationPayload.extra.id);
                            } else if ("demand".equals(notificationPayload.extra.type)) {
                                /**
                                 * 跳转到需求详情
                                 */
                                nIntent = MineDemandDetailActivity.newIntent(context,notificationPayload.extra.id);
                            } else if ("quote".equals(notificationPayload.extra.type)) {
                                /**
                                 * 跳转到报价详情
                                 */
                                nIntent = QuoteDetailActivity.newIntent(context,notificationPayload.extra.id);
                            } else if ("web".equals(notificationPayload.extra.type)) {
                                /**
                                 * 跳转到web
                                 */
                                nIntent = WebViewActivity.newIntent(context,notificationPayload.extra.weburl);
                            }
                        }
                        // 没有跳转目标时通知不带点击动作
                        PendingIntent pendingIntent = nIntent == null ? null
                                : PendingIntent.getActivity(context, 0, nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        notificationManager.notify(100, new Notification.Builder(context)
                                .setAutoCancel(true)
                                .setContentTitle("示例应用")
                                .setContentText(t)
                                .setContentIntent(pendingIntent)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setWhen(System.currentTimeMillis())
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_ALL).build());
                    }
                }
            }catch (JSONException jex){
                LogUtil.e("demo",jex.getMessage());
                return;
            }
			LogUtil.i("demo",
					"receive custom notification: " + notification.getContent() + " from :"
							+ notification.getSessionId() + "/" + notification.getSessionType());
            LogUtil2.info("-----------------------","receive custom notification: " + notification.getContent() + " from :"
                    + notification.getSessionId() + "/" + notification.getSessionType());
		}
	}
}
