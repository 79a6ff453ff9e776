/*
 * Fetches a merchant QR-code URL and reports the outcome through a BaseHttpCallback. The response
 * is interpreted here and not by that callback's own onSuccess. The anonymous xUtils callback
 * forwards start, outcome and failure to the given callback's hooks.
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

public class TwoCodeWorker {

    public static void getQRUrls(String token ,final BaseHttpCallback callback){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("token" , token);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET,  "https://api.fastorder.example/api/merchant/qrcode"
                , params , new RequestCallBack<String>() {

                    @Override public void  onStart() {
                        // Calling the outer callback's onStart runs its onPre hook.
                        callback.onStart();
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        JSONObject jo;
                        try {
                            jo = new JSONObject(json);
                            // Only code 1 is passed to onBad; any other code counts as success.
                            if (jo.getInt("code") == 1) {
                                callback.onBad(jo.getInt("code"), jo.getString("message"));
                            } else {

                                // Reads the top-level "showUrl" key, not the "result"/"results"
                                // keys BaseHttpCallback uses. If the key is absent, the
                                // JSONException goes to onException.
                                callback.onOK(jo.getString("showUrl"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onException(e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onException(error);
                    }
                });
    }

}
