/*
 * Shows one order's details, read-only, for the order id passed in the "orderid" intent extra.
 * initView inflates a list header (table, order number, time, remark) and footer (dish count,
 * total, disabled remark field) and hides the add button, bottom bar and action button.
 * getMessageCode sends the order request and attaches header, footer and adapter to the list.
 * onRequestFinished fills the header and footer from the reply bundle and passes the "details"
 * list to setData, which flattens categories and their items into the rows the adapter shows. The
 * request id kept in mOrderId limits updates to replies for the latest order request.
 */
package com.obbero.fastorder.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.TheMenuSuccessAdapter;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class TheMenuSuccessActivity extends BaseActivity implements
		OnRequestFinishedListener {
	private PoCRequestManager mRequestManager;
	private LayoutInflater inflater;
	private ListView listview;
	private TheMenuSuccessAdapter adapter;
	/**
	 * results holds the raw "details" entries from the latest reply; list holds the flattened rows
	 * that setData builds from them.
	 */
	private ArrayList results, list;
	private PopupWindow popupWindow;
	private View view, footer, header;
	private TextView tv_orderNo, tv_orderTime, tv_diningTable, tv_foodCount,
			tv_totalMoney, tv_headerremark, addBtn;
	private EditText tv_footerremark;
	private Button btn, back;
	/**
	 * Request id of the latest order request; onRequestFinished compares it with requestId so
	 * replies to other requests leave the views alone.
	 */
	private int mOrderId;
	private Intent intent;
	private DisplayMetrics dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.the_menu_unsuccess);
		initView();
		getMessageCode();
	}

	private void initView() {
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mRequestManager = PoCRequestManager.from(this);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listview = (ListView) findViewById(R.id.listView1);
		addBtn = (TextView) findViewById(R.id.add_btn);
		addBtn.setVisibility(View.GONE);
		back = (Button) findViewById(R.id.back_btn);
		header = inflater.inflate(R.layout.the_menu_un_success_list_header,
				null);
		tv_headerremark = (TextView) header.findViewById(R.id.textView26);
		tv_diningTable = (TextView) header.findViewById(R.id.textView2);
		tv_orderNo = (TextView) header.findViewById(R.id.textView4);
		tv_orderTime = (TextView) header.findViewById(R.id.textView6);
		footer = inflater.inflate(R.layout.the_menu_un_success_list_footer,
				null);
		tv_foodCount = (TextView) footer.findViewById(R.id.textView1);
		tv_totalMoney = (TextView) footer.findViewById(R.id.textView2);
		tv_footerremark = (EditText) footer.findViewById(R.id.avoidfoodedt);
		footer.findViewById(R.id.remarksly).setVisibility(View.GONE);
		// The remark is only displayed: the field is disabled and its cursor hidden, so it cannot
		// be edited.
		tv_footerremark.setEnabled(false);
		tv_footerremark.setCursorVisible(false);
		findViewById(R.id.bottomly).setVisibility(View.GONE);
		btn = (Button) findViewById(R.id.button1);
		btn.setVisibility(View.GONE);
		// semi-transparent black background
		popupWindow = Tools.getPopupWindow(this, view, 0x55000000);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Runs from onCreate, so intent is set before onResume reads it.
	 */
	private void getMessageCode() {
		// Called before UserInfoBean.token is read, because the request below sends that token.
		UserInfoBean.getUserInfo(this);
		intent = getIntent();
		if (intent.hasExtra("orderid")) {
			mOrderId = mRequestManager.getOrderMessageCode(UserInfoBean.token,
					intent.getStringExtra("orderid"));
		}
		list = new ArrayList();
		adapter = new TheMenuSuccessAdapter(TheMenuSuccessActivity.this);
		// Header and footer are added before setAdapter, which older Android versions require.
		listview.addHeaderView(header);
		listview.addFooterView(footer);
		listview.setAdapter(adapter);
	}

	/**
	 * The listener is registered before the request is sent, so the reply can reach
	 * onRequestFinished. The order is requested again on each resume, and overwriting mOrderId
	 * means only the newest reply is applied.
	 */
	@Override
	protected void onResume() {
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
		if (intent.hasExtra("orderid")) {
			mOrderId = mRequestManager.getOrderMessageCode(UserInfoBean.token,
					intent.getStringExtra("orderid"));
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the manager from calling back into a destroyed activity.
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	/**
	 * The failure path does not check requestId, so any failed request reported to this listener
	 * shows an error. NetworkErrorLog handles it when there is a payload (error code -1 if the key
	 * is absent), otherwise a toast is shown.
	 */
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// -1 signals a failed request
		if (resultCode == -1) {
			if (payload != null) {
				int error = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), error);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			// With code 0 and a "details" key, each field is set only if its own key is present,
			// so a missing key leaves the earlier text in place. A non-zero code shows the reply's
			// "message" as a toast.
			if (mOrderId == requestId) {
				int code = payload.getInt("code");
				if (code == 0) {
					if (payload.containsKey("details")) {
						if (payload.containsKey("diningTable")) {
							tv_diningTable.setText(payload.get("diningTable")
									.toString());
						}
						if (payload.containsKey("orderNo")) {
							tv_orderNo
									.setText(payload.get("orderNo").toString());
						}
						if (payload.containsKey("orderTime")) {
							tv_orderTime.setText(payload.get("orderTime")
									.toString());
						}
						if (payload.containsKey("totalAmount")) {
							// For example, totalAmount 3 shows as "3道菜", and totalFee 58 shows
							// below as "￥58".
							tv_foodCount.setText(payload.get("totalAmount")
									.toString()
									+ "道菜");
						}
						// The same remark fills both the header text and the footer field.
						if (payload.containsKey("remark")) {
							tv_headerremark
									.setText(payload.get("remark").toString());
							tv_footerremark.setText(payload.get("remark")
									.toString());
						}
						if (payload.containsKey("totalFee")) {
							tv_totalMoney.setText("￥"
									+ payload.get("totalFee").toString());
						}
						if (payload.containsKey("details")) {
							results = payload.getParcelableArrayList("details");
						}
						if (results != null && results.size() >= 0) {
							setData();
						}
						Log.d("Log", "results;;;" + results.toString());
					}
				} else {
					Toast.makeText(TheMenuSuccessActivity.this,
							payload.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * Builds the flat row list: each details entry adds a one-key map holding only its
	 * categoryName, followed by all of its orderItems. For example, two categories with 2 and 1
	 * items give 5 rows: category, item, item, category, item. Clearing first makes a repeated
	 * reply replace the rows rather than append to them.
	 */
	private void setData() {
		list.clear();
		for (int i = 0; i < results.size(); i++) {
			HashMap map = (HashMap) results.get(i);
			if (map.containsKey("categoryName")) {
				HashMap hash = new HashMap();
				hash.put("categoryName", map.get("categoryName"));
				list.add(hash);
			}
			if (map.containsKey("orderItems")) {
				list.addAll((ArrayList) map.get("orderItems"));
			}
		}
		adapter.setData(list);
		adapter.notifyDataSetChanged();
		Log.d("Log", list.toString());
	}
}
