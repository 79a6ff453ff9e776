/*
 * Sends requests through PoCRequestManager to ApiServer and checks both what reaches the server
 * and what comes back. The test registers itself as the manager's listener and records each answer
 * together with the thread it arrived on. answer() idles the app until the newest record carries
 * the awaited request id.
 */
package com.obbero.cm.restfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Looper;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/** The request layer under every job: PoCRequestManager, PoCService and its workers, NetworkConnection. */
@RunWith(AppTestRunner.class)
public class RequestLayerTest implements PoCRequestManager.OnRequestFinishedListener {

	private PoCRequestManager manager;
	/**
	 * Each entry holds the request id, the result code, the result bundle, and whether the call
	 * came on the main looper.
	 */
	private final List<Object[]> answers = new ArrayList<Object[]>();

	@Before
	public void setUp() throws Exception {
		// newProcess clears the manager singleton and the session, so it has to run before logIn
		// and before the manager is taken here.
		AppHost.newProcess();
		AppHost.logIn();
		manager = PoCRequestManager.from(RuntimeEnvironment.getApplication());
		manager.addOnRequestFinishedListener(this);
	}

	public void onRequestFinished(int requestId, int resultCode, Bundle resultData) {
		answers.add(new Object[] { requestId, resultCode, resultData, Looper.myLooper() == Looper.getMainLooper() });
	}

	private Object[] answer(final int requestId) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Only the newest record is checked; the tests send one request at a time and wait
				// for it before sending the next.
				return !answers.isEmpty() && answers.get(answers.size() - 1)[0].equals(requestId);
			}
		});
		return answers.get(answers.size() - 1);
	}

	@Test
	public void getAndPostAreEncodedAndNullValuesLeftOut() throws Exception {
		answer(manager.login("13900000000", "a b&中"));
		String request = ApiServer.lastRequest();
		// Form encoding: the space becomes +, the & becomes %26, and 中 becomes its three UTF-8
		// bytes %E4%B8%AD.
		assertTrue(request, request.startsWith("GET ") && request.contains("password=a+b%26%E4%B8%AD"));

		answer(manager.feedbackGetCode(UserInfoBean.token, "好 & ok"));
		request = ApiServer.lastRequest();
		assertTrue(request, request.startsWith("POST null ") && request.contains("content=%E5%A5%BD+%26+ok"));

		// Of the nine arguments only the token and "false" are non-null, and the nulls must not
		// reach the query, neither as their parameter names nor as the word null.
		answer(manager.getOrderListCode(UserInfoBean.token, null, null, null, null, "false", null, null, null));
		request = ApiServer.lastRequest();
		assertTrue(request, request.contains("isPrint=false") && request.contains("token="));
		assertFalse(request, request.contains("diningTable") || request.contains("null"));
	}

	@Test
	public void answersReachTheListenerOnTheMainThreadWithTheirErrorType() throws Exception {
		int id = manager.getUrl(UserInfoBean.token);
		Object[] answer = answer(id);
		assertEquals(0, answer[1]);
		// On success the request id also travels inside the result bundle, under the extras key.
		assertEquals(id, ((Bundle) answer[2]).getInt("com.foxykeep.datadroid.extras.requestId"));
		assertEquals(true, answer[3]);

		ApiServer.failNext(500, "");
		answer = answer(manager.getUrl(UserInfoBean.token));
		// A 500 reply gives result code -1 with error 1, while a 200 reply whose body is not JSON
		// gives -1 with error 2.
		assertEquals(-1, answer[1]);
		assertEquals(1, ((Bundle) answer[2]).getInt("com.foxykeep.datadroid.extras.error"));

		ApiServer.failNext(200, "<html>not json</html>");
		answer = answer(manager.getUrl(UserInfoBean.token));
		assertEquals(-1, answer[1]);
		assertEquals(2, ((Bundle) answer[2]).getInt("com.foxykeep.datadroid.extras.error"));
	}
}
