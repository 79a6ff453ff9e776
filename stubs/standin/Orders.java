// Stand-in for the shop's API servers: a merchant's orders with their lines, placed by the customers' app
// (ApiServer.placeOrder stands for it), with the order/* endpoints.
package standin;

import static standin.ApiServer.fail;
import static standin.ApiServer.num;
import static standin.ApiServer.ok;
import static standin.ApiServer.yes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Orders {

	static class Line {
		int id, productId, amount;
		String productName, categoryName, picUrl;
		double price;
	}

	static class Order {
		int id;
		String orderNo, diningTable, remark = "", payTime = "";
		long time;
		boolean read, printed, paid;
		final List<Line> lines = new ArrayList<Line>();
	}

	static Order order(Merchant m, int id) {
		for (Order o : m.orders) {
			if (o.id == id) {
				return o;
			}
		}
		return null;
	}

	/** The amount of a dish in an order (0 without one). */
	static int count(Order o, int productId) {
		for (int i = 0; o != null && i < o.lines.size(); i++) {
			if (o.lines.get(i).productId == productId) {
				return o.lines.get(i).amount;
			}
		}
		return 0;
	}

	static int amount(Order o) {
		int amount = 0;
		for (int i = 0; o != null && i < o.lines.size(); i++) {
			amount += o.lines.get(i).amount;
		}
		return amount;
	}

	static double fee(Order o) {
		double fee = 0;
		for (Line l : o.lines) {
			fee += l.price * l.amount;
		}
		return Math.round(fee * 100) / 100.0;
	}

	/** Adds amount of a dish to the order, or sets it (absolute); a line of no amount goes. */
	static void add(Merchant m, Order o, Menu.Dish d, int amount, boolean absolute) {
		Line line = null;
		for (Line l : o.lines) {
			line = l.productId == d.id ? l : line;
		}
		if (line == null) {
			line = new Line();
			line.id = ApiServer.nextId();
			line.productId = d.id;
			line.productName = d.name;
			line.categoryName = d.categoryId == 0 ? "未分类" : Menu.categoryName(m, d.categoryId);
			line.picUrl = d.pic;
			line.price = d.price;
			o.lines.add(line);
		}
		line.amount = absolute ? amount : line.amount + amount;
		if (line.amount < 1) {
			o.lines.remove(line);
		}
	}

	static int place(Merchant m, String diningTable, int... productIdAndAmount) {
		for (int i = 0; i < productIdAndAmount.length; i += 2) {
			if (Menu.dish(m, productIdAndAmount[i]) == null) {
				throw new IllegalArgumentException("no dish " + productIdAndAmount[i]);
			}
		}
		Order o = new Order();
		o.id = ApiServer.nextId();
		o.orderNo = String.format("%04d", ++m.orderSeq);
		o.diningTable = diningTable;
		o.time = ApiServer.tick();
		for (int i = 0; i + 1 < productIdAndAmount.length; i += 2) {
			add(m, o, Menu.dish(m, productIdAndAmount[i]), productIdAndAmount[i + 1], false);
		}
		m.orders.add(o);
		return o.id;
	}

	/** An order as the list and order parsers read it: lines grouped by category under "details". */
	static JSONObject json(Order o) throws JSONException {
		Map<String, JSONArray> groups = new LinkedHashMap<String, JSONArray>();
		for (Line l : o.lines) {
			if (!groups.containsKey(l.categoryName)) {
				groups.put(l.categoryName, new JSONArray());
			}
			groups.get(l.categoryName).put(new JSONObject().put("id", l.id).put("orderId", o.id)
					.put("productId", l.productId).put("productName", l.productName).put("price", l.price)
					.put("amount", l.amount).put("total", Math.round(l.price * l.amount * 100) / 100.0).put("picUrl", l.picUrl));
		}
		JSONArray details = new JSONArray();
		for (Map.Entry<String, JSONArray> group : groups.entrySet()) {
			details.put(new JSONObject().put("categoryName", group.getKey()).put("orderItems", group.getValue()));
		}
		return new JSONObject().put("id", o.id).put("orderNo", o.orderNo)
				.put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.time)))
				.put("totalFee", fee(o)).put("totalAmount", amount(o)).put("isPrint", o.printed ? "1" : "0")
				.put("isPay", o.paid ? "1" : "0").put("payTime", o.payTime).put("diningTable", o.diningTable)
				.put("remark", o.remark).put("isRead", o.read ? "1" : "0").put("details", details);
	}

	/** A filter: empty is none, else "true"/"1" or "false"/"0". */
	static boolean is(String filter, boolean value) {
		return filter.length() == 0 || yes(filter) == value;
	}

	static JSONObject answer(String path, Merchant m, Map<String, String> p) throws Exception {
		if (!path.startsWith("/api/order/")) {
			return null;
		}
		SimpleDateFormat queryTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		if (path.equals("/api/order/list")) {
			// lastQueryTime: only orders placed after that answer; unreadCount counts every unread order
			long since = ApiServer.p(p, "lastQueryTime").length() == 0 ? 0 : queryTime.parse(p.get("lastQueryTime")).getTime();
			String start = ApiServer.p(p, "orderTimeStart"), end = ApiServer.p(p, "orderTimeEnd");
			JSONArray results = new JSONArray();
			int unread = 0;
			for (int i = m.orders.size() - 1; i >= 0; i--) {
				Order o = m.orders.get(i);
				JSONObject json = json(o);
				String time = json.getString("orderTime");
				unread += o.read ? 0 : 1;
				if (o.time > since && is(ApiServer.p(p, "isPay"), o.paid) && is(ApiServer.p(p, "isPrint"), o.printed)
						&& is(ApiServer.p(p, "isRead"), o.read) && time.compareTo(start) >= 0
						&& (end.length() == 0 || time.compareTo(end) <= 0 || time.startsWith(end))
						&& (ApiServer.p(p, "diningTable").length() == 0 || o.diningTable.equals(p.get("diningTable")))
						&& (ApiServer.p(p, "orderNo").length() == 0 || o.orderNo.equals(p.get("orderNo")))) {
					results.put(json);
				}
			}
			return ok().put("lastQueryTime", queryTime.format(new Date(ApiServer.tick()))).put("unreadCount", unread)
					.put("results", results);
		}
		Order o = null;
		Line line = null;
		for (Order each : m.orders) {
			for (Line l : each.lines) {
				if (l.id == num(ApiServer.p(p, path.endsWith("modifyItemAmount") ? "id" : "itemId"))) {
					o = each;
					line = l;
				}
			}
		}
		if (!path.endsWith("modifyItemAmount")) {
			o = order(m, num(ApiServer.p(p, path.endsWith("addItem") ? "orderId" : "id")));
		}
		if (o == null) {
			return fail("该订单不存在");
		}
		switch (path) {
		case "/api/order/get":
			return ok().put("result", json(o));
		case "/api/order/read":
			o.read = true;
			return ok();
		case "/api/order/changePrint":
			o.printed = true;
			return ok();
		case "/api/order/update_orderRemark":
			o.remark = ApiServer.p(p, "remark");
			return ok();
		case "/api/order/delete":
			m.orders.remove(o);
			return ok("删除成功");
		case "/api/order/modifyItemAmount":
			// id is the line's id; the app's total ("result") is recomputed here
			line.amount = num(ApiServer.p(p, "amount"));
			if (line.amount < 1) {
				o.lines.remove(line);
			}
			return ok().put("totalFee", fee(o)).put("totalAmount", amount(o));
		case "/api/order/deleteItem":
			if (line == null || !o.lines.remove(line)) {
				return fail("该菜品已不在订单中");
			}
			return ok("删除成功").put("totalFee", fee(o)).put("totalAmount", amount(o));
		case "/api/order/addItem":
		case "/api/order/updateOrderItem":
			// updateOrderItem: jsonData [{"productId":"12","amount":"2"}], amount the line's new amount; lines of
			// dishes not listed stay. addItem: productId and amount to add.
			JSONArray items = path.endsWith("addItem") ? new JSONArray().put(new JSONObject(p)) : new JSONArray(
					ApiServer.p(p, "jsonData"));
			for (int i = 0; i < items.length(); i++) {
				Menu.Dish d = Menu.dish(m, num(items.getJSONObject(i).optString("productId")));
				if (d == null) {
					return fail("菜品不存在");
				}
				add(m, o, d, num(items.getJSONObject(i).optString("amount")), path.endsWith("updateOrderItem"));
			}
			return ok().put("totalFee", fee(o)).put("totalAmount", amount(o));
		}
		return null;
	}
}
