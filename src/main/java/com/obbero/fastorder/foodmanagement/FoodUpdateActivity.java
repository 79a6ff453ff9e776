/*
 * Edits one dish. The form first shows what the intent carried, and the productGet reply fills in
 * what was missing. ClassSelectActivity can change the category, and a successful productSave or
 * productDelete closes the screen. Replies arrive in onRequestFinished and are told apart by the
 * three stored request ids.
 */
package com.obbero.fastorder.foodmanagement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.config.Global;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.Tools;

import java.util.HashMap;

/**
 * 菜品修改：在添加菜品的表单里修改一个已有菜品（名称、价格、单位、分类、介绍），保存或删除它。
 * 图片在这里不能更换，菜品保留原来的pic和bigPic。
 */
public class FoodUpdateActivity extends BaseActivity implements OnClickListener, OnRequestFinishedListener {

	private EditText et_food_name, et_food_intro, et_food_price, et_food_department;
	private TextView tv_class;
	private ImageView iv_pic;
	/**
	 * token and id are set in onCreate before any request. pic and bigPic are only taken from
	 * extras or replies and are sent back unchanged on save.
	 */
	private String token, id, categoryId, categoryName, pic, bigPic;
	private PoCRequestManager mRequestManager;
	/**
	 * Each holds the id returned by the latest matching PoCRequestManager call.
	 */
	private int mGetRequestId, mSaveRequestId, mDeleteRequestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.food_update);
		((TextView) findViewById(R.id.tv_title)).setText("修改菜品");
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		et_food_name = (EditText) findViewById(R.id.et_food_name);
		et_food_price = (EditText) findViewById(R.id.et_food_price);
		et_food_department = (EditText) findViewById(R.id.et_food_department);
		et_food_intro = (EditText) findViewById(R.id.et_food_intro);
		tv_class = (TextView) findViewById(R.id.tv_class);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.rl_two).setOnClickListener(this);
		findViewById(R.id.delete_btn).setOnClickListener(this);
		// 先显示预览页传来的内容，缺的（bigPic，或只传了id时的全部）向服务器取
		id = getIntent().getStringExtra("id");
		// show runs before the request, so the form fills at once from the extras.
		show(getIntent().getExtras());
		mRequestManager = PoCRequestManager.from(this);
		// Paired with the removal in onDestroy.
		mRequestManager.addOnRequestFinishedListener(this);
		UserInfoBean.getUserInfo(this);
		// Reads the static token after UserInfoBean.getUserInfo(this) has run; save and delete
		// reuse it.
		token = UserInfoBean.token;
		mGetRequestId = mRequestManager.productGet(token, id);
	}

	/**
	 * Shows the dish fields present in b (intent extras, the productGet reply, or ClassSelectActivity's
	 * categoryId and categoryName).
	 */
	private void show(Bundle b) {
		// Only keys present in b are applied, so the same method can fill the whole form or just
		// the category.
		if (b.containsKey("name")) {
			et_food_name.setText(b.getString("name"));
		}
		if (b.containsKey("price")) {
			et_food_price.setText(b.getString("price"));
		}
		if (b.containsKey("unit")) {
			et_food_department.setText(b.getString("unit"));
		}
		if (b.containsKey("intro")) {
			et_food_intro.setText(b.getString("intro"));
		}
		if (b.containsKey("categoryId")) {
			categoryId = b.getString("categoryId");
		}
		if (b.containsKey("categoryName")) {
			categoryName = b.getString("categoryName");
			tv_class.setText(categoryName);
		}
		if (b.containsKey("pic")) {
			pic = b.getString("pic");
			Tools.showImageAsync(this, iv_pic, pic);
		}
		if (b.containsKey("bigPic")) {
			bigPic = b.getString("bigPic");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.rl_two:
			// 选择菜品类型，结果码3
			startActivityForResult(new Intent(this, ClassSelectActivity.class), 3);
			break;
		case R.id.tv_ok:
			String name = et_food_name.getText().toString();
			String price = et_food_price.getText().toString();
			// Only name and price are required. Intro, unit and category are sent as they are, and
			// categoryId stays null if no reply or selection ever set it.
			if (StringUtil.isEmpty(name)) {
				Toast.makeText(this, "请输入菜品名称!", Toast.LENGTH_SHORT).show();
			} else if (StringUtil.isEmpty(price)) {
				Toast.makeText(this, "请输入菜品价格!", Toast.LENGTH_SHORT).show();
			} else {
				mSaveRequestId = mRequestManager.productSave(token, id, name, categoryId, categoryName,
						et_food_intro.getText().toString(), et_food_department.getText().toString(), price, pic, bigPic);
			}
			break;
		case R.id.delete_btn:
			new AlertDialog.Builder(this).setMessage("是否删除该菜品").setNegativeButton("否", null)
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mDeleteRequestId = mRequestManager.productDelete(token, id);
						}
					}).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Needs both a request code and a result code of 3. Any other result leaves the form as it
		// is.
		if (requestCode == 3 && resultCode == 3) {
			show(data.getExtras());
		}
	}

	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// -1 is the error code WorkerService sends on failure. Its error type goes to
		// NetworkErrorLog whichever request failed.
		if (resultCode == -1) {
			NetworkErrorLog.networkErrorOperate(getApplicationContext(), payload.getInt("com.foxykeep.datadroid.extras.error", -1));
		} else if (requestId == mGetRequestId || requestId == mSaveRequestId || requestId == mDeleteRequestId) {
			// A nonzero code shows the server's message and keeps the screen open. A reply without
			// a code reads as 0.
			if (payload.getInt("code") != 0) {
				Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
			} else if (requestId == mGetRequestId) {
				// 只补上预览页没传来的字段，不覆盖已显示（可能已被修改）的内容
				Bundle lack = new Bundle(payload);
				// Removes every key the intent carried. For example, with extras id, name and pic,
				// only the reply's other fields, such as bigPic, reach show.
				for (String key : getIntent().getExtras().keySet()) {
					lack.remove(key);
				}
				show(lack);
			} else if (requestId == mSaveRequestId) {
				// 改好的字段写回Global.foodList里的这道菜，预览页回来时显示新内容
				String[] keys = { "name", "price", "intro", "unit", "categoryId", "categoryName", "pic", "bigPic" };
				for (HashMap food : Global.foodList) {
					// Matches by the id's string form. Each matching dish takes the reply's fields
					// that are present and keeps the rest.
					if (id.equals(food.get("id").toString())) {
						for (String key : keys) {
							if (payload.containsKey(key)) {
								food.put(key, payload.getString(key));
							}
						}
					}
				}
				Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// 预览页看到这个标志就关闭，菜单页回来时重新加载
				Global.isJustDeleteFood = true;
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
