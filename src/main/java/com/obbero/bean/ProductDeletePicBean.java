/*
 * Holds the token key and the small and big picture keys for removing product pictures.
 */
package com.obbero.bean;

public class ProductDeletePicBean {

    public static final String PRODUCT_DELETE_PIC_KEY_TOKEN = "token";
    public static final String PRODUCT_DELETE_PIC_KEY_SMALLPIC = "smallPic";
    public static final String PRODUCT_DELETE_PIC_KEY_BIGPIC = "bigPic";

}
