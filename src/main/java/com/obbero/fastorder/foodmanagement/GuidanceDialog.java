/*
 * A full-screen guide dialog whose layout depends on type: 1 loads the management guide and 2 the
 * map guide, and in both tapping iv_know cancels it.
 */
package com.obbero.fastorder.foodmanagement;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.obbero.fastorder.R;

/**
 * 指导页面（自定义dialog）
 * 
 * 
 */
public class GuidanceDialog extends Dialog {

	public GuidanceDialog(Context context, int type) {
		super(context, R.style.Dialog_Fullscreen);
		// Any other type sets no content view.
		if (type == 1) {
			initmanagement();
		} else if (type == 2) {
			initmap();
		}
	}

	/* 管理 */
	private void initmanagement() {
		setContentView(R.layout.guidancedialog);
		findViewById(R.id.iv_know).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancel() dismisses the dialog and calls its cancel listener, if one is set.
				cancel();
			}
		});

	}

	/* 地图 */
	private void initmap() {
		setContentView(R.layout.guidancemapdialog);
		findViewById(R.id.iv_know).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

}
