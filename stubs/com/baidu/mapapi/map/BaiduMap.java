// Stand-in for the Baidu Map SDK's BaiduMap: keeps the one marker and the info window it is given and the
// listeners it is set, which MapView calls on touches; its center moves with animateMapStatus.
package com.baidu.mapapi.map;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	private final MapView view;
	private LatLng center = new LatLng(39.915, 116.404);
	Marker marker;
	InfoWindow infoWindow;
	OnMarkerClickListener onMarkerClickListener;
	OnMapLongClickListener onMapLongClickListener;
	OnMapClickListener onMapClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	// only the normal map exists here
	public void setMapType(int type) {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public OnMapLongClickListener getOnMapLongClickListener() {
		return onMapLongClickListener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void clear() {
		marker = null;
		view.invalidate();
	}

	public Marker addOverlay(MarkerOptions options) {
		marker = new Marker(options);
		view.invalidate();
		return marker;
	}

	public void showInfoWindow(final InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		window.view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.listener.onInfoWindowClick();
			}
		});
		view.addView(window.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	// the location layer is never enabled (no setMyLocationEnabled), so the data is not drawn
	public void setMyLocationData(MyLocationData data) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
		center = update.center;
		view.requestLayout();
		view.invalidate();
	}

	public Projection getProjection() {
		return new Projection(center, view.getWidth(), view.getHeight());
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi poi);
	}
}
