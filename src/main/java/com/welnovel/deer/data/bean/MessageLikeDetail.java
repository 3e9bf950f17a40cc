/*
 * Gson bean for one like message, holding message, user and post ids, text, type, head image,
 * attachment type and a list of attachment file strings.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageLikeDetail implements Serializable{
    @SerializedName("messageId")
    public long messageId; ////消息ID
    @SerializedName("content")
    public String content; ////消息内容
    @SerializedName("type")
    public String type; //// 消息类型
    @SerializedName("userId")
    public long userId; ////用户ID
    @SerializedName("head")
    public String head; ////头像URL
    @SerializedName("attacheType")
    public String attacheType; ////附件类型
    @SerializedName("dynamicInfoId")
    public long dynamicInfoId; ////动态Id
    /**
     * Null rather than empty when the filenameList key is absent.
     */
    @SerializedName("filenameList")
    public ArrayList<String> filenameList; ////附件Url

}
