/*
 * Tests the restaurant information screens: reading the merchant's name, phone, address, place and
 * tags, changing them on the modify, address, map and tag screens, refusing to leave while a
 * required field is empty, and saving everything when the information screen is left. The static
 * helpers chain together. openInfo builds the home page and the information screen and waits for
 * the phone to show; open taps an entry and builds the activity it started; modify fills and saves
 * a modify screen; pickOnMap runs the map round trip and hands its result back to the address
 * screen. Results are checked in screen text, through ApiServer and in MyConfig.
 */
package com.obbero.fastorder.restaurantinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.obbero.factory.LoginGetCodeFactory;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;
import com.obbero.fastorder.util.MyConfig;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class RestaurantInfoTest {

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
	}

	/** Tab 2's 饭店信息 entry, the screen built and its information arrived. */
	static ActivityController<RestaurantInformationActivity> openInfo(final String tel) throws Exception {
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		AppHost.idleFor(300);
		home.findViewById(R.id.tv_restaurant).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(RestaurantInformationActivity.class.getName(), next.getComponent().getClassName());
		final ActivityController<RestaurantInformationActivity> info = Robolectric
				.buildActivity(RestaurantInformationActivity.class, next).setup();
		// The wait ends only when the phone TextView shows tel exactly, which is how callers know
		// the merchant's information has arrived.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) info.get().findViewById(R.id.phonetv)).getText().toString().equals(tel);
			}
		});
		// Returns the controller rather than the activity, so tests can pause, stop and restart
		// the screen.
		return info;
	}

	/** Taps the entry and builds the screen it starts. */
	static <T extends Activity> T open(Activity from, int entry, Class<T> screen) {
		from.findViewById(entry).performClick();
		// getNextStartedActivity takes the intent the tap started, and the class check fails if
		// the entry starts a different screen.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Edits the value on a modify screen and saves it. */
	static void modify(Activity info, int entry, Class<? extends Activity> screen, String value) {
		Activity modify = open(info, entry, screen);
		((EditText) modify.findViewById(R.id.et_value)).setText(value);
		modify.findViewById(R.id.save_btn).performClick();
		// Saving must finish the modify screen at once, without waiting for any background work.
		assertTrue(modify.isFinishing());
	}

	/** From the address screen to the map, where the place shown first is replaced by a long press, and back with it. */
	static void pickOnMap(Activity address, final String shown, LatLng press) throws Exception {
		address.findViewById(R.id.map_btn).performClick();
		// The map is started for a result, and the request is kept so its intent can later be
		// paired with the map's result.
		ShadowActivity.IntentForResult request = shadowOf(address).getNextStartedActivityForResult();
		final Activity map = Robolectric.buildActivity(LocationResWithBaiduActivity.class, request.intent).setup().get();
		final MapView mapView = (MapView) map.findViewById(R.id.map);
		// Waits until the map view's text contains the place shown first, given as coordinates
		// with five decimals.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppHost.text(mapView).contains(shown);
			}
		});
		// Calls the long-press listener directly with the given point, in place of a touch on the
		// map.
		mapView.getMap().getOnMapLongClickListener().onMapLongClick(press);
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits until the map has set result code 100 after the press.
				return shadowOf(map).getResultCode() == 100;
			}
		});
		map.findViewById(R.id.back_btn).performClick();
		assertTrue(map.isFinishing());
		// Hands the map's result to the address screen the way onActivityResult would receive it,
		// and that fills the address field.
		shadowOf(address).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	@Test
	public void editsAreShownAndSavedOnLeaving() throws Exception {
		final String phone = AppHost.logIn();
		// Seeds the merchant with one tag before the screen loads, so openInfo can wait for this
		// tel. The login phone serves as the token here.
		ApiServer.api("/api/merchant/save", "token", phone, "name", "老王饭馆", "address", "人民路1号", "tel", "021-5555",
				"latitude", "31.2", "longitude", "121.5", "jsonData", "[{\"tagName\":\"川菜\"}]");
		ActivityController<RestaurantInformationActivity> controller = openInfo("021-5555");
		Activity info = controller.get();
		String text = AppHost.text(info.getWindow().getDecorView());
		assertTrue(text, text.contains("老王饭馆") && text.contains("人民路1号") && text.contains("川菜"));
		// The info screen is paused and stopped while the edit screens are used, and its text is
		// checked again after restart().resume().
		controller.pause().stop();

		modify(info, R.id.namely, ModifyRsnameActivity.class, "新王饭馆");
		modify(info, R.id.phonely, ModifyRsPhoneActivity.class, "021-6666");
		Activity address = open(info, R.id.addressly, ModifyAdressActivity.class);
		// The map first shows the seeded place, 31.2,121.5. The press at 31.3,121.6 replaces it,
		// and the address field gets those coordinates in the same five-decimal form.
		pickOnMap(address, "坐标 31.20000,121.50000", new LatLng(31.3, 121.6));
		EditText addressText = (EditText) address.findViewById(R.id.et_value);
		assertEquals("坐标 31.30000,121.60000", addressText.getText().toString());
		// The typed address replaces only the coordinate text; the picked place stays, since the
		// server later holds 31.3 and 121.6.
		addressText.setText("人民路2号");
		address.findViewById(R.id.save_btn).performClick();
		// Adding 小炒 to the existing tag gives two tags, which the server keeps in the order they
		// were added.
		Activity tags = open(info, R.id.tagly, RestaurantTagActivity.class);
		((EditText) tags.findViewById(R.id.edittag)).setText("小炒");
		tags.findViewById(R.id.addtag).performClick();
		tags.findViewById(R.id.save).performClick();
		assertTrue(tags.isFinishing());

		controller.restart().resume();
		final View screen = info.getWindow().getDecorView();
		// Waits for the new tag, the last change, to show; the other edits are then checked in the
		// same text.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppHost.text(screen).contains("小炒");
			}
		});
		text = AppHost.text(screen);
		assertTrue(text, text.contains("新王饭馆") && text.contains("021-6666") && text.contains("人民路2号")
				&& text.contains("川菜"));
		// Leaving the info screen triggers the save. The server is polled until the new name
		// arrives, and then every field is compared.
		info.findViewById(R.id.back_btn).performClick();
		assertTrue(info.isFinishing());
		controller.pause().stop().destroy();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ApiServer.api("/api/merchant/get", "token", phone).getJSONObject("result").getString("name")
						.equals("新王饭馆");
			}
		});
		JSONObject saved = ApiServer.api("/api/merchant/get", "token", phone).getJSONObject("result");
		assertEquals("021-6666", saved.getString("tel"));
		assertEquals("人民路2号", saved.getString("address"));
		assertEquals(31.3, saved.getDouble("latitude"), 1e-9);
		assertEquals(121.6, saved.getDouble("longitude"), 1e-9);
		// Tags are saved as a JSON array of tagName objects, with the old tag first.
		assertEquals("[{\"tagName\":\"川菜\"},{\"tagName\":\"小炒\"}]", saved.getJSONArray("tagNames").toString());
	}

	@Test
	public void leavingWithARequiredFieldEmptyIsRefused() throws Exception {
		String phone = AppHost.logIn();
		ActivityController<RestaurantInformationActivity> controller = openInfo(phone);
		Activity info = controller.get();
		info.findViewById(R.id.back_btn).performClick();
		// Each refused leave shows only one message, checked in the order name, phone, address.
		// Both the back button and onBackPressed are refused the same way.
		assertEquals("请输入餐厅名称。", ShadowToast.getTextOfLatestToast());
		modify(info, R.id.namely, ModifyRsnameActivity.class, "小馆");
		modify(info, R.id.phonely, ModifyRsPhoneActivity.class, "");
		info.onBackPressed();
		assertEquals("请输入餐厅电话。", ShadowToast.getTextOfLatestToast());
		modify(info, R.id.phonely, ModifyRsPhoneActivity.class, phone);
		info.onBackPressed();
		assertEquals("请输入餐厅地址。", ShadowToast.getTextOfLatestToast());
		// A refused leave keeps the screen open.
		assertFalse(info.isFinishing());

		// no place yet: the map starts at the device's location, and one long press picks the place
		Activity address = open(info, R.id.addressly, ModifyAdressActivity.class);
		pickOnMap(address, "坐标 39.91500,116.40400", new LatLng(39.92, 116.41));
		// Once the picked place is saved as the address, all three required fields are set, so the
		// next back press finishes the screen.
		address.findViewById(R.id.save_btn).performClick();
		info.onBackPressed();
		assertTrue(info.isFinishing());
	}

	@Test
	public void aPlacePressedBeforeTheDeviceLocationArrivesIsKept() throws Exception {
		// Chains login, the info screen and the address screen in one step.
		Activity address = open(openInfo(AppHost.logIn()).get(), R.id.addressly, ModifyAdressActivity.class);
		address.findViewById(R.id.map_btn).performClick();
		ShadowActivity.IntentForResult request = shadowOf(address).getNextStartedActivityForResult();
		// no place yet: the press comes before the device's location, which arrives as the screen is shown
		ActivityController<LocationResWithBaiduActivity> controller = Robolectric
				.buildActivity(LocationResWithBaiduActivity.class, request.intent).create().start().postCreate(null).resume();
		Activity map = controller.get();
		((MapView) map.findViewById(R.id.map)).getMap().getOnMapLongClickListener().onMapLongClick(new LatLng(39.92, 116.41));
		// Making the screen visible only now lets the device location arrive after the press. The
		// asserts below require the pressed place, not the device's location, to reach both the
		// address field and MyConfig.
		controller.visible();
		AppHost.idleFor(300);
		map.findViewById(R.id.back_btn).performClick();
		shadowOf(address).receiveResult(request.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertEquals("坐标 39.92000,116.41000", ((EditText) address.findViewById(R.id.et_value)).getText().toString());
		// getRestLocation()[0] is the latitude of the kept place.
		assertEquals(39.92, MyConfig.getInstance().getRestLocation()[0], 1e-9);
	}

	@Test
	public void tagEditsOutlastAPauseAndAreSaved() throws Exception {
		Activity info = openInfo(AppHost.logIn()).get();
		info.findViewById(R.id.tagly).performClick();
		ActivityController<RestaurantTagActivity> controller = Robolectric.buildActivity(RestaurantTagActivity.class,
				shadowOf(info).getNextStartedActivity()).setup();
		Activity tags = controller.get();
		((EditText) tags.findViewById(R.id.edittag)).setText("小炒");
		tags.findViewById(R.id.addtag).performClick();
		// A full pause, stop, restart cycle runs between adding the tag and saving, and the added
		// tag must survive it.
		controller.pause().stop().restart().start().resume();
		tags.findViewById(R.id.save).performClick();
		// Saving writes the tags to MyConfig in the same JSON array form that the server uses.
		assertEquals("[{\"tagName\":\"小炒\"}]", MyConfig.getInstance().getResTags());
	}

	@Test
	public void tagsComeFromTheParserAsTheScreensStoreThem() throws Exception {
		// A tag containing a quote checks that parserResturantInfoResult passes the tagNames array
		// on as its exact JSON text, escaping included.
		JSONArray tags = new JSONArray().put(new JSONObject().put("tagName", "面\"馆"));
		String answer = new JSONObject().put("code", 0)
				.put("result", new JSONObject().put("name", "小馆").put("tagNames", tags)).toString();
		assertEquals(tags.toString(), LoginGetCodeFactory.parserResturantInfoResult(answer).getString("tagNames"));
		// When the result has no tagNames, the returned Bundle has no tagNames key at all.
		assertFalse(LoginGetCodeFactory.parserResturantInfoResult("{\"code\":0,\"result\":{\"name\":\"小馆\"}}")
				.containsKey("tagNames"));

		// no tags: the screen asks for some
		String phone = AppHost.logIn();
		Activity info = openInfo(phone).get();
		// With no tags the tag field stays empty and shows its hint.
		assertEquals("请添加标签", ((TextView) info.findViewById(R.id.tagtv)).getHint().toString());
	}
}
