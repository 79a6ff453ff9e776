/*
 * Converts several order and product JSON replies into Bundles. Each method parses the whole
 * string first, so malformed JSON throws JSONException before anything is returned. It then copies
 * the top-level "code" and "message" when present and flattens nested arrays into ArrayLists of
 * HashMaps. The methods share no state, and each call builds a fresh Bundle. Value types differ by
 * method: parseResult keeps every order field as a String, while parseOrderMessage and
 * parseProductList store many numbers as Integer or Double. Readers must therefore cast according
 * to the method that produced the Bundle.
 */
package com.obbero.factory;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListCodeFactory {
	
	/**
	 * Parses a list-of-orders reply. Each element of "results" becomes an order map with a
	 * "details" list of category groups, and each group holds an "orderItems" list of string maps.
	 */
	public static Bundle parseResult(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = new Bundle();
		
		// getInt accepts a number or a numeric string, so 200 and "200" both yield 200; any other
		// value throws JSONException.
		if (jsonObject.has("code")) {
			bundle.putInt("code", jsonObject.getInt("code"));
		}
		if (jsonObject.has("message")) {
			bundle.putString("message", jsonObject.getString("message"));
		}
		// "lastQueryTime" is kept as a string, while "unreadCount" is read as an int.
		if (jsonObject.has("lastQueryTime")) {
			bundle.putString("lastQueryTime", jsonObject.getString("lastQueryTime"));
		}
		if (jsonObject.has("unreadCount")) {
			bundle.putInt("unreadCount", jsonObject.getInt("unreadCount"));
		}
		
		// The list is created outside the check so that the Bundle always carries "results"; it is
		// empty when the reply lacks the key or the array is empty.
		ArrayList<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
		if (jsonObject.has("results")) {
			JSONArray jsonArray = jsonObject.getJSONArray("results");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonResults = jsonArray.getJSONObject(i);
				// Every order field is read with getString, so a totalFee of 12 becomes "12" and
				// flags such as isPay stay strings that callers must interpret.
				HashMap<String, Object> mapResult = new HashMap<String, Object>();
				if (jsonResults.has("id")) {
					mapResult.put("id", jsonResults.getString("id"));
				}
				if (jsonResults.has("orderNo")) {
					mapResult.put("orderNo", jsonResults.getString("orderNo")); 
				}
				if (jsonResults.has("orderTime")) {
					mapResult.put("orderTime", jsonResults.getString("orderTime"));
				}
				if (jsonResults.has("totalFee")) {
					mapResult.put("totalFee", jsonResults.getString("totalFee"));
				}
				if (jsonResults.has("totalAmount")) {
					mapResult.put("totalAmount", jsonResults.getString("totalAmount"));
				}
				if (jsonResults.has("isPrint")) {
					mapResult.put("isPrint", jsonResults.getString("isPrint"));
				}
				if (jsonResults.has("isPay")) {
					mapResult.put("isPay", jsonResults.getString("isPay"));
				}
				if (jsonResults.has("payTime")) {
					mapResult.put("payTime", jsonResults.getString("payTime"));
				}
				if (jsonResults.has("diningTable")) {
					mapResult.put("diningTable", jsonResults.getString("diningTable"));
				}
				if (jsonResults.has("remark")) {
					mapResult.put("remark", jsonResults.getString("remark"));
				}
				if (jsonResults.has("isRead")) {
					mapResult.put("isRead", jsonResults.getString("isRead"));
				}
				// The order map is added before its details are filled; because the list holds the
				// same reference, the later "details" put still shows up in results.
				results.add(mapResult);
				ArrayList<HashMap<String, Object>> details = new ArrayList<HashMap<String, Object>>();
				HashMap<String, Object> mapDetail = null;
				// "details" is put before the reply is checked, so every order map carries a
				// details list, empty when the order has none.
				mapResult.put("details", details);
				if(jsonResults.has("details")) {
					JSONArray arrayDetail = jsonResults.getJSONArray("details");
					for (int j = 0; j < arrayDetail.length(); j++) {
						JSONObject jsondetails = arrayDetail.getJSONObject(j);
						// Each detail gets its own map; "categoryName" is put only when present.
						mapDetail = new HashMap<String, Object>();
						if (jsondetails.has("categoryName")) {
							mapDetail.put("categoryName", jsondetails.getString("categoryName"));
						}
						// A group enters the details list only when it has "orderItems". For
						// example, details [{categoryName:"A"},{categoryName:"B",orderItems:[]}]
						// yields one entry, for "B".
						if (jsondetails.has("orderItems")) {
							JSONArray arrayOrderItems = jsondetails.getJSONArray("orderItems");
							ArrayList<HashMap<String, String>> orderItems = new ArrayList<HashMap<String, String>>();
							mapDetail.put("orderItems", orderItems);
							details.add(mapDetail);
							for (int k = 0; k < arrayOrderItems.length(); k++) {
								// Each item map is added to orderItems first and filled afterwards
								// through the same reference; all item values are strings, so a
								// price of 8 arrives as "8".
								HashMap<String, String> orderItem = new HashMap<String, String>();
								orderItems.add(orderItem);
								JSONObject jsonOrderItems = arrayOrderItems.getJSONObject(k);
								if (jsonOrderItems.has("id")) {
									orderItem.put("id", jsonOrderItems.getString("id"));
								}
								if (jsonOrderItems.has("orderId")) {
									orderItem.put("orderId", jsonOrderItems.getString("orderId"));
								}
								if (jsonOrderItems.has("productName")) {
									orderItem.put("productName", jsonOrderItems.getString("productName"));
								}
								if (jsonOrderItems.has("price")) {
									orderItem.put("price", jsonOrderItems.getString("price"));
								}
								if (jsonOrderItems.has("amount")) {
									orderItem.put("amount", jsonOrderItems.getString("amount"));
								}
								if (jsonOrderItems.has("total")) {
									orderItem.put("total", jsonOrderItems.getString("total"));
								}
								if (jsonOrderItems.has("productId")) {
									orderItem.put("productId", jsonOrderItems.getString("productId"));
								}
								if (jsonOrderItems.has("picUrl")) {
									orderItem.put("picUrl", jsonOrderItems.getString("picUrl"));
								}
							} 
						}
					} 
				}
			}
		}
		// The raw cast lets a list of HashMaps pass to putParcelableArrayList.
		bundle.putParcelableArrayList("results", (ArrayList) results);
		return bundle;
	}
	
	
	/**
	 * Parses a single-order reply. The fields of the "result" object are flattened into the top
	 * level of the Bundle beside "code" and "message", and its category groups go into a "details"
	 * list.
	 */
	public static Bundle parseOrderMessage(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		// The list is created before parsing so that "details" is always put; it is empty when
		// "result" or its "details" array is missing.
		ArrayList<HashMap<String, Object>> details = new ArrayList<HashMap<String, Object>>();
		Bundle bundle = new Bundle();
		if (jsonObject.has("code")) {
			bundle.putInt("code", jsonObject.getInt("code"));
		}
		if (jsonObject.has("message")) {
			bundle.putString("message", jsonObject.getString("message"));
		}
		if (jsonObject.has("result")) {
			// getJSONObject throws JSONException when "result" is present but holds a non-object,
			// such as an array.
			JSONObject jsonResult = jsonObject.getJSONObject("result");
			// Here numbers keep numeric types: id and totalAmount via getInt, and totalFee via
			// getDouble. A totalFee of 12.5 is stored as a double, while the text fields stay
			// strings.
			if (jsonResult.has("id")) {
				bundle.putInt("id", jsonResult.getInt("id"));
			}
			if (jsonResult.has("orderNo")) {
				bundle.putString("orderNo", jsonResult.getString("orderNo"));
			}
			if (jsonResult.has("orderTime")) {
				bundle.putString("orderTime", jsonResult.getString("orderTime"));
			}
			if (jsonResult.has("totalFee")) {
				bundle.putDouble("totalFee", jsonResult.getDouble("totalFee"));
			}
			if (jsonResult.has("totalAmount")) {
				bundle.putInt("totalAmount", jsonResult.getInt("totalAmount"));
			}
			if (jsonResult.has("isPrint")) {
				bundle.putString("isPrint", jsonResult.getString("isPrint"));
			}
			if (jsonResult.has("isPay")) {
				bundle.putString("isPay", jsonResult.getString("isPay"));
			}
			if (jsonResult.has("payTime")) {
				bundle.putString("payTime", jsonResult.getString("payTime"));
			}
			if (jsonResult.has("diningTable")) {
				bundle.putString("diningTable", jsonResult.getString("diningTable"));
			}
			if (jsonResult.has("remark")) {
				bundle.putString("remark", jsonResult.getString("remark"));
			}
			if (jsonResult.has("isRead")) {
				bundle.putString("isRead", jsonResult.getString("isRead"));
			}
			if (jsonResult.has("details")) {
				JSONArray detail = jsonResult.getJSONArray("details");
				for (int i = 0; i < detail.length(); i++) {
					JSONObject jsonDetail = detail.getJSONObject(i);
					// Unlike parseResult, each group map is added even without "orderItems", so
					// there is one entry per element of the reply array.
					HashMap<String, Object> map = new HashMap<String, Object>();
					details.add(map);
					if (jsonDetail.has("categoryName")) {
						// get keeps whatever JSON type categoryName has instead of converting it
						// to a string.
						map.put("categoryName", jsonDetail.get("categoryName"));
					}
					if (jsonDetail.has("orderItems")) {
						ArrayList<HashMap<String, Object>> orderItems = new ArrayList<HashMap<String,Object>>();
						map.put("orderItems", orderItems);
						JSONArray jsonOrderItems = jsonDetail.getJSONArray("orderItems");
						for (int j = 0; j < jsonOrderItems.length(); j++) {
							// The item map is added before filling. id, orderId, amount, total and
							// productId are stored as Integer and price as Double, which is why
							// the maps are Object-valued.
							HashMap<String, Object> itemMap = new HashMap<String, Object>();
							orderItems.add(itemMap);
							JSONObject jsonItem = jsonOrderItems.getJSONObject(j);
							if (jsonItem.has("id")) {
								itemMap.put("id", jsonItem.getInt("id"));
							}
							if (jsonItem.has("orderId")) {
								itemMap.put("orderId", jsonItem.getInt("orderId"));
							}
							if (jsonItem.has("price")) {
								itemMap.put("price", jsonItem.getDouble("price"));
							}
							if (jsonItem.has("amount")) {
								itemMap.put("amount", jsonItem.getInt("amount"));
							}
							if (jsonItem.has("total")) {
								itemMap.put("total", jsonItem.getInt("total"));
							}
							if (jsonItem.has("productId")) {
								itemMap.put("productId", jsonItem.getInt("productId"));
							}
							if (jsonItem.has("productName")) {
								itemMap.put("productName", jsonItem.getString("productName"));
							}
							if (jsonItem.has("picUrl")) {
								itemMap.put("picUrl", jsonItem.getString("picUrl"));
							}
						}
					}
				}
			}
		} 
		// The raw cast lets the list of maps go into putParcelableArrayList.
		bundle.putParcelableArrayList("details", (ArrayList) details);
		return bundle;
		 
	}
	
	/**
	 * Reads a summary reply holding only top-level "code", "message", "totalFee" and
	 * "totalAmount". totalFee is kept as a string while totalAmount is read as an int, so totalFee
	 * 30 and totalAmount 4 yield "30" and 4.
	 */
	public static Bundle parseJsonData(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = new Bundle();
		if (jsonObject.has("code")) {
			bundle.putInt("code", jsonObject.getInt("code"));
		}
		if (jsonObject.has("message")) {
			bundle.putString("message", jsonObject.getString("message"));
		}
		if (jsonObject.has("totalFee")) {
			bundle.putString("totalFee", jsonObject.getString("totalFee"));
		}
		if (jsonObject.has("totalAmount")) {
			bundle.putInt("totalAmount", jsonObject.getInt("totalAmount"));
		}
		return bundle;
		
	}
	
	/**
	 * Parses a menu reply grouped by category. "orderCount" is kept as a string, and each element
	 * of "results" becomes a category map whose "productList" holds product maps.
	 */
	public static Bundle parseProductList(String wsResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(wsResponse);
		Bundle bundle = new Bundle();
		 
		if (jsonObject.has("code")) {
			bundle.putInt("code", jsonObject.getInt("code"));
		}
		if (jsonObject.has("message")) {
			bundle.putString("message", jsonObject.getString("message"));
		}
		if (jsonObject.has("orderCount")) {
			bundle.putString("orderCount", jsonObject.getString("orderCount"));
		}
		 
		// Created before the check so that "results" is always put, empty when the key is missing.
		ArrayList<HashMap<String, Object>> results = new ArrayList<HashMap<String, Object>>();
		if(jsonObject.has("results")) {
			JSONArray jsonResults = jsonObject.getJSONArray("results");
			for (int i = 0; i < jsonResults.length(); i++) {
				HashMap<String, Object> mapResult = new HashMap<String, Object>();
				// The category map is added first and filled through the same reference.
				results.add(mapResult);
				JSONObject jsonresult = jsonResults.getJSONObject(i);
				// Category id, orderNo and inOrderCount are stored as Integer via getInt, so a
				// numeric string such as "3" becomes 3.
				if (jsonresult.has("id")) {
					mapResult.put("id", jsonresult.getInt("id"));
				}
				if (jsonresult.has("name")) {
					mapResult.put("name", jsonresult.getString("name"));
				}
				if (jsonresult.has("orderNo")) {
					mapResult.put("orderNo", jsonresult.getInt("orderNo"));
				}
				if (jsonresult.has("inOrderCount")) {
					mapResult.put("inOrderCount", jsonresult.getInt("inOrderCount"));
				}
				// "productList" is only put when the reply has it, so a category without products
				// lacks the key entirely and get returns null.
				if (jsonresult.has("productList")) {
					JSONArray jsonProductList = jsonresult.getJSONArray("productList");
					ArrayList<HashMap<String, Object>> productList = new ArrayList<HashMap<String, Object>>();
					mapResult.put("productList", productList);
					for (int j = 0; j < jsonProductList.length(); j++) {
						HashMap<String, Object> product = new HashMap<String, Object>();
						productList.add(product);
						JSONObject jsonProduct = jsonProductList.getJSONObject(j);
						// Product id, orderNo and categoryId become Integer and price becomes
						// Double. The rest are strings, including orderItemCount, which uses
						// getString.
						if (jsonProduct.has("id")) {
							product.put("id", jsonProduct.getInt("id"));
						}
						if (jsonProduct.has("name")) {
							product.put("name", jsonProduct.getString("name"));
						}
						if (jsonProduct.has("price")) {
							product.put("price", jsonProduct.getDouble("price"));
						}
						if (jsonProduct.has("intro")) {
							product.put("intro", jsonProduct.getString("intro"));
						}
						if (jsonProduct.has("pic")) {
							product.put("pic", jsonProduct.getString("pic"));
						}
						if (jsonProduct.has("unit")) {
							product.put("unit", jsonProduct.getString("unit"));
						}
						if (jsonProduct.has("orderNo")) {
							product.put("orderNo", jsonProduct.getInt("orderNo"));
						}
						if (jsonProduct.has("categoryId")) {
							product.put("categoryId", jsonProduct.getInt("categoryId"));
						}
						if (jsonProduct.has("bigPic")) {
							product.put("bigPic", jsonProduct.getString("bigPic"));
						}
						if (jsonProduct.has("categoryName")) {
							product.put("categoryName", jsonProduct.getString("categoryName"));
						}
						if (jsonProduct.has("orderItemCount")) {
							product.put("orderItemCount", jsonProduct.getString("orderItemCount"));
						}
					} 
				}
			}
		} 
		// The raw cast lets the list of maps go into putParcelableArrayList.
		bundle.putParcelableArrayList("results", (ArrayList) results);
		return bundle;
	}
	
}
