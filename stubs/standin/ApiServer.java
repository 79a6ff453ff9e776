// Stand-in for the shop's API servers (api.fastorder.example, service.example, shop-api.example, api.shop.example,
// upload.example): one in-memory HTTPS server on 127.0.0.1 port 443, which stubs/hosts gives all those names
// (-Djdk.net.hosts.file). Its key and certificate (made by the build, target/standin.p12) are the JVM's default key
// store and trust store (javax.net.ssl.* in pom.xml), so the app's clients check it as they would the real servers'. It answers by path whatever the host, with HTTP 200 and the JSON the app's parsers read,
// {"code":0,...} or {"code":1,"message":"..."}; it also serves the uploaded pictures, the tables' QR codes, the
// version file and its APK. Nothing is kept on disk. Its static calls stand for the other sides: the phone that
// gets the SMS code, the customers' app, the platform.
package standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

	private static HttpsServer server;
	private static String lastRequest, failBody;
	private static int failStatus;
	private static int ids;
	private static long clock;
	private static int versionCode = 1;
	private static String versionName = "1.0", versionsNotForced = "1";

	/** Starts the server once (per class loader). */
	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		} catch (IOException | NoSuchAlgorithmException e) {
			throw new IllegalStateException("stand-in API server: cannot listen on 127.0.0.1:443", e);
		}
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.setExecutor(Executors.newFixedThreadPool(4, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "stand-in API server");
				thread.setDaemon(true);
				return thread;
			}
		}));
		// started from a daemon thread, so that its dispatcher thread is a daemon too and the JVM can end
		Thread starter = new Thread(new Runnable() {
			public void run() {
				server.start();
			}
		});
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The next answer is this status and body instead, as a failing server's would be. */
	public static synchronized void failNext(int status, String body) {
		failStatus = status;
		failBody = body;
	}

	/** The last request as it came: method, raw query and body. */
	public static synchronized String lastRequest() {
		return lastRequest;
	}

	/** The last SMS code sent to the phone, or null. */
	public static synchronized String smsCode(String phone) {
		return Merchant.outbox.get(phone);
	}

	/** A customer's order at a table of the merchant (phone, token or merchantNo): dish id, amount, ...; its id. */
	public static synchronized int placeOrder(String merchant, String diningTable, int... productIdAndAmount) {
		return Orders.place(merchant(merchant), diningTable, productIdAndAmount);
	}

	/** A system message from the platform to the merchant; its id. */
	public static synchronized int postMessage(String merchant, String title, String content) {
		int id = nextId();
		try {
			merchant(merchant).messages.add(new JSONObject().put("id", id).put("title", title).put("content", content)
					.put("pubTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(tick()))).put("isRead", "0"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return id;
	}

	/** The version on offer: code, name and the version codes not forced to update. */
	public static synchronized void setVersion(int code, String name, String notForced) {
		versionCode = code;
		versionName = name;
		versionsNotForced = notForced;
	}

	/** The merchant's receipt copies count (default 3). */
	public static synchronized void setPrintCount(String merchant, int count) {
		merchant(merchant).printCount = count;
	}

	/** The merchant's push alias, "" before update_alias. */
	public static synchronized String alias(String merchant) {
		return merchant(merchant).alias;
	}

	/** The feedback texts the merchant sent. */
	public static synchronized List<String> feedback(String merchant) {
		return new ArrayList<String>(merchant(merchant).feedback);
	}

	/** Calls an endpoint in-process, as the app would over HTTP: api("/api/order/get", "token", t, "id", "5"). */
	public static JSONObject api(String path, String... keysAndValues) {
		Map<String, String> p = new HashMap<String, String>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			p.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		Object answer = answerOrFail(path, p);
		try {
			return answer instanceof JSONObject ? new JSONObject(answer.toString()) : fail("no endpoint " + path);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static Merchant merchant(String who) {
		Merchant m = Merchant.find(who);
		if (m == null) {
			throw new IllegalArgumentException("no merchant " + who);
		}
		return m;
	}

	static synchronized Object answerOrFail(String path, Map<String, String> p) {
		try {
			return answer(path, p);
		} catch (Exception e) {
			return fail("请求有误：" + e);
		}
	}

	/** A JSONObject, a String (the version file) or bytes; null: no such path. */
	static Object answer(String path, Map<String, String> p) throws Exception {
		if (path.startsWith("/pic/")) {
			return Menu.pics.get(path);
		}
		if (path.startsWith("/app_version_plist/")) {
			return versionCode + "XXVVXX" + versionName + "XXVVXX" + apkUrl() + "XXVVXX" + versionsNotForced;
		}
		if (path.equals(apkUrl().substring("https://shop-api.example".length()))) {
			return ("stand-in APK of version " + versionName).getBytes(StandardCharsets.UTF_8);
		}
		Matcher qr = Pattern.compile("/qrcode/(\\w+)/\\1-(\\d+)\\.jpg").matcher(path);
		if (qr.matches() && Merchant.find(qr.group(1)) != null && num(qr.group(2)) >= 1 && num(qr.group(2)) <= 10) {
			return qrJpeg(Merchant.find(qr.group(1)).shopUrl() + "?table=" + qr.group(2));
		}
		JSONObject answer = Merchant.account(path, p);
		if (answer != null || !path.startsWith("/api/")) {
			return answer;
		}
		Merchant m = Merchant.find(p(p, "token"));
		if (m == null) {
			return fail("登录已失效，请重新登录");
		}
		answer = m.answer(path, p);
		answer = answer != null ? answer : Orders.answer(path, m, p);
		return answer != null ? answer : Menu.answer(path, m, p);
	}

	static String apkUrl() {
		return "https://shop-api.example/apk/fastorder-" + versionCode + ".apk";
	}

	static byte[] qrJpeg(String text) throws Exception {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < matrix.getWidth(); x++) {
			for (int y = 0; y < matrix.getHeight(); y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	static void serve(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		form(exchange.getRequestURI().getRawQuery(), p);
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(new String(body, StandardCharsets.ISO_8859_1), type, p);
		} else {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
		String path = exchange.getRequestURI().getPath();
		Object answer;
		int status;
		synchronized (ApiServer.class) {
			lastRequest = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
					+ new String(body, StandardCharsets.UTF_8);
			answer = failStatus != 0 ? failBody : answerOrFail(path, p);
			status = failStatus != 0 ? failStatus : answer == null ? 404 : 200;
			failStatus = 0;
		}
		byte[] bytes = answer instanceof byte[] ? (byte[]) answer
				: String.valueOf(answer == null ? "not found" : answer).getBytes(StandardCharsets.UTF_8);
		String contentType = answer instanceof JSONObject ? "application/json; charset=UTF-8"
				: answer instanceof byte[] ? URLConnection.guessContentTypeFromName(path) : "text/plain; charset=UTF-8";
		exchange.getResponseHeaders().set("Content-Type", contentType != null ? contentType : "application/octet-stream");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	/** k=v&k2=v2 (URL-encoded UTF-8) into p. */
	static void form(String text, Map<String, String> p) {
		for (String pair : text == null ? new String[0] : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** multipart/form-data (body read as ISO-8859-1): text parts as UTF-8, file parts as their bytes in ISO-8859-1. */
	static void multipart(String body, String type, Map<String, String> p) {
		String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
			if (name.find() && part.endsWith("\r\n")) {
				String value = part.substring(head + 4, part.length() - 2);
				p.put(name.group(1), part.substring(0, head).contains("filename=") ? value
						: new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	static String p(Map<String, String> p, String key) {
		return p.get(key) == null ? "" : p.get(key);
	}

	static boolean yes(String flag) {
		return flag.equals("true") || flag.equals("1");
	}

	/** The number, or 0. */
	static int num(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static int nextId() {
		return ++ids;
	}

	/** A time in ms, later than every one before, so that lastQueryTime splits the orders exactly. */
	static long tick() {
		clock = Math.max(System.currentTimeMillis(), clock + 1);
		return clock;
	}

	static JSONObject ok() {
		return ok("");
	}

	static JSONObject ok(String message) {
		return result(0, message);
	}

	static JSONObject fail(String message) {
		return result(1, message);
	}

	static JSONObject result(int code, String message) {
		try {
			return new JSONObject().put("code", code).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
