/*
 * Gson bean for one message row, whose content and count fields are read from the content2 and
 * count2 keys rather than from keys matching their names.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageDetail implements Serializable {
    @SerializedName("messageId")
    public long messageId; ////消息ID
    @SerializedName("userId")
    public long userId;  ////用户ID
    @SerializedName("head")
    public String head; ////头像URL
    @SerializedName("nickname")
    public String nickname; ////用户昵称
    @SerializedName("type")
    public String type; //// 消息类型
    @SerializedName("flag2")
    public int flag2;
    @SerializedName("content2")
    public String content; ////消息内容
    @SerializedName("count2")
    public int count;
    @SerializedName("createTime")   //时间
    public String createTime;

    @SerializedName("weixinId")
    public String weixinId;

    @SerializedName("flag")
    public int flag;


    @SerializedName("isOrNotApplication")
    public boolean isOrNotApplication;
    /**
     * Client-side flags that start false. No serialized name is given for them, so Gson fills them
     * only from JSON keys that match the field names.
     */
    public boolean isShowEdt = false;
    public boolean isShowEdt2 = false;


}
