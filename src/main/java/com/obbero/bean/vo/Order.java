/*
 * Holds one order's header as strings: table, number, times, fees and amounts, remark, and its
 * read, pay and print flags.
 */
package com.obbero.bean.vo;

public class Order {

    public String totalFee;
    public String remark;
    public String isPrint;
    public String isPay;
    public String isRead;
    public String id;
    public String diningTable;
    public String orderNo;
    public String orderTime;
    public String totalAmount;
    public String payTime;

}
