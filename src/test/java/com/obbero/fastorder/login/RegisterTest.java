/*
 * Walks registration through both screens: the first refuses a phone the server already knows and
 * otherwise opens the second, which takes the SMS code, a password and its confirmation. The test
 * reads the code the server generated through ApiServer.smsCode, then confirms the new account by
 * logging in through the API with the chosen password.
 */
package com.obbero.fastorder.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
	}

	/**
	 * Fresh first screen with the phone typed and next pressed; it is returned so the caller can
	 * wait for it to finish.
	 */
	private RegisterOneActivity next(String phone) {
		RegisterOneActivity one = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		((EditText) one.findViewById(R.id.et_phone)).setText(phone);
		one.findViewById(R.id.bt_next).performClick();
		return one;
	}

	@Test
	public void registerANewPhoneAndLogIn() throws Exception {
		final String known = AppHost.logIn();
		AppHost.newProcess();
		// The phone just logged in with is already registered, so the first screen only shows its
		// toast.
		next(known);
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "用戶已存在！".equals(ShadowToast.getTextOfLatestToast());
			}
		});

		// Keeps the known phone's digits after the first three and puts 138 in front, giving a
		// phone the test expects the server not to know yet.
		final String phone = "138" + known.substring(3);
		final RegisterOneActivity one = next(phone);
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return one.isFinishing();
			}
		});
		Intent intent = shadowOf(one).getNextStartedActivity();
		assertEquals(RegisterTwoActivity.class.getName(), intent.getComponent().getClassName());
		final RegisterTwoActivity two = Robolectric.buildActivity(RegisterTwoActivity.class, intent).setup().get();
		// The second screen requests the code itself once it opens, so the test waits until the
		// server holds one for this phone.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ApiServer.smsCode(phone) != null;
			}
		});
		((EditText) two.findViewById(R.id.et_code)).setText(ApiServer.smsCode(phone));
		((EditText) two.findViewById(R.id.et_password)).setText("abcdef");
		((EditText) two.findViewById(R.id.et_sure_password)).setText("abcdeg");
		two.findViewById(R.id.bt_next).performClick();
		// A mismatched confirmation is refused before anything is sent; the same screen is then
		// reused with a matching one.
		assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());

		((EditText) two.findViewById(R.id.et_sure_password)).setText("abcdef");
		two.findViewById(R.id.bt_next).performClick();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return two.isFinishing();
			}
		});
		assertEquals(HomePageActivity.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
		// Logging in through the API with the new password must answer code 0, the success code
		// checked throughout these tests.
		assertEquals(0, ApiServer.api("/api/login", "username", phone, "password", "abcdef").getInt("code"));
	}
}
