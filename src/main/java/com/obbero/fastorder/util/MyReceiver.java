/*
 * Handles JPush broadcasts by action. It stores the registration id, forwards custom messages as a
 * broadcast with MyService's action, counts received notifications in MyConfig, and opens
 * TheMenuUnSuccessActivity when a notification is tapped. Other actions are ignored.
 */
package com.obbero.fastorder.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.obbero.fastorder.message.TheMenuUnSuccessActivity;

/**
 * 接收极光推送的广播，转给应用各处
 */
public class MyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
			MyConfig.getInstance().setJPushRegisterID(intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			// 自定义消息交给MyService去查询订单
			Intent msgIntent = new Intent(MyService.MESSAGE_RECEIVED_ACTION);
			// The message and extras are copied under MyService's keys; either one may be null.
			msgIntent.putExtra(MyService.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			msgIntent.putExtra(MyService.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
			context.sendBroadcast(msgIntent);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			// 首页据此跳到消息页
			MyConfig.getInstance().setpullmsg(MyConfig.getInstance().getpullmsg() + 1);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			// 打开通知：显示该订单，订单号在EXTRA_EXTRA里
			Intent open = new Intent(context, TheMenuUnSuccessActivity.class);
			// Copies every extra of the JPush intent, EXTRA_EXTRA included, into the new intent.
			open.putExtras(intent);
			// Needed to start an activity from a receiver context.
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(open);
		}
	}
}
