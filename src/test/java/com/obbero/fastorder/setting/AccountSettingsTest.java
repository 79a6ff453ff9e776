/*
 * Tests the account entries of the home page's second tab: changing the password, binding a phone
 * with an SMS code, sending feedback, and switching push messages on and off. The helpers home and
 * open build the home page and the screen an entry starts. waitForToast and waitUntilFinishing
 * idle the app until a condition holds, and refused checks a local validation by its toast and by
 * the absence of a started service. Outcomes are read back from ApiServer, from the home page's
 * labels, from MyConfig and from JPushInterface.
 */
package com.obbero.fastorder.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;
import com.obbero.fastorder.util.MyConfig;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class AccountSettingsTest {

	/**
	 * Seeded from System.nanoTime() modulo 10,000,000 so that runs start at different numbers.
	 * bindPhone increments it and pads it to eight digits after 137: for example, 4242 becomes
	 * 4243 and then 13700004243.
	 */
	private static int phones = (int) (System.nanoTime() % 10000000);

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
	}

	/** The home page of the logged-in merchant, its requests answered. */
	static ActivityController<HomePageActivity> home() throws Exception {
		ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
		// Gives the home page's startup requests time to be answered before an entry is tapped.
		AppHost.idleFor(500);
		return home;
	}

	/** Taps a tab 2 entry and opens the screen it starts. */
	static <T extends Activity> T open(Activity home, int entry, Class<T> screen) throws Exception {
		home.findViewById(entry).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static void waitForToast(final String text) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void waitUntilFinishing(final Activity activity) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
	}

	/** Taps the view; the screen refuses with the toast and sends no request. */
	static void refused(Activity activity, int button, String toast) {
		activity.findViewById(button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		// peekNextStartedService returning null shows that the tap started no service, which the
		// test takes to mean no request was sent.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
	}

	static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	@Test
	public void changePassword() throws Exception {
		String phone = AppHost.logIn();
		EditPasswordActivity edit = open(home().get(), R.id.tv_password, EditPasswordActivity.class);
		type(edit, R.id.editText1, "123456");
		type(edit, R.id.editText2, "abcdef");
		type(edit, R.id.editText3, "abcdeg");
		// The mismatch is checked first. Then a matching but three-character password fails the
		// minimum length of 6.
		refused(edit, R.id.commit_btn, "两次输入密码不一致");
		type(edit, R.id.editText2, "abc");
		type(edit, R.id.editText3, "abc");
		refused(edit, R.id.commit_btn, "密码长度不能小于6");

		// A wrong old password passes the local checks, so the refusal comes back from the server
		// as a toast and the screen stays open.
		type(edit, R.id.editText1, "654321");
		type(edit, R.id.editText2, "abcdef");
		type(edit, R.id.editText3, "abcdef");
		edit.findViewById(R.id.commit_btn).performClick();
		waitForToast("原密码错误");
		assertFalse(edit.isFinishing());

		type(edit, R.id.editText1, "123456");
		edit.findViewById(R.id.commit_btn).performClick();
		waitUntilFinishing(edit);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Login code 0 for the new password and 1 for the old one shows that the server now holds
		// the new password.
		assertEquals(0, ApiServer.api("/api/login", "username", phone, "password", "abcdef").getInt("code"));
		assertEquals(1, ApiServer.api("/api/login", "username", phone, "password", "123456").getInt("code"));
	}

	@Test
	public void bindPhone() throws Exception {
		AppHost.logIn();
		ActivityController<HomePageActivity> home = home();
		// A fresh number each run keeps a binding left by an earlier run from making this first
		// bind fail.
		final String phone = "137" + String.format("%08d", ++phones);
		BindingPhoneActivity bind = open(home.get(), R.id.tv_bindphone, BindingPhoneActivity.class);
		type(bind, R.id.et_phone, phone);
		bind.findViewById(R.id.get_code_btn).performClick();
		// Waits until ApiServer has issued a code for this phone, then types it in; by then the
		// commit button must be enabled.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ApiServer.smsCode(phone) != null;
			}
		});
		type(bind, R.id.editText2, ApiServer.smsCode(phone));
		assertTrue(bind.findViewById(R.id.commit_btn).isEnabled());
		bind.findViewById(R.id.commit_btn).performClick();
		waitUntilFinishing(bind);
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// pause().resume() makes the home page show the newly bound number after its entry label.
		home.pause().resume();
		assertEquals("绑定手机  " + phone, ((TextView) home.get().findViewById(R.id.tv_bindphone)).getText().toString());

		// the bound phone can not be bound again: no code is sent
		bind = open(home.get(), R.id.tv_bindphone, BindingPhoneActivity.class);
		type(bind, R.id.et_phone, phone);
		bind.findViewById(R.id.get_code_btn).performClick();
		// Asking again for a phone that is already bound is refused with a toast, and ApiServer
		// issues no SMS code for it.
		waitForToast("该手机号已经被绑定");
		assertNull(ApiServer.smsCode(phone));
		// after log out, a merchant who bound none sees no phone
		home.get().findViewById(R.id.tv_logout).performClick();
		AppHost.logIn();
		assertEquals("绑定手机  ", ((TextView) home().get().findViewById(R.id.tv_bindphone)).getText().toString());
	}

	@Test
	public void sendFeedback() throws Exception {
		String phone = AppHost.logIn();
		FeedBackActivity feedback = open(home().get(), R.id.tv_feedback, FeedBackActivity.class);
		// Content made only of spaces counts as empty and is refused without a request.
		type(feedback, R.id.editText2, "  ");
		refused(feedback, R.id.commit_btn, "反馈内容不能为空");

		type(feedback, R.id.editText2, "打印机能否自动切纸？");
		feedback.findViewById(R.id.commit_btn).performClick();
		// The feedback screen finishes as soon as the content is sent; the success toast arrives
		// later.
		assertTrue(feedback.isFinishing());
		waitForToast("提交成功");
		// ApiServer keeps this merchant's feedback as a list, and it must hold exactly this one
		// entry.
		assertEquals("[打印机能否自动切纸？]", ApiServer.feedback(phone).toString());
	}

	@Test
	public void pushSwitch() throws Exception {
		AppHost.logIn();
		HomePageActivity home = home().get();
		PullswitchActivity push = open(home, R.id.tv_pushswitch, PullswitchActivity.class);
		assertTrue(AppHost.text(push.getWindow().getDecorView()).contains("推送消息已开启"));
		push.findViewById(R.id.switch1).performClick();
		// Turning the switch off stops push and stores false in MyConfig. The second open reads
		// that stored state and shows push as off.
		assertTrue(JPushInterface.isPushStopped(push));
		assertFalse(MyConfig.getInstance().getpull());

		// off is kept: the screen opens off, and turning it on resumes push
		push = open(home, R.id.tv_pushswitch, PullswitchActivity.class);
		assertTrue(AppHost.text(push.getWindow().getDecorView()).contains("推送已关闭"));
		push.findViewById(R.id.switch1).performClick();
		assertFalse(JPushInterface.isPushStopped(push));
		assertTrue(MyConfig.getInstance().getpull());
	}
}
