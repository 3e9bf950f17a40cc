/*
 * Gson result with a CHANGED boolean, which is false when absent, and an UPDATE string.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationResult implements Serializable {
    @SerializedName("CHANGED")
    public boolean changed;
    @SerializedName("UPDATE")
    public String update;
}
