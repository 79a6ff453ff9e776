/*
 * Integer codes in three families: control modes 1 to 5, content types 101 to 106, and URL modes 6
 * to 10.
 */
package com.obbero.config;

public class ModeConfig {
	public final static int CONTROL_MODE_COMMODITY = 1;
	public final static int CONTROL_MODE_IMAGE = 2;
	public final static int CONTROL_MODE_ALBUM = 3;
	public final static int CONTROL_MODE_TEXT = 4;
	public final static int CONTROL_MODE_VOICE = 5;

	/**
	 * Content types start at 101, well above the mode codes, so they cannot be mistaken for them.
	 */
	public final static int CONTENT_TYPE_IMAGE = 101;
	public final static int CONTENT_TYPE_TEXT = 102;
	public final static int CONTENT_TYPE_VOICE = 103;
	public final static int CONTENT_TYPE_URL = 104;
	public final static int CONTENT_TYPE_PAGE = 105;
	public final static int CONTENT_TYPE_GROUP = 106;
	
	/**
	 * URL modes continue at 6, right after the control modes end at 5, so the two families never
	 * share a value.
	 */
	public final static int URL_MODE_CURRENT_CM = 6;
	public final static int URL_MODE_MY_ROUTE = 7;
	public final static int URL_MODE_PLACE_WALL = 8;
	public final static int URL_MODE_GROUP = 9;
	public final static int URL_MODE_WEB = 10;
	
	
}
