/*
 * Id and name pair filled by Gson or by its constructor. toString returns the name, so a list
 * widget that prints items through toString shows the name.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NameIdBean implements Serializable{
    @SerializedName("id")
    public long id;
    @SerializedName("name")
    public String name;

    /**
     * The int argument is widened to the long field.
     */
    public NameIdBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
