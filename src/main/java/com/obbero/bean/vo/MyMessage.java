/*
 * Maps one message from JSON with Gson and reports whether it is unread from its isRead text.
 */
package com.obbero.bean.vo;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyMessage {

    @Expose(serialize = true)
    @SerializedName("content")
    public String content;

    @Expose(serialize = true)
    @SerializedName("id")
    public int id;

    @Expose(serialize = true)
    @SerializedName("isRead")
    public String isRead;

    @Expose(serialize = true)
    @SerializedName("pubTime")
    public String pubTime;

    @Expose(serialize = true)
    @SerializedName("title")
    public String title;

    /**
     * Returns true only when isRead is exactly "0"; null, empty, "1" or any other text counts as
     * read.
     */
    public boolean isUnRead() {
        if (!TextUtils.isEmpty(this.isRead) && this.isRead.equals("0"))
            return true;

        return false;
    }
}
