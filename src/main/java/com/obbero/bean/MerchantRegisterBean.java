/*
 * Holds the mobile, password and validCode keys for a merchant registration request.
 */
package com.obbero.bean;

public class MerchantRegisterBean {

    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_VALID_CODE = "validCode";

}
