package com.obbero.fastorder.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;
import com.obbero.fastorder.message.TheMenuUnSuccessActivity;
import com.obbero.fastorder.util.MyConfig;

import java.nio.charset.Charset;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class PrintOrderTest {
	private static final String CUT = new String(new byte[] { 0x1d, 0x56, 0x42, 0, 0, 0, 0, 0, 0, 0, 0 });
	private PrinterFake printer;
	private String phone;

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
		phone = AppHost.logIn();
		printer = new PrinterFake("127.0.0.1");
	}

	@After
	public void tearDown() throws Exception {
		printer.close();
	}

	/** A dish of the merchant in the category (made if new); its id. */
	private int dish(String category, String name, String price) throws Exception {
		ApiServer.api("/api/category/save", "token", UserInfoBean.token, "jsonData",
				"[{\"operate\":\"1\",\"name\":\"" + category + "\",\"orderNo\":\"0\"}]");
		String categoryId = "";
		JSONArray categories = ApiServer.api("/api/category/list", "token", UserInfoBean.token).getJSONArray("results");
		for (int i = 0; i < categories.length(); i++) {
			if (categories.getJSONObject(i).getString("name").equals(category)) {
				categoryId = categories.getJSONObject(i).getString("id");
			}
		}
		return ApiServer.api("/api/product/save", "token", UserInfoBean.token, "name", name, "price", price,
				"categoryId", categoryId).getJSONObject("result").getInt("id");
	}

	/** The order detail as the order list opens it, once its order has arrived. */
	private ActivityController<TheMenuUnSuccessActivity> openOrder(int orderId) throws Exception {
		Intent intent = new Intent().putExtra("orderid", "" + orderId);
		ActivityController<TheMenuUnSuccessActivity> controller = Robolectric.buildActivity(TheMenuUnSuccessActivity.class,
				intent).setup();
		final TheMenuUnSuccessActivity detail = controller.get();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppHost.text(detail.getWindow().getDecorView()).contains("流水号：\n0");
			}
		});
		return controller;
	}

	/** Prints the open order as a person would (print, confirm) and closes the screen as the system would. */
	private void print(ActivityController<TheMenuUnSuccessActivity> controller, final int orderId) throws Exception {
		final TheMenuUnSuccessActivity detail = controller.get();
		detail.findViewById(R.id.button1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_suretwo).performClick();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return detail.isFinishing();
			}
		});
		controller.pause().stop().destroy();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return printer.closedConnections() == 1 && order(orderId).getString("isPrint").equals("1");
			}
		});
	}

	private JSONObject order(int orderId) throws Exception {
		return ApiServer.api("/api/order/get", "token", UserInfoBean.token, "id", "" + orderId).getJSONObject("result");
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void printsTheOrderFromItsDetail() throws Exception {
		// the home page reads the merchant's copies count
		ApiServer.setPrintCount(phone, 2);
		Robolectric.buildActivity(HomePageActivity.class).setup();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return MyConfig.getInstance().getPrintPageCount() == 2;
			}
		});
		MyConfig.getInstance().setPrinterIP("127.0.0.1");
		int orderId = ApiServer.placeOrder(phone, "A8", dish("热菜", "宫保鸡丁", "28"), 2, dish("饮料", "Cola", "5"), 1);
		print(openOrder(orderId), orderId);

		String[] receipts = printer.text().split(CUT, -1);
		assertEquals(printer.text(), 3, receipts.length);
		assertEquals("", receipts[2]);
		for (int i = 0; i < 2; i++) {
			String receipt = receipts[i];
			assertTrue(receipt, receipt.contains("桌号：A8") && receipt.contains("流水号：0001"));
			assertTrue(receipt, receipt.contains("分类：热菜\n   宫保鸡丁") && receipt.contains("2份        28.0\n"));
			assertTrue(receipt, receipt.contains("分类：饮料\n   Cola") && receipt.contains("1份         5.0\n"));
			assertTrue(receipt, receipt.contains("   共计") && receipt.contains(" 61.0\n") && receipt.contains("备注：无忌口"));
		}
		// on the processed tab's list (isPrint true), off the unprocessed one
		String processed = ApiServer.api("/api/order/list", "token", UserInfoBean.token, "isPrint", "true").toString();
		String unprocessed = ApiServer.api("/api/order/list", "token", UserInfoBean.token, "isPrint", "false").toString();
		assertTrue(processed.contains("\"id\":" + orderId + ","));
		assertFalse(unprocessed.contains("\"id\":" + orderId + ","));
	}

	@Test
	public void printWithoutPrinterLeadsToSettingsAndTheOrderStaysEditable() throws Exception {
		final int orderId = ApiServer.placeOrder(phone, "B2", dish("热菜", "鱼香肉丝", "22"), 1, dish("热菜", "米饭", "2"), 3);
		ActivityController<TheMenuUnSuccessActivity> controller = openOrder(orderId);
		final TheMenuUnSuccessActivity detail = controller.get();
		detail.findViewById(R.id.button1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_suretwo).performClick();
		// the tip: no printer yet, go and set one
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_suretwo).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(EditPrinterIpActivity.class.getName(), next.getComponent().getClassName());
		controller.pause().stop().restart().resume();
		AppHost.idleFor(300);

		View row = (View) withText(detail.getWindow().getDecorView(), "鱼香肉丝").getParent().getParent();
		row.findViewById(R.id.ll_item).performClick();
		row.findViewById(R.id.tv_delete).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return !order(orderId).toString().contains("鱼香肉丝")
						&& withText(detail.getWindow().getDecorView(), "鱼香肉丝") == null;
			}
		});
		assertTrue(order(orderId).toString().contains("米饭"));
		assertEquals("", printer.text());
	}

	@Test
	public void receiptColumnsForWideAndNarrowTextAndTheCopiesCount() throws Exception {
		MyConfig.getInstance().setPrintPageCount(1);
		MyConfig.getInstance().setPrinterIP("127.0.0.1");
		int orderId = ApiServer.placeOrder(phone, "C10", dish("主食", "牛肉面", "18.5"), 12, dish("主食", "Tea", "3"), 1,
				dish("主食", "大杯Latte", "26"), 2);
		print(openOrder(orderId), orderId);

		String receipt = printer.text();
		assertEquals(receipt, receipt.length() - CUT.length(), receipt.indexOf(CUT));
		// each column line is 43 print columns (GBK: 2 bytes for each wide character), the amounts end on one column
		Charset gbk = Charset.forName("GBK");
		String[] names = { "名称", "牛肉面", "Tea", "大杯Latte", "共计", "桌号" };
		for (String line : receipt.split("\n")) {
			for (String name : names) {
				if (line.startsWith("   " + name)) {
					assertEquals(line, 43, line.getBytes(gbk).length);
					if (!name.equals("共计") && !name.equals("桌号")) {
						String left = line.substring(0, line.indexOf(name.equals("名称") ? "量" : "份") + 1);
						assertEquals(line, 31, left.getBytes(gbk).length);
					}
				}
			}
		}
		assertTrue(receipt, receipt.contains("12份        18.5\n") && receipt.contains("1份         3.0\n")
				&& receipt.contains("2份        26.0\n") && receipt.contains(" 277.0\n"));
	}
}
