/*
 * Holds the username, password, mobile and valid keys used by login and code requests.
 */
package com.obbero.bean;

public class LoginGetCodeBean {

    public static final String KEY_USERNAME = "username";
    public static final String KEY_PASSWORD = "password";
    public static String KEY_TOKEN = null;
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_VALID = "valid";

}
