/*
 * Generic result page whose list starts empty, so a missing list key leaves an empty list instead
 * of null.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DataList<T> implements Serializable{
    public int TotalSize = 0;				//列表总条数
    @SerializedName("totalPage")
    public int TotalPage = 0;				//列表总页数
    @SerializedName("list")
    public ArrayList<T> DataList = new ArrayList<>();   //数据列表
}
