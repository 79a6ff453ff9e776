package com.obbero.fastorder.restaurantinformation;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.MyConfig;

/**
 * 修改餐厅电话，保存在MyConfig，由饭店信息界面提交
 */
public class ModifyRsPhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_rs_info);
		((TextView) findViewById(R.id.tv_title)).setText("餐厅电话");
		et_value = (EditText) findViewById(R.id.et_value);
		et_value.setText(MyConfig.getInstance().getRestPhone());
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.save_btn:
			MyConfig.getInstance().setRestPhone(et_value.getText().toString());
			MyConfig.getInstance().setRestInfoChanged(true);
			finish();
			break;
		}
	}
}
