/*
 * Gson result holding the string returned under the DELETED key.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeleteBean implements Serializable {
    @SerializedName("DELETED")
    public String deleted;

}
