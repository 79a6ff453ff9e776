/*
 * Tests adding a dish: the form's checks, getting a picture from the album or the camera, cropping
 * and uploading it, choosing a category, and saving, followed by the preview, the home menu and
 * the uploader's answers. The picture steps chain from pictureFrom, which taps the picture and a
 * popup button, to a result handed back with receiveResult, to cropAndUpload, which saves in
 * CropImageUI and waits until the delete button shows.
 */
package com.obbero.fastorder.foodmanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.ListView;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.config.Global;
import com.obbero.fastorder.AppHost;
import com.obbero.fastorder.AppTestRunner;
import com.obbero.fastorder.R;
import com.obbero.fastorder.cropview.CropImageUI;
import com.obbero.fastorder.homepage.HomePageActivity;
import com.obbero.fastorder.util.BitmapUtil;
import com.obbero.fastorder.util.UploadFileProductPic;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ApiServer;

@RunWith(AppTestRunner.class)
public class DishAddTest {

	@Before
	public void setUp() throws Exception {
		// Every test starts with a fresh app and a newly registered merchant, since both the
		// upload and the save use its token.
		AppHost.newProcess();
		AppHost.logIn();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps the field (it takes the focus, as on the phone; Robolectric's getCurrentFocus needs telling) and types. */
	static void type(Activity activity, int id, String text) {
		// The focus is set before the text, because Robolectric's getCurrentFocus does not follow
		// setText.
		shadowOf(activity).setCurrentFocus(activity.findViewById(id));
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Taps the picture and a button of its popup; the request the app then sent to the other app. */
	static IntentForResult pictureFrom(FoodAddActivity add, int button) {
		// The tap opens a popup whose buttons pick the album or the camera.
		click(add, R.id.iv_pic);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
		// Takes the request the popup button started, so its intent can later be answered with
		// receiveResult.
		return shadowOf(add).getNextStartedActivityForResult();
	}

	/** Crops the picture in CropImageUI and waits for the upload; the angle the cropper was told to turn it by. */
	static int cropAndUpload(final FoodAddActivity add) throws Exception {
		// peek leaves the cropper's intent in the queue; it is read here for its angle before the
		// cropper screen is opened from it.
		Intent crop = shadowOf(add).peekNextStartedActivity();
		click(DishScreens.next(add, CropImageUI.class), R.id.save);
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The delete button appears only after the upload has answered, so it marks the
				// end of the upload.
				return add.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		// Gives -1 when the cropper was started without a degreen extra.
		return crop.getIntExtra("degreen", -1);
	}

	@Test
	public void addDishFromTab1WithAnAlbumPicture() throws Exception {
		DishScreens.dishes("热菜");
		DishScreens.dishes("凉菜");
		ActivityController<HomePageActivity> home = DishScreens.home(0);
		click(home.get(), R.id.tv_add_food);
		FoodAddActivity add = DishScreens.next(home.get(), FoodAddActivity.class);

		// refused before any save: no name, no price, no picture
		click(add, R.id.tv_ok);
		// The form checks the name first, then the price, then the picture, and shows the toast
		// for the first one missing.
		assertEquals("请输入菜品名称!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_food_name, "宫保鸡丁");
		click(add, R.id.tv_ok);
		assertEquals("请输入菜品价格!", ShadowToast.getTextOfLatestToast());
		type(add, R.id.et_food_price, "28");
		click(add, R.id.tv_ok);
		assertEquals("请上传菜品图片!", ShadowToast.getTextOfLatestToast());
		// A refused form starts nothing, not even after the looper has run for a while.
		AppHost.idleFor(300);
		assertNull(shadowOf(add).getNextStartedActivity());

		// the gallery answers with a picture; it is cropped and uploaded
		IntentForResult pick = pictureFrom(add, R.id.from_album);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A 640 by 480 file that the picker hands back as a file URI.
		File picture = DishScreens.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg"), 640, 480);
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		cropAndUpload(add);

		type(add, R.id.et_food_department, "盘");
		type(add, R.id.et_food_intro, "微辣");
		click(add, R.id.rl_two);
		IntentForResult choose = shadowOf(add).getNextStartedActivityForResult();
		final ClassSelectActivity select = DishScreens.next(add, ClassSelectActivity.class);
		final ListView categories = (ListView) select.findViewById(R.id.lv_content);
		// The categories load asynchronously, so the count has to reach both before position 1
		// (凉菜) is clicked.
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return categories.getCount() == 2;
			}
		});
		categories.performItemClick(null, 1, 1);
		// Robolectric does not deliver results between activities, so the picker's result code and
		// intent are handed to the form by hand.
		shadowOf(add).receiveResult(choose.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("凉菜", ((android.widget.TextView) add.findViewById(R.id.tv_class)).getText().toString());

		// The second tap finds every field filled and saves; the form finishes once the server has
		// answered.
		click(add, R.id.tv_ok);
		final Activity form = add;
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return form.isFinishing();
			}
		});
		FoodAddCompleteActivity complete = DishScreens.next(add, FoodAddCompleteActivity.class);
		click(complete, R.id.tv_yulan);
		FoodPreviewActivity preview = DishScreens.next(complete, FoodPreviewActivity.class);
		String shown = AppHost.text(preview.getWindow().getDecorView());
		// The preview has to show the saved name, the price with ￥, and the chosen category.
		assertTrue(shown, shown.contains("宫保鸡丁") && shown.contains("￥28") && shown.contains("分类：凉菜"));
		// the stand-in keeps the cropped picture and serves it back at its URL
		String bigPic = ApiServer.api("/api/product/get", "token", UserInfoBean.token, "id",
				complete.getIntent().getStringExtra("id")).getJSONObject("result").getString("bigPic");
		// Reads the server's copy of the big picture; the 800 by 800 image seen below makes
		// (400,400) its centre, which has to be strongly red with little blue.
		int pixel = BitmapUtil.getBitmap(bigPic).getPixel(400, 400);
		assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.blue(pixel) < 50);

		// back on tab 1 the menu reloads; the dish is listed under 凉菜
		home.pause().resume();
		ListView lv_category = (ListView) home.get().findViewById(R.id.lv_category);
		// Opens the second category, 凉菜, which was picked for the dish.
		lv_category.performItemClick(null, 1, 1);
		DishScreens.menuShows(home.get(), 1);
		shown = AppHost.text(DishScreens.menu(home.get()));
		assertTrue(shown, shown.contains("宫保鸡丁"));
	}

	@Test
	public void cameraPictureTurnedByItsExifViewedBigAndDeleted() throws Exception {
		final FoodAddActivity add = Robolectric.buildActivity(FoodAddActivity.class).setup().get();
		// the screen opens with the name field focused (Robolectric's getCurrentFocus needs telling): the picture
		// can be tapped first
		View focused = add.getWindow().getDecorView().findFocus();
		assertEquals(add.findViewById(R.id.et_food_name), focused);
		// findFocus finds the name field, but Robolectric's getCurrentFocus has to be told about
		// it separately.
		shadowOf(add).setCurrentFocus(focused);
		IntentForResult capture = pictureFrom(add, R.id.take_photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// the camera writes its picture with the EXIF angle of a phone held upright
		File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The camera writes to the EXTRA_OUTPUT file the app chose, so the picture is put at that
		// path.
		DishScreens.picture(photo, 640, 480);
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// Null data, because the camera answer carries no URI; the app reads the file it named.
		shadowOf(add).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// The rotate-90 EXIF tag has to reach the cropper as a 90 degree turn.
		assertEquals(90, cropAndUpload(add));
		type(add, R.id.et_food_name, "拍照菜");
		type(add, R.id.et_food_price, "12");

		// the uploaded square, viewed big
		click(add, R.id.iv_pic);
		LookBigImageActivity big = DishScreens.next(add, LookBigImageActivity.class);
		final ImageView image = (ImageView) big.findViewById(R.id.imageView1);
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return image.getDrawable() != null;
			}
		});
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// The crop is square and comes back at 800 by 800 from the 640 by 480 source.
		assertEquals(800, shown.getWidth());
		assertEquals(800, shown.getHeight());
		String bigPic = (String) image.getTag();
		// The big picture's URL is kept in the image view's tag, in the server's _b.jpg form.
		assertTrue(bigPic, bigPic.matches("https://upload.example/pic/\\d+_b.jpg"));

		// The delete asks first, and the positive button confirms it.
		click(add, R.id.iv_delete);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.findViewById(R.id.iv_delete).getVisibility() == View.GONE;
			}
		});
		// Once deleted, the picture is gone from the server too, not only from the form.
		assertEquals(404, ((HttpURLConnection) new URL(bigPic).openConnection()).getResponseCode());
		click(add, R.id.tv_ok);
		// With the picture removed, the form refuses to save again for the missing picture.
		assertEquals("请上传菜品图片!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAlbumPictureUploadedUncroppedIsShown() throws Exception {
		final FoodAddActivity add = Robolectric.buildActivity(FoodAddActivity.class).setup().get();
		shadowOf(add).setCurrentFocus(add.findViewById(R.id.et_food_name));
		IntentForResult pick = pictureFrom(add, R.id.from_album);
		File picture = DishScreens.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg"), 640, 480);
		// This static flag switches the album path so that the picture is uploaded without
		// cropping, and the finally block restores it for the other tests.
		Global.isVersionOCT = false;
		try {
			shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		} finally {
			Global.isVersionOCT = true;
		}
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return add.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
		Drawable shown = ((ImageView) add.findViewById(R.id.iv_pic)).getDrawable();
		// The shown bitmap keeps the source's 640 pixel width, because it was not cropped.
		assertTrue(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 640);
	}

	@Test
	public void uploadAnswerGivesSmallAndBigPicture() throws Exception {
		final List<String> answers = new ArrayList<String>();
		UploadFileProductPic upload = new UploadFileProductPic();
		upload.setListener(new UploadFileProductPic.OnUploadFileForResultListener() {
			public void onResultListener(boolean isUploadSuccess, int code, String smallPic, String message, String bigPic) {
				answers.add(isUploadSuccess + " " + code + " " + smallPic + " " + bigPic + " " + message);
			}
		});
		File picture = DishScreens.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "dish.jpg"), 100, 100);
		upload.uploadImg(RuntimeEnvironment.getApplication(), picture.getPath());
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers.size() == 1;
			}
		});
		// The small and big URLs share one number (the \1 backreference), and the message is empty
		// on success.
		assertTrue(answers.get(0), answers.get(0).matches("true 0 https://upload.example/pic/(\\d+)_s.jpg https://upload.example/pic/\\1_b.jpg "));
		// a session the server no longer knows: its code and message, no pictures
		UserInfoBean.token = "expired";
		// The token is changed only here; the next test's setUp logs in again.
		upload.uploadImg(RuntimeEnvironment.getApplication(), picture.getPath());
		AppHost.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return answers.size() == 2;
			}
		});
		// The flag is true with code 1, and the three spaces show that the small and big picture
		// are empty strings, not null, followed by the server's message.
		assertEquals("true 1   登录已失效，请重新登录", answers.get(1));
	}
}
