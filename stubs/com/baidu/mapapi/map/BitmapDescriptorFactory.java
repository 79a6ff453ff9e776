// Stand-in for the Baidu Map SDK's BitmapDescriptorFactory: a marker icon from a drawable resource.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
