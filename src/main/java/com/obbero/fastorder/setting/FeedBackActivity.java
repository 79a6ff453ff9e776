/*
 * Collects a feedback text and submits it with the user's token through PoCRequestManager, keeping
 * the returned request id in mFeedbackId. onClick finishes the screen right after sending.
 * onRequestFinished is registered in onResume and removed in onDestroy. It matches results against
 * mFeedbackId and shows a toast for success, for the server message, or hands a network error to
 * NetworkErrorLog.
 */
package com.obbero.fastorder.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.Tools;

public class FeedBackActivity extends BaseActivity implements
		View.OnClickListener, PoCRequestManager.OnRequestFinishedListener {

	private Button back_btn;
	private TextView  commit_btn;
	private EditText content;
	private PoCRequestManager mRequestManager;
	/**
	 * Id of the last feedback request. Results for other ids are ignored.
	 */
	private int mFeedbackId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.feed_back);

		initView();

		setLinstener();
	}

	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		commit_btn = (TextView) findViewById(R.id.commit_btn);
		content = (EditText) findViewById(R.id.editText2);
	}

	private void setLinstener() {
		back_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.commit_btn:
			String cont = content.getText().toString();
			if (StringUtil.isEmpty(cont)) {
				Tools.toastShow("反馈内容不能为空", this);
				return;
			}
			// Called before reading the static UserInfoBean.token, which the request carries.
			UserInfoBean.getUserInfo(this);
			mFeedbackId = mRequestManager.feedbackGetCode(UserInfoBean.token, cont);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// -1 marks a failed request. Its error type is read from the payload, defaulting to -1
		// when the key is absent, and passed to NetworkErrorLog.
		if (resultCode == -1) {
			if (payload != null) {
				int errorType = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (mFeedbackId == requestId) {
				// A code of 0 is success; any other code shows the server's message.
				int code = payload.getInt("code");
				if (code == 0) {
					Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, payload.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
