/*
 * Fetches the list of product categories: the token and name extras of the intent become GET
 * parameters, and CategoryListFactory turns the response into the returned Bundle.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.CategoryListFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**
 * 获取分类数据列表工作者
 */
public class CategoryListWorker {

    /**
     * category list 接口
     * @param intent
     * @return
     */
    public static Bundle getData(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUri = "https://api.fastorder.example/api/category/list";
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("token",intent.getStringExtra("token"));
        // name comes straight from the intent and is null if the caller did not set it.
        params.put("name",intent.getStringExtra("name"));
        // No exception is caught here; network, URI, parse and JSON failures all propagate to the
        // caller of getData.
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET,params);
        return CategoryListFactory.parseResult(result.wsResponse);
    }
}
