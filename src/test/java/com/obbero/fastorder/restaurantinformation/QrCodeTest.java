/*
 * Drives the restaurant QR-code feature under Robolectric. One test goes from the home page to the
 * QR screen, pages through the tables with the arrow buttons, saves the shown code to the album,
 * and decodes the saved image with ZXing to check the link it holds. The other test calls the two
 * request paths for the QR address directly, with no screen. Both tests log in first and wait on
 * background work with AppHost.idleUntil, whose conditions read shared state such as the latest
 * toast or the answers array. The nested Callback writes what a TwoCodeWorker request returns into
 * slot 1 of a caller-supplied array.
 */
package com.obbero.fastorder.restaurantinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;
import com.obbero.fastorder.net.BaseHttpCallback;
import com.obbero.fastorder.net.TwoCodeWorker;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class QrCodeTest {

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
	}

	@Test
	public void pagesThroughTheTablesAndSavesOneToTheAlbum() throws Exception {
		AppHost.logIn();
		// External storage is marked mounted so the save has somewhere to write, and the saved
		// file is later read back from Environment.getExternalStorageDirectory().
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// Lets the work queued by building the home page run before its QR entry is tapped.
		AppHost.idleFor(300);
		home.findViewById(R.id.tv_qrcode).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(TwoDimensionalCodeActivity2.class.getName(), next.getComponent().getClassName());
		final Activity qr = Robolectric.buildActivity(TwoDimensionalCodeActivity2.class, next).setup().get();
		final ViewPager pager = (ViewPager) qr.findViewById(R.id.pager);
		TextView page = (TextView) qr.findViewById(R.id.tv_pagenum);
		// The pager opens on the first of ten tables, and there the left arrow is hidden.
		assertEquals("1/10", page.getText().toString());
		assertEquals(View.GONE, qr.findViewById(R.id.iv_left).getVisibility());
		// Nine taps on the right arrow move from page 1 to page 10, the last page, where the right
		// arrow is hidden.
		for (int i = 0; i < 9; i++) {
			qr.findViewById(R.id.iv_right).performClick();
		}
		assertEquals("10/10", page.getText().toString());
		assertEquals(View.GONE, qr.findViewById(R.id.iv_right).getVisibility());
		qr.findViewById(R.id.iv_left).performClick();
		assertEquals("9/10", page.getText().toString());
		// The label 9/10 matches pager index 8, because the label counts from 1 and the pager
		// counts from 0.
		assertEquals(8, pager.getCurrentItem());
		assertEquals(View.VISIBLE, qr.findViewById(R.id.iv_right).getVisibility());
		// Waits until the pager has at least one child and every child ImageView has a drawable,
		// so the codes are loaded before saving. An empty pager keeps the wait going.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < pager.getChildCount(); i++) {
					if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
						return false;
					}
				}
				return pager.getChildCount() > 0;
			}
		});

		qr.findViewById(R.id.save_btn).performClick();
		// The save button stays disabled while the save runs and is enabled again only after the
		// success toast has appeared.
		assertFalse(qr.findViewById(R.id.save_btn).isEnabled());
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "餐厅二维码已保存至相册".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(qr.findViewById(R.id.save_btn).isEnabled());
		// The file name is the showUrl value kept in the login SharedPreferences, placed under
		// DCIM/Camera on external storage.
		File saved = new File(Environment.getExternalStorageDirectory(),
				"DCIM/Camera/" + UserInfoBean.getLoginSP(qr).getString("showUrl", ""));
		// The saved path must also have been passed to the media scanner, so the album can list
		// it.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
		// Reads the saved image back, copies its ARGB pixels row by row with a scan width equal to
		// the image width, and decodes them with QRCodeReader. The link must end in table=9, the
		// page that was showing when save was tapped.
		BufferedImage image = ImageIO.read(saved);
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
		assertEquals("https://shop-api.example/shop/" + UserInfoBean.merchantNo + "?table=9", link);
	}

	@Test
	public void theQrPageAddressIsAnsweredWithoutAScreen() throws Exception {
		AppHost.logIn();
		// answers[0] takes the showUrl from the PoCRequestManager path and answers[1] takes what
		// Callback receives from TwoCodeWorker; the wait below needs both to be non-null.
		final String[] answers = new String[2];
		final String page = "https://shop-api.example/shop/" + UserInfoBean.merchantNo;
		PoCRequestManager requests = PoCRequestManager.from(RuntimeEnvironment.getApplication());
		// The listener ignores requestId and resultCode, so any request finishing through this
		// manager while it is registered writes answers[0].
		PoCRequestManager.OnRequestFinishedListener listener = new PoCRequestManager.OnRequestFinishedListener() {
			public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
				answers[0] = payload.getString("showUrl");
			}
		};
		requests.addOnRequestFinishedListener(listener);
		// Both requests are started before the wait, so they may finish in either order.
		requests.getDimensionalCode(UserInfoBean.token);
		TwoCodeWorker.getQRUrls(UserInfoBean.token, new Callback(answers));
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers[0] != null && answers[1] != null;
			}
		});
		// Unregistering keeps this listener from overwriting answers[0] when later requests go
		// through the same manager.
		requests.removeOnRequestFinishedListener(listener);
		assertEquals(page, answers[0]);
		assertEquals(page, answers[1]);

		// a session that has ended: the server's message
		answers[1] = null;
		// For the token "ended" the server answers with code 1, and Callback.onBad joins the code
		// and the message with one space, which gives the expected string.
		TwoCodeWorker.getQRUrls("ended", new Callback(answers));
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers[1] != null;
			}
		});
		assertEquals("1 登录已失效，请重新登录", answers[1]);
	}

	/**
	 * Records each outcome of a TwoCodeWorker request in answers[1] as text: the result on
	 * success, "code message" on a bad answer, and the exception's toString on an exception. onPre
	 * does nothing.
	 */
	static class Callback extends BaseHttpCallback {
		final String[] answers;

		Callback(String[] answers) {
			this.answers = answers;
		}

		public void onPre() {
		}

		public void onBad(int code, String message) {
			answers[1] = code + " " + message;
		}

		public void onOK(String result) {
			answers[1] = result;
		}

		public void onException(Exception e) {
			answers[1] = e.toString();
		}
	}
}
