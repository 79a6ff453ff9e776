// Stand-in for the Baidu Map SDK's Marker: a pin on the map, made by BaiduMap.addOverlay.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Has no getPosition or other getters, unlike the Baidu SDK's Marker.
 */
public class Marker {
	final LatLng position;
	final BitmapDescriptor icon;

	Marker(MarkerOptions options) {
		position = options.position;
		icon = options.icon;
	}
}
