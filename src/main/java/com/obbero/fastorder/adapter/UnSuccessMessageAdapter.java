package com.obbero.fastorder.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * 未处理订单列表：行与OrderMessageItemAdapter相同（order_message_item，未读订单红字加标记）
 */
public class UnSuccessMessageAdapter extends OrderMessageItemAdapter {

	public UnSuccessMessageAdapter(Context context) {
		super(context, null);
	}

	/**
	 * Replaces the rows with a copy of the given list (the caller passes its whole list each time
	 * and may clear it before the next reply); the caller then calls notifyDataSetChanged.
	 */
	public void addData(ArrayList orders) {
		// A copy, so the caller clearing its own list before the next reply leaves these rows
		// intact.
		setData(new ArrayList(orders));
	}
}
