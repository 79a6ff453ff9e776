/*
 * Tests the system messages reached from the home page's second tab: the unread count on the
 * entry, the list with the newest message first, opening a message and marking it read, the parser
 * for the message list answer, and the request APIs called without a screen. Messages are posted
 * to ApiServer before the home page is built. The helpers wait on the UI: waitForText for the
 * entry's label, list for the number of rows, and tap for the server marking a message read. Tests
 * recheck the entry's count after pause().resume() on the home page.
 */
package com.obbero.fastorder.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.obbero.bean.MessageListBeen;
import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.factory.LoginGetCodeFactory;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;
import com.obbero.fastorder.net.HttpCallback;
import com.obbero.fastorder.net.SimpleHttpCallback;
import com.obbero.fastorder.net.SystemMessageWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class MessageTest {

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
	}

	/**
	 * Matches the whole text exactly, so a label with a count and a label without one are told
	 * apart.
	 */
	private static void waitForText(final TextView view, final String text) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return view.getText().toString().equals(text);
			}
		});
	}

	/** Opens the message list from tab 2 and waits for its rows. */
	private static ListView list(HomePageActivity home, int rows) throws Exception {
		// Reuses AccountSettingsTest.open, which taps the entry and builds the screen it started.
		MyMessageActivity messages = AccountSettingsTest.open(home, R.id.tv_message, MyMessageActivity.class);
		final ListView list = (ListView) messages.findViewById(R.id.listView1);
		final int count = rows;
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// populateItems lays out the adapter's rows as children of the list under
				// Robolectric. It is called on every poll because the rows arrive after the screen
				// is built.
				shadowOf(list).populateItems();
				return list.getChildCount() == count;
			}
		});
		return list;
	}

	/** Taps a row and waits until the stand-in has the message as read; the screen it opened. */
	private static Intent tap(ListView list, int row, final int id) throws Exception {
		// The row index serves as both the position and the id of the click.
		list.performItemClick(list.getChildAt(row), row, row);
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Polls the message list on ApiServer and succeeds only when the message with this
				// id has isRead "1"; if the id is not in the list, the wait goes on.
				JSONArray messages = ApiServer.api("/api/message/list", "token", UserInfoBean.token).getJSONArray("results");
				for (int i = 0; i < messages.length(); i++) {
					if (messages.getJSONObject(i).getInt("id") == id) {
						return messages.getJSONObject(i).getString("isRead").equals("1");
					}
				}
				return false;
			}
		});
		// The started intent is read only after the read mark, and the caller builds the content
		// screen from it.
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}

	@Test
	public void readSystemMessages() throws Exception {
		String phone = AppHost.logIn();
		ApiServer.postMessage(phone, "系统升级通知", "今晚22:00升级");
		int second = ApiServer.postMessage(phone, "新功能上线", "可以打印小票了");
		ActivityController<HomePageActivity> home = AccountSettingsTest.home();
		TextView entry = (TextView) home.get().findViewById(R.id.tv_message);
		// The entry shows the unread count after its label, separated by two spaces.
		waitForText(entry, "系统消息  2");

		ListView list = list(home.get(), 2);
		String text = AppHost.text(list);
		// The newer message, posted second, is listed above the older one.
		assertTrue(text, text.indexOf("新功能上线") >= 0 && text.indexOf("新功能上线") < text.indexOf("系统升级通知"));
		// Row 0 holds the newer message, so its id is second.
		Intent next = tap(list, 0, second);
		assertEquals(MessageContentActivity.class.getName(), next.getComponent().getClassName());
		MessageContentActivity content = Robolectric.buildActivity(MessageContentActivity.class, next).setup().get();
		text = AppHost.text(content.getWindow().getDecorView());
		assertTrue(text, text.contains("新功能上线") && text.contains("可以打印小票了"));

		home.pause().resume();
		// After one message is read, the refreshed entry shows one unread.
		waitForText(entry, "系统消息  1");
	}

	@Test
	public void unreadCountAfterReads() throws Exception {
		String phone = AppHost.logIn();
		int first = ApiServer.postMessage(phone, "一", "");
		// One message has empty content and the other has the text "null"; at least one row must
		// show the placeholder for missing content.
		int second = ApiServer.postMessage(phone, "二", "null");
		ActivityController<HomePageActivity> home = AccountSettingsTest.home();
		TextView entry = (TextView) home.get().findViewById(R.id.tv_message);
		waitForText(entry, "系统消息  2");
		ListView list = list(home.get(), 2);
		assertTrue(AppHost.text(list).contains("无内容"));
		// Row 1 is the older message, first; row 0 is the newer one, second.
		tap(list, 1, first);
		home.pause().resume();
		waitForText(entry, "系统消息  1");
		tap(list, 0, second);
		home.pause().resume();
		// With no unread messages, both the count and its spaces are dropped from the label.
		waitForText(entry, "系统消息");
	}

	@Test
	public void messageListParser() throws Exception {
		// The second message's id is a JSON string and the first one's is a number, and both come
		// out of the parser as strings.
		Bundle ok = LoginGetCodeFactory.parseMessageListResult("{\"code\":0,\"message\":\"\",\"results\":["
				+ "{\"id\":7,\"title\":\"标题\",\"content\":\"<img src='a.png'>正文\",\"pubTime\":\"2015-06-01 10:00\",\"isRead\":\"0\"},"
				+ "{\"id\":\"5\",\"title\":\"旧\",\"content\":\"\",\"pubTime\":\"2015-05-01 09:00\",\"isRead\":\"1\"}]}");
		assertEquals(0, ok.getInt("code"));
		ArrayList<MessageListBeen> messages = ok.getParcelableArrayList("results");
		assertEquals(2, messages.size());
		MessageListBeen m = messages.get(0);
		assertEquals("7|标题|<img src='a.png'>正文|2015-06-01 10:00|0",
				m.getId() + "|" + m.getTitle() + "|" + m.getContent() + "|" + m.getPubTime() + "|" + m.getIsRead());
		// getContentWithoutImgTag drops the img tag and keeps the text that follows it.
		assertEquals("正文", m.getContentWithoutImgTag(m.getContent()));
		assertEquals("5", messages.get(1).getId());

		// On a failed answer the Bundle still carries the code and the server's message.
		Bundle bad = LoginGetCodeFactory.parseMessageListResult("{\"code\":1,\"message\":\"登录已失效，请重新登录\"}");
		assertEquals(1, bad.getInt("code"));
		assertEquals("登录已失效，请重新登录", bad.getString("message"));
	}

	@Test
	public void publicCallsWithoutScreen() throws Exception {
		String phone = AppHost.logIn();
		ApiServer.postMessage(phone, "通知", "内容");
		// Four answers are expected, one per request. Because they may arrive in any order, the
		// final check uses containsAll.
		final List<Object> answers = new ArrayList<Object>();
		HttpCallback<Integer> counts = new HttpCallback<Integer>() {
			public void onStart() {
			}

			public void onSuccess(Integer result) {
				answers.add(result);
			}

			public void onFail(String message) {
				answers.add(message);
			}

			public void onOffline() {
			}
		};
		// The valid token yields an unread count of 1, for the single posted message. The token
		// "expired" yields the failure message through onFail.
		new SystemMessageWorker().getUnreadCount(UserInfoBean.token, counts);
		new SystemMessageWorker().getUnreadCount("expired", counts);
		// onOK receives the results as JSON array text, and the first title must be that of the
		// posted message.
		new SystemMessageWorker().getMyMessages(UserInfoBean.token, new SimpleHttpCallback() {
			public void onPre() {
			}

			public void onBad(int code, String message) {
				answers.add(message);
			}

			public void onOK(String result) {
				try {
					answers.add(new JSONArray(result).getJSONObject(0).getString("title"));
				} catch (Exception e) {
					answers.add(e);
				}
			}

			public void onException(Exception e) {
				answers.add(e);
			}
		});
		// getUrl's result is the shop link for this merchant, the same address that QrCodeTest
		// expects from showUrl.
		PoCRequestManager.OnRequestFinishedListener listener = new PoCRequestManager.OnRequestFinishedListener() {
			public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
				answers.add(payload.getString("result"));
			}
		};
		PoCRequestManager manager = PoCRequestManager.from(RuntimeEnvironment.getApplication());
		manager.addOnRequestFinishedListener(listener);
		manager.getUrl(UserInfoBean.token);
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers.size() == 4;
			}
		});
		assertTrue(answers.toString(), answers.containsAll(Arrays.asList(1, "登录已失效，请重新登录", "通知", "https://shop-api.example/shop/" + UserInfoBean.merchantNo)));
	}
}
