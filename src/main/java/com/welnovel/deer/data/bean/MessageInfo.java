/*
 * Gson bean for one chat message, plus a client-side flag that is read through getMsgType and set
 * through setMsgType.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    @SerializedName("messageId")
    public long messageId; //消息Id
    @SerializedName("sendUserId")
    public long sendUserId; //发送信息的用户Id
    @SerializedName("sendUserNickname")
    public String sendUserNickname; //发送信息的用户昵称
    @SerializedName("sendUserHead")
    public String sendUserHead;   //发送信息的用户头像
    @SerializedName("sendDateTime")
    public String sendDateTime;  //发送信息时间
    @SerializedName("content")
    public String content; //信息内容
    /**
     * Defaults to true and has no serialized name, so Gson leaves it true unless the JSON carries
     * an isComMeg key.
     */
    private boolean isComMeg = true;

    public boolean getMsgType() {
        return isComMeg;
    }

    public void setMsgType(boolean isComMsg) {
        isComMeg = isComMsg;
    }
}
