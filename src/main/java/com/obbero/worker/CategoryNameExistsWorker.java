/*
 * Asks the remote service whether a product category name is already taken. getData reads the
 * token, id and name extras from the intent, sends them as GET parameters, and returns the Bundle
 * that CategoryNameExistsFactory builds from the response body; all checked exceptions of the
 * request and parsing propagate.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.CategoryNameExistsFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**
 * 查看产品分类名称是否存在接口
 */
public class CategoryNameExistsWorker {

    /**
     * 查看产品分类名称是否存在worker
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
        String wsUri = "https://api.fastorder.example/api/category/nameExists";
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        // The id extra is sent next to the name; it is null in the map if the intent lacks it.
        params.put("id", intent.getStringExtra("id"));
        params.put("name", intent.getStringExtra("name"));
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET, params);
        return CategoryNameExistsFactory.parseResult(result.wsResponse);
    }
}
