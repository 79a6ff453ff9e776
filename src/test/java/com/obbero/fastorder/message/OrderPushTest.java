/*
 * Checks how the app reacts to push broadcasts and to their absence: a message makes it query new
 * orders, play a sound and set a badge on the home page; a refused alias makes its service poll
 * instead; an opened notification opens that order's detail; and the receiver stores the
 * registration id and counts notifications. push() delivers a broadcast the way the push library
 * sends it and idles the main looper so it is handled, and alerted() waits for sound and badge
 * together. setUp clears MyService.needLoopQuery and records the MediaPlayer created, which
 * alerted() reads.
 */
package com.obbero.fastorder.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;
import com.obbero.fastorder.util.MyConfig;
import com.obbero.fastorder.util.MyService;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class OrderPushTest {

	private Application app;
	private String phone;
	private int[] dish;
	/**
	 * A one-slot array, so the anonymous create listener can store the player it sees.
	 */
	private final MediaPlayer[] player = new MediaPlayer[1];

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
		app = RuntimeEnvironment.getApplication();
		phone = AppHost.logIn();
		dish = OrderShop.dishes("热菜", "宫保鸡丁", "28");
		// Reset here so the polling test can see the service turn it on.
		MyService.needLoopQuery = false;
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer created, ShadowMediaPlayer shadow) {
				player[0] = created;
			}
		});
	}

	/** A broadcast as the push service sends it to the app, received. */
	private void push(String action, String orderId) {
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_EXTRA, "{\"orderId\":\"" + orderId + "\"}")
				.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "190e35f7e04e8c3a7b8"));
		// Runs the receiver and any work it posted on the main looper before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the app until the new-order sound plays and the home page's badge shows badge. */
	private void alerted(final HomePageActivity home, final String badge) throws Exception {
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				TextView count = (TextView) home.findViewById(R.id.message_number_tv);
				// The sound must be playing and the badge visible with exactly the expected count.
				return player[0] != null && player[0].isPlaying() && count.getVisibility() == View.VISIBLE
						&& count.getText().toString().equals(badge);
			}
		});
	}

	@Test
	public void pushMessageMakesTheServiceQueryPlayTheSoundAndSetTheBadge() throws Exception {
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the player to exist and the push alias to be set before any order is
				// placed.
				return player[0] != null && MyConfig.getInstance().getAlia().length() > 0;
			}
		});
		ApiServer.placeOrder(phone, "7", dish[0], 1);
		ApiServer.placeOrder(phone, "8", dish[0], 2);
		// A message with an empty orderId; the two orders at tables 7 and 8 are both unread, so
		// the badge reads 2.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "");
		alerted(home, "2");
	}

	@Test
	public void withTheAliasRefusedTheServicePollsTheOrders() throws Exception {
		ApiServer.placeOrder(phone, "7", dish[0], 1);
		// a saved session (read again) that the push alias is refused for
		UserInfoBean.save(UserInfoBean.getLoginSP(app), "merchantNo", "0");
		// Clearing the token makes the home page take its session from the preferences just
		// written.
		UserInfoBean.token = null;
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// Up to 1000 idles of 20 ms each, about 20 s, waiting for the service to fall back to
		// polling.
		for (int i = 0; i < 1000 && !MyService.needLoopQuery; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(MyService.needLoopQuery);
		// no push comes: MyService's timer queries when it starts, and every 20 s
		alerted(home, "1");
	}

	@Test
	public void openedNotificationShowsItsOrderWhoseLastLineDeletesTheOrder() throws Exception {
		int id = ApiServer.placeOrder(phone, "9", dish[0], 1);
		// An opened notification with the order id starts the detail screen from the application.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "" + id);
		TheMenuUnSuccessActivity detail = Robolectric.buildActivity(TheMenuUnSuccessActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.listView1);
		// Row 2 is the only dish, 宫保鸡丁 ×1 at 28.
		OrderShop.until(list, "宫保鸡丁 ×1 ￥28.0 \n1道菜");
		OrderShop.row(list, 2).findViewById(R.id.tv_delete).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
		// no line left: the order itself is offered for deletion
		OrderShop.until(list, 1, "", id, "");
		assertTrue(AppHost.text(shadowOf(app).getLatestPopupWindow().getContentView()).startsWith("是否删除该订单？"));
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_delete).performClick();
		// Deleting the order closes the detail, and the server no longer returns it.
		OrderShop.closes(detail, 0, null);
		assertNull(OrderShop.order(id));
	}

	@Test
	public void openedNotificationWithoutAnOrderAsksForNone() throws Exception {
		// The orderId sent is the text null.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "null");
		TheMenuUnSuccessActivity detail = Robolectric.buildActivity(TheMenuUnSuccessActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		// The detail closes on its own, without any click.
		OrderShop.closes(detail, 0, null);
		// the read mark's refusal may come after it, in either order
		assertTrue(ShadowToast.showedToast("该订单已在其它终端上删除"));
		// the order asked for: none, not some other
		assertTrue(ApiServer.lastRequest(), ApiServer.lastRequest().endsWith("&id= "));
	}

	@Test
	public void receiverKeepsTheRegistrationIdAndCountsNotifications() throws Exception {
		// The registration broadcast stores the id sent in push(); one received notification
		// counts once.
		push(JPushInterface.ACTION_REGISTRATION_ID, "");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "1");
		assertEquals("190e35f7e04e8c3a7b8", MyConfig.getInstance().getJPushRegisterID());
		assertEquals(1, MyConfig.getInstance().getpullmsg());
	}
}
