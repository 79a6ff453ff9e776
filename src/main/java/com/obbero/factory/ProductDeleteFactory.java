/*
 * Turns a delete-product reply into a Bundle holding just "code" and "message".
 */
package com.obbero.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除菜品
 */
public class ProductDeleteFactory {
	
	public static Bundle parseResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = new Bundle();
		
		// A missing key leaves the Bundle without it, so getInt("code") then falls back to 0.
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
