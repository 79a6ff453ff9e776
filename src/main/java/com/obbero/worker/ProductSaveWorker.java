/*
 * Builds a product-save request from an Intent and returns the parsed reply as a Bundle. getData
 * copies ten string extras into a map under the same key names and sends them by POST through
 * NetworkConnection. It then hands the raw wsResponse to ProductSaveFactory.parseResult. No
 * exception is caught here, so each network, URI, parser or JSON error reaches the caller.
 */
package com.obbero.worker;

import android.content.Intent;
import android.os.Bundle;

import com.obbero.cm.restfull.exception.RestClientException;
import com.obbero.cm.restfull.network.NetworkConnection;
import com.obbero.factory.ProductSaveFactory;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;

public class ProductSaveWorker {
    @SuppressWarnings("unchecked")
	public static Bundle getData(Intent intent) throws IllegalStateException, IOException,
            URISyntaxException, RestClientException, ParserConfigurationException, JSONException {
    	// A missing extra makes getStringExtra return null, and HashMap stores that null, so all
    	// ten keys are put even when the Intent lacks some; HashMap gives the pairs no fixed
    	// order.
    	HashMap<String, String> params = new HashMap<String, String>();
        params.put("bigPic",intent.getStringExtra("bigPic"));
        params.put("categoryId",intent.getStringExtra("categoryId"));
        params.put("categoryName",intent.getStringExtra("categoryName"));
        params.put("id",intent.getStringExtra("id"));
        params.put("intro",intent.getStringExtra("intro"));
        params.put("name",intent.getStringExtra("name"));
        params.put("pic",intent.getStringExtra("pic"));
        params.put("price",intent.getStringExtra("price"));
        params.put("token",intent.getStringExtra("token"));
        params.put("unit",intent.getStringExtra("unit"));


        NetworkConnection.NetworkConnectionResult wsResult = NetworkConnection
                .retrieveResponseFromService("https://service.example/api/product/save",
                        NetworkConnection.METHOD_POST, params);
        return ProductSaveFactory.parseResult(wsResult.wsResponse);
    }
	
}
