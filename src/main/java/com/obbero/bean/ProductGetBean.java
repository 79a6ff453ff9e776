/*
 * Holds the token and id keys for fetching one product.
 */
package com.obbero.bean;

public class ProductGetBean {
    public static final String PRODUCT_GET_KEY_TOKEN = "token";
    public static final String PRODUCT_GET_KEY_ID = "id";

}
