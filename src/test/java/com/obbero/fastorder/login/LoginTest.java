package com.obbero.fastorder.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
	}

	@Test
	public void logInReachesTheHomePage() throws Exception {
		String phone = AppHost.logIn();
		AppHost.newProcess();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.commit_btn).performClick();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(HomePageActivity.class, next).setup().get();
		AppHost.idleFor(500);
		String text = AppHost.text(home.getWindow().getDecorView());
		assertTrue(text, text.contains("退出登录"));
	}
}
