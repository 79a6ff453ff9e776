/*
 * Dialog that shows a layout resource in a window sized in dip and converted to pixels with
 * Tools.dip2px.
 */
package com.obbero.fastorder.myview;

import android.app.Dialog;
import android.content.Context;

import com.obbero.fastorder.util.Tools;

/**
 * 以layout为内容、宽高为width×height（dip）的对话框
 */
public class MyDialog extends Dialog {
	public MyDialog(Context context, int width, int height, int layout, int style) {
		super(context, style);
		setContentView(layout);
		// Runs after setContentView. For example, 160 dip on a density 2 screen becomes 320 px.
		getWindow().setLayout(Tools.dip2px(context, width), Tools.dip2px(context, height));
	}
}
