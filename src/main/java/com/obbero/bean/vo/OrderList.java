/*
 * Declares an empty type with no fields or methods.
 */
package com.obbero.bean.vo;

public class OrderList {
}
