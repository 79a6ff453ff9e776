/*
 * Reports each resume and pause to StatService, after the framework's own onResume and onPause,
 * for every FragmentActivity that extends this class.
 */
package com.obbero.fastorder;

import android.support.v4.app.FragmentActivity;

import com.baidu.mobstat.StatService;

/**
 * 使用Fragment的Activity的父类（BaseActivity的FragmentActivity版本）
 */
public class BaseFragmentActivity extends FragmentActivity {
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
