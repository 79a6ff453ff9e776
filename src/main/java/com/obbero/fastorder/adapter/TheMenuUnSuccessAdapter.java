/*
 * Shows an order as a list of HashMaps. A map holding categoryName is drawn as a header, and any
 * other map as a dish row with productName, amount and price. Each row's expanded state comes from
 * a parallel flags list given through notifyDataSetChanged(flags). The page itself decides
 * expansion when it gets callback 0.
 */
package com.obbero.fastorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.fastorder.R;
import com.obbero.fastorder.interfac.ListItemClickHelp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单详情（未处理，可修改）。rows是分类行（只有categoryName）和其后的菜品行。点菜品行展开/收起
 * 它的 减、加、删除；回调help.onClick的id：0 展开/收起，1 减一，2 删除，3 加一。加减时先改好行里的amount再回调
 */
public class TheMenuUnSuccessAdapter extends BaseAdapter {
	private Context context;
	private ListItemClickHelp help;
	/**
	 * Both lists start empty, so getCount works before setData. With a non-null help, flags must
	 * hold an entry for every dish position before that row is drawn.
	 */
	private ArrayList list = new ArrayList();
	private ArrayList<Boolean> flags = new ArrayList<Boolean>();

	/**
	 * With a null help the rows are read-only (TheMenuSuccessAdapter).
	 */
	public TheMenuUnSuccessAdapter(Context context, ListItemClickHelp help) {
		this.context = context;
		this.help = help;
	}

	public void setData(ArrayList list) {
		// Kept by reference, so the page's later changes to its list appear after the next notify.
		this.list = list;
	}

	/**
	 * flags: one "expanded" entry per row.
	 */
	public void notifyDataSetChanged(ArrayList<Boolean> flags) {
		this.flags = flags;
		notifyDataSetChanged();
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
		TextView tv_category, tv_name, tv_amount, tv_price, tv_minus, tv_plus, tv_delete;
		View ll_item, ll_edit;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.the_menu_item, parent, false);
			holder = new ViewHolder();
			holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
			holder.ll_item = convertView.findViewById(R.id.ll_item);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.ll_edit = convertView.findViewById(R.id.ll_edit);
			holder.tv_minus = (TextView) convertView.findViewById(R.id.tv_minus);
			holder.tv_plus = (TextView) convertView.findViewById(R.id.tv_plus);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final HashMap map = (HashMap) list.get(position);
		if (map.containsKey("categoryName")) {
			holder.tv_category.setText(map.get("categoryName").toString());
			holder.tv_category.setVisibility(View.VISIBLE);
			holder.ll_item.setVisibility(View.GONE);
			holder.ll_edit.setVisibility(View.GONE);
			// Header rows return early, after hiding the dish and edit parts a recycled dish view
			// may still show.
			return convertView;
		}
		holder.tv_category.setVisibility(View.GONE);
		holder.ll_item.setVisibility(View.VISIBLE);
		holder.tv_name.setText(map.get("productName").toString());
		holder.tv_amount.setText("×" + map.get("amount"));
		holder.tv_price.setText("￥" + map.get("price"));
		// help is checked first, so the read-only subclass never reads flags and works with the
		// empty list.
		holder.ll_edit.setVisibility(help != null && flags.get(position) ? View.VISIBLE : View.GONE);
		if (help == null) {
			return convertView;
		}
		// Set on each bind because views are recycled: the captured position and map must belong
		// to the row shown now.
		holder.ll_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				help.onClick(position, 0, holder.tv_amount, holder.tv_price);
			}
		});
		holder.tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				help.onClick(position, 2, holder.tv_amount, holder.tv_price);
			}
		});
		OnClickListener change = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both buttons and tells them apart by the view. For example,
				// an amount of "2" becomes 1 on minus or 3 on plus, and is stored back as an
				// Integer.
				int id = v == holder.tv_minus ? 1 : 3;
				int amount = Integer.parseInt(map.get("amount").toString());
				map.put("amount", id == 1 ? amount - 1 : amount + 1);
				help.onClick(position, id, holder.tv_amount, holder.tv_price);
				// Runs after the callback, so the row redraws with the amount as it stands once
				// the page has handled it.
				notifyDataSetChanged();
			}
		};
		holder.tv_minus.setOnClickListener(change);
		holder.tv_plus.setOnClickListener(change);
		return convertView;
	}
}
