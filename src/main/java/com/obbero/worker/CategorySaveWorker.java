/*
 * Saves a product category by sending its data to the remote service. getData takes the token and
 * a jsonData string from the intent, sends them with a POST request rather than GET, and returns
 * the Bundle CategorySaveFactory parses from the response.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.CategorySaveFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**
 * 产品分类保存接口
 */
public class CategorySaveWorker {
    /**
     * 保存分类名称接口方法
     *
     * @param intent
     * @return Bundle
     * @throws IllegalStateException
     * @throws IOException
     * @throws URISyntaxException
     * @throws RestClientException
     * @throws ParserConfigurationException
     * @throws JSONException
     */
    public static Bundle getData(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUri = "https://api.fastorder.example/api/category/save";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        // jsonData is passed on as an already serialized string; nothing here builds or checks its
        // JSON.
        params.put("jsonData", intent.getStringExtra("jsonData"));
        // POST is chosen here, unlike the list, delete and name-exists calls, which use GET.
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_POST, params);
        return CategorySaveFactory.parseResult(result.wsResponse);
    }
}
