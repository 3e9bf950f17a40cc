/*
 * Gson bean that pairs a user id with a head image string, read from the id and head keys.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HeadImg implements Serializable{
    @SerializedName("id")
    public long uId;
    @SerializedName("head")
    public String headImg;
}
