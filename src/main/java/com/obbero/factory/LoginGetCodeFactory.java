package com.obbero.factory;

import android.os.Bundle;

import com.obbero.bean.MessageListBeen;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆、注册、设置等接口的解析
 */
public class LoginGetCodeFactory {

	/**
	 * 发送验证码: code, message.
	 */
	public static Bundle parseResult(String wsResponse) throws JSONException {
		return parseCodeMessage(new JSONObject(wsResponse));
	}

	/**
	 * 手机号是否存在: "result" is a boolean, true when the number is already registered.
	 */
	public static Bundle parseRegister(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = parseCodeMessage(jsonObject);
		if (jsonObject.has("result")) {
			// getBoolean accepts the strings "true" and "false" as well as JSON booleans.
			bundle.putBoolean("result", jsonObject.getBoolean("result"));
		}
		return bundle;
	}

	/**
	 * Login, register, password and bind answers. Login also carries the session in its "result"
	 * object, whose fields are put as Strings.
	 */
	public static Bundle parseRegisterResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = parseCodeMessage(jsonObject);
		JSONObject result_object = jsonObject.optJSONObject("result");
		if (result_object != null) {
			// optJSONObject gives null when "result" is absent or is not an object, and then only
			// code and message come back.
			putStrings(bundle, result_object, "token", "bindMobile", "changedPassword", "merchantNo");
		}
		return bundle;
	}

	/**
	 * 系统消息列表: "results" is always put, as a list of MessageListBeen.
	 */
	public static Bundle parseMessageListResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = parseCodeMessage(jsonObject);
		ArrayList<MessageListBeen> results = new ArrayList<MessageListBeen>();
		if (jsonObject.has("results")) {
			// An item missing any of the five fields throws JSONException, and the whole list is
			// lost.
			JSONArray jsonArray = jsonObject.getJSONArray("results");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item_object = jsonArray.getJSONObject(i);
				results.add(new MessageListBeen(item_object.getString("id"), item_object.getString("title"),
						item_object.getString("content"), item_object.getString("pubTime"),
						item_object.getString("isRead")));
			}
		}
		// Put even when empty, so readers always find a list under "results".
		bundle.putParcelableArrayList("results", results);
		return bundle;
	}

	/**
	 * 未读消息数 and 标记已读: "result" (the unread count) only when the answer has it.
	 */
	public static Bundle parseUnReadResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = parseCodeMessage(jsonObject);
		if (jsonObject.has("result")) {
			// Accepts 3 or "3". Any other type throws JSONException.
			bundle.putInt("result", jsonObject.getInt("result"));
		}
		return bundle;
	}

	/**
	 * 获取地址: "result" as a String.
	 */
	public static Bundle parseGetUrlResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = parseCodeMessage(jsonObject);
		putStrings(bundle, jsonObject, "result");
		return bundle;
	}

	/**
	 * 商家信息 (get and save): the fields of the "result" object, all as Strings; "tagNames" keeps
	 * the text of its JSON array.
	 */
	public static Bundle parserResturantInfoResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = parseCodeMessage(jsonObject);
		JSONObject result_object = jsonObject.optJSONObject("result");
		if (result_object != null) {
			putStrings(bundle, result_object, "name", "address", "tel", "latitude", "longitude", "weixin",
					"tagNames");
		}
		return bundle;
	}

	/**
	 * 二维码: "showUrl" at the top level.
	 */
	public static Bundle parserDimensionalCodeResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = parseCodeMessage(jsonObject);
		putStrings(bundle, jsonObject, "showUrl");
		return bundle;
	}

	/**
	 * code and message are optional. A missing key is simply left out of the bundle.
	 */
	private static Bundle parseCodeMessage(JSONObject jsonObject) throws JSONException {
		Bundle bundle = new Bundle();
		if (jsonObject.has("code")) {
			// getInt also accepts a numeric string such as "0" and throws JSONException on
			// anything else.
			bundle.putInt("code", jsonObject.getInt("code"));
		}
		if (jsonObject.has("message")) {
			bundle.putString("message", jsonObject.getString("message"));
		}
		return bundle;
	}

	/** Puts each key the object has as a String. */
	private static void putStrings(Bundle bundle, JSONObject jsonObject, String... keys) throws JSONException {
		for (String key : keys) {
			if (jsonObject.has(key)) {
				// getString turns numbers and booleans into text, so a latitude of 31.2 comes back
				// as "31.2", and a JSON array comes back as its JSON text, as tagNames does.
				bundle.putString(key, jsonObject.getString(key));
			}
		}
	}
}
