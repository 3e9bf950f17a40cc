/*
 * Category with an id, a name and a child list of NameIdBean entries read by Gson. toString
 * returns the name, and the constructor leaves the list null.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProfessionBean implements Serializable{
    @SerializedName("id")
    public long pid;
    @SerializedName("name")
    public String pName;
    @SerializedName("list")
    public List<NameIdBean> list;

    public ProfessionBean(int id, String name) {
        this.pid = id;
        this.pName = name;
    }

    @Override
    public String toString() {
        return pName;
    }
}
