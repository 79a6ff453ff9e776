/*
 * Signs a user in with phone and password. The fields are prefilled from stored user info. The
 * submit button validates the input and sends a login request while a loading overlay is shown,
 * and onRequestFinished handles the reply. A successful reply is saved to shared preferences
 * through UserInfoBean and the static user info is reloaded. The home page then opens and this
 * activity finishes. Two links open registration and password recovery, and request results are
 * received from onResume until onDestroy.
 */
package com.obbero.fastorder.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.homepage.HomePageActivity;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.Tools;

public class LoginActivity extends BaseActivity implements
		OnRequestFinishedListener, OnClickListener {
	private EditText et_phone;
	private EditText et_password;
	private TextView tv_forget;
	private TextView tv_regin;
	private Button commit_btn;
	private String phone;
	private String passwrod;
	/**
	 * Preferences that a successful login is written to.
	 */
	private SharedPreferences login_sp;
	private PoCRequestManager mRequestManager;
	private RelativeLayout rl_dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kuaidian_login);
		initView();
		addLisenter();
	}

	/**
	 * Id of the pending login request; only a non-error reply with this id is handled as a login
	 * result.
	 */
	private int mLoginId;

	/**
	 * 初始化各控件
	 */
	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		login_sp = UserInfoBean.getLoginSP(LoginActivity.this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		tv_regin = (TextView) findViewById(R.id.tv_regin);
		rl_dialog = (RelativeLayout) findViewById(R.id.rl_dialog);
		// Loads the saved values into UserInfoBean's static fields, which the next two lines read
		// to prefill the form.
		UserInfoBean.getUserInfo(LoginActivity.this);
		et_phone.setText(UserInfoBean.username);
		et_password.setText(UserInfoBean.password);
		
	}

	/**
	 * 
	 * 添加监听
	 * 
	 */
	private void addLisenter() {
		tv_forget.setOnClickListener(this);
		tv_regin.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.commit_btn:
			
			// Network access is checked before validation, so an offline user sees only the
			// network toast. Validation then stops at the first failure: empty phone, empty
			// password, then a password under 6 characters.
			if (Tools.isNetworkConnected(this)) {
				phone = et_phone.getText().toString();
				passwrod = et_password.getText().toString();
				if (StringUtil.isEmpty(phone)) {
					Tools.toastcenter("手机号不能为空");
					return;
				}
				if (StringUtil.isEmpty(passwrod)) {
					Tools.toastcenter("密码不能为空");
					return;
				}
				if (passwrod.length() < 6) {
					Tools.toastcenter("密码长度不能小于6");
					return;
				}
				// The overlay goes up before sending and comes down at the end of
				// onRequestFinished.
				rl_dialog.setVisibility(View.VISIBLE);
				mLoginId = mRequestManager.login(phone, passwrod);

			} else {
				Tools.toastcenter("请连接网络");
			}
			break;

		case R.id.tv_regin:
			intent = new Intent(this, RegisterOneActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_forget:
			intent = new Intent(this, FindPasswordActivity.class);
			startActivity(intent);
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
		if (resultCode == -1) {// 请求出错
			if (payload != null) {
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error",
						-1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						errorType);
			} else {
				Tools.toastcenter("服务器出错！");
			}

		} else if (mLoginId == requestId) {
			int code = payload.getInt("code");
			if (code == 0) {
				// Stores the typed password and phone, the false flag, four server fields and an
				// empty last value, then reloads so the static fields match what was saved.
				UserInfoBean.saveUserInfo(login_sp, passwrod, phone, false,
						payload.getString("token"),
						payload.getString("bindMobile"),
						payload.getString("changedPassword"),
						payload.getString("merchantNo"), "");
				UserInfoBean.getUserInfo(LoginActivity.this);
				Intent intent=new Intent(this,HomePageActivity.class);
				startActivity(intent);
				// Finishing drops the login screen from the back stack once the home page is
				// started.
				finish();
			} else {
				Tools.toastcenter(payload.getString("message"));
			}
		}
		// Runs for every result, including errors and replies for other ids, so the overlay does
		// not stay up after any response.
		rl_dialog.setVisibility(View.INVISIBLE);
	}
/**
 * Hides the loading overlay and opens the home page without finishing this activity; run touches
 * views, so it has to run on the UI thread.
 */
class MyRunnable implements Runnable{

	@Override
	public void run() {
		LoginActivity.this.rl_dialog.setVisibility(View.INVISIBLE);
		Intent intent=new Intent(LoginActivity.this,HomePageActivity.class);
		LoginActivity.this.startActivity(intent);
	}
	
}
}
