/*
 * Sends product-list and product-delete GET requests, each carrying the token as a query
 * parameter.
 */
package com.obbero.fastorder.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class MenuWorker {

    /**
     * Takes a raw RequestCallBack, so the caller gets the unparsed JSON string; the id parameter
     * is always "1".
     */
    public void query(String token , RequestCallBack<String> callback){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token" , token);
        params.addQueryStringParameter("id", "1");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,"https://api.fastorder.example/api/product/list"
                , params , callback);
    }

    /**
     * Goes through Http.sendGet, so the response is split into onOK or onBad by BaseHttpCallback.
     */
    public void deleteFood(String token, String id , SimpleHttpCallback callback){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("id",id);
        Http.sendGet(params,"https://api.fastorder.example/api/product/delete",callback);
    }
}
