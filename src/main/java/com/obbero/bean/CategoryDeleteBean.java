/*
 * Holds the token and id parameter keys for deleting a category.
 */
package com.obbero.bean;

public class CategoryDeleteBean {
    
    public static final String KEY_CATEGORY_DELETE_TOKEN = "token";
    public static final String KEY_CATEGORY_DELETE_ID = "id";

}
