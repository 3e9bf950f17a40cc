/*
 * Gson result holding the string returned under the REPLY key.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReplyResult implements Serializable{
    @SerializedName("REPLY")
    public String reply;
}
