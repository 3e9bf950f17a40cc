/*
 * Gson result with two strings the server returns under the PUSH and PULL keys.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BlackResult implements Serializable {
    @SerializedName("PUSH")
    public String push;
    @SerializedName("PULL")
    public String pull;
}
