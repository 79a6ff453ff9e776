/*
 * Lists messages from MessageListBeen objects, with title, publish time, content and an unread
 * marker. addData appends to the list and does not replace it, and neither call refreshes the list
 * by itself. Rows are cached by position in viewMap. notifyDataSetChanged(list, state_list) clears
 * that cache and then refreshes, so every row is built again.
 */
package com.obbero.fastorder.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.bean.MessageListBeen;
import com.obbero.fastorder.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class MyMessageAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<MessageListBeen> list;
	// 缓存所有的View
	protected Map<Integer, View> viewMap = new HashMap<Integer, View>();
	
	public MyMessageAdapter(Context context) {
		super();
		this.inflater=LayoutInflater.from(context);
		this.list = new ArrayList<MessageListBeen>();;
	}

	/**
	 * Appends to the existing messages, for example when a further page is loaded, and does not
	 * refresh the list.
	 */
	public void addData(ArrayList<MessageListBeen> messages) {
		list.addAll(messages);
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
		ImageView iv;
		TextView tv1,tv2,tv3;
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
		// A row built for a position is kept in viewMap and returned for that position until the
		// cache is cleared.
		if (viewMap.get(position) == null) {
			pv=inflater.inflate(R.layout.my_message_list_item, null);
			holder=new ViewHolder();
			holder.tv1 = (TextView) pv.findViewById(R.id.textView1);
			holder.tv2= (TextView) pv.findViewById(R.id.textView2);
			holder.tv3= (TextView) pv.findViewById(R.id.textView3);
			holder.iv=(ImageView) pv.findViewById(R.id.imageView1);
			pv.setTag(holder);
			viewMap.put(position, pv);
		}else {
			pv=viewMap.get(position);
			holder = (ViewHolder) pv.getTag();
		}
		MessageListBeen message=(MessageListBeen) getItem(position);
		holder.tv1.setText(message.getTitle());
		holder.tv2.setText(message.getPubTime());
		// Content with its img tags stripped is shown as HTML. Null, empty or the literal text
		// "null" shows "无内容" instead.
		String content=message.getContentWithoutImgTag(message.getContent());
		if(content != null && !content.equals("") && !content.equals("null"))
			holder.tv3.setText(Html.fromHtml(content));
		else 
			holder.tv3.setText("无内容");
		// isRead "0" shows the marker image, and any other value hides it.
		if(message.getIsRead().equals("0")){
			holder.iv.setVisibility(View.VISIBLE);
		}else{
			holder.iv.setVisibility(View.GONE);
		}
		return pv;
	}
}
