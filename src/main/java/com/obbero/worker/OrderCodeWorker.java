/*
 * Groups the order calls made to the remote service: fetch one order, delete it, update its items,
 * mark it read or printed, and delete one of its items. Every method follows the same steps: copy
 * the token, the id and any further fields from the intent's string extras into a LinkedHashMap,
 * send them with NetworkConnection, and pass the raw response to an OrderListCodeFactory parser.
 * Only getOrderMessage uses parseOrderMessage; the other five share parseJsonData, and only
 * modifyCount sends a POST.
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
 * 订单列表
 */
public class OrderCodeWorker {

    /**
     * 仅仅获取订单信息
     *
     * @param intent
     * @return
     */
    public static Bundle getOrderMessage(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUri = "https://api.fastorder.example/api/order/get";
        // Insertion order is kept, so token always comes before id when the map is iterated.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        params.put("id", intent.getStringExtra("id"));
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET, params);
        // Unlike the rest of this class, the response goes to parseOrderMessage.
        return OrderListCodeFactory.parseOrderMessage(result.wsResponse);
    }

    /**
     * 删除订单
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
    public static Bundle getDeleteOrder(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsiUri = "https://api.fastorder.example/api/order/delete";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // Both values are null when the intent lacks these extras, and are put into the map
        // anyway.
        params.put("token", intent.getStringExtra("token"));
        params.put("id", intent.getStringExtra("id"));
        // Deletion is requested with GET, the same way as a read.
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsiUri, NetworkConnection.METHOD_GET, params);
        return OrderListCodeFactory.parseJsonData(result.wsResponse);
    }

    /**
     * 修改商品数量
     * @param intent
     * @return
     * @throws IllegalStateException
     * @throws IOException
     * @throws URISyntaxException
     * @throws RestClientException
     * @throws ParserConfigurationException
     * @throws JSONException
     */
    public static Bundle modifyCount(Intent intent)throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
        String wsUri = "https://api.fastorder.example/api/order/updateOrderItem";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        params.put("id", intent.getStringExtra("id"));
        // jsonData carries the new item data as an already serialized string; nothing here builds
        // or validates it.
        params.put("jsonData", intent.getStringExtra("jsonData"));
        // This is the only POST request in this class; the others use GET.
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_POST, params);
        return OrderListCodeFactory.parseJsonData(result.wsResponse);
    }


    /**
     * 是否已经查看了订单
     *
     * @param intent
     * @return
     */
    public static Bundle isRead(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUri = "https://api.fastorder.example/api/order/read";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        params.put("id", intent.getStringExtra("id"));
        // Only the token and id pair is sent, the same pair as the get and delete calls.
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET, params);
        return OrderListCodeFactory.parseJsonData(result.wsResponse);
    }

    /**
     * 是否已经打印此订单
     *
     * @param intent
     * @return
     */
    public static Bundle isPrint(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUri = "https://api.fastorder.example/api/order/changePrint";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        params.put("id", intent.getStringExtra("id"));
        // Sends the same token and id pair as isRead; only the endpoint differs.
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET, params);
        return OrderListCodeFactory.parseJsonData(result.wsResponse);
    }


    /**
     * 删除订单项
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
    public static Bundle deleteItem(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsiUri = "https://api.fastorder.example/api/order/deleteItem";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("token", intent.getStringExtra("token"));
        params.put("id", intent.getStringExtra("id"));
        // itemId is the one parameter added to the token and id pair used by the delete and read
        // calls.
        params.put("itemId", intent.getStringExtra("itemId"));
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsiUri, NetworkConnection.METHOD_GET, params);
        // The Bundle from parseJsonData is returned as is; no status is checked here.
        return OrderListCodeFactory.parseJsonData(result.wsResponse);
    }

}
