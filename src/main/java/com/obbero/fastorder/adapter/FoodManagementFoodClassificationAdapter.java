/*
 * Lists food categories, each a HashMap whose "name" key is shown as the row text, with a white or
 * transoration background chosen from the state_list entry at the same position. Rows are cached
 * by position in viewMap instead of being recycled through convertView. Because of this, the
 * background is chosen only when a row is first built, and notifyDataSetChanged(list) must clear
 * the cache before new state_list values show.
 */
package com.obbero.fastorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.fastorder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class FoodManagementFoodClassificationAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList list;
	private ArrayList<Boolean> state_list;
	// 缓存所有的View
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	private Context context;
	
	public FoodManagementFoodClassificationAdapter(Context context, ArrayList list,ArrayList<Boolean> state_list) {
		super();
		this.inflater=LayoutInflater.from(context);
		this.list = list;
		this.state_list = state_list;
		this.context = context;
	}

	/**
	 * Swaps both lists without refreshing and without clearing the cached rows.
	 */
	public void setData(ArrayList<HashMap<String, Object>> list,
			ArrayList<Boolean> state_list) {
		this.list = list;
		this.state_list = state_list;
	}
	
	public void notifyDataSetChanged(ArrayList list){
		// Clearing the cache makes getView build every row again, so backgrounds are chosen anew
		// from state_list.
		viewMap.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	class ViewHolder{
		TextView tv;
		RelativeLayout back_layout;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View pv;
		ViewHolder holder;
		// state_list needs at least as many entries as list, because a new row reads the entry at
		// its own position.
		if (viewMap.get(position) == null) {
			pv=inflater.inflate(R.layout.food_managment_food_classification_list_item, null);
			holder=new ViewHolder();
			holder.back_layout = (RelativeLayout) pv.findViewById(R.id.back_layout);
			holder.tv = (TextView) pv.findViewById(R.id.textView1);
			if(state_list.get(position)){
				holder.back_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
			}else{
				holder.back_layout.setBackgroundColor(context.getResources().getColor(R.color.transoration));
			}
			pv.setTag(holder);
			viewMap.put(position, pv);
		}else {
			pv=viewMap.get(position);
			holder = (ViewHolder) pv.getTag();
		}
		HashMap map=(HashMap) getItem(position);
		// Every map needs a "name" key. A missing key makes toString throw a NullPointerException.
		holder.tv.setText(map.get("name").toString());
		return pv;
	}

}
