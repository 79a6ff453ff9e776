/*
 * Deletes a product category through the remote service: getData copies the id and token string
 * extras from the intent into a request parameter map, sends them with a GET request, and returns
 * the Bundle that CategoryDeleteFactory builds from the raw response.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.CategoryDeleteFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**
 * 删除产品分类工作者
 */
public class CategoryDeleteWorker {
    /**
     * 调用接口方法
     *
     * @param intent
     * @return
     */
    public static Bundle getData(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUri = "https://api.fastorder.example/api/category/delete";
        HashMap<String, String> params = new HashMap<String, String>();
        // getStringExtra yields null when the extra is absent, and that null is stored in the map
        // as is.
        params.put("id", intent.getStringExtra("id"));
        params.put("token", intent.getStringExtra("token"));
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET, params);
        return CategoryDeleteFactory.parseResult(result.wsResponse);
    }
}
