package com.obbero.fastorder.foodmanagement;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

/** What the dish tests share: the menu on tab 1, the next screen, a picture file, the stand-in's dishes. */
class DishScreens {

	/** The home page with tab 1's menu loaded (a dish list row for each dish of the selected category). */
	static ActivityController<HomePageActivity> home(int dishes) throws Exception {
		// setup runs the activity up to resume; the menu loads later, so menuShows waits for it.
		ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
		menuShows(home.get(), dishes);
		return home;
	}

	static void menuShows(final Activity home, final int dishes) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the exact row count, so a row too many or too few keeps it waiting.
				return menu(home).getCount() == dishes;
			}
		});
	}

	static ListView menu(Activity home) {
		return (ListView) home.findViewById(R.id.lv_food);
	}

	/** Builds the screen that from started next, checking its class. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each started screen is read
		// once; with none left, getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** A red JPEG of width x height, written as the gallery or the camera would. */
	static File picture(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		// Parent directories come first because FileOutputStream fails when they are missing.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** A category and dishes (name, price, ...) of the logged-in merchant on the stand-in; the dishes' ids. */
	static String[] dishes(String category, String... namesAndPrices) throws Exception {
		String token = UserInfoBean.token;
		ApiServer.api("/api/category/save", "token", token, "jsonData",
				"[{\"operate\":\"1\",\"name\":\"" + category + "\",\"orderNo\":\"0\"}]");
		JSONArray categories = ApiServer.api("/api/category/list", "token", token).getJSONArray("results");
		// Takes the last category listed as the new one, so the list must put it after any
		// existing ones.
		String categoryId = categories.getJSONObject(categories.length() - 1).getString("id");
		// Arguments pair up as name and price; an odd trailing one is dropped, e.g. five arguments
		// yield two ids.
		String[] ids = new String[namesAndPrices.length / 2];
		for (int i = 0; i < ids.length; i++) {
			JSONObject dish = ApiServer.api("/api/product/save", "token", token, "name", namesAndPrices[2 * i],
					"price", namesAndPrices[2 * i + 1], "categoryId", categoryId, "unit", "份", "intro", "",
					"pic", "", "bigPic", "").getJSONObject("result");
			ids[i] = dish.getString("id");
		}
		return ids;
	}
}
