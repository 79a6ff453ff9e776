/*
 * Holds two parsers. parseResult handles an acknowledgement reply with only "code" and "message",
 * and parseSearchResult handles a product list in which each element of "results" becomes a map of
 * string values. Both parse the whole string first and throw JSONException on malformed input.
 */
package com.obbero.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移动排序
 */
public class ProductMoveOrderFactory {

	/**
	 * Only "code" and "message" are copied; any other keys in the reply are ignored.
	 */
	public static Bundle parseResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = new Bundle();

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
	
	
	public static Bundle parseSearchResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = new Bundle();

		if (jsonObject.has("code")) {
			int code = jsonObject.getInt("code");
			bundle.putInt("code", code);
		}
		if (jsonObject.has("message")) {
			String message = jsonObject.getString("message");
			bundle.putString("message", message);
		}
		// The list is created before the check so the Bundle always holds "results", empty when
		// the reply lacks it.
		ArrayList<HashMap<String, String>> results = new ArrayList<HashMap<String, String>>();
		if (jsonObject.has("results")) {
			JSONArray jsonArray = jsonObject.getJSONArray("results");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				// The map is added before it is filled; the list keeps the same reference, so the
				// later puts appear in results.
				results.add(map);
				// Every field uses getString, so an id of 42 becomes "42". Missing fields are
				// absent from the map rather than empty strings, so get returns null for them.
				if (json.has("id")) {
					map.put("id", json.getString("id"));
				}
				if (json.has("name")) {
					map.put("name", json.getString("name"));
				}
				if (json.has("price")) {
					map.put("price", json.getString("price"));
				}
				if (json.has("intro")) {
					map.put("intro", json.getString("intro"));
				}
				if (json.has("pic")) {
					map.put("pic", json.getString("pic"));
				}
				if (json.has("unit")) {
					map.put("unit", json.getString("unit"));
				}
				if (json.has("orderNo")) {
					map.put("orderNo", json.getString("orderNo"));
				}
				if (json.has("categoryId")) {
					map.put("categoryId", json.getString("categoryId"));
				}
				if (json.has("bigPic")) {
					map.put("bigPic", json.getString("bigPic"));
				}
				if (json.has("orderItemCount")) {
					map.put("orderItemCount", json.getString("orderItemCount"));
				}
			}
		}
		// The raw cast lets a list of HashMaps be passed to putParcelableArrayList.
		bundle.putParcelableArrayList("results", (ArrayList) results);

		return bundle;
	}
}
