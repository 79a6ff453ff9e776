/*
 * One-field editor for the restaurant name; the phone and address screens subclass it. onCreate
 * fills the title and the field from the title() and value() hooks. Save stores the text through
 * save(), sets MyConfig's rest-info-changed flag and closes the screen.
 */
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
 * 修改餐厅名称，保存在MyConfig，由饭店信息界面提交
 */
public class ModifyRsnameActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Protected so that subclasses, such as the address screen, can fill it from their own
	 * results.
	 */
	protected EditText et_value;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// requestWindowFeature must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.modify_rs_info);
		((TextView) findViewById(R.id.tv_title)).setText(title());
		et_value = (EditText) findViewById(R.id.et_value);
		et_value.setText(value());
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
			// The text is saved exactly as typed, empty text included.
			save(et_value.getText().toString());
			// Set by every screen that shares this class, to mark that the restaurant information
			// has changed.
			MyConfig.getInstance().setRestInfoChanged(true);
			finish();
			break;
		}
	}

	/** 标题、当前值和保存：电话、地址界面各自改写 */
	protected String title() {
		return "餐厅名称";
	}

	protected String value() {
		return MyConfig.getInstance().getRestName();
	}

	protected void save(String value) {
		MyConfig.getInstance().setRestName(value);
	}
}
