/*
 * Requests message data for a token. getUnreadCount wraps the xUtils callback itself and turns the
 * JSON body into an integer passed to HttpCallback<Integer>. getMyMessages delegates to
 * Http.sendGet, which leaves the parsing to BaseHttpCallback. Nothing here calls the listener's
 * onOffline hook.
 */
package com.obbero.fastorder.net;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageWorker  {



    /**
     * The callback is final because the anonymous RequestCallBack below captures it.
     */
    public void getUnreadCount(String token , final HttpCallback<Integer> callback){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token" , token);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,"https://api.fastorder.example/api/message/unreadCount"
                , params , new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        callback.onStart();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        JSONObject jo;
                        try {
                            jo = new JSONObject(json);
                            // Only code 1 is treated as failure; every other code is read as
                            // success. For example, {"code":0,"result":3} delivers 3.
                            if (jo.getInt("code") == 1) {
                                callback.onFail(jo.getString("message"));
                            } else {
                                // A non-integer or missing "result" throws JSONException, which
                                // the catch below reports through onFail.
                                int unreadCount = jo.getInt("result");
                                callback.onSuccess(unreadCount);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFail(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // For network failures the exception text and the library message are
                        // joined with "--" and a line break.
                        callback.onFail(error.getMessage()+"--\n"+msg);
                    }
                });
    }

    public void getMyMessages(String token,SimpleHttpCallback callback){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token" , token);
        Http.sendGet(params,"https://api.fastorder.example/api/message/list",callback);
    }

}
