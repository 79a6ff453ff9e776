/*
 * String checks for blank text and mobile numbers, plus a network check passed on to Tools.
 */
package com.obbero.fastorder.util;

import android.content.Context;

public class StringUtil {
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 11位手机号 */
	public static boolean isPhoneNumberValid(String phone) {
		// Eleven digits: 1, then 3 to 9, then nine more. "13812345678" passes and "12812345678"
		// does not.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	public static boolean isNetworkConnected(Context context) {
		return Tools.isNetworkConnected(context);
	}
}
