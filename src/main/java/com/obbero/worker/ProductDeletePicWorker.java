/*
 * Deletes a product's pictures on the remote service. getData reads the token plus the bigPic and
 * smallPic extras from the intent, sends them as GET parameters and returns the Bundle
 * ProductDeletePicFactory parses from the reply.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.ProductDeletePicFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**
 * 删除产品图片接口工具类
 */
public class ProductDeletePicWorker {
    /**
     * 调用接口数据方法
     *
     * @param intent
     * @return
     * @throws IllegalStateException
     * @throws IOException
     * @throws URISyntaxException
     * @throws RestClientException
     * @throws ParserConfigurationException
     * @throws JSONException
     */
    public static Bundle getData(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUri = "https://api.fastorder.example/api/product/deletePic";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        // Both picture values are sent in one request; if only one is set in the intent, the other
        // goes into the map as null.
        params.put("bigPic", intent.getStringExtra("bigPic"));
        params.put("smallPic", intent.getStringExtra("smallPic"));
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET, params);
        // Exceptions from the request or parsing are not caught here.
        return ProductDeletePicFactory.parseResult(result.wsResponse);
    }
}
