/*
 * Shows dishes in item_add_food rows, each row a HashMap with optional name, price, unit,
 * orderItemCount, categoryName and pic keys. addData replaces the contents but does not refresh
 * the list, so a notify call must follow it. On every bind, getView hands the row's two image
 * views and the count view to the ListItemClickHelp2 callback, so click handling stays with the
 * caller.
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
import com.obbero.fastorder.interfac.ListItemClickHelp2;
import com.obbero.fastorder.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *展示每一个菜的各种信息
 */
public class AddFoodAdapter extends BaseAdapter{
	private ArrayList list;
	private Context context;
	private ArrayList<Boolean> flag;
	private ListItemClickHelp2 help;
	
	
	
	public AddFoodAdapter(Context context, ListItemClickHelp2 help) {
		super();
		this.context = context;
		this.list = new ArrayList();
		this.help = help;
		this.flag = new ArrayList<Boolean>();
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the argument list do
	 * not reach the adapter.
	 */
	public void addData(ArrayList list){
		this.list.clear();
		this.list.addAll(list);
	}
	
	public void notifyDataSetChanged(ArrayList<Boolean> flag){
		this.flag = flag;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	class ViewHolder{
		TextView tv1,tv2,tv3,tv4,tv5;
		ImageView iv1,iv2,iv3;
	}
	
	@Override
	public HashMap getItem(int position) {
		return (HashMap) list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
			// Rows are recycled through convertView, and the ViewHolder in the tag saves repeated
			// findViewById calls.
			if (convertView == null) {
				holder=new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_add_food, parent, false);
				holder.tv1 = (TextView) convertView.findViewById(R.id.textView1);
				holder.tv2= (TextView) convertView.findViewById(R.id.textView2);
				holder.tv4= (TextView) convertView.findViewById(R.id.textView4);
				holder.iv1=(ImageView) convertView.findViewById(R.id.imageView1);
				holder.iv2=(ImageView) convertView.findViewById(R.id.iv_add_food1);
				holder.iv3=(ImageView) convertView.findViewById(R.id.iv_add_food);
				holder.tv5=(TextView) convertView.findViewById(R.id.tv_unit);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}

		HashMap item=getItem(position);
		System.out.println(item);
		// A field is set only when its key is present. When a key is absent, the view keeps its
		// old text, which on a recycled row belongs to the previous item.
		if(item.containsKey("name")){
			holder.tv1.setText(item.get("name").toString());
		}
		if(item.containsKey("price")){
			holder.tv2.setText(item.get("price").toString());
		}
		if(item.containsKey("unit")){
			holder.tv5.setText(item.get("unit").toString());
		}
		if(item.containsKey("orderItemCount")){
			holder.tv4.setText(item.get("orderItemCount").toString());
			// The count is compared as text. For example, "0" hides iv2 and the count view, while
			// "2" shows both.
			if(item.get("orderItemCount").toString().equals("0")){
				holder.iv2.setVisibility(View.GONE);
				holder.tv4.setVisibility(View.GONE);
			}else{
				holder.iv2.setVisibility(View.VISIBLE);
				holder.tv4.setVisibility(View.VISIBLE);
			}
		}
		
		if(item.containsKey("categoryName")){
			// The tag is the category name plus "--", so a category "Drinks" gives the tag
			// "Drinks--" on both image views.
			holder.iv3.setTag(item.get("categoryName")+"--");
			holder.iv2.setTag(item.get("categoryName")+"--");
			System.out.println("\n--------------\n"+item.get("categoryName"));
		}
		// The callback runs on every bind, not only when the row is created, so a recycled row
		// gets listeners for its current position. Code 1 goes with iv3 and code 0 with iv2.
		help.onClick(position, 1, holder.iv3,holder.tv4);
		help.onClick(position, 0, holder.iv2, holder.tv4);
		if(item.containsKey("pic")){
			// The picture is loaded asynchronously by Tools into iv1.
			Tools.showImageAsync(context, holder.iv1, item.get("pic").toString());
		}
		return convertView;
	}

}
