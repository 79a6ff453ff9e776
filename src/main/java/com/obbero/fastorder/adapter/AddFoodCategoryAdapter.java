/*
 * Draws one row per HashMap in the adapter's own list. Each row shows the map's "name" and, only
 * when it is above zero, its "inOrderCount".
 */
package com.obbero.fastorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.fastorder.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 加单页左边的分类列表。每行的背景是catarybg（选中时由页面涂白），数量TextView的tag是分类名，
 * 页面加减菜时按tag找到它改数量
 */
public class AddFoodCategoryAdapter extends BaseAdapter {
	private ArrayList list;
	private Context context;

	public AddFoodCategoryAdapter(Context context) {
		this.context = context;
		this.list = new ArrayList();
	}

	/**
	 * Copies the entries into the adapter's own list, so later changes to the caller's list are
	 * not seen here. The view shows the new rows only after notifyDataSetChanged.
	 */
	public void addData(ArrayList list) {
		this.list.clear();
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.add_food_category_item, parent, false);
		}
		HashMap item = (HashMap) list.get(position);
		String name = item.get("name").toString();
		((TextView) convertView.findViewById(R.id.tv_name)).setText(name);
		// 该分类在订单里的菜数，0不显示
		TextView tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		// A missing key counts as zero, and a present value is parsed from its toString. For
		// example, 2 or "2" both give 2 and show the badge, while 0 hides it.
		int count = item.containsKey("inOrderCount") ? Integer.parseInt(item.get("inOrderCount").toString()) : 0;
		tv_count.setTag(name);
		tv_count.setText(count + "");
		tv_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
