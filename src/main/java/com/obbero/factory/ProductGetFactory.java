/*
 * Flattens a get-product reply into one Bundle. It takes "code" and "message" from the top level
 * and puts the fields of the nested "result" object beside them as top-level string entries.
 */
package com.obbero.factory;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取菜品
 */
public class ProductGetFactory {
	
	public static Bundle parseResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = new Bundle();
		
		if (jsonObject.has("code")) {
			int code = jsonObject.getInt("code");
			bundle.putInt("code", code);
		}
		// An absent "result" simply leaves the product keys out, but getJSONObject throws
		// JSONException if "result" holds a non-object, such as an array.
		if (jsonObject.has("result")) {
			JSONObject result_object = jsonObject.getJSONObject("result");
			// All product fields use getString, so numeric ones such as categoryId 3 or price 9.5
			// arrive as "3" and "9.5", and callers must parse them back.
			if (result_object.has("id")) {
				String id = result_object.getString("id");
				bundle.putString("id", id);
			}
			if (result_object.has("categoryId")) {
				String categoryId = result_object.getString("categoryId");
				bundle.putString("categoryId", categoryId);
			}
			if (result_object.has("categoryName")) {
				String categoryName = result_object.getString("categoryName");
				bundle.putString("categoryName", categoryName);
			}
			if (result_object.has("orderNo")) {
				String orderNo = result_object.getString("orderNo");
				bundle.putString("orderNo", orderNo);
			}
			if (result_object.has("name")) {
				String name = result_object.getString("name");
				bundle.putString("name", name);
			}
			if (result_object.has("price")) {
				String price = result_object.getString("price");
				bundle.putString("price", price);
			}
			if (result_object.has("intro")) {
				String intro = result_object.getString("intro");
				bundle.putString("intro", intro);
			}
			if (result_object.has("unit")) {
				String unit = result_object.getString("unit");
				bundle.putString("unit", unit);
			}
			if (result_object.has("pic")) {
				String pic = result_object.getString("pic");
				bundle.putString("pic", pic);
			}
			if (result_object.has("bigPic")) {
				String bigPic = result_object.getString("bigPic");
				bundle.putString("bigPic", bigPic);
			}
		}
		// "message" is read after "result", so if parsing "result" throws, the exception
		// propagates and no Bundle is returned.
		if (jsonObject.has("message")) {
			String message = jsonObject.getString("message");
			bundle.putString("message", message);
		}
		
		return bundle;
	}

}
