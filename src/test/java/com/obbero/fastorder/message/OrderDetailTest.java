/*
 * Exercises the screen for an order not yet processed: marking it read, raising and lowering a
 * dish's amount, deleting a line, saving a remark, adding dishes from the add and search screens,
 * and closing when the order disappears on the server. setUp places one order at table 5 with 宫保鸡丁
 * ×2 at 28 and 鱼香肉丝 ×1 at 22.5, so every test starts from 3 portions totalling 78.5. Screens open
 * in the order detail, add, search, and back() returns to the detail with a lifecycle restart so
 * it fetches again. After each change the rows shown and the order's lines as stored on the server
 * are compared with what is expected.
 */
package com.obbero.fastorder.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class OrderDetailTest {

	/**
	 * Id of the order setUp places; the detail receives it as the string extra orderid.
	 */
	private int id;

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
		String phone = AppHost.logIn();
		int[] dish = OrderShop.dishes("热菜", "宫保鸡丁", "28", "鱼香肉丝", "22.5");
		id = ApiServer.placeOrder(phone, "5", dish[0], 2, dish[1], 1);
	}

	private ActivityController<TheMenuUnSuccessActivity> open() {
		// The controller is returned rather than the activity, so back() and the tests can later
		// replay the detail's lifecycle.
		return Robolectric.buildActivity(TheMenuUnSuccessActivity.class, new Intent().putExtra("orderid", "" + id)).setup();
	}

	private static void click(ListView list, int position, int id) {
		OrderShop.row(list, position).findViewById(id).performClick();
	}

	private static View popup() {
		// The popup the application showed last, which the delete confirmations and a minus on the
		// last portion open.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The total and dish count beside 确定 (the dish rows have textView4s too). */
	private static String bar(Activity screen) {
		// Searching from the ok button's parent limits the lookup to that bar's own views.
		View bar = (View) screen.findViewById(R.id.ok_btn).getParent();
		return ((TextView) bar.findViewById(R.id.textView3)).getText() + " " + ((TextView) bar.findViewById(R.id.textView4)).getText();
	}

	private static void plus(ListView dishes, int position) {
		OrderShop.row(dishes, position).findViewById(R.id.iv_add_food).performClick();
	}

	/** The add screen the detail opens, once its dishes have come. */
	private static AddFoodActivity add(ActivityController<TheMenuUnSuccessActivity> detail) throws Exception {
		// The expected row shows 鱼香肉丝 with the amount 1 it already has in setUp's order.
		detail.get().findViewById(R.id.add_btn).performClick();
		AddFoodActivity add = OrderShop.next(detail.get(), AddFoodActivity.class).get();
		OrderShop.until((ListView) add.findViewById(R.id.listView2), "鱼香肉丝 ￥ 22.5 / 份 1");
		return add;
	}

	/** The search screen the add screen opens. */
	private static SearchFoodActivity search(AddFoodActivity add) throws Exception {
		add.findViewById(R.id.search_btn).performClick();
		return OrderShop.next(add, SearchFoodActivity.class).get();
	}

	/** A quick double tap on a dish's minus: the second comes before the list redraws the row. */
	private static void minusTwice(ListView dishes, int position) {
		View minus = OrderShop.row(dishes, position).findViewById(R.id.iv_add_food1);
		// Both clicks hit the same view, so the second acts on the row before any redraw; starting
		// from 1, the amount must stop at 0.
		minus.performClick();
		minus.performClick();
	}

	/** Back on the detail once the screens above it closed: it fetches the order again. */
	private static void back(ActivityController<TheMenuUnSuccessActivity> detail, String footer) throws Exception {
		// pause, stop, restart, start and resume replay what Android does when the screen comes
		// back to the front.
		detail.pause().stop().restart().start().resume();
		OrderShop.until((ListView) detail.get().findViewById(R.id.listView1), footer);
	}

	@Test
	public void detailMarksReadChangesAmountsDeletesALineAndSavesTheRemark() throws Exception {
		FoodMessageActivity orders = Robolectric.buildActivity(FoodMessageActivity.class).setup().get();
		ListView unprocessed = OrderShop.tab(orders, 0);
		// Row 0 is the header, row 1 the only order, 0001.
		OrderShop.until(unprocessed, 2, "0001号", 0, null);
		OrderShop.tap(unprocessed, 1);
		TheMenuUnSuccessActivity detail = OrderShop.next(orders, TheMenuUnSuccessActivity.class).get();
		ListView list = (ListView) detail.findViewById(R.id.listView1);
		// rows: header, category 热菜, 宫保鸡丁, 鱼香肉丝, footer
		OrderShop.until(list, 5, "\n热菜 \n宫保鸡丁 ×2 ￥28.0 \n鱼香肉丝 ×1 ￥22.5 \n3道菜 合计： ￥78.5", 0, null);

		click(list, 2, R.id.ll_item);
		// Tapping a dish row opens its edit panel with plus, minus and delete.
		assertEquals(View.VISIBLE, OrderShop.row(list, 2).findViewById(R.id.ll_edit).getVisibility());
		click(list, 2, R.id.tv_plus);
		// One plus gives 3 × 28 + 22.5 = 106.5 over 4 portions, and the server's order must show
		// 宫保鸡丁×3 too.
		OrderShop.until(list, -1, "宫保鸡丁 ×3 ￥28.0 \n鱼香肉丝 ×1 ￥22.5 \n4道菜 合计： ￥106.5", id, "宫保鸡丁×3 鱼香肉丝×1");
		click(list, 2, R.id.tv_minus);
		// The minus undoes it, back to 78.5 and 宫保鸡丁×2.
		OrderShop.until(list, -1, "3道菜 合计： ￥78.5", id, "宫保鸡丁×2 鱼香肉丝×1");

		// Row 3 is 鱼香肉丝; delete first asks in a popup.
		click(list, 3, R.id.tv_delete);
		assertEquals("是否确认删除该菜品？\n删除\n取消\n", AppHost.text(popup()));
		popup().findViewById(R.id.btn_delete).performClick();
		// One row fewer: 2 × 28 = 56 over 2 portions, shown without a decimal part.
		OrderShop.until(list, 4, "宫保鸡丁 ×2 ￥28.0 \n2道菜 合计： ￥56", id, "宫保鸡丁×2");

		((EditText) OrderShop.row(list, 3).findViewById(R.id.avoidfoodedt)).setText("少放辣");
		// After the delete the footer is row 3 and holds the remark 少放辣 typed above; back then
		// leaves the screen.
		detail.findViewById(R.id.back_btn).performClick();
		// Leaving saves the remark and the order is marked read as well, so both fields are polled
		// on the server.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return OrderShop.order(id).getString("remark").equals("少放辣") && OrderShop.order(id).getString("isRead").equals("1");
			}
		});
	}

	@Test
	public void dishesAddedByCategoryAndByNameReachTheOrderAndItsTotals() throws Exception {
		// A second category 凉菜 with 拍黄瓜 at 8, created before the detail opens so that the add
		// screen lists it.
		OrderShop.dishes("凉菜", "拍黄瓜", "8");
		ActivityController<TheMenuUnSuccessActivity> detail = open();
		OrderShop.until((ListView) detail.get().findViewById(R.id.listView1), "3道菜 合计： ￥78.5");

		// by category: the dishes show their amounts in the order; 拍黄瓜 of 凉菜 twice
		detail.get().findViewById(R.id.add_btn).performClick();
		AddFoodActivity add = OrderShop.next(detail.get(), AddFoodActivity.class).get();
		ListView categories = (ListView) add.findViewById(R.id.listView1);
		ListView dishes = (ListView) add.findViewById(R.id.listView2);
		// 热菜 shows 3, the portions the order already holds; 凉菜 shows none.
		OrderShop.until(categories, "热菜 3 \n凉菜 \n");
		OrderShop.until(dishes, "宫保鸡丁 ￥ 28.0 / 份 2 \n鱼香肉丝 ￥ 22.5 / 份 1 \n");
		// Category row 1 switches the dish list to 凉菜.
		OrderShop.tap(categories, 1);
		plus(dishes, 0);
		plus(dishes, 0);
		assertEquals("拍黄瓜 ￥ 8.0 / 份 2 \n", OrderShop.rows(dishes));
		assertEquals("热菜\n3\n凉菜\n2\n", AppHost.text(categories));
		// 78.5 + 2 × 8 = 94.50 over 3 + 2 = 5 portions; the bar prints two decimals.
		assertEquals("￥94.50 (5道菜)", bar(add));
		add.findViewById(R.id.ok_btn).performClick();
		// Confirming sends the new lines and closes the add screen.
		OrderShop.closes(add, id, "宫保鸡丁×2 鱼香肉丝×1 拍黄瓜×2");
		back(detail, "5道菜 合计： ￥94.5");

		// by name: the search screen finds 鱼香肉丝, one more of it
		detail.get().findViewById(R.id.add_btn).performClick();
		add = OrderShop.next(detail.get(), AddFoodActivity.class).get();
		OrderShop.until((ListView) add.findViewById(R.id.listView1), "凉菜 2");
		add.findViewById(R.id.search_btn).performClick();
		// The request intent is only peeked, so the same intent can be handed to receiveResult
		// once the search screen is done.
		Intent searchIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
		SearchFoodActivity search = OrderShop.next(add, SearchFoodActivity.class).get();
		ListView found = (ListView) search.findViewById(R.id.listView2);
		// Without a keyword the search screen lists all 3 dishes of both categories.
		OrderShop.until(found, 3, "拍黄瓜", 0, null);
		((EditText) search.findViewById(R.id.textView1)).setText("鱼香");
		search.findViewById(R.id.iv_search).performClick();
		OrderShop.until(found, 1, "鱼香肉丝 ￥ 22.5 / 份 1 \n", 0, null);
		plus(found, 0);
		// 94.5 + 22.5 = 117.0 over 6 portions.
		assertEquals("￥117.0 (6道菜)", bar(search));
		search.findViewById(R.id.ok_btn).performClick();
		OrderShop.closes(search, id, "宫保鸡丁×2 鱼香肉丝×2 拍黄瓜×2");
		// Delivers result code 0 and no data to the add screen, which then finishes as well.
		shadowOf(add).receiveResult(searchIntent, 0, null);
		assertTrue(add.isFinishing());
		// The detail fetches again and shows 117 without decimals.
		back(detail, "6道菜 合计： ￥117");
	}

	@Test
	public void minusOnTheLastPortionAsksToDeleteAndAnOrderDeletedElsewhereClosesTheDetail() throws Exception {
		ActivityController<TheMenuUnSuccessActivity> detail = open();
		ListView list = (ListView) detail.get().findViewById(R.id.listView1);
		OrderShop.until(list, "3道菜 合计： ￥78.5");
		// the last portion's minus asks to delete the line instead
		click(list, 3, R.id.tv_minus);
		// Row 3 is 鱼香肉丝 at its last portion, so its minus opened the delete popup; cancel must
		// leave both the row and the server's lines unchanged.
		popup().findViewById(R.id.cancel).performClick();
		AppHost.idleFor(300);
		assertTrue(OrderShop.rows(list).contains("鱼香肉丝 ×1 ￥22.5 \n3道菜 合计： ￥78.5"));
		assertEquals("宫保鸡丁×2 鱼香肉丝×1", OrderShop.lines(id));

		// The order is deleted while the detail still shows it, through the API with the session
		// token.
		ApiServer.api("/api/order/delete", "token", UserInfoBean.token, "id", "" + id);
		// Coming back to the front fetches again; the missing order closes the screen with a
		// toast.
		detail.pause().stop().restart().start().resume();
		OrderShop.closes(detail.get(), 0, null);
		assertEquals("该订单已在其它终端上删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aQuickSecondMinusOnADishAtZeroChangesNothing() throws Exception {
		ActivityController<TheMenuUnSuccessActivity> detail = open();
		OrderShop.until((ListView) detail.get().findViewById(R.id.listView1), "3道菜 合计： ￥78.5");
		// on the search screen, then on the add screen: 鱼香肉丝 from 1 to 0, and no further
		AddFoodActivity add = add(detail);
		SearchFoodActivity search = search(add);
		ListView found = (ListView) search.findViewById(R.id.listView2);
		// Row 0 is 宫保鸡丁, row 1 鱼香肉丝 at 1.
		OrderShop.until(found, 2, "鱼香肉丝 ￥ 22.5 / 份 1", 0, null);
		minusTwice(found, 1);
		// Only the second row is compared: at 0 its amount is shown empty.
		assertEquals("鱼香肉丝 ￥ 22.5 / 份 \n", OrderShop.rows(found).split("\n", 2)[1]);
		// 2 × 28 = 56 over 2 portions, so the 22.5 left the total once only.
		assertEquals("￥56.00 (2道菜)", bar(search));
		search.findViewById(R.id.back_btn).performClick();

		// A new add screen from the detail shows 鱼香肉丝 at 1 again, since the search was left with
		// back and nothing was confirmed.
		add = add(detail);
		ListView dishes = (ListView) add.findViewById(R.id.listView2);
		minusTwice(dishes, 1);
		assertEquals("宫保鸡丁 ￥ 28.0 / 份 2 \n鱼香肉丝 ￥ 22.5 / 份 \n", OrderShop.rows(dishes));
		assertEquals("￥56.00 (2道菜)", bar(add));
	}

	@Test
	public void theSearchScreenEditsTheRowsItShowsAndSendsEveryEdit() throws Exception {
		ActivityController<TheMenuUnSuccessActivity> detail = open();
		OrderShop.until((ListView) detail.get().findViewById(R.id.listView1), "3道菜 合计： ￥78.5");
		AddFoodActivity add = add(detail);
		SearchFoodActivity search = search(add);
		ListView found = (ListView) search.findViewById(R.id.listView2);
		EditText keyword = (EditText) search.findViewById(R.id.textView1);
		// Both dishes of the order's category: 宫保鸡丁 at 2 and 鱼香肉丝 at 1.
		OrderShop.until(found, 2, "宫保鸡丁 ￥ 28 / 份 2", 0, null);
		// a search without a keyword is refused, the full list stays the one edited
		search.findViewById(R.id.iv_search).performClick();
		OrderShop.row(found, 0).findViewById(R.id.iv_add_food1).performClick();
		assertEquals("宫保鸡丁 ￥ 28 / 份 1 \n鱼香肉丝 ￥ 22.5 / 份 1 \n", OrderShop.rows(found));
		// the search shows that edit; one that finds nothing shows no rows
		keyword.setText("宫保");
		search.findViewById(R.id.iv_search).performClick();
		// The found row carries the amount 1 set before the search.
		OrderShop.until(found, 1, "宫保鸡丁 ￥ 28 / 份 1 \n", 0, null);
		keyword.setText("排骨");
		search.findViewById(R.id.iv_search).performClick();
		// Zero rows and an empty text, and a toast says nothing matched.
		OrderShop.until(found, 0, "", 0, null);
		assertEquals("没有相关的菜品。", ShadowToast.getTextOfLatestToast());
		search.findViewById(R.id.ok_btn).performClick();
		// Confirming sends the one edit made, 宫保鸡丁 from 2 to 1.
		OrderShop.closes(search, id, "宫保鸡丁×1 鱼香肉丝×1");
	}

	@Test
	public void theSearchScreenWhoseListFailedToComeStillConfirms() throws Exception {
		ActivityController<TheMenuUnSuccessActivity> detail = open();
		OrderShop.until((ListView) detail.get().findViewById(R.id.listView1), "3道菜 合计： ￥78.5");
		AddFoodActivity add = add(detail);
		// Waiting for the read mark first lets the failure set next fall on the search screen's
		// own request.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return OrderShop.order(id).getString("isRead").equals("1");
			}
		});
		// the network fails the search screen's list
		ApiServer.failNext(500, "");
		SearchFoodActivity search = search(add);
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "网络不佳，稍后重试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The search list never arrived, yet confirming still closes the screen and leaves the
		// order as it was.
		search.findViewById(R.id.ok_btn).performClick();
		OrderShop.closes(search, id, "宫保鸡丁×2 鱼香肉丝×1");
	}
}
