/*
 * Fixed 800 by 800 pixel dimensions for food images.
 */
package com.obbero.config;

public class Constant {
	public static final int FOOD_IMAGE_HEIGHT = 800;
	public static final int FOOD_IMAGE_WIDTH = 800;
}
