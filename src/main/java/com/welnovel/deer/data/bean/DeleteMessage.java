/*
 * Gson result holding the string the server returns under the DELETE key.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeleteMessage implements Serializable{
    @SerializedName("DELETE")
    public String deleteResult;
}
