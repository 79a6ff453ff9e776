package com.obbero.cm.restfull.network;

import com.obbero.cm.restfull.exception.RestClientException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one request to the web service and returns its body.
 */
public class NetworkConnection {

	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;

	public static class NetworkConnectionResult {
		public String wsResponse;
	}

	/**
	 * GET sends the params URL-encoded in the query string, POST as a UTF-8 form body. Params whose
	 * value is null are left out. A status other than 200 throws RestClientException.
	 */
	public static NetworkConnectionResult retrieveResponseFromService(String url, int method,
			Map<String, String> params) throws IOException, RestClientException {
		// Built once and used as either the query string or the POST body. With no non-null params
		// it stays empty, so a GET leaves the url as given.
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (param.getValue() != null) {
				if (query.length() > 0) {
					query.append('&');
				}
				// Keys and values are each encoded, so "a b" becomes "a+b" and an '&' inside a
				// value becomes "%26", keeping the pairs apart.
				query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
		}
		if (method == METHOD_GET && query.length() > 0) {
			// Appended with '?', so url is expected to carry no query of its own.
			url = url + "?" + query;
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// A redirect is an answer other than 200 too.
			connection.setInstanceFollowRedirects(false);
			if (method == METHOD_POST) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// The body is written before getResponseCode, which sends the request and waits
				// for the answer.
				OutputStream out = connection.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// Checked before getInputStream, which throws on error statuses instead of returning a
			// body.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new RestClientException("HTTP status " + status, status);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();

			NetworkConnectionResult result = new NetworkConnectionResult();
			// The whole body is decoded at once, so a multi-byte UTF-8 character split across two
			// reads stays intact.
			result.wsResponse = body.toString("UTF-8");
			return result;
		} finally {
			// In finally so the connection is released on the exception paths too.
			connection.disconnect();
		}
	}
}
