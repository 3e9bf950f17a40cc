/*
 * One page of messages from Gson: a like summary under likes, the page and item counts, and the
 * message list. Keys that are absent leave null or zero.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageAll implements Serializable{

    @SerializedName("likes")
    public MessageLike like;

    @SerializedName("totalPage")
    public int TotalPage;						//列表总页数
    @SerializedName("totalCount")
    public int TotalSize;						//列表总条数

    @SerializedName("list")
    public ArrayList<MessageDetail> DataList;

}
