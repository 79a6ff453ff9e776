/*
 * Turns JSON text into objects or lists with Gson, and each method builds the same configuration.
 * With UPPER_CAMEL_CASE, a field named orderId is read from the JSON member "OrderId", and dates
 * use the yy/MM/dd HH:mm:ss pattern. Two overloads first pull one named member out of a wrapping
 * JSON object with org.json, then parse that member's text. Parse errors are logged rather than
 * thrown, so callers must handle null results.
 */
package com.obbero.fastorder.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * java对象与Json字符串之间转换 序列化中JSON字符串转换为java bean 对象, 且只有被 @Expose注解修饰的字段才会被序列化
 * .
 */
public class JsonUtils {
	@SuppressWarnings("unchecked")
	public static <T> T toBean(String jsonString, Class<T> cls) {
		T valueObject = null;
		try {
			Gson gson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation() // 不导出实体中没有用@Expose修饰的属性（即不序列化没有@Expose标识的属性）
					.enableComplexMapKeySerialization() // 支持Map的key为复杂对象的形式
					.serializeNulls().setDateFormat("yy/MM/dd HH:mm:ss") // 时间转化为特定格式
					.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE) // 会把字段首字母大写                                                        
					.setPrettyPrinting() // 对json结果格式化.
					.setVersion(1.0).create();
			valueObject = gson.fromJson(jsonString, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valueObject;
	}

	/**
	 * c must be a full list type, for example new TypeToken<List<Foo>>(){}.getType(); the preset
	 * empty list is returned only when parsing throws.
	 */
	public static <T> List<T> toBeanList(String jsonString, Type c) {
		Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation() // 不导出实体中没有用@Expose修饰的属性（即不序列化没有@Expose标识的属性）
				.enableComplexMapKeySerialization() // 支持Map的key为复杂对象的形式
				.serializeNulls().setDateFormat("yy/MM/dd HH:mm:ss") // 时间转化为特定格式
				.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE) // 会把字段首字母大写
				.setPrettyPrinting() // 对json结果格式化.
				.setVersion(1.0).create();
		List<T> valueObject = new ArrayList<T>();
		try {
			valueObject = gson.fromJson(jsonString, c);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return valueObject;
	}

	/**
	 * Returns null for a null or empty response, or when key is missing. For {"Data":{"Name":"A"}}
	 * with key "Data", getString yields the nested object's JSON text, which Gson then parses.
	 */
	public static <T> T toBean(String response, String key, Class<T> c) {
		T valueObject = null;
		if (response == null || response.equals("")) {
			return null;
		}
		JSONObject jo;

		try {
			jo = new JSONObject(response);
			// The response variable is reused to hold the extracted member's text.
			response = jo.getString(key);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		try {
			Gson gson = new GsonBuilder()
					.excludeFieldsWithoutExposeAnnotation() // 不导出实体中没有用@Expose修饰的属性（即不序列化没有@Expose标识的属性）
					.enableComplexMapKeySerialization() // 支持Map的key为复杂对象的形式
					.serializeNulls().setDateFormat("yy/MM/dd HH:mm:ss") // 时间转化为特定格式
					.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE) // 会把字段首字母大写                                                        
					.setPrettyPrinting() // 对json结果格式化.
					.setVersion(1.0).create();
			valueObject = gson.fromJson(response, c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valueObject;

	}

	/**
	 * Unlike the two-argument list method, this returns null for an empty response or a missing
	 * key, but an empty list when Gson itself throws.
	 */
	public static <T> List<T> toBeanList(String response, String key, Type c) {
		List<T> valueObject = null;
		if (response == null || response.equals("")) {

			return valueObject;
		}
		JSONObject jo;
		try {
			jo = new JSONObject(response);

			response = jo.getString(key);
		} catch (JSONException e1) {
			e1.printStackTrace();
			return valueObject;
		}
		Gson gson = new GsonBuilder()
				.excludeFieldsWithoutExposeAnnotation() // 不导出实体中没有用@Expose修饰的属性（即不序列化没有@Expose标识的属性）
				.enableComplexMapKeySerialization() // 支持Map的key为复杂对象的形式
				.serializeNulls().setDateFormat("yy/MM/dd HH:mm:ss") // 时间转化为特定格式
				.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE) // 会把字段首字母大写
				.setPrettyPrinting() // 对json结果格式化.
				.setVersion(1.0).create();
		valueObject = new ArrayList<T>();
		try {
			valueObject = gson.fromJson(response, c);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valueObject;
	}

}
