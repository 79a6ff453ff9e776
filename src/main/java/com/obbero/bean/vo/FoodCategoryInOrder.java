/*
 * Groups the ordered items of an order under one category name.
 */
package com.obbero.bean.vo;

import java.util.List;

public class FoodCategoryInOrder {

    public String categoryName;
    public List<FoodItemInOrder> items;

}
