/*
 * Changes the account password. The new password and its confirmation are checked locally, then
 * modifyGetCode is sent with the token, the old password and the new one. On success it returns
 * result code 100 and finishes. If UserInfoBean.changedPassword is "0", it is also set to "1" in
 * memory and in the login preferences.
 */
package com.obbero.fastorder.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.Tools;

public class EditPasswordActivity extends BaseActivity implements
		View.OnClickListener, PoCRequestManager.OnRequestFinishedListener {
	private Button back_btn, commit_btn;
	private PoCRequestManager mRequestManager;
	/**
	 * Assigned only in the success path of onRequestFinished, just before the flag is saved.
	 */
	private SharedPreferences login_sp;
	private EditText oldPw, pw, newPw;
	private int mRequestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_password);
		initView();
		setLinstener();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		commit_btn = (Button) findViewById(R.id.commit_btn);
		oldPw = (EditText) findViewById(R.id.editText1);
		pw = (EditText) findViewById(R.id.editText2);
		newPw = (EditText) findViewById(R.id.editText3);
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
			// The old password is not checked locally and is sent as typed, even when empty.
			String oldP = oldPw.getText().toString();
			String password = pw.getText().toString();
			String surePassword = newPw.getText().toString();
			if (StringUtil.isEmpty(password)) {
				Tools.toastShow("密码不能为空", this);
				return;
			}
			// For example, "12345" is rejected here, while "123456" goes on to the confirmation
			// checks.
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
			UserInfoBean.getUserInfo(this);
			// surePassword equals password by this point, so either field gives the same value.
			mRequestId = mRequestManager.modifyGetCode(UserInfoBean.token,
					oldP, surePassword);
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
			if (mRequestId == requestId) {
				int code = resultData.getInt("code");
				if (code == 0) {
					// The flag is written only when it is still "0". equals is called on the
					// static field, so it must be non-null here.
					if (UserInfoBean.changedPassword.equals("0")) {
						UserInfoBean.changedPassword = "1";
						login_sp = UserInfoBean.getLoginSP(this);
						UserInfoBean.save(login_sp, "changedPassword", "1");
						Toast.makeText(getApplicationContext(), "修改成功",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "修改成功",
								Toast.LENGTH_LONG).show();
					}
					Intent intent = new Intent();
					intent.putExtra("modifypassword", "modifypassword");
					// Result code 100 with the "modifypassword" extra tells the calling screen
					// that the change succeeded.
					setResult(100, intent);
					finish();

				} else {
					Toast.makeText(this, resultData.getString("message"),
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
