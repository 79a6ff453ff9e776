/*
 * Lists order summaries from HashMaps. Each row has a line with the order number and table, the
 * dish count in brackets, and the fee. addData replaces the contents without refreshing. Rows are
 * cached by position in viewMap, and notifyDataSetChanged(list, state_list) clears that cache and
 * refreshes.
 */
package com.obbero.fastorder.adapter;

import android.annotation.SuppressLint;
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
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class SuccessMessageAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList list;
	// 缓存所有的View
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	
	public SuccessMessageAdapter(Context context, ArrayList list) {
		super();
		this.inflater=LayoutInflater.from(context);
		// Starts empty; rows come only from addData.
		this.list = new ArrayList();
	}

	public void addData(ArrayList list){
		// Clearing first makes addData a full replacement, not an append.
		this.list.clear();
		this.list.addAll(list);
	}
	
	public void notifyDataSetChanged(ArrayList list, ArrayList<Boolean> state_list){
		viewMap.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	class ViewHolder{
		TextView tv1,tv2,tv3;
		ImageView isRead;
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
		View pv;
		ViewHolder holder;
		if (viewMap.get(position) == null) {
			pv=inflater.inflate(R.layout.success_message_list_item, null);
			holder=new ViewHolder();
			holder.tv1 = (TextView) pv.findViewById(R.id.textView1);
			holder.tv2= (TextView) pv.findViewById(R.id.textView2);
			holder.tv3= (TextView) pv.findViewById(R.id.textView3);
			pv.setTag(holder);
			viewMap.put(position, pv);
		}else {
			pv=viewMap.get(position);
			holder = (ViewHolder) pv.getTag();
		}
		HashMap result= (HashMap) list.get(position);
		// All four keys are required, and a missing one throws on toString. For example, orderNo
		// 8, diningTable 3, totalAmount 2 and totalFee 30 give "8号  3号点餐桌", "(2道菜)" and "￥30".
		holder.tv1.setText(result.get("orderNo").toString()+"号  "+result.get("diningTable").toString()+"号点餐桌");
		holder.tv2.setText("("+result.get("totalAmount").toString()+"道菜)");
		holder.tv3.setText("￥"+result.get("totalFee").toString());
		
		return pv;
	}
}
