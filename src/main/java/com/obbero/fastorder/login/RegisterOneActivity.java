/*
 * First registration step. The user enters a phone number, which is checked for emptiness, format
 * and network access before a request asks the server whether the number is already registered.
 * When the reply succeeds and the number is unknown, the phone is passed to the second step and
 * this screen closes; otherwise a toast explains why. Results arrive through the request manager
 * listener, which is registered in onResume and removed in onDestroy.
 */
package com.obbero.fastorder.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.Tools;

public class RegisterOneActivity extends BaseActivity implements OnRequestFinishedListener ,OnClickListener{
	private EditText et_phone;
	private Button bt_next;
	private Button back_btn;
	private String  phone;
	private PoCRequestManager mRequestManager;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_one);
		initView();
		addLisenter();
	}
	
	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		et_phone=(EditText) findViewById(R.id.et_phone);
		bt_next=(Button) findViewById(R.id.bt_next);
		back_btn=(Button) findViewById(R.id.back_btn);
	}
	private void addLisenter() {
		back_btn.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}
	/**
	 * Id of the lookup request, compared in onRequestFinished; 0 before any request.
	 */
	private int mRegisterId;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.bt_next:
			phone=et_phone.getText().toString();
			// Checks stop at the first failure. Emptiness is tested before format, so an empty
			// field gets its own message, and the network check comes last.
			if(StringUtil.isEmpty(phone)){
				Tools.toastShow("手机号不能为空",this);
				return;
			}
			if(!StringUtil.isPhoneNumberValid(phone)){
				Tools.toastShow("手机号格式不对",this);
				return;
			}
			if(!Tools.isNetworkConnected(this)){
				Tools.toastShow("请连接网络",this);
				return;
			}
			mRegisterId=mRequestManager.hasMobile(phone);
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
				int errorType = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();

			}

		} else if (mRegisterId == requestId) {
			int code = payload.getInt("code");
			if (code == 0) {
				// A result of true means the number already exists; only false moves on to the
				// second step.
				boolean isReginst = payload.getBoolean("result");
				if (!isReginst) {
					Intent intent = new Intent(this, RegisterTwoActivity.class);
					// The second step reads this extra under the same key to request the code and
					// to register.
					intent.putExtra("phone", phone);
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(this, "用戶已存在！", Toast.LENGTH_SHORT).show();
				}
			} else {
				// Any non-zero code gets the same generic failure toast; the server's message is
				// not shown.
				Toast.makeText(this, "失敗", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
