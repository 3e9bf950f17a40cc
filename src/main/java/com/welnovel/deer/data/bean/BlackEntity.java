/*
 * Gson bean for one block-list entry: id, nickname, head image and time, each read from its own
 * JSON key.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BlackEntity implements Serializable {
    @SerializedName("id")
    public long uId;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("head")
    public String head;
    @SerializedName("time")
    public String time;
}
