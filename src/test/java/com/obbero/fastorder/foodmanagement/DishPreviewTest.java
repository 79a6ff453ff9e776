/*
 * Drives FoodPreviewActivity from the home page's menu tab under Robolectric. The tests step
 * between dishes with the arrow views, open the preview at a tapped row, and edit and delete a
 * dish from it. Each test seeds a category of dishes on ApiServer and builds the home page,
 * waiting until its menu has one row per dish. It then taps a row and builds the preview from the
 * intent the home page started. Checks read the whole window's text through shown(), and after
 * saves and deletes the server record is read back with ApiServer.api.
 */
package com.obbero.fastorder.foodmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class DishPreviewTest {

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
		AppHost.logIn();
	}

	static String shown(Activity activity) {
		// All text under the decor view via AppHost.text; the assertions expect name, price and
		// unit separated by newlines.
		return AppHost.text(activity.getWindow().getDecorView());
	}

	static boolean arrows(Activity preview, boolean left, boolean right) {
		// True only when each arrow's visibility matches its flag. On the first of three dishes
		// the expected pair is (false, true); on the last it is (true, false).
		return (preview.findViewById(R.id.iv_left).getVisibility() == View.VISIBLE) == left
				&& (preview.findViewById(R.id.iv_right).getVisibility() == View.VISIBLE) == right;
	}

	/** The dish tapped in tab 1's menu, previewed. */
	static ActivityController<FoodPreviewActivity> preview(Activity home, int position) {
		// Passes null as the row view and the position as both position and id. The home page must
		// then start the preview, since the next started intent is built right after.
		DishScreens.menu(home).performItemClick(null, position, position);
		// getNextStartedActivity consumes the intent, so each call to preview reads the intent
		// started by its own tap.
		return Robolectric.buildActivity(FoodPreviewActivity.class,
				org.robolectric.Shadows.shadowOf(home).getNextStartedActivity()).setup();
	}

	static void waitUntilFinishing(final Activity activity) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The tests wait on the screen finishing instead of on a server answer.
				return activity.isFinishing();
			}
		});
	}

	@Test
	public void previewTheMenusDishesOneAfterAnother() throws Exception {
		// Three dishes, so the middle one must show both arrows.
		DishScreens.dishes("热菜", "酸菜鱼", "48", "回锅肉", "32", "麻婆豆腐", "18");
		Activity home = DishScreens.home(3).get();
		FoodPreviewActivity preview = preview(home, 0).get();
		// The seeded price "48" is shown with a currency sign as 48.0, followed by the unit line.
		assertTrue(shown(preview), shown(preview).contains("酸菜鱼\n￥48.0\n/份"));
		assertTrue(arrows(preview, false, true));
		preview.findViewById(R.id.iv_right).performClick();
		assertTrue(shown(preview), shown(preview).contains("回锅肉\n￥32.0\n"));
		assertTrue(arrows(preview, true, true));
		preview.findViewById(R.id.iv_right).performClick();
		assertTrue(shown(preview), shown(preview).contains("麻婆豆腐\n￥18.0\n"));
		assertTrue(arrows(preview, true, false));
		// Left steps back one dish, from the third to the second.
		preview.findViewById(R.id.iv_left).performClick();
		assertTrue(shown(preview), shown(preview).contains("回锅肉"));
		// opened on a later dish of the menu, the preview starts there
		preview = preview(home, 2).get();
		assertTrue(shown(preview), shown(preview).contains("麻婆豆腐"));
		// opened from the add-complete screen without a dish id, it starts on the first
		FoodAddCompleteActivity complete = Robolectric.buildActivity(FoodAddCompleteActivity.class).setup().get();
		complete.findViewById(R.id.tv_yulan).performClick();
		preview = DishScreens.next(complete, FoodPreviewActivity.class);
		assertTrue(shown(preview), shown(preview).contains("酸菜鱼"));
	}

	@Test
	public void updateADishThenDeleteIt() throws Exception {
		// Two dishes; menu position 1 is ids[1], the dish that is updated and then deleted.
		String[] ids = DishScreens.dishes("热菜", "酸菜鱼", "48", "回锅肉", "32");
		ActivityController<HomePageActivity> home = DishScreens.home(2);
		ActivityController<FoodPreviewActivity> preview = preview(home.get(), 1);
		preview.get().findViewById(R.id.tv_manager).performClick();
		FoodUpdateActivity update = DishScreens.next(preview.get(), FoodUpdateActivity.class);
		// The form is filled from the dish: title, save, name, price as 32.0, unit, and the
		// category label with its name.
		assertTrue(shown(update), shown(update).contains("修改菜品\n保存\n回锅肉\n32.0\n份\n分类\n热菜"));

		// An empty name makes the save click show a toast instead of finishing.
		DishAddTest.type(update, R.id.et_food_name, "");
		update.findViewById(R.id.tv_ok).performClick();
		assertEquals("请输入菜品名称!", ShadowToast.getTextOfLatestToast());
		DishAddTest.type(update, R.id.et_food_name, "蒜苗回锅肉");
		DishAddTest.type(update, R.id.et_food_price, "36");
		update.findViewById(R.id.tv_ok).performClick();
		// Once the update screen finishes, the server record is read directly by id.
		waitUntilFinishing(update);
		JSONObject saved = ApiServer.api("/api/product/get", "token", UserInfoBean.token, "id", ids[1]).getJSONObject("result");
		// Price comes back as a double, so the typed "36" reads as 36.0.
		assertEquals("蒜苗回锅肉 36.0 热菜", saved.getString("name") + " " + saved.getDouble("price") + " " + saved.getString("categoryName"));
		// Taking the preview through stop and restart makes it show the saved name and price.
		preview.pause().stop().restart().start().resume();
		assertTrue(shown(preview.get()), shown(preview.get()).contains("蒜苗回锅肉\n￥36"));

		preview.get().findViewById(R.id.tv_manager).performClick();
		update = DishScreens.next(preview.get(), FoodUpdateActivity.class);
		update.findViewById(R.id.delete_btn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntilFinishing(update);
		preview.pause().stop().restart().start();
		// Brought back after the delete, the preview finishes itself because its dish no longer
		// exists.
		assertTrue(preview.get().isFinishing());
		// Pausing and resuming the home page must shrink the menu to the one remaining row.
		home.pause().resume();
		DishScreens.menuShows(home.get(), 1);
		assertFalse(AppHost.text(DishScreens.menu(home.get())).contains("回锅肉"));
		// The server now answers a lookup of the deleted id with its not-found message.
		assertEquals("菜品不存在", ApiServer.api("/api/product/get", "token", UserInfoBean.token, "id", ids[1]).getString("message"));
	}
}
