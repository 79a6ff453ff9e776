/*
 * Downloads an image over HTTP and decodes it into a Bitmap.
 */
package com.obbero.fastorder.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {
	/** 同步下载图片，不能在主线程调用；不是图片时返回null */
	public static Bitmap getBitmap(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = conn.getInputStream();
			// The stream is decoded fully before the finally block disconnects. An IOException
			// from connecting or reading goes to the caller.
			return BitmapFactory.decodeStream(in);
		} finally {
			conn.disconnect();
		}
	}
}
