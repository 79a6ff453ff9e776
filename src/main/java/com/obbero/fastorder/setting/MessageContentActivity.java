/*
 * Shows one system message whose title, time and content arrive as intent extras. The content is
 * rendered with Html.fromHtml, and the back button closes the screen.
 */
package com.obbero.fastorder.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyApplication;

/**
 * 系统消息内容：标题、时间和内容（内容可能是HTML）
 */
public class MessageContentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_content);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tv_time)).setText(getIntent().getStringExtra("time"));
		String content = getIntent().getStringExtra("content");
		// Html.fromHtml is called only with a non-null string; without content the text view keeps
		// what the layout gives it.
		if (content != null) {
			((TextView) findViewById(R.id.tv_content)).setText(Html.fromHtml(content));
		}
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
