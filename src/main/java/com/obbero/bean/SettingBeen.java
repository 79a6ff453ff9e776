/*
 * Holds the request keys for settings calls, such as feedback content, mobile and validation code,
 * old and new password, token, and a message id for read state.
 */
package com.obbero.bean;

public class SettingBeen {

    public static final String KEY_CONTENT = "content";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_VALIDCODE = "validCode";
    public static final String KEY_PASSWORD = "password";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_READ_STATE = "messageId";
    public static final String KEY_OLD_PASSWORD = "oldPassword";

}
