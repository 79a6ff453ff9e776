/*
 * Passes a null help, so rows never show the edit strip and get no click listeners.
 */
package com.obbero.fastorder.adapter;

import android.content.Context;

/**
 * 订单详情（已处理，只读）：行与TheMenuUnSuccessAdapter相同，不能展开修改
 */
public class TheMenuSuccessAdapter extends TheMenuUnSuccessAdapter {

	public TheMenuSuccessAdapter(Context context) {
		super(context, null);
	}
}
