/*
 * Holds the token, jsonData and categoryId keys for reordering products within a category.
 */
package com.obbero.bean;

public class ProductMoveOrderNoBean {

    public static final String PRODUCT_MOVE_ORDER_KEY_TOKEN = "token";
    public static final String PRODUCT_MOVE_ORDER_KEY_JSONDATA = "jsonData";
    public static final String PRODUCT_MOVE_ORDER_KEY_CATEGORY_ID = "categoryId";

}
