/*
 * Gson result holding the string returned under the UPLOADREGID key.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class JpushRegResult implements Serializable {
    @SerializedName("UPLOADREGID")
    public String uploadRegId;
}
