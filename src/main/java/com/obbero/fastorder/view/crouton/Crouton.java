/*
 * Shows a text view inside a given container, or over the activity's content when there is none,
 * and takes it away after the style's duration. show adds the view, plays the style's in animation
 * and posts hide on a main-looper handler. hide and cancel both go through remove, which first
 * drops any pending hide, so the delayed removal does not fire after an earlier cancel.
 */
package com.obbero.fastorder.view.crouton;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

/**
 * 显示在指定容器里的一段提示文字，按Style的时长后自动移除
 */
public class Crouton {
	private final Activity activity;
	private final Style style;
	private final ViewGroup viewGroup;
	private final TextView view;
	/**
	 * Bound to the main looper, so hide runs on the UI thread whichever thread called show.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			remove(true);
		}
	};

	private Crouton(Activity activity, CharSequence text, Style style, ViewGroup viewGroup) {
		this.activity = activity;
		this.style = style;
		this.viewGroup = viewGroup;
		view = new TextView(activity);
		view.setText(text);
		view.setTextColor(Color.BLACK);
		view.setGravity(style.gravity);
		view.setBackgroundResource(style.backgroundResId);
	}

	public static Crouton makeText(Activity activity, CharSequence text, Style style, ViewGroup viewGroup) {
		return new Crouton(activity, text, style, viewGroup);
	}

	public static Crouton makeText(Activity activity, CharSequence text, Style style, int viewGroupResId) {
		// An id with no view in the activity gives a null container, and show then adds the text
		// to the activity's content instead.
		return new Crouton(activity, text, style, (ViewGroup) activity.findViewById(viewGroupResId));
	}

	/** 没有容器时加在Activity的内容上面 */
	public void show() {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(style.width, ViewGroup.LayoutParams.WRAP_CONTENT);
		if (viewGroup != null) {
			viewGroup.addView(view, params);
		} else {
			activity.addContentView(view, params);
		}
		view.startAnimation(AnimationUtils.loadAnimation(activity, style.inAnimation));
		handler.postDelayed(hide, style.duration);
	}

	public void cancel() {
		remove(false);
	}

	/** 立即从视图树移除；animate时移除的视图仍播放完退出动画 */
	private void remove(boolean animate) {
		handler.removeCallbacks(hide);
		ViewGroup parent = (ViewGroup) view.getParent();
		// A crouton already removed, or never shown, has no parent, so a second cancel, or a hide
		// after cancel, does nothing.
		if (parent == null) {
			return;
		}
		if (animate) {
			view.startAnimation(AnimationUtils.loadAnimation(activity, style.outAnimation));
		} else {
			view.clearAnimation();
		}
		parent.removeView(view);
	}
}
