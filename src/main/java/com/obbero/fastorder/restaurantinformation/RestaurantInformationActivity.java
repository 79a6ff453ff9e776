/*
 * Shows the restaurant's name, address, phone, weixin field and tags, fetches them from the server
 * when the screen is created, and writes the results into the shared MyConfig store. onStart
 * repaints the fields and tag grid from MyConfig, so edits made by the screens opened from onClick
 * appear when the user comes back. Leaving is gated by checkmsg, which requires a non-empty name,
 * phone and address in MyConfig. When MyConfig's changed flag is set, onDestroy sends the stored
 * values back through saveRestaurantInfo, and a save reply with code 0 clears that flag.
 */
package com.obbero.fastorder.restaurantinformation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bean.RestaurantTagBean;
import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.RestaurantTagsAdapter;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.MyConfig;
import com.obbero.fastorder.util.ToastAlone;
import com.obbero.fastorder.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 饭店信息界面
 * 
 */
public class RestaurantInformationActivity extends BaseActivity implements
		OnClickListener, OnRequestFinishedListener {
	private PoCRequestManager mRequestManager;
	/**
	 * Id returned by getRestaurantInfo; onRequestFinished compares requestId against it to route
	 * the fetch reply.
	 */
	private int mInfoId;
	/**
	 * Id of the save request started in onDestroy; a reply matching it with code 0 clears
	 * MyConfig's changed flag.
	 */
	private int mSaveId;
	private Button back_btn;
	private TextView addressTv, nameTv, phoneTv, weixinTv, tagTv;
	/**
	 * The same list instance is given to restaurantTagsAdapter; resumeTags clears and refills it
	 * in place, then hands it to the adapter again.
	 */
	private List<RestaurantTagBean> arrayList = new ArrayList<RestaurantTagBean>();
	private RestaurantTagsAdapter restaurantTagsAdapter;
	private GridView tagsgrid;
	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.restaurant_information);
		initView();
		getInfo();
	}

	/**
	 * 初始化各控件
	 */
	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		addressTv = (TextView) findViewById(R.id.adresstv);
		nameTv = (TextView) findViewById(R.id.nametv);
		phoneTv = (TextView) findViewById(R.id.phonetv);
		weixinTv = (TextView) findViewById(R.id.weixintv);
		tagTv = (TextView) findViewById(R.id.tagtv);

		RelativeLayout nameRly = (RelativeLayout) findViewById(R.id.namely);
		RelativeLayout phoneRly = (RelativeLayout) findViewById(R.id.phonely);
		RelativeLayout addressRly = (RelativeLayout) findViewById(R.id.addressly);
		RelativeLayout tagRly = (RelativeLayout) findViewById(R.id.tagly);
		RelativeLayout weixinRly = (RelativeLayout) findViewById(R.id.weixinly);

		tagsgrid = (GridView) findViewById(R.id.tagsgrid);
		restaurantTagsAdapter = new RestaurantTagsAdapter(
				RestaurantInformationActivity.this, arrayList, 1);
		tagsgrid.setAdapter(restaurantTagsAdapter);

		back_btn.setOnClickListener(this);
		nameRly.setOnClickListener(this);
		phoneRly.setOnClickListener(this);
		addressRly.setOnClickListener(this);
		tagRly.setOnClickListener(this);
		weixinRly.setOnClickListener(this);
	}

	/**
	 * 获取饭店信息，显示进度条
	 */
	public void getInfo() {
		// getUserInfo runs before UserInfoBean.token is read; the returned request id is kept in
		// mInfoId, and the progress dialog is dismissed in onRequestFinished on any reply.
		UserInfoBean.getUserInfo(this);
		mInfoId = mRequestManager.getRestaurantInfo(UserInfoBean.token);
		showProgressDlg("正在获取信息...");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// The on-screen back button uses the same completeness check as the back key, so the
			// screen closes only once name, phone and address are filled.
			checkmsg();
			break;
		case R.id.namely:
			Intent intent = new Intent(RestaurantInformationActivity.this,
					ModifyRsnameActivity.class);
			startActivity(intent);
			break;
		case R.id.phonely:
			intent = new Intent(RestaurantInformationActivity.this,
					ModifyRsPhoneActivity.class);
			startActivity(intent);
			break;

		case R.id.addressly:
			intent = new Intent(RestaurantInformationActivity.this,
					ModifyAdressActivity.class);
			startActivity(intent);
			break;
		case R.id.tagly:
			intent = new Intent(RestaurantInformationActivity.this,
					RestaurantTagActivity.class);
			// Started for a result with request code 111, but onActivityResult only calls super;
			// the new tags reach this screen through MyConfig when onStart runs resumeTags.
			startActivityForResult(intent, 111);
			break;
		case R.id.weixinly:
			intent = new Intent(RestaurantInformationActivity.this,
					ModifyRsnameActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 检查资料是否完整
	 */
	private void checkmsg() {
		// Checks run in the order name, phone, address; only the first empty one is reported, and
		// finish runs only when all three are non-empty.
		if (MyConfig.getInstance().getRestName().equals("")) {
			Tools.toastShort("请输入餐厅名称。");
		} else if (MyConfig.getInstance().getRestPhone().equals("")) {
			Tools.toastShort("请输入餐厅电话。");
		} else if (MyConfig.getInstance().getRestAddr().equals("")) {
			Tools.toastShort("请输入餐厅地址。");
		} else {
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, so the back key closes the screen only when
		// checkmsg passes.
		checkmsg();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		// Runs on every return to this screen, so values written into MyConfig by the editing
		// screens or by the fetch reply are shown without another request.
		addressTv.setText(MyConfig.getInstance().getRestAddr());
		nameTv.setText(MyConfig.getInstance().getRestName());
		phoneTv.setText(MyConfig.getInstance().getRestPhone());
		resumeTags();
		super.onStart();
	}

	@Override
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
	}

	/**
	 * 恢复餐厅标签
	 */
	private void resumeTags() {
		// Expects a JSON array of objects with a tagName key, e.g.
		// [{"tagName":"a"},{"tagName":"b"}] gives two beans. Exceptions are swallowed: if parsing
		// fails before clear the old list stays, and if a later element lacks tagName the list
		// keeps the entries read so far without the adapter being notified.
		String content = MyConfig.getInstance().getResTags();
		try {
			JSONArray jsonArr = new JSONArray(content);
			arrayList.clear();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject obj = (JSONObject) jsonArr.opt(i);
				RestaurantTagBean bean = new RestaurantTagBean();
				bean.tagName = obj.getString("tagName");
				arrayList.add(bean);
			}
			restaurantTagsAdapter.notifyDateSetChanged(arrayList);
		} catch (Exception e) {
		}
		// The hint shows only when no tags were loaded; with tags, the grid shows them and the
		// text view is emptied.
		if (arrayList.size() > 0) {
			tagTv.setHint("");
			tagTv.setText("");
		} else {
			tagTv.setHint("请添加标签");
		}
	}

	@Override
	protected void onDestroy() {
		// The save is sent only when MyConfig marks the info as changed, for instance after the
		// tag editor's savetag.
		if (MyConfig.getInstance().getRestInfoChanged()) {
			System.out.println("---需要提交餐厅信息");
			// Positional arguments: token, name, address, phone, the two location entries as
			// strings, an empty string, then the tag JSON string.
			String[] save = { UserInfoBean.token,
					MyConfig.getInstance().getRestName(),
					MyConfig.getInstance().getRestAddr(),
					MyConfig.getInstance().getRestPhone(),
					MyConfig.getInstance().getRestLocation()[0] + "",
					MyConfig.getInstance().getRestLocation()[1] + "", "",
					MyConfig.getInstance().getResTags() };
			mSaveId = mRequestManager.saveRestaurantInfo(save);
		}
		super.onDestroy();
	}

	/**
	 * Parsed coordinates persist across replies; a key missing from the payload keeps the previous
	 * value, while a null or empty string sets 0.0.
	 */
	private double lnt, lat;
	private String longitude, latitude;

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		dismissProgressDlg();
		// A resultCode of -1 is the failure path; the error type is read from the datadroid error
		// extra and defaults to -1 when absent.
		if (resultCode == -1) {
			if (payload != null) {
				int errorType = payload.getInt(
						"com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(),
						errorType);
			} else {
				ToastAlone.showToast(this, "服务器出错！", Toast.LENGTH_LONG);
			}
		} else if (mInfoId == requestId) {
			int code = payload.getInt("code");
			if (code == 0) {
				// E.g. longitude "116.4" and latitude "" give lnt 116.4 and lat 0.0;
				// setRestLocation below runs on every code 0 reply, even when neither key is
				// present.
				if (payload.containsKey("longitude")) {

					String strLnt = payload.getString("longitude");
					if (strLnt != null && !strLnt.equals("")) {
						lnt = Double.parseDouble(strLnt);
					} else {
						lnt = 0.0;
					}
				}
				if (payload.containsKey("latitude")) {
					String strLat = payload.getString("latitude");
					if (strLat != null && !strLat.equals("")) {
						lat = Double.parseDouble(strLat);
					} else {
						lat = 0.0;
					}
				}
				MyConfig.getInstance().setRestLocation(lat, lnt);
				if (payload.containsKey("address")) {
					String addr = payload.getString("address");
					// An empty address only triggers the hint about turning on location; it is
					// still stored and shown.
					if (addr == null || addr.equals("")) {
						toastLong("如果需要设置餐厅信息，请确定定位选项已经开启！");
					}
					MyConfig.getInstance().setRestAddr(addr);
					addressTv.setText(addr);
				}
				if (payload.containsKey("name")) {
					nameTv.setText(payload.getString("name"));
					MyConfig.getInstance().setRestName(
							payload.getString("name"));
				}
				if (payload.containsKey("tel")) {
					phoneTv.setText(payload.getString("tel"));
					MyConfig.getInstance().setRestPhone(
							payload.getString("tel"));
				}
				// Tags are kept as the raw JSON string and re-parsed by resumeTags, the same
				// format the tag editor writes.
				if (payload.containsKey("tagNames")) {
					System.out.println("-----" + payload.getString("tagNames"));
					MyConfig.getInstance().setResTags(
							payload.getString("tagNames"));

					resumeTags();
				} else {
					System.out.println("-----无tagNames: -- ");
				}
				// The weixin value is only displayed, not stored in MyConfig like name, address
				// and phone.
				if (payload.containsKey("weixin")) {
					weixinTv.setText(payload.getString("weixin"));
				}
			} else {
				Toast.makeText(this, payload.getString("message"),
						Toast.LENGTH_SHORT).show();
			}

		} else if (mSaveId == requestId) {
			int code = payload.getInt("code");
			if (code == 0) {
				MyConfig.getInstance().setRestInfoChanged(false);
			}
		}
	}

}
