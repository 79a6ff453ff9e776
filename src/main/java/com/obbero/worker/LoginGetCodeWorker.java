/*
 * Wraps three login-related calls to the remote service. Each method copies string extras from the
 * intent into an insertion-ordered parameter map, sends a GET request and hands the response to a
 * different LoginGetCodeFactory parser: start requests a validation code for a mobile number,
 * register asks whether that mobile already exists, and login submits a username and password.
 * None of them catches exceptions, so callers handle network and parse failures.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.LoginGetCodeFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

/**用于登陆的接口数据
 *
 */
public class LoginGetCodeWorker {
    /**
     * 获取登陆验证
     *
     * @param intent 登陆获取验证码接口
     * @return
     */
    public static Bundle start(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUri = "https://api.fastorder.example/api/sendValidCode";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", intent.getStringExtra("mobile"));
        // The valid extra is forwarded unchanged; this method does not read or check it.
        params.put("valid", intent.getStringExtra("valid"));
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET, params);
        return LoginGetCodeFactory.parseResult(result.wsResponse);
    }

    /**
     * 接收手机号跳转获取验证码
     *
     * @param intent
     * @return
     */
    public static Bundle register(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUr = "https://api.fastorder.example/api/merchant/mobileExists";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mobile", intent.getStringExtra("mobile"));
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUr, NetworkConnection.METHOD_GET, params);
        // The response is parsed by parseRegister rather than the parseResult used by start.
        return LoginGetCodeFactory.parseRegister(result.wsResponse);
    }

    /**
     * 登陆接口
     *
     * @param intent
     * @return
     */
    public static Bundle login(Intent intent) throws IllegalStateException, IOException, URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
        String wsUri = "https://api.fastorder.example/api/login";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("username", intent.getStringExtra("username"));
        params.put("password", intent.getStringExtra("password"));
        // The credentials travel as GET parameters, like every other call in this class.
        NetworkConnection.NetworkConnectionResult result = NetworkConnection.retrieveResponseFromService(wsUri, NetworkConnection.METHOD_GET, params);
        // login reuses parseRegisterResult from the same factory to build its Bundle.
        return LoginGetCodeFactory.parseRegisterResult(result.wsResponse);
    }
}
