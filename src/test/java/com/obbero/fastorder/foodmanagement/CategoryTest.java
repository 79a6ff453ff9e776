/*
 * Tests the category screens and category requests against ApiServer: ClassManagerActivity for
 * adding, renaming, deleting, reordering and saving; ClassSelectActivity for picking; and
 * categoryDelete through the request manager. It also tests the server's category rules and the
 * JSON parsers. The static helpers wait on what the screen shows or on the latest toast, by idling
 * the app through AppHost.idleUntil, and MenuTabTest and DishScreens reuse them.
 */
package com.obbero.fastorder.foodmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.factory.CategoryListFactory;
import com.obbero.factory.OrderListCodeFactory;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.mobeta.android.dslv.DragSortListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class CategoryTest {

	/**
	 * No logIn here: each test that needs a merchant logs in itself, and the parser test needs
	 * none.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
	}

	/**
	 * Only the latest toast is compared, so the awaited text has to differ from the toast already
	 * showing, or the wait ends at once.
	 */
	static void waitForToast(final String text) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * ListView children are only the rows on screen, so an adapter position is shifted by the
	 * first visible position; for example, position 2 with row 1 at the top is child 1.
	 */
	static EditText row(ListView list, int position) {
		return (EditText) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.et_name);
	}

	/** The names in the rows shown. */
	static String rows(ListView list) {
		// The names are joined by single spaces and trimmed, for example "热菜 凉菜"; an empty list
		// gives an empty string.
		String names = "";
		for (int i = 0; i < list.getChildCount(); i++) {
			names += ((EditText) list.getChildAt(i).findViewById(R.id.et_name)).getText() + " ";
		}
		return names.trim();
	}

	static void waitForRows(final ListView list, final String names) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).equals(names);
			}
		});
	}

	/**
	 * Counts every GuidanceDialog shown since the test began, including ones already dismissed.
	 */
	static int guidanceDialogs() {
		int n = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			n += dialog instanceof GuidanceDialog ? 1 : 0;
		}
		return n;
	}

	/**
	 * Each category's name is followed by its dish count, so a category with no dishes reads as,
	 * for example, "凉菜0".
	 */
	static String names(JSONObject answer) throws Exception {
		String names = "";
		JSONArray results = answer.getJSONArray("results");
		for (int i = 0; i < results.length(); i++) {
			names += results.getJSONObject(i).getString("name") + results.getJSONObject(i).getJSONArray("productList").length() + " ";
		}
		return names.trim();
	}

	@Test
	public void managingCategoriesSavesTheirNamesAndOrder() throws Exception {
		AppHost.logIn();
		// The categories are created on the server before the screen opens, so the first load has
		// to list them in that order.
		MenuTabTest.categories("热菜", "凉菜");
		final ClassManagerActivity manager = Robolectric.buildActivity(ClassManagerActivity.class).setup().get();
		final ListView list = (ListView) manager.findViewById(R.id.class_listview);
		waitForRows(list, "热菜 凉菜");
		// The guidance dialog appears on the first visit; the same count after the reopen below
		// shows that it is not shown again.
		assertEquals(1, guidanceDialogs());
		manager.findViewById(R.id.tv_add).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_name)).setText("汤");
		add.findViewById(R.id.btn_sure).performClick();
		waitForRows(list, "热菜 凉菜 汤");
		// a name in use is refused
		EditText soup = row(list, 2);
		soup.requestFocus();
		soup.setText("热菜");
		soup.clearFocus();
		// The duplicate check runs when the row loses focus, which is why the focus is taken and
		// cleared around setText.
		waitForToast("类名已存在！");
		soup.setText("汤");
		// a delete is sent at once with every row; the screen then holds what the server holds
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.tv_delete).performClick();
		// The delete row button only opens the popup pw; its btn_delete confirms.
		manager.pw.getContentView().findViewById(R.id.btn_delete).performClick();
		waitForToast("删除成功");
		// The progress dialog has to close before the rows are read, because the list is refilled
		// from the server's answer.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		waitForRows(list, "热菜 汤");
		soup = row(list, 1);
		soup.requestFocus();
		soup.setText("主食");
		soup.clearFocus();
		((DragSortListView) list).moveItem(1, 0);
		waitForRows(list, "主食 热菜");
		manager.findViewById(R.id.tv_manager).performClick();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return manager.isFinishing();
			}
		});
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// the delete that went before is not sent again
		assertFalse(ApiServer.lastRequest(), URLDecoder.decode(ApiServer.lastRequest(), "UTF-8").contains("凉菜"));

		// A fresh ClassManagerActivity loads from the server, so these rows prove that the names
		// and the order were saved.
		ListView again = (ListView) Robolectric.buildActivity(ClassManagerActivity.class).setup().get().findViewById(R.id.class_listview);
		waitForRows(again, "主食 热菜");
		assertEquals(1, guidanceDialogs());
	}

	/**
	 * Opens the add dialog, types the name and confirms; the row then appears without being sent
	 * to the server.
	 */
	static void add(ClassManagerActivity manager, String name) {
		manager.findViewById(R.id.tv_add).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.et_name)).setText(name);
		add.findViewById(R.id.btn_sure).performClick();
	}

	@Test
	public void anUnsavedRowIsDeletedOnTheScreenAndABackSaveWaitsForItsAnswer() throws Exception {
		AppHost.logIn();
		MenuTabTest.categories("热菜");
		final ClassManagerActivity manager = Robolectric.buildActivity(ClassManagerActivity.class).setup().get();
		final ListView list = (ListView) manager.findViewById(R.id.class_listview);
		waitForRows(list, "热菜");
		add(manager, "汤");
		waitForRows(list, "热菜 汤");
		// a row the server never had is not sent as a delete
		list.getChildAt(1 - list.getFirstVisiblePosition()).findViewById(R.id.tv_delete).performClick();
		manager.pw.getContentView().findViewById(R.id.btn_delete).performClick();
		waitForToast("删除成功");
		// The delete toast still shows, but the last request the server received does not name 汤.
		assertFalse(ApiServer.lastRequest(), URLDecoder.decode(ApiServer.lastRequest(), "UTF-8").contains("汤"));
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		waitForRows(list, "热菜");
		// back, save: a failed save keeps the screen and its rows, to be saved again
		add(manager, "主食");
		manager.onBackPressed();
		// Queued before the save is confirmed, so exactly that save request gets the code 1 reply.
		ApiServer.failNext(200, "{\"code\":1,\"message\":\"保存失败\"}");
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_sureone).performClick();
		waitForToast("保存失败");
		// The failed save leaves the activity open with its unsaved row, and the next tv_manager
		// save then succeeds and finishes it.
		assertFalse(manager.isFinishing());
		manager.findViewById(R.id.tv_manager).performClick();
		waitForToast("保存成功");
		assertTrue(manager.isFinishing());
		// The reopened list has 主食 after 热菜, the order in which they were added.
		waitForRows((ListView) Robolectric.buildActivity(ClassManagerActivity.class).setup().get()
				.findViewById(R.id.class_listview), "热菜 主食");
	}

	@Test
	public void pickingACategoryHandsItBack() throws Exception {
		AppHost.logIn();
		String[] ids = MenuTabTest.categories("热菜", "凉菜");
		ClassSelectActivity select = Robolectric.buildActivity(ClassSelectActivity.class).setup().get();
		ListView list = (ListView) select.findViewById(R.id.lv_content);
		// Waits for the second name, so that both rows exist before one is clicked.
		MenuTabTest.waitFor(list, "凉菜");
		select.findViewById(R.id.tv_manager).performClick();
		// tv_manager opens ClassManagerActivity without finishing the picker.
		assertEquals(ClassManagerActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(select.isFinishing());
		// A pick finishes the picker with result code 3 and the chosen category's id and name;
		// ids[1] belongs to 凉菜, the row at position 1.
		assertEquals(3, shadowOf(select).getResultCode());
		assertEquals(ids[1], shadowOf(select).getResultIntent().getStringExtra("categoryId"));
		assertEquals("凉菜", shadowOf(select).getResultIntent().getStringExtra("categoryName"));
	}

	static Bundle deleteCategory(String id) throws Exception {
		final ArrayList<Bundle> answers = new ArrayList<Bundle>();
		// Registered on the shared manager and removed once its one answer is in, so later calls
		// do not collect stale listeners.
		OnRequestFinishedListener listener = new OnRequestFinishedListener() {
			public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
				answers.add(payload);
			}
		};
		PoCRequestManager requests = PoCRequestManager.from(RuntimeEnvironment.getApplication());
		requests.addOnRequestFinishedListener(listener);
		requests.categoryDelete(UserInfoBean.token, id);
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers.size() == 1;
			}
		});
		requests.removeOnRequestFinishedListener(listener);
		return answers.get(0);
	}

	@Test
	public void categoryDeleteGoesThroughTheService() throws Exception {
		AppHost.logIn();
		String[] ids = MenuTabTest.categories("热菜", "凉菜");
		MenuTabTest.dish("宫保鸡丁", "28", ids[0]);
		Bundle deleted = deleteCategory(ids[0]);
		assertEquals(0, deleted.getInt("code"));
		assertTrue(deleted.getBoolean("result"));
		// Deleting an id that is already gone answers code 1 with the server's message instead of
		// failing the request.
		Bundle again = deleteCategory(ids[0]);
		assertEquals(1, again.getInt("code"));
		assertEquals("分类不存在", again.getString("message"));
		// its dish is uncategorized now
		assertEquals("凉菜0 未分类1", names(ApiServer.api("/api/product/list", "token", UserInfoBean.token, "showUncategory", "1")));
	}

	@Test
	public void theCategoryStoreKeepsItsRules() throws Exception {
		String phone = AppHost.logIn();
		String token = UserInfoBean.token;
		String[] ids = MenuTabTest.categories("热菜", "凉菜");
		// An empty id checks the name against every category, so the existing 凉菜 makes the name
		// count as taken.
		assertTrue(ApiServer.api("/api/category/nameExists", "token", token, "id", "", "name", "凉菜").getBoolean("result"));
		// Passing the category's own id leaves that category out of the check, so keeping a
		// category's own name is allowed.
		assertFalse(ApiServer.api("/api/category/nameExists", "token", token, "id", ids[1], "name", "凉菜").getBoolean("result"));
		// one save: rename and reorder the first, delete the second and add its name again
		ApiServer.api("/api/category/save", "token", token, "jsonData", new JSONArray()
				.put(new JSONObject().put("id", ids[0]).put("name", "炒菜").put("orderNo", "1").put("operate", "2"))
				.put(new JSONObject().put("id", "").put("name", "凉菜").put("orderNo", "0").put("operate", "1"))
				.put(new JSONObject().put("id", ids[1]).put("name", "凉菜").put("orderNo", "1").put("operate", "3")).toString());
		JSONArray saved = ApiServer.api("/api/category/list", "token", token).getJSONArray("results");
		// The list follows orderNo, so the re-added 凉菜 (0) comes before 炒菜 (1).
		assertEquals("凉菜炒菜", saved.getJSONObject(0).getString("name") + saved.getJSONObject(1).getString("name"));
		// The first category is the re-added 凉菜, and its different id shows that it is a new
		// category, not the deleted one revived.
		assertFalse(saved.getJSONObject(0).getString("id").equals(ids[1]));
		// product/list: the uncategorized group, only categories with dishes, the amounts in an order
		MenuTabTest.dish("宫保鸡丁", "28", ids[0]);
		// Category "0" puts the dish in no category, so it is listed under 未分类.
		MenuTabTest.dish("米饭", "2", "0");
		// With showUncategory 0 the 未分类 group is left out, and the empty 凉菜 is still listed.
		assertEquals("凉菜0 炒菜1", names(ApiServer.api("/api/product/list", "token", token, "showUncategory", "0")));
		// The second flag drops categories without dishes, which removes 凉菜0.
		assertEquals("炒菜1 未分类1", names(ApiServer.api("/api/product/list", "token", token, "showUncategory", "1",
				"showCategoryContainsProduct", "1")));
		// With no flags, index 1 is 炒菜, whose first dish is 宫保鸡丁.
		int dishId = ApiServer.api("/api/product/list", "token", token).getJSONArray("results").getJSONObject(1)
				.getJSONArray("productList").getJSONObject(0).getInt("id");
		int order = ApiServer.placeOrder(phone, "1", dishId, 2);
		JSONObject inOrder = ApiServer.api("/api/product/list", "token", token, "orderId", "" + order).getJSONArray("results").getJSONObject(1);
		// An order of two of that dish shows as 2 on the category and as "2" on the dish.
		assertEquals(2, inOrder.getInt("inOrderCount"));
		assertEquals("2", inOrder.getJSONArray("productList").getJSONObject(0).getString("orderItemCount"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theParsersReadEmptyAndMissingLists() throws Exception {
		// An empty results array parses to an empty list, not to a missing key.
		assertEquals(0, CategoryListFactory.parseResult("{\"code\":0,\"results\":[]}").getParcelableArrayList("results").size());
		Bundle failed = CategoryListFactory.parseResult("{\"code\":1,\"message\":\"登录已失效\"}");
		// A failed answer carries its code and no results key.
		assertFalse(failed.containsKey("results"));
		assertEquals(1, failed.getInt("code"));
		// The product list parser gives an empty list even when the results key is missing from
		// the JSON.
		assertEquals(0, OrderListCodeFactory.parseProductList("{\"code\":0}").getParcelableArrayList("results").size());
		ArrayList<HashMap<String, Object>> menu = (ArrayList) OrderListCodeFactory.parseProductList(
				"{\"code\":0,\"results\":[{\"id\":3,\"name\":\"热菜\",\"productList\":[]},{\"id\":0,\"name\":\"未分类\"}]}")
				.getParcelableArrayList("results");
		assertEquals(0, ((ArrayList) menu.get(0).get("productList")).size());
		// A category sent without productList keeps no such key, while an empty array becomes an
		// empty list.
		assertFalse(menu.get(1).containsKey("productList"));
	}
}
