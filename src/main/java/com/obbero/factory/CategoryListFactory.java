/*
 * Parses a category-list reply into a Bundle. "code" and "message" are copied straight across, and
 * each element of the "results" array becomes a map of string values stored under the same
 * "results" key.
 */
package com.obbero.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListFactory {
	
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
		// Unlike "code" and "message", the list itself is only put when the key exists, so a reply
		// without "results" yields a Bundle with no list at all rather than an empty one.
		if (jsonObject.has("results")) {
			JSONArray jsonArray = jsonObject.getJSONArray("results");
			ArrayList<HashMap<String, String>> result_list = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				HashMap<String, String> result_map = new HashMap<String, String>();
				JSONObject item_object = jsonArray.getJSONObject(i);
				if(item_object.has("id")) {
					// getString also reads numbers, so an id of 7 is stored as "7"; fields missing
					// from an element are simply absent from its map.
					String id = item_object.getString("id");
					result_map.put("id", id);
				}
				if(item_object.has("name")) {
					String name = item_object.getString("name");
					result_map.put("name", name);
				}
				if(item_object.has("orderNo")) {
					String orderNo = item_object.getString("orderNo");
					result_map.put("orderNo", orderNo);
				}
				result_list.add(result_map);
			}
			// The raw ArrayList cast is what lets the compiler accept a list of HashMaps in
			// putParcelableArrayList.
			bundle.putParcelableArrayList("results", (ArrayList) result_list);
		}
		
		return bundle;
	}

}
