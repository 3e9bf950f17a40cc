/*
 * Gson result carrying one boolean from the isReg key, which is false when the key is absent.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IsReg implements Serializable{
    @SerializedName("isReg")
    public boolean isReg;
}
