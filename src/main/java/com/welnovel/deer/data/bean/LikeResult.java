/*
 * Gson result holding two strings returned under the LIKES and LIKED keys.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LikeResult implements Serializable {
    @SerializedName("LIKES")
    public String likes;
    @SerializedName("LIKED")
    public String liked;
}
