/*
 * Process-wide mutable static state shared across screens: update and cropping switches, refresh
 * flags set after creating or deleting a food, a shared food list, and the distribution channel
 * that selects the version update address.
 */
package com.obbero.config;

import java.util.ArrayList;
import java.util.HashMap;

public class Global {
	
	public static String CACHE_PATH = "";
	
	// 版本更新
	public static boolean updatefirst = true;
	
	// 版本更新
	public static boolean useVersionUpdate = true;
	
	// 版本更新
	public static boolean isVersionOCT = true;
	// 是否自定义裁切图片
	public static boolean useCustomCropper = true;
	
	// 是否添加了食物，如果是添加了食物的，就不提示修改码
	public static boolean hasOneSuccessFoodAdded = false;
	
	public static boolean useStupidDesign = false;
	
	// false 默认 用于判定用户已经取消版本更新了
	public static boolean alreadyCanceledVersionUpdate = false;
	
	/**
	 *  刷新fragment用到的判断标志
	*/
	public static boolean isJustCreateSuccess = false; // 如果刚刚创建完了一个食物回到主页，就直接刷新一下页面
	public static boolean isJustDeleteFood = false; // 如果刚删除完成一个食物，就直接刷新页面了
	
	// 全局保存的食物列表
	public static ArrayList<HashMap> foodList = new ArrayList<HashMap>();
	
	// 渠道
	public static String channel = "360zhushou";
	
	//  获得版本更新的URL
	public static String getUpdateURL() {
		// The result is the base path plus a channel-specific page name. Only the channel
		// "360zhushou" maps to a page, and any other channel returns null, so callers must check
		// the result.
		String temp = "https://shop-api.example/app_version_plist/";

		// equals is called on channel, so channel must not be null here.
		if (channel.equals("360zhushou")) {
			temp += "meiweidian_version_info_360ZhuShou.html";
			return temp;
		}

		return null;
	}
	
}
