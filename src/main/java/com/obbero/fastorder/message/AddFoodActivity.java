/*
 * Lets the user add dishes to an existing order. Each start requests the order's product list.
 * Categories fill the left list, and the chosen category's dishes fill the right list. Minus and
 * plus taps on a dish row change its count, the running price total and the dish count, and the
 * new count is written into the shared product map and into addFoodMap. The confirm button
 * collects every product whose count text is not "0" into a JSON array and sends it as a
 * modify-count request, whose reply, matched by mAddId, closes the screen. Search opens
 * SearchFoodActivity, and any return from it also closes this screen.
 */
package com.obbero.fastorder.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.AddFoodAdapter;
import com.obbero.fastorder.adapter.AddFoodCategoryAdapter;
import com.obbero.fastorder.interfac.ListItemClickHelp2;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加单列表页
 * 
 */
public class AddFoodActivity extends BaseActivity implements OnClickListener, OnRequestFinishedListener, OnItemClickListener, ListItemClickHelp2 {

	private TextView title, money, countTv;
	private ListView categoryListView, foodListView;
	/**
	 * categoryList holds one HashMap per category, whose optional "productList" entry is an
	 * ArrayList of product HashMaps; foodList is the product list currently shown, the same object
	 * as inside categoryList, so counts written into its maps are what addFood later reads.
	 */
	private ArrayList categoryList, foodList;
	private AddFoodAdapter foodAdapter;
	private AddFoodCategoryAdapter categoryAdapter;
	private Button btnSearch, btnOk;
	private PoCRequestManager mRequestManager;
	/**
	 * Request ids returned by the request manager when each request is sent; onRequestFinished
	 * compares the reply's requestId against them to choose a branch.
	 */
	private int mProductListId, mAddId;
	private int mOrderId;
	private HashMap<String, String> addFoodMap;
	/**
	 * totalAmount is the live dish count moved by each tap; totalAmounts keeps the count passed in
	 * and is what the search screen receives.
	 */
	private int totalAmount, totalAmounts;
	/**
	 * One boolean per row of the shown product list, handed to the adapter: all false after the
	 * initial load, all true after a category tap, and a plus tap sets its own row to true.
	 */
	private ArrayList<Boolean> flag = null;
	/**
	 * Running price total: starts from the "resultfirst" extra, is replaced by the server's
	 * "totalFee" on load, then moves by one price per tap.
	 */
	float result = 0;
	/**
	 * Category row currently drawn with the white (selected) background, so categoryischeck can
	 * restore it when another row is picked.
	 */
	private View itemView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_food);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			result = getIntent().getExtras().getFloat("resultfirst");
			String tempTotal = getIntent().getExtras().getString("totalAmount");
			// An empty string counts as zero dishes; any other text must parse as an int.
			if (tempTotal.equals("")) {
				totalAmount = 0;
			} else {
				totalAmount = Integer.valueOf(tempTotal);
			}
			totalAmounts = totalAmount;
		}
		initView();
		initListener();
		// The dialog stays up until onRequestFinished dismisses it, which it does first for every
		// reply, success or failure.
		showProgressDlg("正在获取...");
	}

	private void initView() {
		title = (TextView) findViewById(R.id.textView1);
		money = (TextView) findViewById(R.id.textView3);
		// Shows the raw float here (e.g. "￥12.5"), whereas tap updates format with two decimals
		// ("￥12.50").
		money.setText("￥" + result);
		countTv = (TextView) findViewById(R.id.textView4);
		countTv.setText("(" + totalAmount + "道菜)");
		btnSearch = (Button) findViewById(R.id.search_btn);
		btnOk = (Button) findViewById(R.id.ok_btn);
		categoryListView = (ListView) findViewById(R.id.listView1);
		foodListView = (ListView) findViewById(R.id.listView2);
	}

	@SuppressLint("UseSparseArrays")
	private void initListener() {
		mRequestManager = PoCRequestManager.from(this);
		btnSearch.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		categoryListView.setOnItemClickListener(this);
		categoryAdapter = new AddFoodCategoryAdapter(this);
		foodAdapter = new AddFoodAdapter(this, this);
		categoryListView.setAdapter(categoryAdapter);
		foodListView.setAdapter(foodAdapter);
		foodList = new ArrayList();
		categoryList = new ArrayList();
		addFoodMap = new HashMap<String, String>();
	}

	/**
	 * Requests the product list for the order passed in "orderid"; the returned request id is kept
	 * in mProductListId so onRequestFinished can match the reply. With no token, or no "orderid" extra,
	 * nothing is sent and the category list stays empty.
	 */
	private void getData() {
		UserInfoBean.getUserInfo(this);
		if (UserInfoBean.merchantName != null && !UserInfoBean.merchantName.equals("")) {
			title.setText(UserInfoBean.merchantName);
		}
		String token = UserInfoBean.token;
		if (!StringUtil.isEmpty(token)) {
			if (getIntent().getExtras().containsKey("orderid") && getIntent().getExtras().getString("orderid") != null) {
				mProductListId = mRequestManager.productListCode(token, "0", getIntent().getStringExtra("orderid"), "0");
			}
		}
	}

	@Override
	protected void onStart() {
		// Runs on every onStart, so coming back to this screen sends the list request again and
		// the reply replaces categoryList and the shown dishes.
		getData();
		super.onStart();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			Intent intent = new Intent(this, SearchFoodActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("orderid", getIntent().getStringExtra("orderid"));
			bundle.putFloat("resultfirst", result);
			bundle.putInt("totalAmount", totalAmounts);
			intent.putExtras(bundle);
			// Request code 1111 is what onActivityResult checks to close this screen once the
			// search screen returns.
			startActivityForResult(intent, 1111);
			break;
		case R.id.ok_btn:
			addFood();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code and data are not inspected; any return from the search screen ends this
		// one too.
		if (requestCode == 1111) {
			finish();
		}
	}

	public void btn_back(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		if (categoryList != null && categoryList.size() > 0) {
			// position indexes categoryList directly, relying on the category adapter showing rows
			// in list order.
			HashMap item = (HashMap) categoryList.get(position);
			Log.d("Log", "===item" + categoryList.toString());
			if (item.containsKey("productList")) {
				foodList = (ArrayList) item.get("productList");
				if (foodList == null || foodList.size() == 0) {
					foodList = new ArrayList();
				}
				flag = new ArrayList<Boolean>();
				if (foodList.size() >= 0) {
					for (int i = 0; i < foodList.size(); i++) {
						flag.add(true);
					}
				}
				// The adapter receives the same list object, so later count edits to these maps
				// remain visible through categoryList.
				foodAdapter.addData(foodList);
				foodAdapter.notifyDataSetChanged(flag);
				// Child 0 is the first visible row, which the handler whitened after loading; it
				// is reset to the normal background before the tapped row is highlighted.
				categoryListView.getChildAt(0).findViewById(R.id.catarybg).setBackgroundColor(getResources().getColor(R.color.all_back));
				categoryischeck(arg1);
			}
		}
	}

	/**
	 * Whitens the tapped row and restores the previously highlighted one. Example: tap A, then B:
	 * A turns white; on B, B turns white and A goes back to all_back. On the first call itemView
	 * is null and is simply set to the tapped row.
	 */
	private void categoryischeck(View view) {
		RelativeLayout catarybg = (RelativeLayout) view.findViewById(R.id.catarybg);
		catarybg.setBackgroundColor(getResources().getColor(R.color.white));
		if (itemView == null) {
			itemView = view;
		}
		if (itemView != view) {
			RelativeLayout catarybg1 = (RelativeLayout) itemView.findViewById(R.id.catarybg);
			catarybg1.setBackgroundColor(getResources().getColor(R.color.all_back));
		}
		itemView = view;
	}

	@Override
	protected void onResume() {
		// Registered on resume but removed only in onDestroy, so replies arriving while the screen
		// is paused are still handled here.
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
		// A result code of -1 marks a failed request; its error type, if a payload exists, is
		// passed to NetworkErrorLog.
		if (resultCode == -1) {
			if (payload != null) {
				int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else {
			// Successful replies are routed by comparing requestId with the id saved when each
			// request was sent.
			if (mProductListId == requestId) {
				int code = payload.getInt("code");
				if (code == 0) {
					// Replaces the whole category list; the first category's products are then
					// shown with every flag false.
					categoryList = payload.getParcelableArrayList("results");
					categoryAdapter.addData(categoryList);
					categoryAdapter.notifyDataSetChanged();
					Log.d("Log", "===" + categoryList.toString());
					if (categoryList.size() > 0) {
						HashMap item = (HashMap) categoryList.get(0);
						if (item.containsKey("productList")) {
							foodList = (ArrayList) item.get("productList");
							flag = new ArrayList<Boolean>();
							if (foodList.size() >= 0) {
								for (int i = 0; i < foodList.size(); i++) {
									flag.add(false);
								}
							}
							foodAdapter.addData(foodList);
							foodAdapter.notifyDataSetChanged(flag);
						}
					}
					if (payload.containsKey("totalFee")) {
						money.setText("￥" + payload.get("totalFee").toString());
						// The server total overrides the passed-in starting value, so later taps
						// adjust this figure.
						result = Float.parseFloat(payload.get("totalFee").toString());
					}
					// Queues the first-row highlight on the main thread instead of running it
					// inside this callback.
					handler.sendEmptyMessage(0);
				} else {
					Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
				}
			}
			if (mAddId == requestId) {
				int code = payload.getInt("code");
				if (code == 0) {
					if (payload.containsKey("totalFee")) {
						money.setText("￥" + payload.getString("totalFee"));
					}
					if (payload.containsKey("totalAmount")) {
						countTv.setText("(" + payload.getInt("totalAmount") + "道菜)");
					}
				} else {
					Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
				}
				// The screen closes after any add reply, after either updating the labels or
				// showing the server's message.
				finish();
			}
			if (mOrderId == requestId) {
				int code = payload.getInt("code");
				if (code == 0) {
					if (payload.containsKey("details") && payload.containsKey("totalFee")) {
						money.setText("￥" + payload.get("totalFee").toString());
					}
				}
			}
		}
	}

	/**
	 * Marks the first visible category row as selected, but only once the list reports at least
	 * one item.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (categoryListView != null && categoryListView.getCount() >= 1) {
				categoryListView.getChildAt(0).findViewById(R.id.catarybg).setBackgroundColor(getResources().getColor(R.color.white));
			}
		}

	};

	@Override
	public void onClick(final int position, int index, final ImageView iv, final TextView tv) {
		String tag = (String) iv.getTag();
		if (tag != null && tag.endsWith("--")) {
			tag = tag.substring(0, tag.length() - 2);
		} else {
			tag = "";
		}
		final String tag2 = tag;
		switch (index) {
		case 0:
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The current count is read back from the row's displayed text, not from the
					// product map.
					int count = Integer.parseInt(tv.getText().toString()) - 1;
					// A row already at 0 (a second tap before the list redraws it) changes nothing, so
					// no count below 0 is stored or sent and the totals stay.
					if (count < 0) {
						return;
					}
					tv.setText(count <= 0 ? "0" : count + "");
					// The category badge found by tag drops by one and is hidden at zero or below.
					View viewCatCount = categoryListView.findViewWithTag(tag2);
					if (viewCatCount != null && viewCatCount instanceof TextView) {
						TextView tvCatCount = (TextView) viewCatCount;
						String strRawCount = tvCatCount.getText().toString();
						int countTotal = Integer.parseInt(strRawCount) - 1;
						String txtTotal;
						if (countTotal <= 0) {
							txtTotal = "0";
							tvCatCount.setVisibility(View.GONE);
						} else {
							tvCatCount.setVisibility(View.VISIBLE);
							txtTotal = countTotal + "";
						}
						tvCatCount.setText(txtTotal);
					}
					float price = 0;
					// If position is outside foodList or the map has no "price", price stays 0, so
					// the total is unchanged while the dish count still moves.
					if (foodList != null && foodList.size() > position) {
						HashMap map = (HashMap) foodList.get(position);
						if (map.containsKey("orderItemCount")) {
							map.put("orderItemCount", count + "");
						}
						if (map.containsKey("id")) {
							addFoodMap.put(map.get("id").toString(), count + "");
						}
						foodAdapter.addData(foodList);
						foodAdapter.notifyDataSetChanged(flag);
						if (map != null && map.containsKey("price")) {
							price = Float.parseFloat(map.get("price").toString());
						}
					}
					// Example: result 30.0 and price 12.5 give 17.5, shown as "￥17.50".
					result -= price;
					DecimalFormat df = new DecimalFormat("##0.00");
					money.setText("￥" + df.format(result));
					// The dish count moves by one per tap, whatever the price.
					totalAmount--;
					countTv.setText("(" + totalAmount + "道菜)");
				}
			});
			break;
		case 1:
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bounds check keeps a stale position from throwing when flag belongs to a
					// shorter, newly loaded list.
					if (flag != null && flag.size() > 0 && position < flag.size()) {
						flag.set(position, true);
					}
					int count = Integer.parseInt(tv.getText().toString()) + 1;
					tv.setText(count + "");
					View viewCatCount = categoryListView.findViewWithTag(tag2);
					if (viewCatCount != null && viewCatCount instanceof TextView) {
						TextView tvCatCount = (TextView) viewCatCount;
						String strRawCount = tvCatCount.getText().toString();
						// Mirrors the minus branch: the badge rises by one and becomes visible
						// once above zero.
						int countTotal = Integer.parseInt(strRawCount) + 1;
						String txtTotal;
						if (countTotal <= 0) {
							txtTotal = "0";
							tvCatCount.setVisibility(View.GONE);
						} else {
							txtTotal = countTotal + "";
							tvCatCount.setVisibility(View.VISIBLE);
						}
						tvCatCount.setText(txtTotal);
					}
					float price = 0;
					if (foodList != null && foodList.size() > position) {
						HashMap map = (HashMap) foodList.get(position);
						if (map.containsKey("orderItemCount")) {
							map.put("orderItemCount", count + "");
						}
						if (map.containsKey("id")) {
							addFoodMap.put(map.get("id").toString(), count + "");
						}
						foodAdapter.addData(foodList);
						foodAdapter.notifyDataSetChanged(flag);
						if (map != null && map.containsKey("price")) {
							price = Float.parseFloat(map.get("price").toString());
						}
					}
					// Example: result 17.5 and price 12.5 give 30.0, shown as "￥30.00".
					result += price;
					DecimalFormat df = new DecimalFormat("##0.00");
					money.setText("￥" + df.format(result));
					totalAmount++;
					countTv.setText("(" + totalAmount + "道菜)");
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Walks every category, not just the shown one, and adds a {productId, amount} object for each
	 * product whose "orderItemCount" is not the string "0"; products without that key are skipped.
	 */
	private void addFood() {
		UserInfoBean.getUserInfo(this);
		JSONObject object = null;
		JSONArray array = new JSONArray();
		try {
			if (categoryList != null) {
				for (int j = 0; j < categoryList.size(); j++) {
					HashMap item = (HashMap) categoryList.get(j);
					if (item.containsKey("productList")) {
						foodList = (ArrayList) item.get("productList");
						for (int i = 0; i < foodList.size(); i++) {
							HashMap map = (HashMap) foodList.get(i);
							object = new JSONObject();
							if (map.containsKey("orderItemCount")) {
								if (!map.get("orderItemCount").equals("0")) {
									object.put("productId", map.get("id").toString());
									object.put("amount", map.get("orderItemCount").toString());
									array.put(object);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.d("Log", "++++" + array.toString());
		// The request is sent even when no product qualified, in which case the array is "[]".
		mAddId = mRequestManager.getModifyCountCode(UserInfoBean.token, getIntent().getStringExtra("orderid"), array.toString());
	}
}
