/*
 * Checks the home page's menu tab against data saved on ApiServer: the category list, the dishes
 * of the selected category, the two entry buttons, and the reload on resume. categories() and
 * dish() write straight to the server with the logged-in token, so the test logs in before calling
 * them. The tab then loads by itself, and waitFor polls its text. Besides the views, the test
 * reads the statics Global.foodList and Global.isJustCreateSuccess, which hold the tab's current
 * dishes and its reload flag.
 */
package com.obbero.fastorder.foodmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.config.Global;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class MenuTabTest {

	@Before
	public void setUp() throws Exception {
		// No login here; the test logs in itself before touching the server.
		AppHost.newProcess();
	}

	/** Adds these categories on the stand-in server; the ids of all the merchant's categories, in order. */
	static String[] categories(String... names) throws Exception {
		JSONArray items = new JSONArray();
		for (String name : names) {
			// orderNo is the array's length read before put adds the item, so the first name gets
			// 0 and the second 1. Each item has an empty id and operate "1".
			items.put(new JSONObject().put("id", "").put("name", name).put("orderNo", "" + items.length()).put("operate", "1"));
		}
		ApiServer.api("/api/category/save", "token", UserInfoBean.token, "jsonData", items.toString());
		// The server's full list, not just the new categories, so ids[0] and ids[1] are the first
		// two the server lists.
		JSONArray saved = ApiServer.api("/api/category/list", "token", UserInfoBean.token).getJSONArray("results");
		String[] ids = new String[saved.length()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = saved.getJSONObject(i).getString("id");
		}
		return ids;
	}

	static void dish(String name, String price, String categoryId) {
		// Sends only name, price and category; no unit, intro or pictures.
		ApiServer.api("/api/product/save", "token", UserInfoBean.token, "name", name, "price", price, "categoryId", categoryId);
	}

	static void waitFor(final View view, final String text) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Matches anywhere in the combined text of the view and its children.
				return AppHost.text(view).contains(text);
			}
		});
	}

	@Test
	public void theMenuTabShowsTheCategoriesAndTheDishesOfTheSelectedOne() throws Exception {
		AppHost.logIn();
		String[] ids = categories("热菜", "凉菜");
		dish("宫保鸡丁", "28", ids[0]);
		dish("拍黄瓜", "12", ids[1]);
		ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
		HomePageActivity home = controller.get();
		// The root view, so the text covers the category list, the dish list and the buttons
		// together.
		View tab = home.findViewById(R.id.lv_category).getRootView();
		waitFor(tab, "宫保鸡丁");
		String text = AppHost.text(tab);
		// Both categories appear in order, followed by one more entry. The first is selected at
		// start, so the second category's dish is absent.
		assertTrue(text, text.contains("热菜\n凉菜\n未分类\n") && !text.contains("拍黄瓜"));
		// Global.foodList holds the selected category's dishes as maps keyed by field name.
		assertEquals("宫保鸡丁", Global.foodList.get(0).get("name"));

		ListView lv = (ListView) home.findViewById(R.id.lv_category);
		// Position 1 selects the second category.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		waitFor(tab, "拍黄瓜");
		assertFalse(AppHost.text(tab).contains("宫保鸡丁"));
		// After the switch the list holds only that category's single dish.
		assertEquals(1, Global.foodList.size());
		assertEquals("拍黄瓜", Global.foodList.get(0).get("name"));

		// the entries: add a dish to the selected category, manage the categories
		home.findViewById(R.id.tv_add_food).performClick();
		Intent add = shadowOf(home).getNextStartedActivity();
		assertEquals(FoodAddActivity.class.getName(), add.getComponent().getClassName());
		// The add screen receives the selected category's id and name as extras.
		assertEquals(ids[1], add.getStringExtra("categoryId"));
		assertEquals("凉菜", add.getStringExtra("categoryName"));
		home.findViewById(R.id.tv_class_manager).performClick();
		assertEquals(ClassManagerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// back from a change elsewhere, the tab shows the menu as it is now
		dish("蒜泥黄瓜", "10", ids[1]);
		// With the flag set, pause and resume reload the dishes, and the tab then resets the flag
		// to false.
		Global.isJustCreateSuccess = true;
		controller.pause().resume();
		waitFor(tab, "蒜泥黄瓜");
		assertEquals(2, Global.foodList.size());
		assertFalse(Global.isJustCreateSuccess);
	}
}
