/*
 * Holds the token and jsonData parameter keys for a category save request.
 */
package com.obbero.bean;

public class CategorySaveBean {

    public static final String KEY_CATEGORY_SAVE_JSONDATA = "jsonData";
    public static final String KEY_CATEGORY_SAVE_TOKEN = "token";

}
