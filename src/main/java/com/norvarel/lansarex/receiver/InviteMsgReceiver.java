package com.norvarel.lansarex.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.InviteMsgActivity;
import com.norvarel.lansarex.utils.LogUtils;

public class InviteMsgReceiver extends BroadcastReceiver {

	public InviteMsgReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
        LogUtils.debug("dev", "InviteMsgReceiver-onReceive");
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent nIntent = new Intent(context, InviteMsgActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				nIntent, 0);
		notificationManager.notify(125, new Notification.Builder(context)
				.setAutoCancel(true).setTicker("假装通知")
				.setContentTitle("假装标题").setContentText("假装内容")
				.setContentIntent(pendingIntent)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL).build());
	}
}
