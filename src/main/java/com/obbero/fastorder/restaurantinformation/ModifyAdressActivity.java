package com.obbero.fastorder.restaurantinformation;

import android.content.Intent;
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
 * 修改餐厅地址，可在地图上选点；保存在MyConfig，由饭店信息界面提交
 */
public class ModifyAdressActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_rs_info);
		((TextView) findViewById(R.id.tv_title)).setText("餐厅地址");
		et_value = (EditText) findViewById(R.id.et_value);
		et_value.setText(MyConfig.getInstance().getRestAddr());
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);
		findViewById(R.id.map_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.map_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.map_btn:
			Intent intent = new Intent(this, LocationResWithBaiduActivity.class);
			intent.putExtra("location", MyConfig.getInstance().getRestLocation());
			startActivityForResult(intent, 100);
			break;
		case R.id.save_btn:
			MyConfig.getInstance().setRestAddr(et_value.getText().toString());
			MyConfig.getInstance().setRestInfoChanged(true);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 地图选点返回：经纬度和地址
		if (resultCode == 100) {
			et_value.setText(data.getStringExtra("address"));
			MyConfig.getInstance().setRestLocation(Double.parseDouble(data.getStringExtra("latitude")),
					Double.parseDouble(data.getStringExtra("longitude")));
		}
	}
}
