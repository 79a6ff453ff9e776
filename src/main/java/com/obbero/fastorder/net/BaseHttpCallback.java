/*
 * Adapts the xUtils string request callback to four hooks that subclasses fill in. onStart runs
 * onPre first. onSuccess parses the response body as JSON and sends it to onOK or onBad depending
 * on its "code" field. Parse errors and transport failures both end in onException.
 */
package com.obbero.fastorder.net;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

public abstract class BaseHttpCallback extends RequestCallBack<String> {
    public BaseHttpCallback() {
    }

    @Override public void onStart() {
        // onPre runs before the library's own start handling.
        onPre();
        super.onStart();
    }

    @Override public void onSuccess(ResponseInfo<String> responseInfo) {
        String json = responseInfo.result;
        JSONObject jo;
        try {
            jo = new JSONObject(json);
            // A missing "code" key throws and is routed to onException.
            if (jo.getInt("code") == 0) {
                String res = null;
                // Prefers "result" over "results"; when neither key exists, onOK receives null.
                if (jo.has("result")) {
                    res = jo.getString("result");
                } else if (jo.has("results")) {
                    res = jo.getString("results");
                }
                onOK(res);
            } else {
                onBad(jo.getInt("code"), jo.getString("message"));
            }
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override public void onFailure(HttpException error, String msg) {
        onException(error);
    }

    public abstract void onPre();

    public abstract void onBad(int code, String message);

    public abstract void onOK(String result);

    public abstract void onException(Exception e);

}
