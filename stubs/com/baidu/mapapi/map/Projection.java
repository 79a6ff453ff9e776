// Stand-in for the Baidu Map SDK's Projection: screen pixels around the map's center, 100000 pixels a degree
// (about a metre a pixel), north up.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private static final double PIXELS_PER_DEGREE = 100000;
	private final LatLng center;
	private final int width, height;

	Projection(LatLng center, int width, int height) {
		this.center = center;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		return new Point(width / 2 + (int) Math.round((latLng.longitude - center.longitude) * PIXELS_PER_DEGREE),
				height / 2 + (int) Math.round((center.latitude - latLng.latitude) * PIXELS_PER_DEGREE));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(center.latitude - (point.y - height / 2) / PIXELS_PER_DEGREE,
				center.longitude + (point.x - width / 2) / PIXELS_PER_DEGREE);
	}
}
