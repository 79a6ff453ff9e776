/*
 * Binds a phone number to the logged-in account through a two-step SMS flow. Tapping get-code
 * checks the number's format and sends hasMobile. That result either reports the number as already
 * bound or sends loginGetCode and starts a 60-second countdown that blocks the button. Commit is
 * enabled only while the code has 6 characters and the phone 11. It sends bindGetCode with the
 * token, and on code 0 it stores the phone, marks the user bound, returns the number with result
 * code 111 and finishes. Three request ids kept in fields tell onRequestFinished which response
 * arrived.
 */
package com.obbero.fastorder.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.MyConfig;
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.Tools;

public class BindingPhoneActivity extends BaseActivity implements
		View.OnClickListener, PoCRequestManager.OnRequestFinishedListener {
	private Button back_btn, commit_btn, get_code_btn;
	private EditText et_phone, valid;
	private PoCRequestManager mRequestManager;
	private int mRegisterId;
	private TimeCount timeCount;
	private SharedPreferences login_sp;
	/**
	 * Set on every get-code tap and reused by commit. Commit reads the text field only while this
	 * is empty, so the bind uses the number the code was requested for even if the field was
	 * edited later.
	 */
	private String phone;
	/**
	 * mRequestId tracks the send-code request and mBindId the bind request; mRegisterId above
	 * tracks the number check.
	 */
	private int mRequestId, mBindId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.binding_phone);
		initView();
		setLinstener();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		login_sp = UserInfoBean.getLoginSP(this);
		// Runs 60000 ms with 1000 ms ticks. Each tick shows whole seconds by integer division, so
		// 45300 ms remaining shows 45.
		timeCount = new TimeCount(60000, 1000);
		back_btn = (Button) findViewById(R.id.back_btn);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		get_code_btn = (Button) findViewById(R.id.get_code_btn);
		et_phone = (EditText) findViewById(R.id.et_phone);
		valid = (EditText) findViewById(R.id.editText2);
		valid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Both watchers apply the same rule, so editing either field re-evaluates it.
				// Lengths must be exactly 6 and 11; for example, a 10-digit phone keeps commit
				// disabled and grey.
				if (valid.getEditableText().toString().length() == 6
						&& et_phone.getEditableText().toString().length() == 11) {
					commit_btn.setEnabled(true);
					commit_btn.setTextColor(getResources().getColor(
							R.color.red));
				} else {
					commit_btn.setEnabled(false);
					commit_btn.setTextColor(getResources().getColor(
							R.color.commitgrey));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				if (valid.getEditableText().toString().length() == 6
						&& et_phone.getEditableText().toString().length() == 11) {
					commit_btn.setEnabled(true);
					commit_btn.setTextColor(getResources().getColor(
							R.color.red));
				} else {
					commit_btn.setEnabled(false);
					commit_btn.setTextColor(getResources().getColor(
							R.color.commitgrey));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	private void setLinstener() {
		back_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		get_code_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.commit_btn:
			String code = valid.getText().toString();
			// Empty only when get-code has not been tapped, or was tapped with an empty field.
			if (StringUtil.isEmpty(phone)) {
				phone = et_phone.getEditableText().toString();
			}
			if (StringUtil.isEmpty(phone)) {
				Tools.toastShow("手机号不能为空", this);
				return;
			} else if (StringUtil.isEmpty(code)) {
				Tools.toastShow("验证码不能为空", this);
				return;
			} else {
				// Called before UserInfoBean.token is read for the bind request.
				UserInfoBean.getUserInfo(this);
				mBindId = mRequestManager.bindGetCode(UserInfoBean.token,
						phone, code);
			}

			break;
		case R.id.get_code_btn:
			phone = et_phone.getText().toString();
			if (StringUtil.isPhoneNumberValid(phone)) {
				// The pressed style is applied before the check is sent. The number-check response
				// or the timer's onFinish restores the normal style.
				get_code_btn.setBackgroundResource(R.drawable.getcodere_bg);
				get_code_btn.setTextColor(getResources().getColor(R.color.white));
				mRegisterId = mRequestManager.hasMobile(phone);
			} else {
				Tools.toastShow("手机号格式不对", this);
			}

			break;
		}

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_code_btn.setBackgroundResource(R.drawable.getcode_bg);
			get_code_btn.setTextColor(getResources().getColor(R.color.red));
			get_code_btn.setText("重新发送");
			get_code_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Keeps the button unclickable on every tick until onFinish makes it clickable again.
			get_code_btn.setClickable(false);
			get_code_btn.setText(millisUntilFinished / 1000 + "秒后");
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
		// Cancelled so that no further ticks touch the views of a destroyed screen.
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode,
			Bundle resultData) {

		if (resultCode == -1) {
			if (resultData != null) {
				int error = resultData.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog
						.networkErrorOperate(getApplicationContext(), error);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			// A success response is matched to its request in order: bind, then send-code, then
			// number check. The bind succeeds on code 0.
			if (mBindId == requestId) {
				int code = resultData.getInt("code");
				if (code == 0) {
					MyConfig.getInstance().setbindphone(phone);
					UserInfoBean.bindMobile="1";
					
					Toast.makeText(this, resultData.getString("message"),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("bindphone", phone);
					// Result code 111 with the "bindphone" extra gives the calling screen the
					// newly bound number.
					setResult(111, intent);
					finish();
				} else {
					Toast.makeText(this, resultData.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} else if (mRequestId == requestId) {
				int code = resultData.getInt("code");
				// A successful send is silent, because the countdown was already started when the
				// request went out.
				if (code != 0) {
					Toast.makeText(this, resultData.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			} else if (mRegisterId == requestId) {
				int code = resultData.getInt("code");
				if (code == 0) {
					// A "result" of true means the number is already bound. The button is restored
					// at once without a countdown; the countdown starts only for a free number,
					// together with the send-code request.
					boolean isbind = resultData.getBoolean("result");
					if (isbind) {
						get_code_btn.setBackgroundResource(R.drawable.getcode_bg);
						get_code_btn.setTextColor(getResources().getColor(R.color.red));
						get_code_btn.setText("重新发送");
						get_code_btn.setClickable(true);
						Toast.makeText(this, "该手机号已经被绑定", Toast.LENGTH_SHORT).show();
					} else {
						mRequestId = mRequestManager.loginGetCode(phone, "");
						timeCount.start();
					}

				} else {
					// A nonzero code from the check is reported as an invalid number, and the
					// button is reset for another try.
					get_code_btn.setBackgroundResource(R.drawable.getcode_bg);
					get_code_btn.setTextColor(getResources().getColor(R.color.red));
					get_code_btn.setText("重新发送");
					get_code_btn.setClickable(true);
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
