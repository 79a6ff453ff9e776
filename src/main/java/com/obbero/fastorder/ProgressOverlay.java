/*
 * Full-screen waiting screen with a message that the user cannot leave with the back key. opend
 * starts it with the title extra. closes finishes whichever instance the static self field holds,
 * which is set in onCreate and cleared in onDestroy.
 */
package com.obbero.fastorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

/**
 * 加载等待层覆盖在整个屏幕之上，禁止用户操作界面
 */
public class ProgressOverlay extends Activity {

	private TextView tv;
	private static Activity self;

	public static void opend(Activity context, String title) {
		Intent intent = new Intent(context, ProgressOverlay.class);
		// Read back under the same "title" key in onCreate.
		intent.putExtra("title", title);
		context.startActivity(intent);
	}
	
	public static void closes(){
		if(self != null){			
			self.finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_progress_overlay);
		tv = (TextView) findViewById(R.id.tv_content);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			String title = b.getString("title");
			tv.setText(title);
		} else {
			// Default text used when the intent has no extras at all.
			tv.setText("请稍后...");
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy so that a later closes() finds no instance and does
		// nothing.
		self = null;
		super.onDestroy();
	}
}
