// Stand-in for the Baidu location SDK's LocationClient (the location device): start() reports one fix, on the
// main thread, at the system properties "baidu.latitude" and "baidu.longitude" (default 39.915, 116.404),
// with a 30 m radius and an address made from the point ("坐标 latitude,longitude"); after stop() or
// unRegisterLocationListener a fix not yet reported is dropped.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

public class LocationClient {
	private BDLocationListener listener;
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		if (this.listener == listener) {
			this.listener = null;
		}
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		double latitude = Double.parseDouble(System.getProperty("baidu.latitude", "39.915"));
		double longitude = Double.parseDouble(System.getProperty("baidu.longitude", "116.404"));
		final BDLocation location = new BDLocation(latitude, longitude, 30f,
				String.format(Locale.US, "坐标 %.5f,%.5f", latitude, longitude));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (started && listener != null) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
