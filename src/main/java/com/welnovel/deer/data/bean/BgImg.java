/*
 * Gson bean that pairs a user id with a background image string, read from the id and bg keys.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BgImg implements Serializable{
    @SerializedName("id")
    public long uId;
    @SerializedName("bg")
    public String bgImg;
}
