/*
 * Holds one ordered product line with its price, amount, total and picture, all as text.
 */
package com.obbero.bean.vo;

public class FoodItemInOrder {

    public String orderId;
    public String productId;
    public String productName;
    public String price;
    public String amount;
    public String total;
    public String picUrl;
    public String id;

}
