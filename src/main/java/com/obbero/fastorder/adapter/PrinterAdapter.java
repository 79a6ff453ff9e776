/*
 * Shows printers as rows with a checkbox for isSelected, the name and the ip of each PrinterBean.
 * A null list counts as zero rows. The checkbox only displays the selection, which is changed in
 * the beans and passed back through notifyDateSetChanged.
 */
package com.obbero.fastorder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obbero.bean.vo.PrinterBean;
import com.obbero.fastorder.R;

import java.util.List;

public class PrinterAdapter extends BaseAdapter {
	private Context mcontext;
	private List<PrinterBean> ips;

	public PrinterAdapter(Context context, List<PrinterBean> ips) {
		this.mcontext = context;
		this.ips = ips;
	}

	/**
	 * Replaces the list, null included, and refreshes at once.
	 */
	public void notifyDateSetChanged(List<PrinterBean> ips) {
		this.ips = ips;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ips == null ? 0 : ips.size();
	}

	@Override
	public Object getItem(int position) {
		return ips == null ? null : ips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.printer_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.printercheck = (CheckBox) convertView.findViewById(R.id.checkBox1);
			viewHolder.printername = (TextView) convertView.findViewById(R.id.name);
			viewHolder.printerip = (TextView) convertView.findViewById(R.id.ip);
			// A non-clickable, non-focusable checkbox does not take the touch or the focus, so the
			// list's item click still fires for the row.
			viewHolder.printercheck.setClickable(false);
			viewHolder.printercheck.setFocusable(false);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PrinterBean bean = ips.get(position);
		// Set on every bind, so a recycled row never keeps the previous printer's check state.
		viewHolder.printercheck.setChecked(bean.isSelected);
		viewHolder.printername.setText(bean.name);
		viewHolder.printerip.setText(bean.ip);

		return convertView;
	}

	private class ViewHolder {
		CheckBox printercheck;
		TextView printername;
		TextView printerip;
	}

}
