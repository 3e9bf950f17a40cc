/*
 * Gson summary whose count and content come from the count1 and content1 keys.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MessageLike implements Serializable{

    @SerializedName("count1")
    public int count;
    @SerializedName("content1")
    public String content;


}
