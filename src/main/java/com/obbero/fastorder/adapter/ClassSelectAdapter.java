/*
 * Reuses the food-classification rows and passes the parent one false flag per list entry, so no
 * row starts selected.
 */
package com.obbero.fastorder.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择菜品分类：每行显示分类的name，没有选中状态
 */
public class ClassSelectAdapter extends FoodManagementFoodClassificationAdapter {

	public ClassSelectAdapter(Context context, ArrayList list) {
		super(context, list, new ArrayList<Boolean>(Collections.nCopies(list.size(), false)));
	}
}
