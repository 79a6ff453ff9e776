/*
 * Passes the emptiness check on to StringUtil.isEmpty, so null and whitespace-only strings both
 * count as empty.
 */
package com.obbero.fastorder.util;

public class JPushUtil {
	public static boolean isEmpty(String s) {
		return StringUtil.isEmpty(s);
	}
}
