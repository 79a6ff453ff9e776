/*
 * Shows the menu page: a category list on the left and, on the right, the foods of the selected
 * category. Each onResume registers this fragment with the request manager and asks for the
 * product list. onRequestFinished picks out that reply by request id, replaces the categories and
 * calls showFoods, which rebuilds the selection flags and the food list from the selected
 * category's "productList". The categories, states and foods lists are shared by reference with
 * the two adapters, so they are cleared and refilled in place and the adapters are then notified.
 * Taps open food preview, category management or food adding, and food adding gets the selected
 * category.
 */
package com.obbero.fastorder.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.config.Global;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseFragment;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.FoodManagementFoodClassificationAdapter;
import com.obbero.fastorder.foodmanagement.ClassManagerActivity;
import com.obbero.fastorder.foodmanagement.FoodAddActivity;
import com.obbero.fastorder.foodmanagement.FoodPreviewActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 主页第一页：菜单。左边分类，右边所选分类的菜品
 */
public class HomePageSubOneFragment extends BaseFragment implements View.OnClickListener, OnRequestFinishedListener {

	private View view;
	private PoCRequestManager mRequestManager;
	/**
	 * Id returned by the last product list request; onRequestFinished ignores replies carrying any
	 * other id.
	 */
	private int mListId;
	/**
	 * Each map is one category; the code reads its "id", "name" and optional "productList". It is
	 * filled only from the "results" list of a reply whose "code" is 0.
	 */
	private ArrayList<HashMap<String, Object>> categories = new ArrayList<HashMap<String, Object>>();
	/**
	 * One flag per category, true only at index selected; the category adapter gets this list to
	 * mark the chosen row.
	 */
	private ArrayList<Boolean> states = new ArrayList<Boolean>();
	/**
	 * Foods of the selected category, shown through their "name" and "price" keys; a tap reads
	 * "id" from the same position.
	 */
	private ArrayList<HashMap<String, Object>> foods = new ArrayList<HashMap<String, Object>>();
	private int selected = 0; // 当前选中的分类
	private FoodManagementFoodClassificationAdapter categoryAdapter;
	private SimpleAdapter foodAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_page_sub_one, null);
		mRequestManager = PoCRequestManager.from(getActivity());
		ListView lv_category = (ListView) view.findViewById(R.id.lv_category);
		ListView lv_food = (ListView) view.findViewById(R.id.lv_food);
		// The adapters keep these list objects, so the lists must be changed in place and never
		// replaced, or the views stop following the data.
		categoryAdapter = new FoodManagementFoodClassificationAdapter(getActivity(), categories, states);
		lv_category.setAdapter(categoryAdapter);
		foodAdapter = new SimpleAdapter(getActivity(), foods, android.R.layout.simple_list_item_2,
				new String[] { "name", "price" }, new int[] { android.R.id.text1, android.R.id.text2 });
		lv_food.setAdapter(foodAdapter);
		lv_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Selecting a category only filters the data already loaded; no new request is
				// made.
				selected = position;
				showFoods();
			}
		});
		lv_food.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), FoodPreviewActivity.class);
				// The position indexes foods, the same list the food adapter shows, and the id is
				// passed on as a string.
				intent.putExtra("id", foods.get(position).get("id").toString());
				startActivity(intent);
			}
		});
		view.findViewById(R.id.tv_class_manager).setOnClickListener(this);
		view.findViewById(R.id.tv_add_food).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		// Registration comes before the request below and is undone in onPause, so replies that
		// arrive while paused are not handled here.
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
		// 刚创建或删除了菜品（或从分类管理回来）都要刷新，每次回到这里都重新加载，标志随之清除
		Global.isJustCreateSuccess = false;
		Global.isJustDeleteFood = false;
		// Called before UserInfoBean.token is read on the next line.
		UserInfoBean.getUserInfo(getActivity());
		// The returned id is kept so that onRequestFinished can pick out this reply.
		mListId = mRequestManager.productListCode(UserInfoBean.token, "1", null, "0");
	}

	@Override
	public void onPause() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onPause();
	}

	/**
	 * 显示所选分类的菜品，并放进Global.foodList供预览使用
	 */
	@SuppressWarnings("unchecked")
	private void showFoods() {
		// Both lists are cleared first, so repeated calls rebuild them instead of appending. With
		// 3 categories and selected = 1, states becomes [false, true, false].
		states.clear();
		foods.clear();
		for (int i = 0; i < categories.size(); i++) {
			states.add(i == selected);
		}
		// The bounds check covers an empty category list (selected 0, size 0), and then nothing is
		// indexed. An empty list or a category without "productList" leaves foods empty.
		if (selected < categories.size() && categories.get(selected).containsKey("productList")) {
			foods.addAll((ArrayList<HashMap<String, Object>>) categories.get(selected).get("productList"));
		}
		// The shared list is cleared and refilled rather than replaced, so anything holding
		// Global.foodList sees the new contents.
		Global.foodList.clear();
		Global.foodList.addAll(foods);
		categoryAdapter.notifyDataSetChanged(categories);
		foodAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_class_manager:
			startActivity(new Intent(getActivity(), ClassManagerActivity.class));
			break;
		case R.id.tv_add_food:
			Intent intent = new Intent(getActivity(), FoodAddActivity.class);
			// With no categories loaded, the add screen opens without a category id or name.
			if (selected < categories.size()) {
				intent.putExtra("categoryId", categories.get(selected).get("id").toString());
				intent.putExtra("categoryName", categories.get(selected).get("name").toString());
			}
			startActivity(intent);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (requestId != mListId) {
			return;
		}
		// A resultCode of -1 is the failure path. The error code from the payload extra, or -1
		// when it is absent, goes to NetworkErrorLog.
		if (resultCode == -1) {
			NetworkErrorLog.networkErrorOperate(getActivity(), payload.getInt("com.foxykeep.datadroid.extras.error", -1));
		} else if (payload.getInt("code") == 0) {
			categories.clear();
			// The parcelable list goes through a raw ArrayList cast so that it can be added as a
			// list of maps.
			categories.addAll((ArrayList<HashMap<String, Object>>) (ArrayList) payload.getParcelableArrayList("results"));
			// Keeps the earlier selection across reloads unless the new list is too short. For
			// example, selected = 4 with 3 categories falls back to 0.
			if (selected >= categories.size()) {
				selected = 0;
			}
			showFoods();
		} else {
			Toast.makeText(getActivity(), payload.getString("message"), Toast.LENGTH_SHORT).show();
		}
	}
}
