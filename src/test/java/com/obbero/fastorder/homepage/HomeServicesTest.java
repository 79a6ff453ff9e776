/*
 * Checks two values the home page fetches on start. One is the push alias, which must match on
 * ApiServer, in MyConfig and in the "jpush" preferences. The other is the copies count, which must
 * reach MyConfig. Each test logs in, builds HomePageActivity and polls until the value arrives.
 */
package com.obbero.fastorder.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.util.MD5;
import com.obbero.fastorder.util.MyConfig;
import com.obbero.fastorder.util.MyService;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class HomeServicesTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		MyService.needLoopQuery = false;// the services of this test keep their timers in the JVM
	}

	@Test
	public void pushAliasReachesServerAndMyConfig() throws Exception {
		final String phone = AppHost.logIn();
		// Turned on before the home page starts; after the alias is stored it must be back to
		// false.
		MyService.needLoopQuery = true;
		Robolectric.buildActivity(HomePageActivity.class).setup();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Both the server's copy and the local copy must be non-empty before comparing.
				return ApiServer.alias(phone).length() > 0 && MyConfig.getInstance().getAlia().length() > 0;
			}
		});
		// The expected alias is the MD5 of a fixed prefix, the push registration id and the
		// merchant number joined by hyphens.
		String alias = MD5.getMD5("production-" + JPushInterface.getRegistrationID(app) + "-" + UserInfoBean.merchantNo);
		assertEquals(alias, ApiServer.alias(phone));
		assertEquals(alias, MyConfig.getInstance().getAlia());
		assertEquals(alias, app.getSharedPreferences("jpush", 0).getString("alias", null));
		assertFalse(MyService.needLoopQuery);
	}

	@Test
	public void copiesCountReachesMyConfig() throws Exception {
		String phone = AppHost.logIn();
		// The count set on the server must end up in MyConfig after the home page opens.
		ApiServer.setPrintCount(phone, 5);
		Robolectric.buildActivity(HomePageActivity.class).setup();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return MyConfig.getInstance().getPrintPageCount() == 5;
			}
		});
	}
}
