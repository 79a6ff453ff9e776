/*
 * Adds a non-selectable TextView header as row 0. On each finger-up it measures the drag from the
 * down point: a drag longer than the header's height starts onRefresh at the top, or onLoadMore at
 * the bottom.
 */
package com.obbero.fastorder.cropview.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的ListView：第0行是刷新提示，在顶部下拉超过提示行高度后松手即刷新
 */
public class XListView extends ListView {
	private final TextView header;
	private boolean pullRefreshEnable;
	private boolean pullLoadEnable;
	private IXListViewListener listener;
	private String refreshTime;
	private float downY;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		addHeaderView(header, null, false);
		showHint("下拉刷新");
	}

	private void showHint(String hint) {
		// The time appears on a second line once setRefreshTime has supplied one.
		header.setText(refreshTime == null ? hint : hint + "\n最后更新：" + refreshTime);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void stopRefresh() {
		showHint("下拉刷新");
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		showHint("下拉刷新");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
			float dy = ev.getY() - downY;
			// dy is positive for a downward drag. For example, with an 80 px header, a 100 px pull
			// while row 0 is visible refreshes, and a 60 px pull does nothing. Each branch also
			// needs its enable flag.
			if (pullRefreshEnable && dy > header.getHeight() && getFirstVisiblePosition() == 0) {
				showHint("正在刷新...");
				listener.onRefresh();
			} else if (pullLoadEnable && -dy > header.getHeight() && getLastVisiblePosition() == getCount() - 1) {
				listener.onLoadMore();
			}
		}
		// Every event is passed on, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}
}
