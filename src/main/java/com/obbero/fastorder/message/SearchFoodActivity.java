/*
 * Lets the user change dish quantities on an existing order and save them. On start it asks for
 * every dish of the order with an empty keyword and keeps the dishes whose categoryId isn't "0" in
 * searchlist. A keyword search then fills list, and each dish found in both lists reuses the
 * searchlist map. The +/- row buttons edit orderItemCount in whichever list is shown (ishow picks
 * it) and keep the running price result and the dish count totalAmount in step. OK copies the
 * counts into searchlist, sends the non-zero ones, and on success returns result code 1111 and
 * closes.
 */
package com.obbero.fastorder.message;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.util.LogUtils;
import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.AddFoodAdapter;
import com.obbero.fastorder.interfac.ListItemClickHelp2;
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.Tools;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchFoodActivity extends BaseActivity implements
		OnClickListener, ListItemClickHelp2, OnRequestFinishedListener {
	private EditText et;
	private Button back;
	private ImageView search;
	private Button btnOk;
	private ListView foodListView;
	/**
	 * Keyword search results; after a search, the dishes also found in searchlist share their maps
	 * with it.
	 */
	private ArrayList list;
	/**
	 * All dishes of the order from the first, empty-keyword request, minus those with categoryId
	 * "0"; addFood builds its request from here.
	 */
	private ArrayList searchlist;
	private AddFoodAdapter foodAdapter;
	private PoCRequestManager mRequestManager;
	private TextView money, countTv;
	/**
	 * One flag per shown row, rebuilt all false with each response; a plus tap sets its row true.
	 * It stays null until the first response.
	 */
	private ArrayList<Boolean> flag = null;
	/**
	 * Id of the latest search request; onRequestFinished handles a search response only when its
	 * id matches.
	 */
	private int mSearchId;
	/**
	 * Running price, seeded from the intent extra resultfirst and moved by one row price on each
	 * +/- tap.
	 */
	float result = 0;
	private int totalAmount;
	/**
	 * False while the full list is shown; it turns true when a keyword search is sent and is never
	 * set back, so from then on taps edit list.
	 */
	private boolean ishow = false;
	/**
	 * Id of the save request sent by addFood.
	 */
	private int mAddId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_food);
		// Without extras, result and totalAmount stay 0, so the header reads ￥0.0 and (0道菜).
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			result = getIntent().getExtras().getFloat("resultfirst");
			totalAmount = getIntent().getExtras().getInt("totalAmount");
		}
		initView();
		initListener();
		getAllData();
		// The dialog is dismissed only in onRequestFinished, on the first response of any kind.
		showProgressDlg("正在获取...");
	}

	private void initView() {
		// The request manager must exist before getAllData and onResume use it.
		mRequestManager = PoCRequestManager.from(this);
		et = (EditText) findViewById(R.id.textView1);
		money = (TextView) findViewById(R.id.textView3);
		money.setText("￥" + result);
		countTv = (TextView) findViewById(R.id.textView4);
		countTv.setText("(" + totalAmount + "道菜)");
		btnOk = (Button) findViewById(R.id.ok_btn);
		foodListView = (ListView) findViewById(R.id.listView2);
		search = (ImageView) findViewById(R.id.iv_search);
		back = (Button) findViewById(R.id.back_btn);
		back.setOnClickListener(this);
	}

	private void initListener() {
		btnOk.setOnClickListener(this);
		search.setOnClickListener(this);
		foodAdapter = new AddFoodAdapter(this, this);
		foodListView.setAdapter(foodAdapter);
		// Both lists start empty, not null, so taps and addFood before any response find no rows.
		list = new ArrayList();
		searchlist = new ArrayList();
	}

	// 搜索
	private void getAllData() {
		// Loads the stored user so UserInfoBean.token is current; with no token or no orderid
		// nothing is sent, and the empty keyword asks for every dish.
		UserInfoBean.getUserInfo(this);
		String token = UserInfoBean.token;
		if (!StringUtil.isEmpty(token)
				&& getIntent().getExtras().getString("orderid") != null) {
			mSearchId = mRequestManager.searchFoodCode(token, getIntent()
					.getStringExtra("orderid"), "");
		}
	}

	private void getData() {
		UserInfoBean.getUserInfo(this);
		String token = UserInfoBean.token;
		if (!StringUtil.isEmpty(token)) {
			String name = et.getText().toString();
			if (name.equals("")) {
				Tools.toastShort("请输入关键字");
			} else {
				if (getIntent().getExtras().getString("orderid") != null) {
					// ishow is set only when a request is actually sent, so an empty field leaves
					// the full list in use.
					ishow = true;
					mSearchId = mRequestManager.searchFoodCode(token, getIntent()
							.getStringExtra("orderid"), name);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.ok_btn:
			addFood();
			break;
		case R.id.iv_search:
			getData();
			break;
		}
	}

	@Override
	public void onClick(final int position, int id, ImageView iv,
			final TextView tv) {
		switch (id) {
		case 0:
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A row already at 0 (a second tap before the list redraws it) changes
					// nothing: no count below 0, the price and totalAmount stay.
					if (Integer.parseInt(tv.getText().toString()) <= 0) {
						return;
					}
					if (ishow) {
						// Example: tv "3" gives count 2, which is shown and stored as "2", so
						// addFood later sends amount 2.
						int count = Integer.parseInt(tv.getText().toString())
								- 1;
						if (count <= 0) {
							tv.setText("0");
						} else {
							tv.setText("" + count);
						}
						foodAdapter.notifyDataSetChanged(flag);
						float price = 0;
						if (null != list && list.size() > position) {
							@SuppressWarnings("unchecked")
							HashMap<String, Object> hashMap = (HashMap<String, Object>) list
									.get(position);
							// Only a map that already has orderItemCount is updated; otherwise the
							// new count is shown but not stored.
							if (hashMap.containsKey("orderItemCount")) {
								hashMap.put("orderItemCount", count + "");
							}
							foodAdapter.addData(list);
							foodAdapter.notifyDataSetChanged(flag);
							if (hashMap != null
									&& hashMap.containsKey("price")) {
								price = Float.parseFloat(hashMap.get("price")
										.toString());
							}
						}
						// With no row at position, price stays 0 and only the counts change.
						result -= price;
						// "##0.00" keeps two decimals, so 12.5 shows as "12.50" and 0.5 as "0.50".
						// The increment path below prints the raw float instead.
						DecimalFormat retailerPrice = new DecimalFormat(
								"##0.00");
						money.setText("￥" + retailerPrice.format(result));
					} else {
						int count = Integer.parseInt(tv.getText().toString())
								- 1;
						if (count <= 0) {
							tv.setText("0");
						} else {
							tv.setText("" + count);
						}
						foodAdapter.notifyDataSetChanged(flag);
						float price = 0;
						if (null != searchlist && searchlist.size() > position) {
							HashMap<String, Object> hashMap = (HashMap<String, Object>) searchlist
									.get(position);
							if (hashMap.containsKey("orderItemCount")) {
								hashMap.put("orderItemCount", count + "");
							}
							foodAdapter.addData(searchlist);
							foodAdapter.notifyDataSetChanged(flag);
							if (hashMap != null
									&& hashMap.containsKey("price")) {
								price = Float.parseFloat(hashMap.get("price")
										.toString());
							}
						}
						result -= price;
						DecimalFormat retailerPrice = new DecimalFormat(
								"##0.00");
						money.setText("￥" + retailerPrice.format(result));
					}
					// totalAmount drops by one for each tap that passes the zero check, whichever
					// list is shown.
					totalAmount = totalAmount - 1;
					countTv.setText("(" + totalAmount + "道菜)");
				}
			});
			break;
		case 1:
			iv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ishow) {
						if ((flag != null) && flag.size() > 0
								&& position < flag.size()) {
							// The mark is skipped when flag is null or shorter than position.
							flag.set(position, true);
						}
						int count = Integer.parseInt(tv.getText().toString())
								+ 1;
						tv.setText(count + "");
						foodAdapter.notifyDataSetChanged(flag);
						float price = 0;
						if (null != list && list.size() > position) {
							@SuppressWarnings("unchecked")
							HashMap<String, Object> hashMap = (HashMap<String, Object>) list
									.get(position);
							if (hashMap.containsKey("orderItemCount")) {
								hashMap.put("orderItemCount", count + "");
							}
							foodAdapter.addData(list);
							foodAdapter.notifyDataSetChanged(flag);
							if (hashMap != null
									&& hashMap.containsKey("price")) {
								price = Float.parseFloat(hashMap.get("price")
										.toString());
							}
						}
						// Example: result 30.0 and price "12.5" give 42.5, shown as ￥42.5.
						result += price;
						money.setText("￥" + result);
					} else {
						if ((flag != null) && flag.size() > 0
								&& position < flag.size()) {
							flag.set(position, true);
						}
						int count = Integer.parseInt(tv.getText().toString())
								+ 1;
						tv.setText(count + "");
						foodAdapter.notifyDataSetChanged(flag);
						float price = 0;
						if (null != searchlist && searchlist.size() > position) {
							@SuppressWarnings("unchecked")
							HashMap<String, Object> hashMap = (HashMap<String, Object>) searchlist
									.get(position);
							if (hashMap.containsKey("orderItemCount")) {
								hashMap.put("orderItemCount", count + "");
							}
							foodAdapter.addData(searchlist);
							foodAdapter.notifyDataSetChanged(flag);
							if (hashMap != null
									&& hashMap.containsKey("price")) {
								price = Float.parseFloat(hashMap.get("price")
										.toString());
							}
						}
						result += price;
						money.setText("￥" + result);
					}
					totalAmount = totalAmount + 1;
					countTv.setText("(" + totalAmount + "道菜)");

				}
			});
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
		dismissProgressDlg();
		// -1 marks a failed request: the datadroid error type, or -1 if absent, goes to
		// NetworkErrorLog, and a null payload gets a generic toast.
		if (resultCode == -1) {
			if (payload != null) {
				int errorType = payload.getInt(
						"com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		if (mSearchId == requestId) {
			// A search response with a code other than 0 is dropped without a message.
			int code = payload.getInt("code");
			if (code == 0) {

				// ishow is false until a keyword search is sent, so the first response (empty
				// keyword from reverse) lands in searchlist and every later response lands in
				// list. Both requests share mSearchId, so only the latest id is matched.
				if (!ishow) {
					searchlist = payload.getParcelableArrayList("results");
					// Example: categoryIds "0", "0", "3": i=0 removes the first, i-- makes the
					// next pass check index 0 again and remove the second, and "3" stays.
					for (int i = 0; i < searchlist.size(); i++) {
						@SuppressWarnings("unchecked")
						HashMap<String, Object> hashMap = (HashMap<String, Object>) searchlist
								.get(i);
						if (hashMap.containsKey("categoryId")) {
							LogUtils.i("categoryId------------------->"
									+ hashMap.get("categoryId"));
							if (hashMap.get("categoryId").equals("0")) {
								searchlist.remove(i);
								i--;
							}
						}
					}
					// This refresh passes the previous flag list, null on the first response; the
					// refresh below runs with flags rebuilt to searchlist's size.
					foodAdapter.addData(searchlist);
					foodAdapter.notifyDataSetChanged(flag);
					if (searchlist != null && searchlist.size() > 0) {
						flag = new ArrayList<Boolean>();
						for (int i = 0; i < searchlist.size(); i++) {
							flag.add(false);
						}
						foodAdapter.addData(searchlist);
						foodAdapter.notifyDataSetChanged(flag);
					}
				} else {
					if (payload.containsKey("results")) {
						list = payload.getParcelableArrayList("results");
					}
					// An empty result is shown too, so the rows shown are the list the +/- buttons edit.
					if (list != null) {
						// A dish of the full list is shown with its map from there, so the counts
						// edited in either list stay one and addFood sends them.
						for (int i = 0; i < list.size(); i++) {
							for (int j = 0; j < searchlist.size(); j++) {
								// The ids are compared with equals, so a match needs the same
								// value of the same type in both maps.
								if (((HashMap) searchlist.get(j)).get("id").equals(((HashMap) list.get(i)).get("id"))) {
									list.set(i, searchlist.get(j));
								}
							}
						}
						flag = new ArrayList<Boolean>();
						for (int i = 0; i < list.size(); i++) {
							flag.add(false);
						}
						foodAdapter.addData(list);
						foodAdapter.notifyDataSetChanged(flag);
					}
					if (list.size() == 0) {
						Tools.toastShort("没有相关的菜品。");
					}
				}
			}
		} else {
			Toast.makeText(this, payload.getString("message"),
					Toast.LENGTH_SHORT).show();
		}
		// This check runs after the mSearchId branch, so an add response also reaches the else
		// above and shows its message before being handled here.
		if (mAddId == requestId) {
			int code = payload.getInt("code");
			if (code == 0) {
				// The server's totals replace the locally computed ones just before the screen
				// closes.
				if (payload.containsKey("totalFee")) {
					money.setText("￥" + payload.getString("totalFee"));
				}
				if (payload.containsKey("totalAmount")) {
					countTv.setText("(" + payload.getInt("totalAmount") + "道菜)");
				}
				// The caller receives result code 1111 only after a successful save.
				setResult(1111);
				finish();
			} else {
				Toast.makeText(this, payload.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void addFood() {
		UserInfoBean.getUserInfo(this);
		JSONArray jsonArray = new JSONArray();
		try {
			// Copies counts from list into the searchlist entries with the same name, so a count
			// edited on a search result reaches the list that is sent.
			for (int i = 0; i < list.size(); i++) {
				for (int j = 0; j < searchlist.size(); j++) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> hashMap1 = (HashMap<String, Object>) list
							.get(i);
					@SuppressWarnings("unchecked")
					HashMap<String, Object> hashMap2 = (HashMap<String, Object>) searchlist
							.get(j);
					if (hashMap1.get("name").equals(hashMap2.get("name"))) {
						if (hashMap1.containsKey("orderItemCount")) {
							hashMap2.put("orderItemCount", hashMap1.get(
									"orderItemCount").toString());
						}
					}
				}
			}
			// Each dish whose count isn't "0" becomes one object; id 7 with count "2" gives
			// {"productId":"7","amount":"2"}. A dish without orderItemCount is left out.
			for (int i = 0; i < searchlist.size(); i++) {
				@SuppressWarnings("unchecked")
				HashMap<String, Object> hashMap = (HashMap<String, Object>) searchlist
						.get(i);
				JSONObject jsonObject = new JSONObject();
				if (hashMap.containsKey("orderItemCount")
						&& !hashMap.get("orderItemCount").equals("0")) {
					jsonObject.put("productId", hashMap.get("id").toString());
					jsonObject.put("amount",
							hashMap.get("orderItemCount").toString());
					jsonArray.put(jsonObject);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("Log", "++++" + jsonArray.toString());
		// The array goes as one string with the token and orderid; a JSONException only stops the
		// building, and whatever was built is still sent.
		mAddId = mRequestManager.getModifyCountCode(UserInfoBean.token,
				getIntent().getStringExtra("orderid"), jsonArray.toString());
	}

}
