/*
 * Holds the keys used by order requests and replies. They cover order filters such as number,
 * remark, time range and table, and item fields such as product id and amount. They also cover the
 * read, pay and print state flags, plus the jsonData, lastQueryTime and result keys.
 */
package com.obbero.bean;

public class OrderListBean {

    public static final String KEY_ORDERNO = "orderNo";
    public static final String KEY_REMARK = "remark";
    public static final String KEY_ORDER_TIMEEND = "orderTimeEnd";
    public static final String KEY_ORDER_TIMESTART = "orderTimeStart";
    public static final String KEY_DINGTABLE = "diningTable";
    public static final String KEY_PRODUCT_AMOUNT = "amount";
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_JSONDATA = "jsonData";
    public static final String KEY_ISREAD = "isRead";
    public static final String KEY_ISPAY = "isPay";
    public static final String KEY_ISPRINT = "isPrint";
    public static final String KEY_PRODUCT_RESULT = "result";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_ORDER_ID = "orderId";
    public static final String KEY_LAST_QUERYTIME = "lastQueryTime";
    /**
     * The delete key is itemId, not the plain id key above.
     */
    public static final String KEY_DELETE_ITEM = "itemId";

}
