/*
 * Polls the order list in the background, broadcasts what it finds and plays a sound. A Timer
 * fires every 20 seconds and, while the static needLoopQuery is true, sends two order-list
 * requests. A push-message receiver triggers the same query; it is registered only when pull is
 * enabled in MyConfig. The two request ids are kept in fields so onRequestFinished can tell the
 * replies apart. The unprinted-order reply becomes an unread count and a list broadcast, and a
 * non-empty reply to the other query plays the sound. Everything set up in onCreate is torn down
 * in onDestroy.
 */
package com.obbero.fastorder.util;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.fastorder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service implements PoCRequestManager.OnRequestFinishedListener {

	public static final String ACTION = "com.obbero.fastorder.util.MyService";

	private PoCRequestManager mRequestManager;
	private MediaPlayer player;
	private String isRead;
	private String diningTable;
	private String orderTimeStart;
	private String orderTimeEnd;
	private String orderNo;
	private String lastQueryTime;
	private String isPay;
	private String isPrint;
	private String token;
	private int mUnPrintRequestId;
	private int mUnReadRequestId;
	private MyDownloadCompleteReceiver downloadReceiver;
	private MessageReceiver mMessageReceiver;

	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	/**
	 * Static so other components can turn polling on and off. It is read on the Timer thread at
	 * each tick and starts false, so nothing is polled until it is set.
	 */
	public static boolean needLoopQuery = false;

	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

	private Timer timer2 = new Timer();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		player = MediaPlayer.create(this, R.raw.eatin);
		mRequestManager = PoCRequestManager.from(this);
		// Registering as a listener is what routes request results to onRequestFinished; onDestroy
		// removes it again.
		mRequestManager.addOnRequestFinishedListener(this);

		TimerTask task2 = new TimerTask() {
			@Override
			public void run() {
				if (needLoopQuery) queryOrder();
			}
		};
		// Runs on the Timer's own thread, first at once and then every 20,000 ms, so queryOrder is
		// also called off the main thread.
		timer2.schedule(task2, 0, 20000);

		if (MyConfig.getInstance().getpull()) {
			registerMessageReceiver();
		}

		downloadReceiver = new MyDownloadCompleteReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY); // 设置优先级，最大值1000，最小值-1000，值越大，优先级越高
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(downloadReceiver, filter);

		super.onCreate();
	}

	private void queryOrder() {

		// Reloads the stored user info so the token is current. Without a non-empty token no
		// request is sent, and the stored ids keep their old values.
		UserInfoBean.getUserInfo(this);
		token = UserInfoBean.token;

		// Both requests pass the filter fields as they stand. The first passes "false" as its last
		// argument and the second passes "false" in the sixth position. Each returned id replaces
		// the previous one, so only replies to the latest query are matched.
		if (!StringUtil.isEmpty(token)) {

			// 查询订单是否有未已经阅读
			mUnReadRequestId = mRequestManager.getOrderListCode(token,
					diningTable, orderTimeStart, orderTimeEnd, isPay, isPrint,
					orderNo, lastQueryTime, "false");

			// 查询订单是否有未已经打印
			mUnPrintRequestId = mRequestManager.getOrderListCode1(token,
					diningTable, orderTimeStart, orderTimeEnd, isPay, "false",
					orderNo, lastQueryTime, isRead);

		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// The listener is removed first so no reply is handled during teardown, and the Timer is
		// cancelled so no further query runs.
		mRequestManager.removeOnRequestFinishedListener(this);
		timer2.cancel();
		if (player != null) {
			player.release();
		}
		unregisterReceiver(downloadReceiver);
		// The message receiver exists only if pull was enabled in onCreate; unregistering one that
		// was never registered would throw IllegalArgumentException.
		if (mMessageReceiver != null) {
			unretisterMessageReceiver();
		}
		System.out.println("----退出服务");
		super.onDestroy();
	}

	private void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY); // 设置优先级，最大值1000，最小值-1000，值越大，优先级越高
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	private void unretisterMessageReceiver() {
		unregisterReceiver(mMessageReceiver);
	}

	private class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The message and extras are only printed. Any matching broadcast triggers a fresh
			// query, whatever it carries, but only while pull is still enabled.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				if (MyConfig.getInstance().getpull()) {
					String messge = intent.getStringExtra(KEY_MESSAGE);
					String extras = intent.getStringExtra(KEY_EXTRAS);
					StringBuilder showMsg = new StringBuilder();
					showMsg.append("message : " + messge + "\n");
					if (!JPushUtil.isEmpty(extras)) {
						showMsg.append("extras : " + extras + "\n");
					}

					System.out.println("...alia is: " + showMsg);

					queryOrder();
				}
			}
		}
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle resultData) {
		// A resultCode of -1 marks a failed request. Otherwise the id is compared with both stored
		// ids, and the two checks are independent.
		if (resultCode != -1) {
			if (mUnPrintRequestId == requestId) {
				int code = resultData.getInt("code");
				if (code == 0) {
					ArrayList order_list1 = resultData.getParcelableArrayList("results");

					if (order_list1 != null) {
						int unreadCount = 0;
						int getSize = order_list1 == null ? 0 : order_list1.size();
						for (int i = 0; i < getSize; i++) {
							HashMap map = (HashMap) order_list1.get(i);
							// An order counts as unread only when it has an isRead key whose value
							// is not the string "1". For example, values 1, 0 and a missing key
							// give a count of 1.
							if (map.containsKey("isRead")) {
								boolean isRead = map.get("isRead").toString()
										.equals("1");
								if (!isRead)
									unreadCount++;
							}
						}
						Intent intent = new Intent();
						intent.setAction("message_count_brocast");
						intent.putExtra("message_count", unreadCount);
						sendBroadcast(intent);

						Intent brocast = new Intent();
						brocast.setAction("order_unprint_brocast");

						brocast.putParcelableArrayListExtra("order_list",
								order_list1);

						this.sendBroadcast(brocast);
					}
				} else {
					String message = resultData.getString("message");

					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			}

			if (mUnReadRequestId == requestId) {
				int code = resultData.getInt("code");
				if (code == 0) {
					ArrayList order_list2 = resultData.getParcelableArrayList("results");

					if (order_list2 != null && order_list2.size() > 0) {
						player.start();
					}
				} else {
					String message = resultData.getString("message");

					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			if (resultData != null) {
				// Reads the error type under the request library's error key, defaulting to -1,
				// and leaves its handling to NetworkErrorLog.
				int type = resultData.getInt("com.foxykeep.datadroid.extras.error",
						-1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						type);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		}
	}

}
