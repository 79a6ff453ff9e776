/*
 * Shows each RestaurantTagBean's tagName in a row. A delete removes the tag from the shared list,
 * sets istagdelete and redraws the list.
 */
package com.obbero.fastorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.bean.RestaurantTagBean;
import com.obbero.fastorder.R;

import java.util.List;

/**
 * 餐厅标签：mode 1 只显示，mode 2 每个标签可删除
 */
public class RestaurantTagsAdapter extends BaseAdapter {
	/**
	 * The caller's own list: deletions here change it in place.
	 */
	public List<RestaurantTagBean> arrayList;
	// 是否删除过标签
	public boolean istagdelete;
	private Context context;
	private int mode;

	public RestaurantTagsAdapter(Context context, List<RestaurantTagBean> arrayList, int mode) {
		this.context = context;
		this.arrayList = arrayList;
		this.mode = mode;
	}

	/**
	 * Swaps in the new list by reference and redraws. Deletions made after this go to the new
	 * list.
	 */
	public void notifyDateSetChanged(List<RestaurantTagBean> arrayList) {
		this.arrayList = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.restaurant_tags_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_tag)).setText(arrayList.get(position).tagName);
		TextView tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
		tv_delete.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		// The listener is set again on every bind so that it removes the position this view shows
		// now. After a removal, later tags move up one place and notifyDataSetChanged rebinds
		// them. For example, deleting position 1 of [a, b, c] leaves [a, c], with c now at 1.
		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				istagdelete = true;
				arrayList.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
