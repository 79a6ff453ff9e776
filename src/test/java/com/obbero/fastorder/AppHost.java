package com.obbero.fastorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.fastorder.util.MyConfig;

import standin.ApiServer;

/**
 * Plays the system's part under Robolectric: Context.startService only records the intent, so this
 * creates each recorded service once and hands it its start commands, and runs the main looper
 * until the answers from the worker threads and the stand-in server have arrived.
 */
public class AppHost {

	private static Application app;
	/**
	 * Controllers are kept by class name, so each service is created once and later intents only
	 * start it again, as the system does.
	 */
	private static Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private static int startId;
	/**
	 * The counter is seeded from the clock so that reruns do not register phones already taken.
	 * For example, 1234567 gives "13901234568" on the first logIn.
	 */
	private static int phones = (int) (System.currentTimeMillis() % 10000000);

	/**
	 * Call first in each test: the app starts as a new process would, without the singletons and the
	 * session that the test before left in this JVM, and the stand-in server runs.
	 */
	public static void newProcess() throws Exception {
		// Services of the last test are destroyed first, so none keeps working against the new
		// application.
		for (ServiceController<? extends Service> service : services.values()) {
			try {
				service.destroy();
			} catch (IllegalArgumentException e) {
				// its receivers went with the last test's application
			}
		}
		services.clear();
		app = RuntimeEnvironment.getApplication();
		ApiServer.start();
		// Both singletons are cleared through reflection. Their next lookup then builds new ones
		// bound to this test's application.
		for (Field field : new Field[] { PoCRequestManager.class.getDeclaredField("sInstance"),
				MyConfig.class.getDeclaredField("instance") }) {
			field.setAccessible(true);
			field.set(null, null);
		}
		// Clears the session the last test saved.
		UserInfoBean.userLogout(app);
		// the phone can play the app's sounds (MyService's new-order alert), as its media player would
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.eatin), new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	/** Registers a new merchant on the stand-in server and keeps its session as LoginActivity does; its phone. */
	public static String logIn() throws Exception {
		String phone = "139" + String.format("%08d", ++phones);
		// Send code, register with that SMS code, then log in. Each call uses a new phone, so
		// registration never meets an existing merchant.
		ApiServer.api("/api/sendValidCode", "mobile", phone, "valid", "");
		ApiServer.api("/api/merchant/register", "mobile", phone, "validCode", ApiServer.smsCode(phone), "password", "123456");
		JSONObject result = ApiServer.api("/api/login", "username", phone, "password", "123456").getJSONObject("result");
		UserInfoBean.saveUserInfo(UserInfoBean.getLoginSP(app), "123456", phone, false, result.getString("token"),
				result.getString("bindMobile"), result.getString("changedPassword"), result.getString("merchantNo"), "");
		// Reloads the saved session into UserInfoBean's static fields; tests read
		// UserInfoBean.token after this.
		UserInfoBean.getUserInfo(app);
		return phone;
	}

	public static void runServices() throws Exception {
		Intent intent;
		// The loop drains every recorded start, including those made by services started earlier
		// in the same pass.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> controller = services.get(name);
			if (controller == null) {
				controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, controller);
			}
			// startId is never reset, so every start command in the JVM gets a distinct id.
			controller.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** Runs services and the main looper until done answers true, for at most 20 seconds. */
	public static void idleUntil(Callable<Boolean> done) throws Exception {
		// done is checked after each round, so a condition that already holds returns after one
		// round.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			runServices();
			// Idling the main looper delivers what worker threads posted to it before done is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// The latest toast is included because the app usually reports its errors that
				// way.
				throw new AssertionError("timed out waiting for the app; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			// Pausing lets worker threads and the server progress between rounds.
			Thread.sleep(20);
		}
	}

	/** Runs services and the main looper for a while, for answers that change nothing visible. */
	public static void idleFor(long millis) throws Exception {
		// millis must stay under the 20-second limit of idleUntil, or this throws instead of
		// returning.
		final long end = System.currentTimeMillis() + millis;
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return System.currentTimeMillis() > end;
			}
		});
	}

	/** The text of every shown TextView under view, one per line. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// A hidden or gone view is skipped together with its children. Empty texts add no line.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
