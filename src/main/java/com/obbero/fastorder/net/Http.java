/*
 * Static helpers that build a fresh HttpUtils on each call. They send the request asynchronously,
 * so the callback's hooks report the outcome.
 */
package com.obbero.fastorder.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class Http {
    public static void sendGet(RequestParams params, String url, SimpleHttpCallback callback) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, url, params, callback);
    }

    public static void sendPost(RequestParams params, String url, SimpleHttpCallback callback) {
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, callback);
    }
}
