/*
 * Second registration step. It takes the phone passed by the first step, requests a verification
 * code at once, and lets the user request it again after a 60-second countdown. Submitting
 * validates the code and a password typed twice, then sends a registration request. Replies are
 * chained in onRequestFinished: a successful registration clears a config flag and starts a login
 * with the same phone and password. A successful login saves the user info, opens the home page
 * and closes this screen. Three request id fields tell the replies apart.
 */
package com.obbero.fastorder.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.MyConfig;
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.Tools;

public class RegisterTwoActivity extends BaseActivity implements
		OnRequestFinishedListener, OnClickListener {
	private Button back_btn;
	private Button bt_next;
	private TextView get_code_btn;
	private EditText et_code;
	private EditText et_password;
	private EditText et_sure_password;
	private PoCRequestManager mRequestManager;
	/**
	 * Id of the latest code request, set both on open and on each resend.
	 */
	private int mRequestId;
	private int mRegisterId;
	private String phone;
	private String code;
	private String password;
	private String surePassword;
	/**
	 * Id of the login started after registration succeeds; 0 until then.
	 */
	private int mLoginId;
	private SharedPreferences login_sp;
	private TimeCount timeCount;
	private Intent bigIntent;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_two);
		initView();
		addLisenter();
		// The code is requested as soon as the screen opens, but only when the device is online
		// and a phone is present; otherwise nothing is sent and the timer stays idle.
		if (StringUtil.isNetworkConnected(this)) {
			if (!StringUtil.isEmpty(phone)) {
				mRequestId = mRequestManager.loginGetCode(phone,"");
				timeCount.start();
			}
		} else {
			Tools.toastShow("请检查网络", this);
		}
	}

	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		bigIntent = getIntent();
		// phone stays null when the extra is missing.
		if (bigIntent.hasExtra("phone")) {
			phone = bigIntent.getStringExtra("phone");
		}
		// 60,000 ms with 1,000 ms ticks, so the code button stays locked and counts down for about
		// 60 seconds.
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		et_code = (EditText) findViewById(R.id.et_code);
		et_password = (EditText) findViewById(R.id.et_password);
		et_sure_password = (EditText) findViewById(R.id.et_sure_password);
		back_btn = (Button) findViewById(R.id.back_btn);// 返回
		get_code_btn = (TextView) findViewById(R.id.get_code_btn);// 获取验证码
		bt_next = (Button) findViewById(R.id.bt_next);
		login_sp = UserInfoBean.getLoginSP(RegisterTwoActivity.this);
		// Loads stored user info into UserInfoBean's static fields.
		UserInfoBean.getUserInfo(RegisterTwoActivity.this);
	}

	private void addLisenter() {
		get_code_btn.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.get_code_btn:// 获取验证码
			if (StringUtil.isNetworkConnected(this)) {
				if (!StringUtil.isEmpty(phone)) {
					// Starting the timer again locks the button for another full minute.
					mRequestId = mRequestManager.loginGetCode(phone,"");
					timeCount.start();
				}

			} else {
				Tools.toastShow("请检查网络", this);
			}
			break;
		case R.id.bt_next:
			code = et_code.getText().toString();
			password = et_password.getText().toString();
			surePassword = et_sure_password.getText().toString();
			// Checks stop at the first failure: empty code, empty password, a password under 6
			// characters, empty confirmation, then a mismatch.
			if (StringUtil.isEmpty(code)) {
				Tools.toastShow("验证码不能为空", this);
				return;
			}
			if (StringUtil.isEmpty(password)) {
				Tools.toastShow("密码不能为空", this);
				return;
			}
			if (password.length() < 6) {
				Tools.toastShow("密码长度不能小于6", this);
				return;
			}
			if (StringUtil.isEmpty(surePassword)) {
				Tools.toastShow("确认密码不能为空", this);
				return;
			}
			if (!password.equals(surePassword)) {
				Tools.toastShow("两次输入密码不一致", this);
				return;
			}
			// The network check comes after validation, so input errors are reported even when
			// offline. With no phone, nothing is sent and no message appears.
			if (StringUtil.isNetworkConnected(this)) {
				if (!StringUtil.isEmpty(phone)) {
					mRegisterId = mRequestManager.registerGetCode(phone, code,
							password);
				}
			} else {
				Tools.toastShow("请检查网络", this);
			}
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
		if (resultCode == -1) {// 请求出错
			if (payload != null) {
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error",
						-1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}

		} else {
			if (mRequestId == requestId) {
				int code = payload.getInt("code");
				// Bundle.getInt returns 0 for a missing key, so a reply without code counts as
				// success.
				if (code == 0) {
					Toast.makeText(this, "请注意查收验证码", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}

			} else if (mRegisterId == requestId) {
				int code = payload.getInt("code");
				if (code == 0) {
					// Clears a config flag, then logs in with the phone and password just
					// registered; the reply is matched against mLoginId below.
					MyConfig.getInstance().setmodifypsw(false);
					mLoginId = mRequestManager.login(phone, password);
				} else {
					Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
			}
			// This is a separate if, not an else-if, so it is tested after the code and register
			// checks as well; it acts only when the id equals the login request's id.
			if (mLoginId == requestId) {
				int code = payload.getInt("code");
				if (code == 0) {
					// Saves the same fields as the login screen does: the typed password and
					// phone, the false flag, four server fields and an empty last value.
					UserInfoBean.saveUserInfo(login_sp, password, phone, false,
							payload.getString("token"),
							payload.getString("bindMobile"),
							payload.getString("changedPassword"),
							payload.getString("merchantNo"), "");
					UserInfoBean.getUserInfo(RegisterTwoActivity.this);
					Intent intent=new Intent(RegisterTwoActivity.this, HomePageActivity.class);
					startActivity(intent);
					// Closing this screen after starting the home page means back does not return
					// to registration.
					finish();
				} else {
					Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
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
			// The button is locked and relabelled on every tick; integer division shows 59 when
			// 59,800 ms are left.
			get_code_btn.setClickable(false);
			get_code_btn.setText(millisUntilFinished / 1000 + "秒后重新发送");
		}
	}

}
