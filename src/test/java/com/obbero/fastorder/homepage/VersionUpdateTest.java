/*
 * Covers the home page's version check and UpdateUtils' comparison: when an offer dialog appears,
 * what its buttons do, the download request, and the install intent once the download completes.
 * ApiServer.setVersion sets the server's latest version code and name, plus the list of versions
 * that are not forced to update. Global.alreadyCanceledVersionUpdate and Global.updatefirst live
 * in the JVM across activities, so restartApp resets them before each test and once mid-test to
 * stand for a new launch. offer() recognizes the dialog only by its text and only while it is
 * showing.
 */
package com.obbero.fastorder.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import com.obbero.config.Global;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyConfig;
import com.obbero.fastorder.util.Tools;
import com.obbero.fastorder.util.UpdateUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class VersionUpdateTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
		app = RuntimeEnvironment.getApplication();
		restartApp();
	}

	@After
	public void tearDown() {
		ApiServer.setVersion(1, "1.0", "1");// the app's own version, for the other tests
	}

	/** The statics a new process would start with. */
	private static void restartApp() {
		Global.alreadyCanceledVersionUpdate = false;
		// Lets the first home page of a launch run the check again.
		Global.updatefirst = true;
	}

	/** The shown offer of a new version, or null. */
	private static Dialog offer() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// isShowing is checked because a dialog once shown and then dismissed must not count.
			if (dialog.isShowing() && AppHost.text(dialog.getWindow().getDecorView()).contains("是否下载新版本？")) {
				return dialog;
			}
		}
		return null;
	}

	private static void waitForOffer() throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return offer() != null;
			}
		});
	}

	/** Opens the home page and waits until its answers (copies count, alias) are in: the version answer is sent first. */
	private static void openHomeAndSettle(final String phone) throws Exception {
		// A copies count of 7 and a non-empty alias show that the later answers arrived; the
		// version answer comes first, so any offer would be due by then.
		ApiServer.setPrintCount(phone, 7);
		Robolectric.buildActivity(HomePageActivity.class).setup();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return MyConfig.getInstance().getPrintPageCount() == 7 && ApiServer.alias(phone).length() > 0;
			}
		});
		// Extra idle time for an offer dialog to appear if one is coming.
		AppHost.idleFor(500);
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		AppHost.logIn();
		// Version 2 is newer than the app's 1, and 1 is in the not-forced list.
		ApiServer.setVersion(2, "2.0", "1");
		Robolectric.buildActivity(HomePageActivity.class).setup();
		waitForOffer();
		// Confirming dismisses the offer and queues a download whose id is kept in
		// Tools.downloadId.
		offer().findViewById(R.id.bt_sureone).performClick();
		assertNull(offer());

		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(Tools.downloadId));
		assertEquals("https://shop-api.example/apk/fastorder-2.apk", request.getUri().toString());
		// the system's part: fetch the file, mark the download done and tell the app
		InputStream in = new URL(request.getUri().toString()).openStream();
		assertEquals("stand-in APK of version 2.0", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		in.close();
		// Marking the request successful before the broadcast lets the app find a finished
		// download.
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, Tools.downloadId));
		AppHost.idleFor(100);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent uses the APK MIME type and the URI DownloadManager reports for that
		// download id.
		assertEquals(dm.getUriForDownloadedFile(Tools.downloadId), install.getData());
	}

	@Test
	public void sameVersionOrCancelledOfferIsNotOfferedAgain() throws Exception {
		String phone = AppHost.logIn();
		// The server's version equals the app's, so no offer may appear.
		ApiServer.setVersion(1, "1.0", "1");
		openHomeAndSettle(phone);
		assertNull(offer());

		ApiServer.setVersion(2, "2.0", "1");
		Robolectric.buildActivity(HomePageActivity.class).setup();
		waitForOffer();
		offer().findViewById(R.id.bt_cancelone).performClick();
		assertNull(offer());
		// After a cancel, a new home page in the same launch gets no offer, and no download was
		// queued.
		openHomeAndSettle(phone);
		assertNull(offer());
		assertEquals(0, shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

		// Resetting the statics, as at a new launch, brings the offer back.
		restartApp();
		Robolectric.buildActivity(HomePageActivity.class).setup();
		waitForOffer();
	}

	@Test
	public void updateUtilsComparesVersionsAndTellsForced() throws Exception {
		AppHost.logIn();
		final List<String> answers = new ArrayList<String>();
		UpdateUtils.UpdateCallback callback = new UpdateUtils.UpdateCallback() {
			public void onNeedUpdate(boolean mandatory, String name, String url) {
				answers.add(mandatory + " " + name + " " + url);
			}
		};
		Callable<Boolean> answered = new Callable<Boolean>() {
			public Boolean call() {
				return !answers.isEmpty();
			}
		};
		// version 1 among those not forced
		ApiServer.setVersion(2, "2.0", "1");
		new UpdateUtils(app).checkUpdate(callback);
		AppHost.idleUntil(answered);
		// Not mandatory, because version 1 is in the list "1"; the name and URL are version 2's.
		assertEquals("false 2.0 https://shop-api.example/apk/fastorder-2.apk", answers.remove(0));
		// version 1 not among them
		ApiServer.setVersion(3, "3.0", "2");
		new UpdateUtils(app).checkUpdate(callback);
		AppHost.idleUntil(answered);
		// The list "2" does not contain 1, so the update is mandatory.
		assertEquals("true 3.0 https://shop-api.example/apk/fastorder-3.apk", answers.remove(0));
		// none not forced: the list is empty
		ApiServer.setVersion(3, "3.0", "");
		new UpdateUtils(app).checkUpdate(callback);
		AppHost.idleUntil(answered);
		// An empty list also makes it mandatory.
		assertEquals("true 3.0 https://shop-api.example/apk/fastorder-3.apk", answers.remove(0));
		// an older version on the server
		ApiServer.setVersion(0, "0.9", "0");
		new UpdateUtils(app).checkUpdate(callback);
		// No callback is expected here, so the test idles a fixed second and then checks that
		// nothing came.
		AppHost.idleFor(1000);
		assertTrue(answers.isEmpty());
	}
}
