/*
 * Binds order summaries, each a HashMap, to order_message_item rows: order number, table, dish
 * count and fee, in red text with a marker when the order is unread. setData turns a null list
 * into an empty one, and the constructor goes through setData, so the list field is never null.
 * setData does not refresh the list; notifydata does that afterwards.
 */
package com.obbero.fastorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.fastorder.R;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderMessageItemAdapter extends BaseAdapter {
	private ArrayList arrayList;

	private LayoutInflater inflater;
	private Context mcontext;

	/**
	 * Keeps the caller's list itself, so changes the caller makes to it show after notifydata.
	 */
	public void setData(ArrayList array) {
		if (array != null) {
			this.arrayList = array;
		} else {
			this.arrayList = new ArrayList();
		}
	}

	public OrderMessageItemAdapter(Context context, ArrayList arrayList) {
		this.mcontext = context;
		setData(arrayList);
		inflater = LayoutInflater.from(context);
	}

	public void notifydata(){
		this.notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.order_message_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_hao = (TextView) convertView.findViewById(R.id.tv_hao);
			viewHolder.tv_houmuch = (TextView) convertView.findViewById(R.id.tv_houmuch);
			viewHolder.tv_daocai = (TextView) convertView.findViewById(R.id.tv_daocai);
			viewHolder.tv_zhuo = (TextView) convertView.findViewById(R.id.tv_zhuo);
			viewHolder.mark_iv=(ImageView) convertView.findViewById(R.id.mark_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// For example, orderNo 12, diningTable 5, totalAmount 3 and totalFee 45.5 show as "12号",
		// "5桌", "3道菜" and "￥45.5". A missing key leaves that view's old text on a recycled row.
		HashMap item = (HashMap) arrayList.get(position);
		if (item.containsKey("orderNo")) {
			viewHolder.tv_hao.setText(item.get("orderNo").toString()+"号");
		}

		if (item.containsKey("diningTable")) {
			viewHolder.tv_zhuo.setText(item.get("diningTable").toString()+"桌");
		}

		if (item.containsKey("totalAmount")) {
			viewHolder.tv_daocai.setText(item.get("totalAmount").toString()+"道菜");
		}
		if (item.containsKey("totalFee")) {
			viewHolder.tv_houmuch.setText("￥"+item.get("totalFee").toString());
		}
		if (item.containsKey("isRead")) {
			// "1" hides the marker and turns the text black. Any other value, such as "0", shows
			// the marker and turns the text red. Without an isRead key, a recycled row keeps its
			// previous colours.
			if (item.get("isRead").toString().equals("1")) {
				viewHolder.mark_iv.setVisibility(View.GONE);
				viewHolder.tv_hao.setTextColor(mcontext.getResources().getColor(R.color.black));
				viewHolder.tv_daocai.setTextColor(mcontext.getResources().getColor(R.color.black));
				viewHolder.tv_zhuo.setTextColor(mcontext.getResources().getColor(R.color.black));
				viewHolder.tv_houmuch.setTextColor(mcontext.getResources().getColor(R.color.black));
			} else {
				viewHolder.mark_iv.setVisibility(View.VISIBLE);
				viewHolder.tv_hao.setTextColor(mcontext.getResources().getColor(R.color.red));
				viewHolder.tv_daocai.setTextColor(mcontext.getResources().getColor(R.color.red));
				viewHolder.tv_zhuo.setTextColor(mcontext.getResources().getColor(R.color.red));
				viewHolder.tv_houmuch.setTextColor(mcontext.getResources().getColor(R.color.red));
			}
		}

		return convertView;
	}

	private class ViewHolder {
		TextView tv_hao;
		TextView tv_houmuch;
		TextView tv_daocai;
		TextView tv_zhuo;
		ImageView mark_iv;
	}

}
