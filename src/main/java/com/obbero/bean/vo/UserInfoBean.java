/*
 * Keeps the merchant session in static fields shared across the app and mirrors it in the private
 * login_sp preferences file. saveUserInfo writes a session and clears the in-memory token.
 * getUserInfo copies stored values back only while the token is empty, and userLogout wipes the
 * fields and the file alike.
 */
package com.obbero.bean.vo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obbero.fastorder.util.StringUtil;

public class UserInfoBean {

    public static String password;//密码
    public static String username;//用户名
    public static String token;
    public static boolean isAutoLogin;
    public static String bindMobile;//绑定手机号
    public static String changedPassword;//改过密码
    public static String merchantName;//商户名称
    public static String merchantNo;//商户ID

    /**
     * Clears every static field, then clears and commits the whole login_sp file, so no stored
     * session or auto-login flag survives.
     */
    public static void userLogout(Context context) {
        password = null;
        username = null;
        isAutoLogin = false;
        token = null;
        bindMobile = null;
        changedPassword = null;
        merchantNo = null;
        merchantName = null;
        final SharedPreferences mLoginSP = UserInfoBean.getLoginSP(context);
        final SharedPreferences.Editor editor = mLoginSP.edit();
        editor.clear();
        editor.commit();
        editor.putString("token", token);
    }

    /**
     * Does nothing while a token is in memory. Otherwise each present key overwrites its field,
     * and fields for absent keys keep their values.
     */
    public static void getUserInfo(Context context) {
        final SharedPreferences mLoginSP = UserInfoBean.getLoginSP(context);
        if (StringUtil.isEmpty(token)) {
            if (mLoginSP.contains("password")) {
                password = mLoginSP.getString("password", "");
            }

            if (mLoginSP.contains("username")) {
                username = mLoginSP.getString("username", "");
            }

            if (mLoginSP.contains("token")) {
                token = mLoginSP.getString("token", "");
            }

            if (mLoginSP.contains("changedPassword")) {
                changedPassword = mLoginSP.getString("changedPassword", "");
            }

            if (mLoginSP.contains("bindMobile")) {
                bindMobile = mLoginSP.getString("bindMobile", "");
            }
            if (mLoginSP.contains("merchantNo")) {
                merchantNo = mLoginSP.getString("merchantNo", "");
            }

            if (mLoginSP.contains("merchantName")) {
                merchantName = mLoginSP.getString("merchantName", "");
            }

            if (mLoginSP.contains("isAutoLogin")) {
                isAutoLogin = mLoginSP.getBoolean("isAutoLogin", false);
            }
        }
    }

    /**
     * Other methods here take a SharedPreferences argument; callers must pass this file for
     * getUserInfo and getAutoLogin to see what was written.
     */
    public static SharedPreferences getLoginSP(Context context) {
        return context.getSharedPreferences("login_sp", Activity.MODE_PRIVATE);
    }

    /**
     * Writes the whole session in one synchronous commit; a null string value removes its key
     * instead of storing null.
     */
    public static void saveUserInfo(SharedPreferences sp, String password, String username, boolean isAutoLogin, String token,
                                    String bindMobile, String changedPassword,
                                    String merchantNo, String merchantName) {
        final SharedPreferences.Editor editor = sp.edit();
        editor.remove("password");// the password is not kept on the phone
        editor.putString("username", username);
        editor.putString("token", token);
        editor.putBoolean("isAutoLogin", isAutoLogin);
        editor.putString("bindMobile", bindMobile);
        editor.putString("changedPassword", changedPassword);
        editor.putString("merchantNo", merchantNo);
        editor.putString("merchantName", merchantName);
        editor.commit();
        UserInfoBean.token = null;// getUserInfo then reloads the new session
    }

    /**
     * Stores one string under any key and commits at once.
     */
    public static void save(SharedPreferences sp, String key, String content) {
        final SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, content);
        editor.commit();
    }

    /**
     * Changes only the stored flag, not the static isAutoLogin field.
     */
    public static void saveAutoLogin(SharedPreferences sp, boolean isAutoLogin) {
        final SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("isAutoLogin", isAutoLogin);
        editor.commit();
    }

    /**
     * Reads the file on each call rather than the static field, returning false when the key is
     * absent.
     */
    public static boolean getAutoLogin(Context context) {
        boolean isAuto = false;
        final SharedPreferences mLoginSP = UserInfoBean.getLoginSP(context);

        if (mLoginSP.contains("isAutoLogin")) {
            isAuto = mLoginSP.getBoolean("isAutoLogin", false);
        }
        return isAuto;
    }

}
