/*
 * Maps one category from JSON with Gson, reading its name, id and orderNo, and filling items from
 * the productList array. Every field is marked for serializing when Gson honours Expose.
 */
package com.obbero.bean.vo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FoodCategory {

    @Expose(serialize = true)
    @SerializedName("name")
    public String name;

    @Expose(serialize = true)
    @SerializedName("id")
    public String id;

    @Expose(serialize = true)
    @SerializedName("orderNo")
    public String orderNo;

    @Expose(serialize = true)
    @SerializedName("productList")
    public List<FoodItem> items;

}
