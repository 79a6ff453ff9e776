/*
 * Shows the merchant's QR code images in a swipeable pager and saves the page on screen as a
 * photo. onCreate builds one ImageView per URL returned for the merchant number and starts loading
 * each one asynchronously. It then sets the adapter, which also enables the save button.
 * currentPage is 1-based and is shared by the page-change listener, the arrow clicks and the save
 * handler, and the arrows hide at the ends. Saving downloads the bitmap on a new thread and goes
 * back to the UI thread to re-enable the button and show a toast. Request-manager results only
 * dismiss the progress dialog and report errors.
 */
package com.obbero.fastorder.restaurantinformation;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.config.UrlConfig;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.BitmapUtil;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.SaveBitmapToSdUtil;
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.ToastAlone;
import com.obbero.fastorder.util.Tools;

import java.io.IOException;

public class TwoDimensionalCodeActivity2 extends BaseActivity implements
		View.OnClickListener, PoCRequestManager.OnRequestFinishedListener {
	private Button back_btn, save_btn;
	private TextView tv_pagenum;
	private ViewPager pager;
	private ImageView iv_left, iv_right;
	private PoCRequestManager mRequestManager;
	private SharedPreferences login_sp;
	private Context context;
	private String[] urls;
	private ImageView[] images;
	/**
	 * 1-based page number shown as "n/total"; the pager item index is currentPage - 1, and saving
	 * reads urls[currentPage - 1].
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.the_two_dimensional_code2);
		initView();
		initViewPager();
		urls = UrlConfig.getQrCodeUrls(UserInfoBean.merchantNo,true);
		// images is sized from urls, so images.length and urls.length are equal; the page label,
		// adapter count and arrow bounds all depend on that.
		images = new ImageView[urls.length];
		for (int i = 0; i < images.length; i++) {
			images[i] = new ImageView(this);
			Tools.showImageAsync(this, images[i], urls[i]);
		}
		tv_pagenum.setText(currentPage + "/" + urls.length);

		// Must run after images is filled, because the adapter's instantiateItem reads
		// images[position].
		refreshViewPager();
	}

	/**
	 * 初始化viewpager
	 * */
	private void refreshViewPager() {
		// A new adapter is built on each call; the constructor argument is not stored.
		MyPagerAdapter mAdapter = new MyPagerAdapter(this);
		pager.setAdapter(mAdapter);
		// Save becomes usable only once the adapter is attached; initView starts it disabled and
		// shaded red_shadow.
		save_btn.setBackgroundColor(context.getResources().getColor(
				R.color.titlered));
		save_btn.setEnabled(true);
	}

	private void initViewPager() {

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				// Pager positions are 0-based, so position 2 of 3 gives page 3, shows "3/3" and
				// hides the right arrow.
				currentPage = page + 1;
				tv_pagenum.setText(currentPage + "/" + urls.length);
				// Only one branch runs: at an end only that end's arrow is hidden and the other
				// keeps its state. With a single image, page 1 hides the right arrow, and the left
				// one is already hidden by initView.
				if (currentPage >= images.length) {
					iv_right.setVisibility(View.GONE);
				} else if (currentPage <= 1) {
					iv_left.setVisibility(View.GONE);
				} else {
					iv_left.setVisibility(View.VISIBLE);
					iv_right.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		login_sp = UserInfoBean.getLoginSP(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		save_btn = (Button) findViewById(R.id.save_btn);
		save_btn.setBackgroundColor(context.getResources().getColor(
				R.color.red_shadow));
		save_btn.setEnabled(false);
		tv_pagenum = (TextView) findViewById(R.id.tv_pagenum);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		// The first page is shown at start, so there is nothing to the left.
		iv_left.setVisibility(View.GONE);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		save_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		case R.id.iv_left:
			// Example: from page 3, a left tap selects item 1, which is page 2. Going below 1
			// clamps to item 0 and page 1 and hides the left arrow. The page-change listener
			// updates the label.
			currentPage--;
			if (currentPage <= 1) {
				pager.setCurrentItem(0);
				iv_left.setVisibility(View.GONE);
				currentPage = 1;
			} else {
				pager.setCurrentItem(currentPage - 1);
				iv_right.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_right:
			// With 3 images, a right tap from page 2 reaches 3, takes the clamp branch, selects
			// item 2 and hides the right arrow.
			currentPage++;
			if (currentPage >= images.length) {
				pager.setCurrentItem(images.length - 1);
				iv_right.setVisibility(View.GONE);
				currentPage = images.length;
			} else {
				pager.setCurrentItem(currentPage - 1);
				iv_left.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.save_btn:
			// The button stays disabled until the background thread re-enables it, when the image
			// is saved or, with a failure message, when it gives a null bitmap or an IOException.
			saveBitmap(urls[currentPage - 1]);
			save_btn.setBackgroundColor(context.getResources().getColor(
					R.color.red_shadow));
			save_btn.setEnabled(false);
			break;
		default:
			break;
		}
	}

	/**
	 * BitmapUtil.getBitmap fetches by URL, so it runs on a new thread, and views are touched only
	 * through runOnUiThread.
	 */
	private void saveBitmap(final String url) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Bitmap photo = BitmapUtil.getBitmap(url);
					if (photo != null) {
						String path;
						// Uses DCIM/Camera on external storage when checkSDCardAvailable is true,
						// otherwise the same subpath under the app's internal files directory.
						if (SaveBitmapToSdUtil.checkSDCardAvailable()) {
							path = Environment.getExternalStorageDirectory()
									+ "/DCIM/Camera";
						} else {
							path = getApplication().getFilesDir()
									.getAbsolutePath() + "/DCIM/Camera";
						}
						// The current time in milliseconds becomes the file name. The name plus
						// ".png" is recorded under "showUrl" in the login preferences.
						String photoName = System.currentTimeMillis() + "";

						if (!StringUtil.isEmpty(path)) {
							SaveBitmapToSdUtil.scanPhotos(photo, path,
									photoName, TwoDimensionalCodeActivity2.this);
							UserInfoBean.save(login_sp, "showUrl", photoName
									+ ".png");
						}
						// Restores the button's enabled state and colour and confirms the save on
						// the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								save_btn.setEnabled(true);
								save_btn.setBackgroundColor(context
										.getResources().getColor(
												R.color.titlered));
								ToastAlone.showToast(
										TwoDimensionalCodeActivity2.this,
										"餐厅二维码已保存至相册", Toast.LENGTH_SHORT);
							}
						});
					} else {
						saveFailed();
					}
				} catch (IOException e) {
					e.printStackTrace();
					saveFailed();
				}
			}
		}).start();

	}

	/** 保存失败：恢复保存按钮并提示 */
	private void saveFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				save_btn.setEnabled(true);
				save_btn.setBackgroundColor(context.getResources().getColor(R.color.titlered));
				ToastAlone.showToast(TwoDimensionalCodeActivity2.this, "餐厅二维码保存失败", Toast.LENGTH_SHORT);
			}
		});
	}

	/**
	 * Serves the prebuilt ImageViews from images instead of creating views. destroyItem only
	 * detaches a view, so the same view can be added again when its page comes back.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter(Context cx) {
			cx.getApplicationContext();
		}

		@Override
		public int getCount() {
			// Null-guarded: the adapter reports 0 pages until urls is set.
			return urls == null ? 0 : urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			System.out.println("----instantiateItem: " + position);
			// The same ImageView is reused for a position. It has to be detached by destroyItem
			// before it is added again, since a view can have only one parent.
			ImageView iv = images[position];
			((ViewPager) container).addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	protected void onResume() {
		// The listener is registered in onResume and removed in onDestroy.
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode,
			Bundle resultData) {
		dismissProgressDlg();
		// A resultCode of -1 marks a failed request. The error code is read from the extras key,
		// defaulting to -1, and handed to NetworkErrorLog; with no Bundle a generic server-error
		// toast is shown.
		if (resultCode == -1) {
			if (resultData != null) {
				int error = resultData.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog
						.networkErrorOperate(getApplicationContext(), error);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
