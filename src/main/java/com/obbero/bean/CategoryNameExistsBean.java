/*
 * Holds the name, token and id parameter keys for a category name check request.
 */
package com.obbero.bean;

public class CategoryNameExistsBean {

    public static final String KEY_CATEGORY_NAME_EXISTS_NAME = "name";
    public static final String KEY_CATEGORY_NAME_EXISTS_TOKEN = "token";
    public static final String KEY_CATEGORY_NAME_EXISTS_ID = "id";

}
