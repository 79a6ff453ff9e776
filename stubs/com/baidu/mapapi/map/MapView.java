// Stand-in for the Baidu Map SDK's MapView: a plain view with no map tiles. It draws the marker's pin standing on
// its point and shows the info window's view with its top at its point; a tap on the pin is a marker click, a tap
// elsewhere a map click, a long press a map long click, at the point under the finger (see Projection).
// onDestroy() releases the map: its marker and info window are dropped.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final GestureDetector gestures;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect pin = pinBounds();
				if (pin != null && pin.contains((int) e.getX(), (int) e.getY()) && map.onMarkerClickListener != null) {
					map.onMarkerClickListener.onMarkerClick(map.marker);
				} else if (map.onMapClickListener != null) {
					map.onMapClickListener.onMapClick(map.getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (map.onMapLongClickListener != null) {
					map.onMapLongClickListener.onMapLongClick(map.getProjection().fromScreenLocation(new Point((int) e.getX(), (int) e.getY())));
				}
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
		map.hideInfoWindow();
	}

	private Rect pinBounds() {
		if (map.marker == null || map.marker.icon.bitmap(getResources()) == null) {
			return null;
		}
		Bitmap icon = map.marker.icon.bitmap(getResources());
		Point p = map.getProjection().toScreenLocation(map.marker.position);
		return new Rect(p.x - icon.getWidth() / 2, p.y - icon.getHeight(), p.x + icon.getWidth() / 2, p.y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (map.infoWindow != null) {
			View v = map.infoWindow.view;
			Point p = map.getProjection().toScreenLocation(map.infoWindow.position);
			v.layout(p.x - v.getMeasuredWidth() / 2, p.y, p.x + v.getMeasuredWidth() - v.getMeasuredWidth() / 2, p.y + v.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Rect pin = pinBounds();
		if (pin != null) {
			canvas.drawBitmap(map.marker.icon.bitmap(getResources()), pin.left, pin.top, null);
		}
	}
}
