/*
 * Holds the key strings for two display flags and an order id.
 */
package com.obbero.bean;

public class FoodManagerBean {

    public static final String KEY__SHOW_CATAROYCONTAINPRODUCT = "showCategoryContainsProduct";
    public static final String KEY_SHOW_UNCATEGORY = "showUncategory";
    public static final String KEY_ORDER_ID = "orderId";

}
