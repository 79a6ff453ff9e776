// Stand-in for the shop's API servers: a merchant's menu (categories, dishes) and the uploaded dish pictures,
// with the category/* and product/* endpoints.
package standin;

import static standin.ApiServer.fail;
import static standin.ApiServer.num;
import static standin.ApiServer.ok;
import static standin.ApiServer.yes;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Menu {

	static class Category {
		int id, orderNo;
		String name;
	}

	static class Dish {
		int id, categoryId, orderNo;
		String name, intro, unit, pic, bigPic;
		double price;
	}

	/** path (/pic/<n>_s.jpg, /pic/<n>_b.jpg) -> picture bytes */
	static final Map<String, byte[]> pics = new HashMap<String, byte[]>();

	static Category category(Merchant m, int id) {
		for (Category c : m.categories) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	static Dish dish(Merchant m, int id) {
		for (Dish d : m.dishes) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}

	static String categoryName(Merchant m, int id) {
		Category c = category(m, id);
		return c == null ? "" : c.name;
	}

	/** Categories and dishes in their order. */
	static void sort(Merchant m) {
		Collections.sort(m.categories, new Comparator<Category>() {
			public int compare(Category a, Category b) {
				return a.orderNo != b.orderNo ? a.orderNo - b.orderNo : a.id - b.id;
			}
		});
		Collections.sort(m.dishes, new Comparator<Dish>() {
			public int compare(Dish a, Dish b) {
				return a.orderNo != b.orderNo ? a.orderNo - b.orderNo : a.id - b.id;
			}
		});
	}

	/** A dish as the product parsers read it; orderItemCount is its amount in the order (or "0"). */
	static JSONObject json(Merchant m, Dish d, Orders.Order order) throws JSONException {
		return new JSONObject().put("id", d.id).put("name", d.name).put("price", d.price).put("intro", d.intro)
				.put("unit", d.unit).put("pic", d.pic).put("bigPic", d.bigPic).put("orderNo", d.orderNo)
				.put("categoryId", d.categoryId).put("categoryName", categoryName(m, d.categoryId))
				.put("orderItemCount", String.valueOf(Orders.count(order, d.id)));
	}

	static void removeCategory(Merchant m, Category c) {
		m.categories.remove(c);
		for (Dish d : m.dishes) {
			if (d.categoryId == c.id) {
				d.categoryId = 0;
			}
		}
	}

	static JSONObject answer(String path, Merchant m, Map<String, String> p) throws Exception {
		sort(m);
		Category c = category(m, num(ApiServer.p(p, "id")));
		Dish d = dish(m, num(ApiServer.p(p, "id")));
		Orders.Order order = Orders.order(m, num(ApiServer.p(p, "orderId")));
		JSONArray results = new JSONArray();
		switch (path) {
		case "/api/category/list":
			// "name" (the app sends the login phone) is no filter
			for (Category each : m.categories) {
				results.put(new JSONObject().put("id", "" + each.id).put("name", each.name).put("orderNo", "" + each.orderNo));
			}
			return ok().put("results", results);
		case "/api/category/save":
			// operate 1 add, 2 update name and order, 3 delete (gone: no error); each entry acts on its own id
			JSONArray items = new JSONArray(ApiServer.p(p, "jsonData"));
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				String operate = item.optString("operate"), name = item.optString("name").trim();
				c = category(m, num(item.optString("id")));
				if (operate.equals("3") && c != null) {
					removeCategory(m, c);
				} else if (!operate.equals("3") && name.length() > 0) {
					if (operate.equals("1")) {
						c = new Category();
						c.id = ApiServer.nextId();
						m.categories.add(c);
					}
					if (c != null) {
						c.name = name;
						c.orderNo = num(item.optString("orderNo"));
					}
				}
			}
			return ok("保存成功");
		case "/api/category/nameExists":
			boolean exists = false;
			for (Category each : m.categories) {
				exists |= each.name.equals(ApiServer.p(p, "name").trim()) && each != c;
			}
			return ok().put("result", exists);
		case "/api/category/delete":
			if (c == null) {
				return fail("分类不存在");
			}
			removeCategory(m, c);
			return ok("删除成功").put("result", true);
		case "/api/product/list":
			// showUncategory 1: with the uncategorized group (id 0); showCategoryContainsProduct 1: only
			// categories that contain dishes; orderId: each dish's amount in that order
			List<Category> groups = new ArrayList<Category>(m.categories);
			if (yes(ApiServer.p(p, "showUncategory"))) {
				Category none = new Category();
				none.name = "未分类";
				none.orderNo = groups.size();
				groups.add(none);
			}
			for (Category group : groups) {
				JSONArray productList = new JSONArray();
				int inOrder = 0;
				for (Dish each : m.dishes) {
					if (each.categoryId == group.id) {
						productList.put(json(m, each, order));
						inOrder += Orders.count(order, each.id);
					}
				}
				if (productList.length() > 0 || !yes(ApiServer.p(p, "showCategoryContainsProduct"))) {
					results.put(new JSONObject().put("id", group.id).put("name", group.name).put("orderNo", group.orderNo)
							.put("inOrderCount", inOrder).put("productList", productList));
				}
			}
			return ok().put("orderCount", String.valueOf(Orders.amount(order))).put("results", results);
		case "/api/product/search":
			for (Dish each : m.dishes) {
				if (each.name.contains(ApiServer.p(p, "name").trim())) {
					results.put(json(m, each, order));
				}
			}
			return ok().put("results", results);
		case "/api/product/save":
			if (ApiServer.p(p, "id").length() > 0 && d == null) {
				return fail("菜品不存在");
			}
			if (ApiServer.p(p, "name").trim().length() == 0) {
				return fail("请输入菜品名称");
			}
			double price;
			try {
				price = Double.parseDouble(ApiServer.p(p, "price").trim());
			} catch (NumberFormatException e) {
				price = -1;
			}
			if (!(price >= 0)) {
				return fail("菜品价格不正确");
			}
			int categoryId = num(ApiServer.p(p, "categoryId"));
			if (categoryId != 0 && category(m, categoryId) == null) {
				return fail("分类不存在");
			}
			if (d == null) {
				d = new Dish();
				d.id = ApiServer.nextId();
				d.orderNo = m.dishes.size();
				m.dishes.add(d);
			}
			d.name = ApiServer.p(p, "name").trim();
			d.price = price;
			d.categoryId = categoryId;
			d.intro = ApiServer.p(p, "intro");
			d.unit = ApiServer.p(p, "unit");
			d.pic = ApiServer.p(p, "pic");
			d.bigPic = ApiServer.p(p, "bigPic");
			return ok("保存成功").put("result", json(m, d, null));
		case "/api/product/get":
			return d == null ? fail("菜品不存在") : ok().put("result", json(m, d, null));
		case "/api/product/delete":
			if (d == null) {
				return fail("菜品不存在");
			}
			m.dishes.remove(d);
			return ok("删除成功");
		case "/api/product/moveOrderNo":
			// jsonData: [{"id":..,"orderNo":..}] for dishes of categoryId
			items = new JSONArray(ApiServer.p(p, "jsonData"));
			for (int i = 0; i < items.length(); i++) {
				d = dish(m, num(items.getJSONObject(i).optString("id")));
				if (d != null && d.categoryId == num(ApiServer.p(p, "categoryId"))) {
					d.orderNo = num(items.getJSONObject(i).optString("orderNo"));
				}
			}
			return ok();
		case "/api/product/uploadPic":
			// the multipart file part, kept as ISO-8859-1 text by ApiServer
			if (ApiServer.p(p, "file").length() == 0) {
				return fail("请选择图片");
			}
			String small = "/pic/" + ApiServer.nextId() + "_s.jpg", big = small.replace("_s.", "_b.");
			pics.put(small, ApiServer.p(p, "file").getBytes(StandardCharsets.ISO_8859_1));
			pics.put(big, pics.get(small));
			return ok().put("result", new JSONObject().put("smallPic", "https://upload.example" + small)
					.put("bigPic", "https://upload.example" + big));
		case "/api/product/deletePic":
			String smallPic = ApiServer.p(p, "smallPic"), bigPic = ApiServer.p(p, "bigPic");
			boolean removed = pics.remove(smallPic.replace("https://upload.example", "")) != null;
			removed |= pics.remove(bigPic.replace("https://upload.example", "")) != null;
			if (!removed) {
				return fail("图片不存在");
			}
			for (Dish each : m.dishes) {
				if (each.pic.equals(smallPic) || each.bigPic.equals(bigPic)) {
					each.pic = "";
					each.bigPic = "";
				}
			}
			return ok("删除成功");
		}
		return null;
	}
}
