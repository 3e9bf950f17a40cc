/*
 * Gson result holding the string the server returns under the APPLICATION key.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddWeChatResult implements Serializable {
    @SerializedName("APPLICATION")
    public String addWechat;
}
