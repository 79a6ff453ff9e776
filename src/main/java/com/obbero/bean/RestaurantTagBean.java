/*
 * Holds one restaurant tag as a public id and name pair.
 */
package com.obbero.bean;

public class RestaurantTagBean {

    public String tagId;
    public String tagName;

}
