/*
 * Gson wrapper whose list of topic beans is read from the hots key.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 热门话题
 */
public class HotTopic implements Serializable{
    @SerializedName("hots")
    public List<TopicBean> list;
}
