/*
 * Gson result holding two strings returned under the RELEASE and RELEASED keys.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReleaseResult implements Serializable{
    @SerializedName("RELEASE")
    public String release;
    @SerializedName("RELEASED")
    public String released;
}
