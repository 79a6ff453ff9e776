/*
 * Tests the order list two ways: through the orders screen with its unprocessed and processed
 * tabs, and directly through PoCRequestManager and the list parser. Orders are placed on ApiServer
 * at numbered tables, marked read or printed first when asked; printed ones show under processed
 * and unprinted ones under unprocessed, newest first, while a pull of the list appends only the
 * orders newer than its last query. The request test registers the test class itself as listener;
 * answers are kept by request id in answers, and answer() waits for the one asked for.
 */
package com.obbero.fastorder.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.factory.OrderListCodeFactory;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class OrderListTest implements OnRequestFinishedListener {

	/**
	 * Filled by onRequestFinished and read by answer(); a second answer with the same id replaces
	 * the first.
	 */
	private final Map<Integer, Bundle> answers = new HashMap<Integer, Bundle>();
	private PoCRequestManager manager;
	/**
	 * lastTime holds the lastQueryTime of the most recent list() answer, which is passed back to
	 * ask only for newer orders.
	 */
	private String phone, lastTime;
	private int[] dish;
	/**
	 * Tables used so far; each order() takes the next one, so in these tests table n belongs to
	 * order 000n.
	 */
	private int tables;

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
		phone = AppHost.logIn();
		dish = OrderShop.dishes("热菜", "宫保鸡丁", "28", "鱼香肉丝", "22.5");
	}

	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		answers.put(requestId, payload);
	}

	/**
	 * Idles until the listener has stored an answer for this id, then requires code 0 before
	 * returning it.
	 */
	private Bundle answer(final int requestId) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers.containsKey(requestId);
			}
		});
		assertEquals(0, answers.get(requestId).getInt("code"));
		return answers.get(requestId);
	}

	/** The values of keys of each map, a line each. */
	private static String values(ArrayList maps, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (Object map : maps) {
			for (String key : keys) {
				sb.append(((HashMap) map).get(key)).append(' ');
			}
			// Turns the trailing space of each map's line into a newline; with no maps the result
			// is the empty string, as the last check of the filter test expects.
			sb.setCharAt(sb.length() - 1, '\n');
		}
		return sb.toString();
	}

	/** The orders listed for the filters; checks the unread count, keeps the time. */
	private ArrayList list(String isPrint, String lastQueryTime, String isRead, int unreadCount) throws Exception {
		// Only the isPrint, lastQueryTime and isRead arguments vary between calls; the other
		// filters stay null.
		Bundle list = answer(manager.getOrderListCode(UserInfoBean.token, null, null, null, null, isPrint, null, lastQueryTime, isRead));
		assertEquals(unreadCount, list.getInt("unreadCount"));
		lastTime = list.getString("lastQueryTime");
		return list.getParcelableArrayList("results");
	}

	/** A finger drawing the list down from its top. */
	private static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down near the top at y 5, moved to y 400 100 ms later, lifted at 200 ms: a 395-pixel
		// downward drag.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 400, 0));
	}

	/** A customer's order at the next table (its number), read or printed already as asked. */
	private int order(boolean read, boolean printed, int... dishesAndAmounts) {
		// Pre-increment, so the first order goes to table 1.
		int id = ApiServer.placeOrder(phone, "" + ++tables, dishesAndAmounts);
		if (read) {
			ApiServer.api("/api/order/read", "token", UserInfoBean.token, "id", "" + id);
		}
		if (printed) {
			ApiServer.api("/api/order/changePrint", "token", UserInfoBean.token, "id", "" + id);
		}
		return id;
	}

	@Test
	public void ordersEntryListsUnprocessedAndProcessedAndAPullAppendsOnlyNewOrders() throws Exception {
		// Order 1 is read and printed, orders 2 and 3 are neither.
		order(true, true, dish[0], 1);
		order(false, false, dish[0], 2);
		order(false, false, dish[1], 1);

		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.tv_order).performClick();
		FoodMessageActivity orders = OrderShop.next(home, FoodMessageActivity.class).get();
		ListView unprocessed = OrderShop.tab(orders, 0);
		ListView processed = OrderShop.tab(orders, 1);
		// header row, then unprinted orders, newest first
		OrderShop.until(unprocessed, 3, "\n0003号 3桌 1道菜 ￥22.5 \n0002号 2桌 2道菜 ￥56 \n", 0, null);
		// The unprocessed tab leaves the printed 0001 out; 0002 is 2 × 28 = 56 and 0003 is 22.5.
		TextView unread = (TextView) orders.findViewById(R.id.textView3);
		// Unread: orders 2 and 3.
		assertEquals("2", unread.getText().toString());
		OrderShop.until(processed, 1, "0001号  1号点餐桌 (1道菜) ￥28", 0, null);

		// Order 4 at table 4: 2 × 22.5 = 45.
		order(false, false, dish[1], 2);
		pull(unprocessed);
		// The pull appends 0004 after the rows already shown instead of sorting it first, and the
		// unread count rises to 3.
		OrderShop.until(unprocessed, 4, "\n0003号 3桌 1道菜 ￥22.5 \n0002号 2桌 2道菜 ￥56 \n0004号 4桌 2道菜 ￥45 \n", 0, null);
		assertEquals("3", unread.getText().toString());
	}

	@Test
	public void aProcessedOrderOpensReadOnly() throws Exception {
		// Printed but unread, so it belongs to the processed tab.
		int id = order(false, true, dish[0], 2, dish[1], 1);
		ApiServer.api("/api/order/update_orderRemark", "token", UserInfoBean.token, "id", "" + id, "remark", "不要香菜");
		FoodMessageActivity orders = Robolectric.buildActivity(FoodMessageActivity.class).setup().get();
		ListView processed = OrderShop.tab(orders, 1);
		OrderShop.until(processed, "0001号");
		OrderShop.tap(processed, 0);
		TheMenuSuccessActivity detail = OrderShop.next(orders, TheMenuSuccessActivity.class).get();
		ListView list = (ListView) detail.findViewById(R.id.listView1);
		OrderShop.until(list, 5, "桌号： 1 流水号： 0001", 0, null);
		// Everything up to the time field's two words is cut, so the order's date and time stay
		// out of the comparison.
		assertEquals("备注： 不要香菜 \n热菜 \n宫保鸡丁 ×2 ￥28.0 \n鱼香肉丝 ×1 ￥22.5 \n3道菜 合计： ￥78.5 不要香菜 \n",
				OrderShop.rows(list).replaceFirst("(?s).*时间： \\S+ \\S+ ", ""));
		// Read-only: no add button, no bottom bar, and the dish rows take no taps.
		assertEquals(View.GONE, detail.findViewById(R.id.add_btn).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.bottomly).getVisibility());
		assertFalse(OrderShop.row(list, 2).findViewById(R.id.ll_item).hasOnClickListeners());
	}

	@Test
	public void listFiltersLastQueryTimeAndTheListParser() throws Exception {
		manager = PoCRequestManager.from(RuntimeEnvironment.getApplication());
		manager.addOnRequestFinishedListener(this);
		// Order 1 read and printed, order 2 neither, order 3 read but unprinted; only order 2 is
		// unread, hence unreadCount 1 below.
		order(true, true, dish[0], 1);
		order(false, false, dish[0], 2);
		order(true, false, dish[1], 1);

		// No filter: all three, newest first.
		assertEquals("0003 0\n0002 0\n0001 1\n", values(list(null, null, null, 1), "orderNo", "isPrint"));
		// isRead false keeps the single unread order.
		assertEquals("0002 0\n", values(list(null, null, "false", 1), "orderNo", "isRead"));
		// getOrderListCode1 with isPrint true answers only the printed 0001.
		Bundle processed = answer(manager.getOrderListCode1(UserInfoBean.token, null, null, null, null, "true", null, null, null));
		assertEquals("0001\n", values(processed.getParcelableArrayList("results"), "orderNo"));
		// isPrint false: 0003 and 0002, the unprinted ones.
		assertEquals("0003\n0002\n", values(list("false", null, null, 1), "orderNo"));

		// with the last answer's time: only the orders placed since
		int newer = order(false, false, dish[0], 2, dish[1], 1);
		ArrayList since = list("false", lastTime, null, 2);
		assertEquals("0004 4 3 78.5 0\n", values(since, "orderNo", "diningTable", "totalAmount", "totalFee", "isRead"));
		// Each order carries its details grouped by category, each detail with its orderItems.
		ArrayList details = (ArrayList) ((HashMap) since.get(0)).get("details");
		assertEquals("热菜\n", values(details, "categoryName"));
		// Item totals are price × amount: 28 × 2 = 56 and 22.5 × 1 = 22.5.
		assertEquals(newer + " 宫保鸡丁 28 2 56\n" + newer + " 鱼香肉丝 22.5 1 22.5\n", values(
				(ArrayList) ((HashMap) details.get(0)).get("orderItems"), "orderId", "productName", "price", "amount", "total"));
		// Asked again with the newest time there is nothing new, while the unread count still
		// covers both unread orders.
		assertEquals("", values(list("false", lastTime, null, 2), "orderNo"));
	}

	@Test
	public void aPullThatFailsOnTheNetworkStopsAndTheNextPullLoads() throws Exception {
		order(true, true, dish[0], 1);
		order(false, false, dish[0], 2);
		FoodMessageActivity orders = Robolectric.buildActivity(FoodMessageActivity.class).setup().get();
		ListView unprocessed = OrderShop.tab(orders, 0);
		OrderShop.until(unprocessed, 2, "0002号", 0, null);
		OrderShop.until(OrderShop.tab(orders, 1), 1, "0001号", 0, null);

		// The failure is set just before the pull, so it is the pull's request that fails.
		ApiServer.failNext(500, "");
		pull(unprocessed);
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "网络不佳，稍后重试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// After the failure the header's first word is the pull prompt again, so the pull has
		// ended.
		assertEquals("下拉刷新", OrderShop.rows(unprocessed).split(" ")[0]);
		order(false, false, dish[1], 1);
		pull(unprocessed);
		// The second pull appends 0003 after 0002.
		OrderShop.until(unprocessed, 3, "0002号 2桌 2道菜 ￥56 \n0003号 3桌 1道菜 ￥22.5 \n", 0, null);
	}

	@Test
	public void theListParserKeepsEachDetailWithOrWithoutItsCategoryName() throws Exception {
		// Single-quoted JSON; only the middle detail has a categoryName.
		Bundle list = OrderListCodeFactory.parseResult("{'code':0,'results':[{'id':'7','details':[{'orderItems':[{'productName':"
				+ "'米饭'}]},{'categoryName':'热菜','orderItems':[{'productName':'宫保鸡丁'}]},{'orderItems':[{'productName':'鱼香肉丝'}]}]}]}");
		ArrayList details = (ArrayList) ((HashMap) list.getParcelableArrayList("results").get(0)).get("details");
		// A missing name comes out as null, and the three details keep their order.
		assertEquals("null\n热菜\nnull\n", values(details, "categoryName"));
		String names = "";
		for (Object detail : details) {
			names += values((ArrayList) ((HashMap) detail).get("orderItems"), "productName");
		}
		assertEquals("米饭\n宫保鸡丁\n鱼香肉丝\n", names);
	}
}
