package com.obbero.fastorder.util;

public class JPushUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
