/*
 * Holds the token and id keys for a product delete request.
 */
package com.obbero.bean;

public class ProductDeleteBean {

    public static final String PRODUCT_DELETE_KEY_TOKEN = "token";
    public static final String PRODUCT_DELETE_KEY_ID = "id";

}
