/*
 * Loads the product list for an order screen. getProductList reads four string extras from the
 * intent, the token, orderId and two show flags, places them in a LinkedHashMap, sends them as GET
 * parameters and returns the Bundle OrderListCodeFactory.parseProductList builds from the
 * response.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.OrderListCodeFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**
 * 产品获取列表
 */
public class FoodManagerCodeWorder {
    /**
     * 产品获取列表
     * @param intent
     * @return
     * @throws IllegalStateException
     * @throws IOException
     * @throws URISyntaxException
     * @throws RestClientException
     * @throws ParserConfigurationException
     * @throws JSONException
     */
    public static Bundle getProductList(Intent intent)throws  IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
        String wsUri = "https://api.fastorder.example/api/product/list";
        // A LinkedHashMap keeps the parameters in the order they are put, unlike the HashMap used
        // by the category workers.
        LinkedHashMap<String,String> params = new LinkedHashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        params.put("orderId", intent.getStringExtra("orderId"));
        // The two flags are read with getStringExtra, so they must be put into the intent as
        // strings to be sent; any other type reads as null.
        params.put("showUncategory", intent.getStringExtra("showUncategory"));
        params.put("showCategoryContainsProduct", intent.getStringExtra("showCategoryContainsProduct"));
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET, params);
        return OrderListCodeFactory.parseProductList(result.wsResponse);
    }
}
