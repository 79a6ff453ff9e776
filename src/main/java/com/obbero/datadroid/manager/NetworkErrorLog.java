/*
 * Turns an error type code into a short toast message. Codes 2 to 6 each have a fixed text. Any
 * other code triggers a connectivity check, so the message tells the user whether the network is
 * disconnected or just slow.
 */
package com.obbero.datadroid.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.obbero.fastorder.util.Tools;

public class NetworkErrorLog {
	public static void networkErrorOperate(Context context, int type) {
		switch (type) {
		case 2:
			Toast.makeText(context, "数据解析错误！", Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(context, "请您先进行注册！", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(context, "服务器繁忙！", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(context, "无相关数据", Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(context, "请求参数出错！", Toast.LENGTH_SHORT).show();
			break;
		default:
			// Reached for every code outside 2 to 6, including 0, 1 and negative values.
			if (!isNetworkAvailable(context))
				Tools.showToast(context, "网络未连接", Toast.LENGTH_SHORT);
			else
				Tools.showToast(context, "网络不佳，稍后重试", Toast.LENGTH_SHORT);
			break;
		}
	}

	/**
	 * Returns true only when the connectivity service exists, reports an active network, and that
	 * network is connected. Otherwise it returns false.
	 */
	private static boolean isNetworkAvailable(Context con) {
		boolean ret = false;
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm != null) {
			NetworkInfo netinfo = cm.getActiveNetworkInfo();
			if (netinfo != null && netinfo.isConnected())
				ret = true;
		}
		return ret;
	}
}
