/*
 * A full-screen activity that loads the image at the URL given in the "bigPic" intent extra and
 * closes when the image is tapped.
 */
package com.obbero.fastorder.foodmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.Tools;

/**
 * 大图显示功能（公共）
 * 
 * 
 */
public class LookBigImageActivity extends BaseActivity {
	private Intent intent;
	private String bigPic; // 美食大图url
	private ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The fullscreen flag is set before setContentView, so the image fills the screen without
		// a status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.look_big_image);
		initView();
	}

	private void initView() {
		intent = getIntent();
		iv = (ImageView) findViewById(R.id.imageView1);
		// Without the extra, bigPic stays null.
		if (intent.hasExtra("bigPic")) {
			bigPic = intent.getStringExtra("bigPic");
		}
		// The image loads only when StringUtil.isEmpty reports bigPic as non-empty; otherwise the
		// view stays blank.
		if (!StringUtil.isEmpty(bigPic)) {
			Tools.showImageAsync(this, iv, bigPic);
		}
		// Tapping anywhere on the image closes the activity.
		iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
