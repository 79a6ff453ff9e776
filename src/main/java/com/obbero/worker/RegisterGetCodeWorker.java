/*
 * Turns Intents into merchant web-service calls and returns each reply as a Bundle. Every static
 * method follows one path: copy named string extras into a LinkedHashMap, send it with
 * retrieveResponseFromService to a single endpoint by GET or POST, then pass the result's
 * wsResponse to a factory parser picked for that reply. The methods share no state and need no
 * call order, since each builds its own map and request. Nothing is caught, so each declared
 * exception reaches the caller.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.LoginGetCodeFactory;
import com.obbero.factory.OrderListCodeFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

public class RegisterGetCodeWorker {
	@SuppressWarnings("unchecked")
	public static Bundle start(Intent intent) throws IllegalStateException, IOException,
	      URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
	   // LinkedHashMap keeps insertion order, so the pairs reach retrieveResponseFromService as
	   // mobile, validCode, password; an extra missing from the Intent is still put, with a null
	   // value.
	   LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	
	   params.put("mobile", intent.getStringExtra("mobile"));
	   params.put("validCode", intent.getStringExtra("validCode"));
	   params.put("password", intent.getStringExtra("password"));
	   // Uses GET, and the reply goes to parseRegisterResult, the parser shared by find, modify,
	   // bind and feedback.
	   NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
	          "https://service.example/api/merchant/register", NetworkConnection.METHOD_GET, params);
	   return LoginGetCodeFactory.parseRegisterResult(wsResult.wsResponse);
	   }
	 
	/**
	 * Takes the same three extras as start but sends them to the password setting endpoint, so the
	 * caller selects register or password reset only by which method it calls.
	 */
	@SuppressWarnings("unchecked")
	public static Bundle find(Intent intent) throws IllegalStateException, IOException,
	      URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
	   LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
	
	   params.put("mobile", intent.getStringExtra("mobile"));
	   params.put("validCode", intent.getStringExtra("validCode"));
	   params.put("password", intent.getStringExtra("password"));
	   NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
	          "https://service.example/api/password/setting", NetworkConnection.METHOD_GET, params);
	   return LoginGetCodeFactory.parseRegisterResult(wsResult.wsResponse);
	   }
	
	/**
	 * Identifies the account by token rather than mobile number and sends both the old and the new
	 * password to the update endpoint.
	 */
	@SuppressWarnings("unchecked")
	public static Bundle modify(Intent intent) throws IllegalStateException, IOException,
		      URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
		   LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		
		   params.put("token", intent.getStringExtra("token"));
		   params.put("oldPassword", intent.getStringExtra("oldPassword"));
		   params.put("password", intent.getStringExtra("password"));
		   NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
			  "https://service.example/api/merchant/updatePassword", NetworkConnection.METHOD_GET, params);
		   return LoginGetCodeFactory.parseRegisterResult(wsResult.wsResponse);
	}
	
	/**
	 * Links a mobile number to the token's account using a validation code; the token is put
	 * first, as in the other token-based calls.
	 */
	@SuppressWarnings("unchecked")
	public static Bundle bind(Intent intent) throws IllegalStateException, IOException,
		      URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
		   LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		
		   params.put("token", intent.getStringExtra("token"));
		   params.put("mobile", intent.getStringExtra("mobile"));
		   params.put("validCode", intent.getStringExtra("validCode"));
		   NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
			  "https://service.example/api/merchant/bind", NetworkConnection.METHOD_GET, params);
		   return LoginGetCodeFactory.parseRegisterResult(wsResult.wsResponse);
	}
	
	/**
	 * One of two POST calls in this class, with saveResturantInfo; content is put as given, with
	 * no length or empty check here.
	 */
	@SuppressWarnings("unchecked")
	public static Bundle feedback(Intent intent) throws IllegalStateException, IOException,
		      URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
		   LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		   params.put("token", intent.getStringExtra("token"));
		   params.put("content", intent.getStringExtra("content"));
		   NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
			  "https://service.example/api/feedback/save", NetworkConnection.METHOD_POST, params);
		   return LoginGetCodeFactory.parseRegisterResult(wsResult.wsResponse);
	}
	
	/**
	 * messageList, unMessageCount, getUrl2, getResturantInfo and getDimensionalCode each send only
	 * the token and differ just in endpoint and parser.
	 */
	@SuppressWarnings("unchecked")
	public static Bundle messageList(Intent intent) throws IllegalStateException, IOException,
		      URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
		   LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		   params.put("token", intent.getStringExtra("token"));
		   NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
			  "https://service.example/api/message/list", NetworkConnection.METHOD_GET, params);
		   return LoginGetCodeFactory.parseMessageListResult(wsResult.wsResponse);
	}
	
	@SuppressWarnings("unchecked")
	public static Bundle unMessageCount(Intent intent) throws IllegalStateException, IOException,
		      URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
		   LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		   params.put("token", intent.getStringExtra("token"));
		   NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
			  "https://service.example/api/message/unreadCount", NetworkConnection.METHOD_GET, params);
		   return LoginGetCodeFactory.parseUnReadResult(wsResult.wsResponse);
	}
	
	/**
	 * Sends the token and messageId to the read endpoint; its reply goes through
	 * parseUnReadResult, the same parser unMessageCount uses.
	 */
	@SuppressWarnings("unchecked")
	public static Bundle readState(Intent intent) throws IllegalStateException, IOException,
		      URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
		   LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		   params.put("token", intent.getStringExtra("token"));
		   params.put("messageId", intent.getStringExtra("messageId"));
		   NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
			  "https://service.example/api/message/read", NetworkConnection.METHOD_GET, params);
		   return LoginGetCodeFactory.parseUnReadResult(wsResult.wsResponse);
	}
	
	/**
	 * Sends only the token to the url endpoint; no other method here calls parseGetUrlResult.
	 */
	@SuppressWarnings("unchecked")
	public static Bundle getUrl2(Intent intent) throws IllegalStateException, IOException,
		      URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
		   LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		   params.put("token", intent.getStringExtra("token"));
		   NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
			  "https://service.example/api/url/get", NetworkConnection.METHOD_GET, params);
		   return LoginGetCodeFactory.parseGetUrlResult(wsResult.wsResponse);
	}
	
	/**
	 * Reads the merchant profile; saveResturantInfo also passes its reply through
	 * parserResturantInfoResult.
	 */
	@SuppressWarnings("unchecked")
	public static Bundle getResturantInfo(Intent intent) throws IllegalStateException, IOException,
		      URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
		   LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		   params.put("token", intent.getStringExtra("token"));
		   NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
			  "https://service.example/api/merchant/get", NetworkConnection.METHOD_GET, params);
		   return LoginGetCodeFactory.parserResturantInfoResult(wsResult.wsResponse);
	}
	
	@SuppressWarnings("unchecked")
	public static Bundle saveResturantInfo(Intent intent) throws IllegalStateException, IOException,
		      URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
		   LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		   params.put("token", intent.getStringExtra("token"));
		   params.put("name", intent.getStringExtra("name"));
		   params.put("address", intent.getStringExtra("address"));
		   params.put("tel", intent.getStringExtra("tel"));
		   // Latitude and longitude are put as strings taken straight from the Intent; no number
		   // parsing or range check happens here.
		   params.put("latitude", intent.getStringExtra("latitude"));
		   params.put("longitude", intent.getStringExtra("longitude"));
		   params.put("weixin", intent.getStringExtra("weixin"));
		   // The map key jsonData is filled from the Intent extra named tagNames, so a caller must
		   // store the tag data under tagNames, not jsonData.
		   params.put("jsonData", intent.getStringExtra("tagNames"));
		   NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
			  "https://service.example/api/merchant/save", NetworkConnection.METHOD_POST, params);
		   return LoginGetCodeFactory.parserResturantInfoResult(wsResult.wsResponse);
	}
	
	/**
	 * Sends only the token to the qrcode endpoint and reads the reply with
	 * parserDimensionalCodeResult.
	 */
	@SuppressWarnings("unchecked")
	public static Bundle getDimensionalCode(Intent intent) throws IllegalStateException, IOException,
		      URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
		   LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		   params.put("token", intent.getStringExtra("token"));
		   NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
			  "https://service.example/api/merchant/qrcode", NetworkConnection.METHOD_GET, params);
		   return LoginGetCodeFactory.parserDimensionalCodeResult(wsResult.wsResponse);
	}

    /**
     * Builds the order query from nine filters plus the token; any extra the caller leaves out is
     * still put in the map with a null value, and the reply is parsed by OrderListCodeFactory
     * rather than LoginGetCodeFactory.
     */
    @SuppressWarnings("unchecked")
    public static Bundle getOrderListCode(Intent intent) throws IllegalStateException, IOException,
            URISyntaxException, RestClientException, ParserConfigurationException, JSONException{
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        params.put("token", intent.getStringExtra("token"));
        params.put("diningTable", intent.getStringExtra("diningTable"));
        params.put("isPay", intent.getStringExtra("isPay"));
        params.put("isPrint", intent.getStringExtra("isPrint"));
        params.put("isRead", intent.getStringExtra("isRead"));
        // lastQueryTime and the orderTimeStart/orderTimeEnd range are put as raw strings, so their
        // format is whatever the caller stored in the Intent.
        params.put("lastQueryTime", intent.getStringExtra("lastQueryTime"));
        params.put("orderTimeEnd", intent.getStringExtra("orderTimeEnd"));
        params.put("orderTimeStart", intent.getStringExtra("orderTimeStart"));
        params.put("orderNo", intent.getStringExtra("orderNo"));

        NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection.retrieveResponseFromService(
                "https://service.example/api/order/list", NetworkConnection.METHOD_GET, params);
        return OrderListCodeFactory.parseResult(wsResult.wsResponse);
    }
}
