/*
 * Checks the login screen against the server ApiServer: a valid login opens the home page and
 * saves a session that a later start reads back, while a wrong password, an empty phone or a short
 * password is refused with a toast. setUp logs in once through AppHost.logIn to get a known phone
 * and then starts a new process, so each test begins logged out; 123456 is the password that
 * phone's account accepts.
 */
package com.obbero.fastorder.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class LoginTest {

	private String phone;

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
		phone = AppHost.logIn();
		AppHost.newProcess();
	}

	/**
	 * Builds a fresh login screen, types both fields and presses commit; the caller then waits for
	 * whatever the press started.
	 */
	private LoginActivity logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.commit_btn).performClick();
		return login;
	}

	@Test
	public void logInReachesTheHomePageWithItsTabs() throws Exception {
		final LoginActivity login = logIn(phone, "123456");
		// The screen finishes only after the server answers, so the test idles until then instead
		// of asserting at once.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		// the session is kept for the next start, the password is not
		assertFalse(UserInfoBean.getLoginSP(login).getAll().toString(), UserInfoBean.getLoginSP(login).getAll().containsValue("123456"));
		UserInfoBean.token = null;// a new start reads the session back
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(phone, ((EditText) again.findViewById(R.id.et_phone)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.et_password)).getText().toString());
		// The home page is built from the very intent the login started, then given 500 ms to load
		// its tabs before its text is read.
		Activity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
		AppHost.idleFor(500);
		String text = AppHost.text(home.getWindow().getDecorView());
		assertTrue(text, text.contains("添加菜品") && text.contains("退出登录"));
	}

	@Test
	public void wrongOrIncompleteInputIsRefused() throws Exception {
		logIn(phone, "654321");
		// A wrong password of the right length reaches the server, so its refusal arrives later;
		// the two cases below fail locally and show their toast at once.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		logIn("", "123456");
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		logIn(phone, "12345");
		assertEquals("密码长度不能小于6", ShadowToast.getTextOfLatestToast());
		// None of the three refused attempts leaves a service started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
	}
}
