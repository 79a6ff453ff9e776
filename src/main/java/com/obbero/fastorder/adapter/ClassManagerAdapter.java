/*
 * Binds each category map of the caller's list to a row with an editable name and a delete button.
 * The listeners are created once per inflated view and read the row position from that view's
 * ViewHolder, so they act on whichever row the view is bound to now. A real edit writes straight
 * into the map and sets ismodify. The page hears of it only when the field loses focus.
 */
package com.obbero.fastorder.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.fastorder.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类管理列表（可拖动排序）。每行的名称可直接修改，写回该行的HashMap；删除按钮交给页面处理
 */
public class ClassManagerAdapter extends BaseAdapter {

	/**
	 * gongneng 0: delete row position; 1: the name of row position was changed (already written
	 * into its map).
	 */
	public interface MyClicker {
		public void myClick(View v, int gongneng, int position);
	}

	// 是否在列表里修改过分类名
	public boolean ismodify;
	/**
	 * The caller's list, kept by reference: the caller adds, removes and reorders in it.
	 */
	private ArrayList list;
	private Context context;
	private MyClicker clicker;

	public ClassManagerAdapter(ArrayList list, Context context, MyClicker clicker) {
		this.list = list;
		this.context = context;
		this.clicker = clicker;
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

	class ViewHolder {
		EditText et_name;
		TextView tv_delete;
		/**
		 * Reset on every bind, because a recycled view keeps its listeners, which would otherwise
		 * report the row the view was first made for.
		 */
		int position;
		/**
		 * Set by a real edit and cleared when focus leaves, so a focus change without an edit
		 * sends no callback.
		 */
		boolean edited;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.class_manager_item, parent, false);
			holder = new ViewHolder();
			holder.et_name = (EditText) convertView.findViewById(R.id.et_name);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
			final ViewHolder h = holder;
			holder.et_name.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					// Binding a row sets the name it already has, which changes nothing.
					HashMap map = (HashMap) list.get(h.position);
					if (!s.toString().equals(map.get("name"))) {
						map.put("name", s.toString());
						ismodify = true;
						h.edited = true;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
			});
			// 编辑完（失去焦点）后让页面检查新名称是否已存在
			holder.et_name.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus && h.edited) {
						h.edited = false;
						clicker.myClick(v, 1, h.position);
					}
				}
			});
			holder.tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clicker.myClick(v, 0, h.position);
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position must be set before setText. setText fires afterTextChanged, which looks up
		// the map at h.position. With the old position, this row's name would be compared with the
		// previous row's map, and written into it.
		holder.position = position;
		holder.et_name.setText(((HashMap) list.get(position)).get("name").toString());
		return convertView;
	}
}
