/*
 * Holds one system message as five Strings and carries it between Android components as a
 * Parcelable. The list parser builds it from a reply, and CREATOR rebuilds it from a Parcel by
 * reading the fields back in the order writeToParcel wrote them.
 */
package com.obbero.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 系统消息, one entry of /api/message/list.
 */
public class MessageListBeen implements Parcelable {

    private String id;
    private String title;
    private String content;
    private String pubTime;
    private String isRead;

    public MessageListBeen(String id, String title, String content, String pubTime, String isRead) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.pubTime = pubTime;
        this.isRead = isRead;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPubTime() {
        return pubTime;
    }

    /** "0" = unread. */
    public String getIsRead() {
        return isRead;
    }

    /** The content with its <img> tags taken out, for the one-line preview. */
    public String getContentWithoutImgTag(String content) {
        // Works on its argument, not on the content field. The pattern removes each tag from
        // "<img" up to its first ">", e.g. "a<img src=x>b" becomes "ab".
        return content.replaceAll("<img[^>]*>", "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match createFromParcel, whose readString calls run left to right
        // as id, title, content, pubTime, isRead. Adding or moving a field means changing both
        // places.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(pubTime);
        dest.writeString(isRead);
    }

    public static final Parcelable.Creator<MessageListBeen> CREATOR = new Parcelable.Creator<MessageListBeen>() {
        @Override
        public MessageListBeen createFromParcel(Parcel source) {
            return new MessageListBeen(source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString());
        }

        @Override
        public MessageListBeen[] newArray(int size) {
            return new MessageListBeen[size];
        }
    };
}
