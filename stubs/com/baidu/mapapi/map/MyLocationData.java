// Stand-in for the Baidu Map SDK's MyLocationData: the device's location for the map's location layer.
package com.baidu.mapapi.map;

public class MyLocationData {
	public static class Builder {
		/**
		 * Every setter ignores its argument and build() gives an empty MyLocationData, unlike the
		 * Baidu SDK's builder, which keeps these values.
		 */
		public Builder accuracy(float accuracy) {
			return this;
		}

		public Builder direction(float direction) {
			return this;
		}

		public Builder latitude(double latitude) {
			return this;
		}

		public Builder longitude(double longitude) {
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData();
		}
	}
}
