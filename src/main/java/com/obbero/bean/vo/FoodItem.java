/*
 * Maps one product from JSON with Gson. Every field, including price, ids and orderNo, is kept as
 * a String, so callers convert numbers themselves.
 */
package com.obbero.bean.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FoodItem {

    @Expose(serialize = true)
    @SerializedName("categoryName")
    public String categoryName;

    @Expose(serialize = true)
    @SerializedName("unit")
    public String unit;

    @Expose(serialize = true)
    @SerializedName("intro")
    public String intro;

    /**
     * Price arrives as text, so any sum or comparison must parse it first and handle a null or
     * malformed value.
     */
    @Expose(serialize = true)
    @SerializedName("price")
    public String price;

    @Expose(serialize = true)
    @SerializedName("pic")
    public String pic;

    @Expose(serialize = true)
    @SerializedName("orderNo")
    public String orderNo;

    @Expose(serialize = true)
    @SerializedName("name")
    public String name;

    @Expose(serialize = true)
    @SerializedName("id")
    public String id;

    @Expose(serialize = true)
    @SerializedName("bigPic")
    public String bigPic;

    @Expose(serialize = true)
    @SerializedName("categoryId")
    public String categoryId;
}
