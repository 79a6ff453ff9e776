/*
 * Turns a save-category reply into a Bundle holding just "code" and "message".
 */
package com.obbero.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存分类
 */
public class CategorySaveFactory {
	
	public static Bundle parseResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = new Bundle();
		
		// Keys absent from the reply are absent from the Bundle, so Bundle getters fall back to
		// defaults; for example, getInt("code") returns 0.
		if (jsonObject.has("code")) {
			int code = jsonObject.getInt("code");
			bundle.putInt("code", code);
		}
		if (jsonObject.has("message")) {
			String message = jsonObject.getString("message");
			bundle.putString("message", message);
		}
		
		return bundle;
	}

}
