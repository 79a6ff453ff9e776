/*
 * Holds the token and name parameter keys for listing categories.
 */
package com.obbero.bean;

public class CategoryListBean {
    public static final String KEY_CATEGORY_LIST_TOKEN = "token";
    public static final String KEY_CATEGORY_LIST_NAME = "name";

}
