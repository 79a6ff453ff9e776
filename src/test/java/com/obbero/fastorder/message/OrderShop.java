package com.obbero.fastorder.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.R;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

/** What the order tests share: the stand-in's dishes and orders, the screens' lists. */
class OrderShop {

	/** A new category with dishes (name, price, ...); their ids. */
	static int[] dishes(String category, String... namesAndPrices) throws Exception {
		ApiServer.api("/api/category/save", "token", UserInfoBean.token, "jsonData",
				"[{\"operate\":\"1\",\"name\":\"" + category + "\",\"orderNo\":\"0\"}]");
		JSONArray categories = ApiServer.api("/api/category/list", "token", UserInfoBean.token).getJSONArray("results");
		// The category just saved is taken to be the last one the list returns, so this relies on
		// the list keeping the order of saving.
		String categoryId = categories.getJSONObject(categories.length() - 1).getString("id");
		// The arguments are read in name/price pairs. A trailing name with no price is dropped, so
		// five strings give two ids.
		int[] ids = new int[namesAndPrices.length / 2];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ApiServer.api("/api/product/save", "token", UserInfoBean.token, "name", namesAndPrices[2 * i], "price",
					namesAndPrices[2 * i + 1], "categoryId", categoryId, "unit", "份").getJSONObject("result").getInt("id");
		}
		return ids;
	}

	/** The order as the stand-in holds it, or null when it is gone. */
	static JSONObject order(int id) throws Exception {
		JSONObject answer = ApiServer.api("/api/order/get", "token", UserInfoBean.token, "id", "" + id);
		// A nonzero code gives null. lines() on such an id then throws NullPointerException rather
		// than returning an empty string.
		return answer.getInt("code") == 0 ? answer.getJSONObject("result") : null;
	}

	/** The order's lines on the stand-in as "name×amount", e.g. "宫保鸡丁×2 鱼香肉丝×1". */
	static String lines(int id) throws Exception {
		StringBuilder sb = new StringBuilder();
		JSONArray details = order(id).getJSONArray("details");
		for (int i = 0; i < details.length(); i++) {
			JSONArray items = details.getJSONObject(i).getJSONArray("orderItems");
			for (int j = 0; j < items.length(); j++) {
				// Items from every detail are joined in order, one space between them and none at
				// either end.
				sb.append(sb.length() > 0 ? " " : "").append(items.getJSONObject(j).getString("productName")).append('×')
						.append(items.getJSONObject(j).getInt("amount"));
			}
		}
		return sb.toString();
	}

	/** Runs the app until the list has rows rows (-1: any) holding part, and order id (0: none) has lines. */
	static void until(final ListView list, final int rows, final String part, final int id, final String lines) throws Exception {
		try {
			AppHost.idleUntil(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					// The row count includes headers and footers. An empty part matches any list,
					// and a lines check that throws ends this call with the exception.
					return (rows < 0 || list.getAdapter().getCount() == rows) && rows(list).contains(part)
							&& (id == 0 || lines(id).equals(lines));
				}
			});
		} catch (AssertionError e) {
			// The failed wait is rethrown with the rows shown at that moment as its message, and
			// the original kept as its cause.
			throw new AssertionError(rows(list), e);
		}
	}

	static void until(ListView list, String part) throws Exception {
		until(list, -1, part, 0, null);
	}

	/** Runs the app until screen closes and order id (0: none) has lines. */
	static void closes(final Activity screen, final int id, final String lines) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return screen.isFinishing() && (id == 0 || lines(id).equals(lines));
			}
		});
	}

	/** Builds the screen that from started next, checking its class. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The text of each of the list's rows (headers and footers too), a line each. */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		// With no adapter set, the result is the empty string.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			sb.append(AppHost.text(row(list, i)).replace('\n', ' ')).append('\n');
		}
		return sb.toString();
	}

	/** The row at position (headers and footers counted) as the list draws it. */
	static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new view each call, so the text reflects
		// the current data rather than a recycled row.
		return list.getAdapter().getView(position, null, list);
	}

	static void tap(ListView list, int position) {
		// The position is passed as the row id as well.
		list.performItemClick(row(list, position), position, position);
	}

	/** The list of the orders screen's tab (0: unprocessed, 1: processed). */
	static ListView tab(Activity orders, int page) {
		// Each page of vPager must be a ViewGroup whose first child is the list. page is the child
		// index, so 0 is the first tab.
		return (ListView) ((ViewGroup) ((ViewGroup) orders.findViewById(R.id.vPager)).getChildAt(page)).getChildAt(0);
	}
}
