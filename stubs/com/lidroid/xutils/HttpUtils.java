// Stand-in for xUtils 2's HttpUtils: send does the request with HttpURLConnection on a thread of its own
// (the params as a UTF-8 query string) and answers on the main thread: onStart, then onSuccess with the body
// for a status under 300, or onFailure for any other status or an I/O error.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	/**
	 * Returns nothing, unlike xUtils 2, whose send returns an HttpHandler that can cancel the
	 * request.
	 */
	public void send(final HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final String query = params.toString();
		final String fullUrl = query.length() == 0 ? url : url + "?" + query;
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				Runnable answer;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestMethod(method.name());
					final int status = conn.getResponseCode();
					final String reason = conn.getResponseMessage();
					if (status < 300) {
						InputStream in = conn.getInputStream();
						ByteArrayOutputStream body = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) != -1;) {
							body.write(buf, 0, n);
						}
						in.close();
						final String result = body.toString("UTF-8");
						answer = new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<String>(result));
							}
						};
					} else {
						answer = new Runnable() {
							@Override
							public void run() {
								callBack.onFailure(new HttpException(status + " " + reason, null), reason);
							}
						};
					}
					conn.disconnect();
				} catch (final IOException e) {
					answer = new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(new HttpException(e.toString(), e), e.getMessage());
						}
					};
				}
				main.post(answer);
			}
		}).start();
	}
}
