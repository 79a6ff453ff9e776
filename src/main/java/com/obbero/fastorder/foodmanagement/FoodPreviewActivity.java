/*
 * Shows a swipeable pager of food images, with name, price, unit, intro and category text for the
 * selected food, all taken from the shared list Global.foodList. onStart reads the food id from
 * the latest intent (kept by onNewIntent), finds its index in that list and calls initPager, which
 * builds the adapter and fills the texts. After that, the page-change listener and the arrow
 * clicks keep currentIndex, the texts and the arrow visibility in step. The manage button sends
 * the current food's fields to FoodUpdateActivity, and onRequestFinished appends a food returned
 * by a request and rebuilds the pager.
 */
package com.obbero.fastorder.foodmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.config.Global;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 美食预览
 * 
 */
public class FoodPreviewActivity extends BaseActivity implements OnClickListener, OnRequestFinishedListener {
	private PoCRequestManager mRequestManager; // 网络请求管理类
	private ViewPager imgpagerVp; // 美食图片
	private FoodimgAdapter foodimgAdapter; // 图片适配器
	/**
	 * Points at the same list object as Global.foodList after onStart, so adding to it changes the
	 * shared list; each entry maps keys such as "id", "name", "price" and "bigPic" to values.
	 */
	private ArrayList<HashMap> foodList;
	private List<String> list = new ArrayList<String>();
	private ImageView iv_left, iv_right; // 左右箭头
	private View back_btn, tv_manager; // 返回按钮、管理按钮
	private TextView name_tv, price_tv, intro_tv, tv_cat, feng; // 名称、价格、介绍、分类、单位
	private String id, token; // 美食id
	/**
	 * Replaced in onNewIntent, so onStart always reads the newest "id" extra.
	 */
	private Intent get_intent;
	/**
	 * Index into foodList of the food on screen; the pager listener, the arrows and the manage
	 * button all read it.
	 */
	private int currentIndex = 0; // 当前美食位置
	private int mRequestId; // 请求ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Window features must be requested before setContentView adds content, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.foodpreviewactivity);
		initView();
		setLinstener();
		get_intent = getIntent();
	}

	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		name_tv = (TextView) findViewById(R.id.name_tv);
		price_tv = (TextView) findViewById(R.id.price_tv);
		intro_tv = (TextView) findViewById(R.id.intro_tv);
		tv_cat = (TextView) findViewById(R.id.tv_cat);
		feng = (TextView) findViewById(R.id.feng);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		back_btn = findViewById(R.id.back_btn);
		tv_manager = findViewById(R.id.tv_manager);
		imgpagerVp = (ViewPager) findViewById(R.id.imgpager);
	}

	/**
	 * Needs a non-null foodList and a valid currentIndex; it only hides an arrow at either end and
	 * leaves visibility unchanged otherwise.
	 */
	private void initPager() {
		if (currentIndex == 0) {
			/* 如果为第一条数据，隐藏左箭头 */
			iv_left.setVisibility(View.GONE);
		} else if (currentIndex == foodList.size() - 1) {
			/* 如果为最后一条数据，隐藏右箭头 */
			iv_right.setVisibility(View.GONE);
		}
		// A fresh adapter on each call rebuilds every page from the current list, e.g. after
		// onRequestFinished appends an item.
		foodimgAdapter = new FoodimgAdapter();
		/* 为图片适配器添加显示图片 */
		imgpagerVp.setAdapter(foodimgAdapter);
		// Runs after setAdapter so the pager opens on the food found in onStart rather than page
		// 0.
		imgpagerVp.setCurrentItem(currentIndex);
		HashMap food = foodList.get(currentIndex);

		/* 设置美食的 名称，价格，介绍（描述），分类 */
		name_tv.setText(food.get("name").toString());
		// Price and unit are concatenated directly, while name, intro and category call toString()
		// and so need non-null values.
		price_tv.setText("￥" + food.get("price"));
		feng.setText("/" + food.get("unit"));
		intro_tv.setText("介绍：" + food.get("intro").toString());
		tv_cat.setText("分类：" + food.get("categoryName").toString());

		/* 监听ViewPager */
		imgpagerVp.setOnPageChangeListener(new OnPageChangeListener() {

			// Fires on swipes and also when the arrow handlers call setCurrentItem, which re-syncs
			// currentIndex with the page.
			@Override
			public void onPageSelected(int arg0) {
				/* 当前美食位置 */
				currentIndex = arg0;
				HashMap food = foodList.get(arg0);
				/* 获取当前位置美食信息 */
				name_tv.setText(food.get("name").toString());
				price_tv.setText("￥" + food.get("price"));
				feng.setText("/每" + food.get("unit"));
				String intro = "";
				// An empty intro is shown as placeholder text instead of a blank after the label.
				if (food.get("intro").toString().equals("")) {
					intro = "暂无介绍";
				} else {
					intro = food.get("intro").toString();
				}
				intro_tv.setText("介绍：" + intro);
				String categoryName = "";
				if (food.get("categoryName").toString().equals("")) {
					categoryName = "未分类";
				} else {
					categoryName = food.get("categoryName").toString();
				}
				tv_cat.setText("分类：" + categoryName);

				// The first-item test runs first, so with one item only the left arrow is hidden;
				// with 3 items, index 2 hides the right arrow and shows the left.
				if (currentIndex <= 0) {
					/* 当前美食为第一条，隐藏左箭头 */
					iv_left.setVisibility(View.GONE);
					iv_right.setVisibility(View.VISIBLE);
				} else if (currentIndex >= foodList.size() - 1) {
					/* 当前美食为最后一条，隐藏右箭头 */
					iv_right.setVisibility(View.GONE);
					iv_left.setVisibility(View.VISIBLE);
				} else {
					iv_right.setVisibility(View.VISIBLE);
					iv_left.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	private void setLinstener() {
		back_btn.setOnClickListener(this);
		tv_manager.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		iv_right.setOnClickListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// If the activity was stopped, the following onStart reads the id from this new intent.
		get_intent = intent;
		super.onNewIntent(intent);
	}

	/**
	 * Runs each time the activity becomes visible, so returning from FoodUpdateActivity rereads
	 * Global.foodList and rebuilds the pager.
	 */
	@Override
	protected void onStart() {
		/* 判断是否已经针对当前美食进行了删除操作，true：是，false：否 */
		if (!Global.isJustDeleteFood) {
			System.out.println("-----------onStart preview");
			// Without an "id" extra, id keeps its previous value (null on first start).
			if (get_intent.hasExtra("id")) {
				id = get_intent.getStringExtra("id");
			}
			System.out.println("------id = : " + id);
			foodList = Global.foodList;
			// super.onStart must still be called on this early return, or Android raises an error
			// for the missing super call.
			if (null == foodList) {
				super.onStart();
				return;
			}
			// Linear search by string-compared id; the first match wins, and no match leaves
			// currentIndex unchanged.
			for (int i = 0; i < foodList.size(); i++) {
				if (foodList.get(i).get("id").toString().equals(id)) {
					currentIndex = i;
					System.out.println("------currentIndex: " + currentIndex);
					break;
				}
			}
			initPager();
		} else {
			// Clearing the flag makes it close the preview only once.
			Global.isJustDeleteFood = false;
			finish();
		}
		super.onStart();
	}

	/**
	 * 适配器
	 * 
	 * 
	 */
	class FoodimgAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return foodList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The key returned by instantiateItem is the ImageView itself, so identity comparison
			// matches a page to its view.
			return arg1 == arg0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			System.out.println("-----instantiateItem: " + position);
			// A new ImageView is built per page, and its big picture is loaded asynchronously from
			// the entry's "bigPic" value.
			ImageView view = new ImageView(container.getContext());
			view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			/* 显示美食大图 */
			Tools.showImageAsync(container.getContext(), view, foodList.get(position).get("bigPic").toString());
			// FIT_XY stretches the image to the view bounds, ignoring aspect ratio.
			view.setScaleType(ScaleType.FIT_XY);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {

			// POSITION_NONE makes the pager treat every page as removed on a data change, so all
			// views are recreated.
			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters this activity as a request listener before it is destroyed.
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// Close and confirm buttons both just close the preview, like the back button.
		case R.id.close_btn:
			finish();
			break;
		case R.id.sure_btn:
			finish();
			break;
		// Opens FoodUpdateActivity with only the food id taken from the intent.
		case R.id.no_btn:/* 进入到管理界面 */

			Intent intent = new Intent(this, FoodUpdateActivity.class);
			if (get_intent.hasExtra("id")) {
				id = get_intent.getStringExtra("id");
				intent.putExtra("id", id);
			}
			startActivity(intent);
			break;
		case R.id.tv_manager:/* 管理当前美食，进入到管理界面 */

			// Copies every field of the current food into the bundle; each value must be non-null
			// because toString() is called on it.
			HashMap food = foodList.get(currentIndex);
			Intent manage_intent = new Intent(this, FoodUpdateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("name", food.get("name").toString());
			bundle.putString("price", food.get("price").toString());
			bundle.putString("intro", food.get("intro").toString());
			bundle.putString("categoryName", food.get("categoryName").toString());
			bundle.putString("categoryId", food.get("categoryId").toString());
			bundle.putString("unit", food.get("unit").toString());
			bundle.putString("pic", food.get("pic").toString());
			bundle.putString("id", food.get("id").toString());
			manage_intent.putExtras(bundle);
			startActivity(manage_intent);
			break;
		case R.id.iv_left:
			/* 向前显示一个美食 */
			currentIndex--;
			if (currentIndex <= 0) {
				imgpagerVp.setCurrentItem(0);
				iv_left.setVisibility(View.GONE);
			} else {
				imgpagerVp.setCurrentItem(currentIndex);
				iv_right.setVisibility(View.VISIBLE);
				iv_left.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_right:
			/* 向后显示一个美食 */
			currentIndex++;
			if (currentIndex >= foodList.size() - 1) {
				imgpagerVp.setCurrentItem(foodList.size() - 1);
				iv_right.setVisibility(View.GONE);
			} else {
				imgpagerVp.setCurrentItem(currentIndex);
				iv_right.setVisibility(View.VISIBLE);
				iv_left.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// The progress dialog is dismissed for every result, success or error.
		dismissProgressDlg();
		// A result code of -1 is the error path: the error code comes from the payload's extras
		// key (default -1), and a null payload shows a server-error toast.
		if (resultCode == -1) {
			if (payload != null) {
				int errorCode = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorCode);
			} else {
				Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
			}
		} else if (mRequestId == requestId) {
			int code = payload.getInt("code");
			if (code == 0) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("name", payload.getString("name"));
				map.put("price", payload.getString("price"));
				map.put("intro", payload.getString("intro"));
				map.put("unit", payload.getString("unit"));
				map.put("pic", payload.getString("pic"));
				map.put("bigPic", payload.getString("bigPic"));
				// The new food is appended to the end of the shared list, then initPager rebuilds
				// the adapter so it gets a page.
				foodList.add(map);
				initPager();
			} else {
				// A nonzero code shows the server's message.
				Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
