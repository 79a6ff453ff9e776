/*
 * Exercises the dish calls the app makes directly: PoCRequestManager's reorder request, and
 * MenuWorker's list and delete calls. Each result is checked against what ApiServer returns
 * afterwards. Each test seeds a category and dishes through DishScreens.dishes after setUp, so
 * UserInfoBean.token is set before any call. Every callback appends one string to the answers
 * list, and waitForAnswers waits on its size. Answers are therefore read by index, in the order
 * the requests were made.
 */
package com.obbero.fastorder.foodmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.net.MenuWorker;
import com.obbero.fastorder.net.SimpleHttpCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class DishApiTest {

	/**
	 * One text entry per callback invocation. Being an instance field, it starts empty for each
	 * test, since JUnit makes a new instance per test method.
	 */
	private final List<String> answers = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
		// logIn follows newProcess, and the tests read UserInfoBean.token only after this.
		AppHost.logIn();
	}

	private void waitForAnswers(final int count) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Exact size, so each wait ends once the next expected answer has arrived; each
				// step of a test adds exactly one answer before the next wait.
				return answers.size() == count;
			}
		});
	}

	/** The dishes' names of the first category, in the order the server lists them. */
	static String menu() throws Exception {
		// Takes only results[0].productList, so the seeded category must be the first one the
		// server lists.
		JSONArray dishes = ApiServer.api("/api/product/list", "token", UserInfoBean.token).getJSONArray("results")
				.getJSONObject(0).getJSONArray("productList");
		String names = "";
		for (int i = 0; i < dishes.length(); i++) {
			// Each name is followed by a space. trim drops the last one, so three dishes give "a b
			// c" and an empty list gives an empty string.
			names += dishes.getJSONObject(i).getString("name") + " ";
		}
		return names.trim();
	}

	@Test
	public void productMoveOrderNoReordersACategory() throws Exception {
		// The ids come back in the order the dishes were given: ids[0] is the first dish, ids[2]
		// the third.
		String[] ids = DishScreens.dishes("主食", "米饭", "2", "面条", "8", "饺子", "15");
		// The category id is read from a saved dish, so it is the category the dishes really
		// belong to.
		String categoryId = ApiServer.api("/api/product/get", "token", UserInfoBean.token, "id", ids[0])
				.getJSONObject("result").getString("categoryId");
		PoCRequestManager manager = PoCRequestManager.from(RuntimeEnvironment.getApplication());
		manager.addOnRequestFinishedListener(new PoCRequestManager.OnRequestFinishedListener() {
			public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
				// Records the result code and the payload's "code" int; the expected "0 0" means
				// both are zero.
				answers.add(resultCode + " " + payload.getInt("code"));
			}
		});
		// New orderNo values: third dish 0, first dish 1, second dish 2.
		manager.productMoveOrderNo(UserInfoBean.token, categoryId, "[{\"id\":\"" + ids[2] + "\",\"orderNo\":\"0\"},{\"id\":\""
				+ ids[0] + "\",\"orderNo\":\"1\"},{\"id\":\"" + ids[1] + "\",\"orderNo\":\"2\"}]");
		waitForAnswers(1);
		assertEquals("0 0", answers.get(0));
		// With that order, menu() must list the third, first and second seeded names.
		assertEquals("饺子 米饭 面条", menu());
	}

	@Test
	public void menuWorkerListsAndDeletesDishes() throws Exception {
		String[] ids = DishScreens.dishes("主食", "米饭", "2", "面条", "8");
		MenuWorker worker = new MenuWorker();
		// One callback serves both queries. Success adds the raw response body and failure adds
		// the message, so a failed query shows up as text without the dish names.
		RequestCallBack<String> list = new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				answers.add(responseInfo.result);
			}

			public void onFailure(HttpException error, String msg) {
				answers.add(msg);
			}
		};
		worker.query(UserInfoBean.token, list);
		waitForAnswers(1);
		// The body is the assertion message, so a failure prints what the server sent.
		assertTrue(answers.get(0), answers.get(0).contains("\"name\":\"米饭\"") && answers.get(0).contains("\"name\":\"面条\""));

		SimpleHttpCallback delete = new SimpleHttpCallback() {
			public void onPre() {
			}

			public void onOK(String result) {
				answers.add("ok");
			}

			public void onBad(int code, String message) {
				answers.add(code + " " + message);
			}

			public void onException(Exception e) {
				answers.add(e.toString());
			}
		};
		// Deletes the first seeded dish; the callback adds "ok" on success, or the code and
		// message.
		worker.deleteFood(UserInfoBean.token, ids[0], delete);
		waitForAnswers(2);
		assertEquals("ok", answers.get(1));
		worker.query(UserInfoBean.token, list);
		waitForAnswers(3);
		// answers[2] is the second query's body: the deleted dish is gone, the other remains.
		assertTrue(answers.get(2), !answers.get(2).contains("米饭") && answers.get(2).contains("面条"));
		// a dish already deleted: the server's refusal
		worker.deleteFood(UserInfoBean.token, ids[0], delete);
		waitForAnswers(4);
		// onBad joins code and message, so the repeated delete must yield code 1 with the server's
		// message.
		assertEquals("1 菜品不存在", answers.get(3));
	}
}
