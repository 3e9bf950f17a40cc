/*
 * Parcelable comment record that Gson fills from the JSON keys named on each field and that is
 * passed between Android components through CREATOR. The Parcel constructor and writeToParcel must
 * keep the same field order and types, because a Parcel carries no field names: two longs, then
 * five strings, then a long.
 */
package com.welnovel.deer.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommentBean implements Parcelable{
    @SerializedName("userId")
    public long userId;  //评论人userId
    @SerializedName("commentId")
    public long commentId;   //评论ID
    @SerializedName("nickname")
    public String nickname;  //评论人昵称
    @SerializedName("head")
    public String head;  //评论人头像
    @SerializedName("content")
    public String content;   //评论内容
    @SerializedName("dateTime")
    public String dateTime;  //评论时间
    @SerializedName("isOrNotLikes")
    public String isOrNotLikes;  //是否点赞
    /**
     * Stored as a long count, while isOrNotLikes above is held as a string rather than a boolean.
     */
    @SerializedName("likes")
    public long likes;   //点赞次数

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so inserting, removing or
     * reordering a field on only one side shifts every later read.
     */
    public CommentBean(Parcel in) {
        userId = in.readLong();
        commentId = in.readLong();
        nickname = in.readString();
        head = in.readString();
        content = in.readString();
        dateTime = in.readString();
        isOrNotLikes = in.readString();
        likes = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(commentId);
        dest.writeString(nickname);
        dest.writeString(head);
        dest.writeString(content);
        dest.writeString(dateTime);
        dest.writeString(isOrNotLikes);
        dest.writeLong(likes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommentBean> CREATOR = new Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            return new CommentBean(in);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return new CommentBean[size];
        }
    };
}
