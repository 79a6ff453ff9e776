/*
 * Lets a user reset a password by phone. One button requests a verification code and starts a
 * 30-second countdown that relabels and locks that button. Another button validates the phone, the
 * code and the new password typed twice, then sends the reset request. The request ids returned by
 * the request manager are kept in fields so onRequestFinished can tell a code reply from a reset
 * reply. The activity listens for results from onResume and stops in onDestroy, which also cancels
 * the timer so its ticks stop touching the button.
 */
package com.obbero.fastorder.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.Tools;

public class FindPasswordActivity extends BaseActivity implements
		OnClickListener ,OnRequestFinishedListener {
	private TimeCount timeCount;
	private Button get_code_btn;
	private Button commit_btn;
	private Button back_btn;
	private EditText et_phone;
	private EditText et_code;
	private EditText et_new_password;
	private EditText et_again_password;
	
	private String phone;
	private String code;
	private String password;
	private String againPassword;
	private PoCRequestManager mRequestManager;
	/**
	 * Id of the latest code request, compared in onRequestFinished; 0 until a request is sent.
	 */
	private int mRequestId;
	/**
	 * Id of the latest reset request, compared after mRequestId in onRequestFinished; 0 until a
	 * request is sent.
	 */
	private int mFindId;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_password);
		initView();
		addLisenter();
	}

	private void initView() {
		// 30,000 ms in total with a tick every 1,000 ms, so the button counts down about 30
		// seconds before it is enabled again.
		timeCount = new TimeCount(30000, 1000);//构造CountDownTimer对象
		get_code_btn=(Button) findViewById(R.id.get_code_btn);
		commit_btn=(Button) findViewById(R.id.commit_btn);
		back_btn=(Button) findViewById(R.id.back_btn);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_again_password = (EditText) findViewById(R.id.et_again_password);
		
	}
	private void addLisenter() {
		// onResume and onDestroy both use the manager, so it has to exist before them; onCreate
		// creates it through this method.
		mRequestManager = PoCRequestManager.from(this);
		get_code_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.commit_btn:// 提交
			phone=et_phone.getText().toString();
			code=et_code.getText().toString();
			password=et_new_password.getText().toString();
			againPassword=et_again_password.getText().toString();
			// Checks run in order and stop at the first failure, each with its own toast: phone
			// format, non-empty code, non-empty password, at least 6 characters, non-empty
			// confirmation, then both entries equal.
			if(!StringUtil.isPhoneNumberValid(phone)){
				Tools.toastcenter("手机号格式不对");
				return;
			}
			if(StringUtil.isEmpty(code)){
				Tools.toastcenter("验证码不能为空");
				return;
			}
			if(StringUtil.isEmpty(password)){
				Tools.toastcenter("密码不能为空");
				return;
			}
			if(password.length()<6){
				Tools.toastcenter("密码长度不能小于6");
				return;
			}
			if(StringUtil.isEmpty(againPassword)){
				Tools.toastcenter("确认密码不能为空");
				return;
			}
			if(!password.equals(againPassword)){
				Tools.toastcenter("两次输入密码不一致");
				return;
			}
			// The confirmation is sent as the new password; the check above guarantees it equals
			// password.
			mFindId=mRequestManager.findGetCode(phone, code, againPassword);
			break;
		case R.id.get_code_btn:// 获取验证码
			phone=et_phone.getText().toString();
			if(!StringUtil.isPhoneNumberValid(phone)){
				Tools.toastcenter("手机号格式不对");
				return;
			}
			mRequestId = mRequestManager.loginGetCode(phone, "true");
			// The countdown starts as soon as the request is sent, whatever the server later
			// answers.
			timeCount.start();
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
		timeCount.cancel();
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// -1 marks a failed request of either kind; the error type is read from the payload, with
		// -1 when the key is absent.
		if (resultCode == -1) {// 请求出错
			if (payload != null) {
				int errorType = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), errorType);
			} else {
				Tools.toastcenter("服务器出错！");
			}

		} else if (mRequestId == requestId) {
			// Bundle.getInt returns 0 for a missing key, so a reply without code counts as success
			// and shows nothing.
			int code = payload.getInt("code");
			if (code != 0) {
				Tools.toastcenter(payload.getString("message"));
			}
		}else if(mFindId==requestId){
			int code = payload.getInt("code");
			// On success the login screen opens on top; this activity is not finished.
			if (code == 0) {
				Intent intent=new Intent(this,LoginActivity.class);
				startActivity(intent);
			}else {
				Tools.toastcenter(payload.getString("message"));
			}
		}
		
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			get_code_btn.setText("重新发送");
			get_code_btn.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// The button is locked again on every tick, so it stays unclickable until onFinish.
			get_code_btn.setClickable(false);
			// Integer division truncates, so 29,400 ms left shows 29.
			get_code_btn.setText(millisUntilFinished / 1000 + "秒后");
		}
	}
}
