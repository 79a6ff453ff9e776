// Stand-in for xUtils 2's RequestParams: query-string parameters kept in order, URL-encoded in UTF-8
// (a null value gives the bare name, as in xUtils).
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new BasicNameValuePair(name, value));
	}

	// the query string, without "?"
	@Override
	public String toString() {
		return URLEncodedUtils.format(queryParams, "UTF-8");
	}
}
