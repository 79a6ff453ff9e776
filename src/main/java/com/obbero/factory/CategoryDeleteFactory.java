/*
 * Turns a delete-category JSON reply into a Bundle. It copies "code" as an int, "result" as a
 * boolean and "message" as a string, each only when its key is present.
 */
package com.obbero.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除分类
 */
public class CategoryDeleteFactory {
	
	public static Bundle parseResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = new Bundle();
		
		if (jsonObject.has("code")) {
			int code = jsonObject.getInt("code");
			bundle.putInt("code", code);
		}
		if (jsonObject.has("result")) {
			// getBoolean throws JSONException when the value can be read neither as a boolean nor
			// as the text "true" or "false".
			boolean result = jsonObject.getBoolean("result");
			bundle.putBoolean("result", result);
		}
		if (jsonObject.has("message")) {
			String message = jsonObject.getString("message");
			bundle.putString("message", message);
		}
		
		return bundle;
	}

}
