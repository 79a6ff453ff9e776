/*
 * Collects several product and order calls that all return a Bundle parsed by
 * ProductMoveOrderFactory. As the endpoint names show, getData sends a new product order within a
 * category, getSearchData searches products by name for an order, and getAddId, modityCount and
 * modifyremark add an item to an order, change an item amount and change an order remark. Each
 * method reads string extras from the intent into a HashMap and sends them with NetworkConnection;
 * only getData uses POST, and only getSearchData uses parseSearchResult instead of parseResult.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.ProductMoveOrderFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**
 * 产品排序接口
 */
public class ProductMoveOrderWorker {
    /**
     * 产品排序接口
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
        String wsUri = "https://api.fastorder.example/api/product/moveOrderNo";
        HashMap<String, String> params = new HashMap<String, String>();
        // categoryId and jsonData, an already serialized string, are forwarded unchanged alongside
        // the token.
        params.put("categoryId", intent.getStringExtra("categoryId"));
        params.put("jsonData", intent.getStringExtra("jsonData"));
        params.put("token", intent.getStringExtra("token"));
        // POST is used here, unlike the four other methods of this class.
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_POST, params);
        return ProductMoveOrderFactory.parseResult(result.wsResponse);
    }

    /**
     * 获取搜索数据接口方法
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
    public static Bundle getSearchData(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUri = "https://api.fastorder.example/api/product/search";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        // orderId goes with the search term; both are null if the intent lacks them.
        params.put("orderId", intent.getStringExtra("orderId"));
        params.put("name", intent.getStringExtra("name"));
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET, params);
        // Search responses use parseSearchResult, the only method here that does not go through
        // parseResult.
        return ProductMoveOrderFactory.parseSearchResult(result.wsResponse);
    }

    /**
     * 添加子产品到订单中去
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
    public static Bundle getAddId(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        // The endpoint is an order call, yet its result is parsed with the same parseResult as the
        // product ordering call.
        String wsiUri = "https://api.fastorder.example/api/order/addItem";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        params.put("orderId", intent.getStringExtra("orderId"));
        params.put("productId", intent.getStringExtra("productId"));
        // amount is read as a string extra and sent as text; no number parsing or range check
        // happens here.
        params.put("amount", intent.getStringExtra("amount"));
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsiUri, NetworkConnection.METHOD_GET, params);
        return ProductMoveOrderFactory.parseResult(result.wsResponse);
    }

    /**
     * 订单页面修改重量的接口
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
    public static Bundle modityCount(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUri = "https://api.fastorder.example/api/order/modifyItemAmount";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        params.put("id", intent.getStringExtra("id"));
        // amount is forwarded as text, the same way as in getAddId.
        params.put("amount", intent.getStringExtra("amount"));
        // result here is a request parameter taken from the intent; it is unrelated to the local
        // result variable declared next.
        params.put("result", intent.getStringExtra("result"));
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET, params);
        return ProductMoveOrderFactory.parseResult(result.wsResponse);
    }

    /**
     * 修改订单中的备注信息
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
    public static Bundle modifyremark(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUri = "https://api.fastorder.example/api/order/update_orderRemark";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        params.put("id", intent.getStringExtra("id"));
        // The remark text goes out as a GET parameter, exactly as given in the intent.
        params.put("remark", intent.getStringExtra("remark"));
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET, params);
        // The Bundle from parseResult is returned as is, with no status check in this class.
        return ProductMoveOrderFactory.parseResult(result.wsResponse);
    }

}
