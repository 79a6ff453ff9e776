// Stand-in for the shop's API servers: a merchant's account (phone, password, merchantNo, token, bound phone,
// changed-password flag), restaurant information, push alias, receipt copies count, system messages and feedback,
// with the endpoints that work on them. The SMS outbox stands for the phones that receive the codes.
package standin;

import static standin.ApiServer.fail;
import static standin.ApiServer.ok;
import static standin.ApiServer.yes;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Merchant {

	static final Map<String, Merchant> byPhone = new LinkedHashMap<String, Merchant>();
	/** phone -> the last SMS code sent to it */
	static final Map<String, String> outbox = new HashMap<String, String>();
	static final Random random = new Random();

	String phone, password, merchantNo, token, boundPhone = "", changedPassword = "0", alias = "";
	int printCount = 3, orderSeq;
	/** name, address, tel, latitude, longitude, weixin, tagNames: as merchant/get answers them */
	final JSONObject info = new JSONObject();
	final List<Menu.Category> categories = new ArrayList<Menu.Category>();
	final List<Menu.Dish> dishes = new ArrayList<Menu.Dish>();
	final List<Orders.Order> orders = new ArrayList<Orders.Order>();
	final List<JSONObject> messages = new ArrayList<JSONObject>();
	final List<String> feedback = new ArrayList<String>();

	/** By phone, token or merchantNo. */
	static Merchant find(String who) {
		for (Merchant m : byPhone.values()) {
			if (m.phone.equals(who) || m.token.equals(who) || m.merchantNo.equals(who)) {
				return m;
			}
		}
		return null;
	}

	/** A phone that logs in or is bound to an account. */
	static boolean taken(String phone) {
		for (Merchant m : byPhone.values()) {
			if (m.phone.equals(phone) || m.boundPhone.equals(phone)) {
				return true;
			}
		}
		return false;
	}

	static boolean codeOk(String phone, String code) {
		boolean right = code.length() > 0 && code.equals(outbox.get(phone));
		if (right) {
			outbox.remove(phone);
		}
		return right;
	}

	/** The customers' ordering page of this restaurant; each table's QR code adds ?table=n. */
	String shopUrl() {
		return "https://shop-api.example/shop/" + merchantNo;
	}

	/** The endpoints used without a session. */
	static JSONObject account(String path, Map<String, String> p) throws JSONException {
		String mobile = ApiServer.p(p, "mobile"), password = ApiServer.p(p, "password");
		Merchant m;
		switch (path) {
		case "/api/sendValidCode":
			if (!mobile.matches("1\\d{10}")) {
				return fail("手机号格式不正确");
			}
			// valid "true": the phone must have an account (password reset); "": it must be new (register, bind)
			if (yes(ApiServer.p(p, "valid")) ? byPhone.get(mobile) == null : taken(mobile)) {
				return fail(yes(ApiServer.p(p, "valid")) ? "该手机号未注册" : "该手机号已被使用");
			}
			outbox.put(mobile, String.format("%06d", random.nextInt(1000000)));
			System.out.println("SMS outbox: " + mobile + " <- 验证码 " + outbox.get(mobile));
			return ok("验证码已发送");
		case "/api/merchant/mobileExists":
			if (!mobile.matches("1\\d{10}")) {
				return fail("手机号格式不正确");
			}
			return ok().put("result", taken(mobile));
		case "/api/merchant/register":
			if (taken(mobile)) {
				return fail("该手机号已被使用");
			}
			if (password.length() < 6) {
				return fail("密码长度不能小于6");
			}
			if (!codeOk(mobile, ApiServer.p(p, "validCode"))) {
				return fail("验证码错误");
			}
			m = new Merchant();
			m.phone = mobile;
			m.password = password;
			m.merchantNo = String.valueOf(10001 + byPhone.size());
			m.token = UUID.randomUUID().toString().replace("-", "");
			m.info.put("name", "").put("address", "").put("tel", mobile).put("latitude", "").put("longitude", "")
					.put("weixin", "").put("tagNames", new JSONArray());
			byPhone.put(mobile, m);
			return ok("注册成功");
		case "/api/login":
			m = byPhone.get(ApiServer.p(p, "username"));
			if (m == null || !m.password.equals(password)) {
				return fail("用户名或密码错误");
			}
			return ok().put("result", new JSONObject().put("token", m.token)
					.put("bindMobile", m.boundPhone.length() > 0 ? "1" : "0").put("changedPassword", m.changedPassword)
					.put("merchantNo", m.merchantNo).put("merchantName", m.info.getString("name")));
		case "/api/password/setting":
			m = byPhone.get(mobile);
			if (m == null) {
				return fail("该手机号未注册");
			}
			if (password.length() < 6) {
				return fail("密码长度不能小于6");
			}
			if (!codeOk(mobile, ApiServer.p(p, "validCode"))) {
				return fail("验证码错误");
			}
			m.password = password;
			m.changedPassword = "1";
			return ok("密码设置成功");
		}
		return null;
	}

	/** The endpoints on this merchant's session. */
	JSONObject answer(String path, Map<String, String> p) throws Exception {
		switch (path) {
		case "/api/merchant/updatePassword":
			if (!password.equals(ApiServer.p(p, "oldPassword"))) {
				return fail("原密码错误");
			}
			if (ApiServer.p(p, "password").length() < 6) {
				return fail("密码长度不能小于6");
			}
			password = ApiServer.p(p, "password");
			changedPassword = "1";
			return ok("密码修改成功");
		case "/api/merchant/bind":
			if (taken(ApiServer.p(p, "mobile"))) {
				return fail("该手机号已经被绑定");
			}
			if (!codeOk(ApiServer.p(p, "mobile"), ApiServer.p(p, "validCode"))) {
				return fail("验证码错误");
			}
			boundPhone = ApiServer.p(p, "mobile");
			return ok("绑定成功");
		case "/api/feedback/save":
			if (ApiServer.p(p, "content").trim().length() == 0) {
				return fail("反馈内容不能为空");
			}
			feedback.add(ApiServer.p(p, "content"));
			return ok("感谢您的反馈");
		case "/api/message/list":
			JSONArray list = new JSONArray();
			for (int i = messages.size() - 1; i >= 0; i--) {
				list.put(messages.get(i));
			}
			return ok().put("results", list);
		case "/api/message/unreadCount":
			int unread = 0;
			for (JSONObject message : messages) {
				unread += message.getString("isRead").equals("0") ? 1 : 0;
			}
			return ok().put("result", unread);
		case "/api/message/read":
			for (JSONObject message : messages) {
				if (message.getString("id").equals(ApiServer.p(p, "messageId"))) {
					message.put("isRead", "1");
					return ok();
				}
			}
			return fail("消息不存在");
		case "/api/url/get":
			return ok().put("result", shopUrl());
		case "/api/merchant/qrcode":
			return ok().put("showUrl", shopUrl());
		case "/api/merchant/save":
			// an empty field keeps the stored value (the app always sends weixin ""); the tags come as jsonData
			for (String key : new String[] { "name", "address", "tel", "latitude", "longitude", "weixin" }) {
				if (ApiServer.p(p, key).length() > 0) {
					info.put(key, ApiServer.p(p, key));
				}
			}
			if (ApiServer.p(p, "jsonData").length() > 0) {
				info.put("tagNames", new JSONArray(ApiServer.p(p, "jsonData")));
			}
			return ok("保存成功").put("result", info);
		case "/api/merchant/get":
			return ok().put("result", info);
		case "/api/merchant/update_alias":
			if (!merchantNo.equals(ApiServer.p(p, "merchantNo")) || ApiServer.p(p, "registrationId").length() == 0) {
				return fail("商户号或设备号不正确");
			}
			// the app's alias: MD5 of "production-<registrationId>-<merchantNo>"
			byte[] digest = MessageDigest.getInstance("MD5").digest((ApiServer.p(p, "versionKey") + "-"
					+ ApiServer.p(p, "registrationId") + "-" + merchantNo).getBytes("UTF-8"));
			alias = String.format("%032x", new BigInteger(1, digest));
			return ok();
		case "/api/merchant/read_printCount":
			return ok().put("result", printCount);
		}
		return null;
	}
}
