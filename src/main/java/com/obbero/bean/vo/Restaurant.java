/*
 * Holds a restaurant's name, phone and address as plain text.
 */
package com.obbero.bean.vo;

public class Restaurant {

    public String name;
    public String phone;
    public String addr;
}
