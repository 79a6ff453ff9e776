package com.obbero.fastorder.myview;

/**
 * 滚轮控件，只作为OnWheelChangedListener和OnWheelScrollListener的参数类型
 */
public class WheelView {
}
