/*
 * Holds the request keys for saving a product: its name, intro, price, unit, picture and big
 * picture, its category id and name, plus the token.
 */
package com.obbero.bean;

public class ProductSaveBean {

    public static final String PRODUCT_SAVE_KEY_NAME = "name";
    public static final String PRODUCT_SAVE_KEY_TOKEN = "token";
    public static final String PRODUCT_SAVE_KEY_INTRO = "intro";
    public static final String PRODUCT_SAVE_KEY_ID = "id";
    public static final String PRODUCT_SAVE_KEY_BIGPIC = "bigPic";
    /**
     * The picture goes under pic, the same name FoodItem maps for its pic field.
     */
    public static final String PRODUCT_SAVE_KEY_PIC = "pic";
    public static final String PRODUCT_SAVE_KEY_PRICE = "price";
    public static final String PRODUCT_SAVE_KEY_UNIT = "unit";
    public static final String PRODUCT_SAVE_KEY_CATEGORYID = "categoryId";
    public static final String PRODUCT_SAVE_KEY_CATEGORYNAME = "categoryName";

}
