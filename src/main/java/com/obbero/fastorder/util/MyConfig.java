/*
 * Stores app settings and cached restaurant details in the private "config" SharedPreferences
 * file, through one lazily created shared instance. Each setter writes one key and each getter
 * reads it back with a fixed default. An unset value therefore reads as its default, for example 3
 * print pages, pull enabled, first-time flags true. The first few setters save with apply, which
 * returns at once; the rest use commit, which writes synchronously. Restaurant tags are kept as
 * raw JSON text and decoded when read.
 */
package com.obbero.fastorder.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MyConfig {

	private static MyConfig instance;
	/**
	 * The preferences handle is obtained when the instance is built, so
	 * MyApplication.getInstance() must already return the application before getInstance() is
	 * first called.
	 */
	@SuppressLint("NewApi")
	private SharedPreferences sp = MyApplication.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);

	private MyConfig() {
	}

	public static MyConfig getInstance() {
		if (instance == null) {
			instance = new MyConfig();
		}
		return instance;
	}

	@SuppressLint("NewApi")
	public void setPrintPageCount(int count) {
		sp.edit().putInt("print-count", count).apply();
	}

	public int getPrintPageCount() {
		// Defaults to 3 until a value is saved.
		return sp.getInt("print-count", 3);
	}

	public void setpull(boolean ispull) {
		sp.edit().putBoolean("ispull", ispull).apply();
	}

	public boolean getpull() {
		return sp.getBoolean("ispull", true);
	}

	public void setmodifypsw(boolean modifypsw) {
		sp.edit().putBoolean("modifypsw", modifypsw).apply();
	}

	public boolean getmodifypsw() {
		return sp.getBoolean("modifypsw", false);
	}

	/**
	 * Stores only the local date as yyyy-MM-dd, so several calls on one day keep the same value.
	 */
	public void setHasOrderToday() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		sp.edit().putString("has-order", sdf.format(new Date())).apply();
	}

	public String getHasOrderToday() {
		// The default is a past date, so it never equals today's formatted string.
		return sp.getString("has-order", "1990-01-01");
	}

	public void setPrinterIP(String ip) {
		sp.edit().putString("printer-ip", ip).apply();
	}

	public String getPrinterIP() {
		return sp.getString("printer-ip", "");
	}

	public void setJPushRegisterID(String id) {
		sp.edit().putString("rid", id).apply();
	}

	public String getJPushRegisterID() {
		return sp.getString("rid", "");
	}

	public void setOldAlia(String alia) {
		sp.edit().putString("oldalia", alia).commit();
	}

	public String getOldAlia() {
		// Unlike the other string getters, the default here is "0", not empty.
		return sp.getString("oldalia", "0");
	}

	public void setAlia(String alia) {
		sp.edit().putString("alia", alia).commit();
	}

	public String getAlia() {
		return sp.getString("alia", "");
	}

	public void setpullmsg(int pullmsgnum) {
		sp.edit().putInt("pullmsgnum", pullmsgnum).commit();
	}

	public int getpullmsg() {
		return sp.getInt("pullmsgnum", 0);
	}

	public void setfirstfoodmanager(boolean isfirstfoodmanager) {
		sp.edit().putBoolean("foodmanager", isfirstfoodmanager).commit();
	}

	public boolean getfirstfoodmanager() {
		return sp.getBoolean("foodmanager", true);
	}

	public void setfirstclass(boolean isfirstclass) {
		sp.edit().putBoolean("isfirstclass", isfirstclass).commit();
	}

	public boolean getfirstclass() {
		return sp.getBoolean("isfirstclass", true);
	}

	public void setfirstmap(boolean firstmap) {
		sp.edit().putBoolean("firstmap", firstmap).commit();
	}

	public boolean getfirstmap() {
		return sp.getBoolean("firstmap", true);
	}

	public void setRestName(String name) {
		sp.edit().putString("rest-name", name).commit();
	}

	public String getRestName() {
		return sp.getString("rest-name", "");
	}

	public void setRestPhone(String phone) {
		sp.edit().putString("rest-phone", phone).commit();
	}

	public String getRestPhone() {
		return sp.getString("rest-phone", "");
	}

	public void setResTags(String restags) {
		sp.edit().putString("tagNames", restags).commit();
	}

	public String getResTags() {
		return sp.getString("tagNames", "");
	}

	public void setbindphone(String bindphone) {
		sp.edit().putString("bindphone", bindphone).commit();
	}

	public String getbindphone() {
		return sp.getString("bindphone", "");
	}

	/**
	 * Expects tagNames to hold a JSON array of objects, each with a "tagName" member. Any error is
	 * swallowed and the tags read so far are returned. For [{"tagName":"Spicy"},{"x":1}] the
	 * result is ["Spicy"], and the empty default gives an empty list.
	 */
	public List<String> getRestTags() {
		List<String> list = new ArrayList<String>();
		String content = MyConfig.getInstance().getResTags();
		try {
			JSONArray jsonArr = new JSONArray(content);
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject job = (JSONObject) jsonArr.opt(i);
				list.add(job.getString("tagName"));
			}
			return list;
		} catch (Exception e) {
		}
		return list;
	}

	public void setRestAddr(String addr) {
		sp.edit().putString("rest-addr", addr).commit();
	}

	public String getRestAddr() {
		return sp.getString("rest-addr", "");
	}

	/**
	 * Each coordinate is saved as text through string concatenation, with a separate commit for
	 * each, e.g. 31.23 becomes "31.23".
	 */
	public void setRestLocation(double lat, double lnt) {
		sp.edit().putString("rest-lat", lat + "").commit();
		sp.edit().putString("rest-lnt", lnt + "").commit();
	}

	/**
	 * Unset coordinates read as {0.0, 0.0}; index 0 is latitude and index 1 is the other saved
	 * coordinate.
	 */
	public double[] getRestLocation() {
		double ds[] = new double[2];
		ds[0] = Double.parseDouble(sp.getString("rest-lat", "0"));
		ds[1] = Double.parseDouble(sp.getString("rest-lnt", "0"));
		return ds;
	}

	public void setRestLabel(Set<String> labels) {
		sp.edit().putStringSet("rest-label", labels).commit();
	}

	public Set<String> getRestLabel() {
		// Returns null, not an empty set, when no labels have been saved.
		return sp.getStringSet("rest-label", null);
	}

	public void setRestInfoChanged(boolean changed) {
		sp.edit().putBoolean("rest-changed", changed).commit();
	}

	public boolean getRestInfoChanged() {
		return sp.getBoolean("rest-changed", false);
	}

}
