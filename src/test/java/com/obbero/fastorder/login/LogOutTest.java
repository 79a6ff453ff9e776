/*
 * Drives the home screen of a logged-in session through three exits: the logout control, the back
 * key's confirm dialog, and the progress overlay's open-and-close pair. Each test starts from a
 * new process with a login and a built home screen, then checks the activity started next, the
 * finishing flag or the stored session.
 */
package com.obbero.fastorder.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.ProgressOverlay;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(AppTestRunner.class)
public class LogOutTest {

	private HomePageActivity home;

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
		AppHost.logIn();
		// setup() takes the screen through create, start and resume; the 300 ms idle then lets the
		// work it posted run before any click.
		home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		AppHost.idleFor(300);
	}

	@Test
	public void logOutFromTabTwo() throws Exception {
		home.findViewById(R.id.tv_logout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertTrue(home.isFinishing());
		assertNull(UserInfoBean.token);
		// The token is checked twice, once in memory and once in the saved preferences, since a
		// later start reads the session back from the preferences.
		assertFalse(UserInfoBean.getLoginSP(home).contains("token"));
	}

	@Test
	public void leaveTheAppWithTheBackKey() throws Exception {
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The back key only shows the dialog; the screen finishes after its positive button and a
		// short idle.
		assertFalse(home.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleFor(100);
		assertTrue(home.isFinishing());
	}

	@Test
	public void progressOverlayOpensWithItsTitleAndCloses() throws Exception {
		ProgressOverlay.opend(home, "正在保存");
		// opend() only starts the overlay, so the test builds it from the intent the home screen
		// started, which carries its title.
		ProgressOverlay overlay = Robolectric.buildActivity(ProgressOverlay.class, shadowOf(home).getNextStartedActivity()).setup().get();
		assertTrue(AppHost.text(overlay.getWindow().getDecorView()).contains("正在保存"));
		ProgressOverlay.closes();
		assertTrue(overlay.isFinishing());
	}
}
