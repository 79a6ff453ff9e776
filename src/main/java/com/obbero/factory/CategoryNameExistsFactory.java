/*
 * Turns a name-exists JSON reply into a Bundle. It copies "code" as an int, "result" as a boolean
 * and "message" as a string, each only if the reply has that key.
 */
package com.obbero.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名称是否存在
 */
public class CategoryNameExistsFactory {
	
	public static Bundle parseResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = new Bundle();
		
		if (jsonObject.has("code")) {
			int code = jsonObject.getInt("code");
			bundle.putInt("code", code);
		}
		if (jsonObject.has("result")) {
			// getBoolean throws JSONException if the value is neither a boolean nor boolean text.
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
