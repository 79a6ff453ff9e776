/*
 * Walks the forgotten-password flow: FindPasswordActivity asks ApiServer for an SMS code, and the
 * test reads that code back from ApiServer.smsCode. The test then fills in the new password twice
 * and submits. Success shows as the screen starting LoginActivity, after which ApiServer must
 * accept the new password and refuse the old one.
 */
package com.obbero.fastorder.login;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class FindPasswordTest {

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
	}

	@Test
	public void resetTheForgottenPassword() throws Exception {
		// logIn supplies the account's phone; the second newProcess follows so the flow starts in
		// a fresh process.
		final String phone = AppHost.logIn();
		AppHost.newProcess();
		final FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		((EditText) find.findViewById(R.id.et_phone)).setText(phone);
		find.findViewById(R.id.get_code_btn).performClick();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the server has issued a code for this phone.
				return ApiServer.smsCode(phone) != null;
			}
		});
		((EditText) find.findViewById(R.id.et_code)).setText(ApiServer.smsCode(phone));
		((EditText) find.findViewById(R.id.et_new_password)).setText("newpass");
		((EditText) find.findViewById(R.id.et_again_password)).setText("newpass");
		find.findViewById(R.id.commit_btn).performClick();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// peek does not consume the intent, so the next line can still read it.
				return Shadows.shadowOf(find).peekNextStartedActivity() != null;
			}
		});
		assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(find).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, ApiServer.api("/api/login", "username", phone, "password", "newpass").getInt("code"));
		// Code 0 accepts a login and 1 refuses it, so the old password no longer works.
		assertEquals(1, ApiServer.api("/api/login", "username", phone, "password", "123456").getInt("code"));
	}
}
