/*
 * Reuses the name editor for the restaurant address by overriding its title, value and save hooks,
 * and adds a map button. The map screen returns an address that fills the text field, and a
 * latitude and longitude that are stored in MyConfig at once. The address itself is stored only
 * when save is pressed.
 */
package com.obbero.fastorder.restaurantinformation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyConfig;

/**
 * 修改餐厅地址，可在地图上选点；保存在MyConfig，由饭店信息界面提交
 */
public class ModifyAdressActivity extends ModifyRsnameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The map button from the shared layout is made visible here and gets this activity as its
		// listener.
		findViewById(R.id.map_btn).setVisibility(View.VISIBLE);
		findViewById(R.id.map_btn).setOnClickListener(this);
	}

	@Override
	protected String title() {
		return "餐厅地址";
	}

	@Override
	protected String value() {
		return MyConfig.getInstance().getRestAddr();
	}

	@Override
	protected void save(String value) {
		MyConfig.getInstance().setRestAddr(value);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.map_btn) {
			Intent intent = new Intent(this, LocationResWithBaiduActivity.class);
			intent.putExtra("location", MyConfig.getInstance().getRestLocation());
			// 100 is the request code; the result below is recognised by result code 100 instead.
			startActivityForResult(intent, 100);
		} else {
			// Back and save are handled by the parent class.
			super.onClick(v);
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
