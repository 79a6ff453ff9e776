/*
 * Turns a delete-picture reply into a Bundle holding just "code" and "message".
 */
package com.obbero.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除菜品图片
 */
public class ProductDeletePicFactory {
	
	public static Bundle parseResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = new Bundle();
		
		// Absent keys are left out, so reading "code" from the Bundle returns the getInt default
		// of 0.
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
