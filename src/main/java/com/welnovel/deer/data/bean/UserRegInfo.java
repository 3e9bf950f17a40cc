/*
 * Carries one flat set of public fields. Every field except status is a String, so coordinates,
 * dates and flags such as isAnonymous are held as text, and fields that are never set stay null.
 */
package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * What is sent to sign in, register and publish a post; UserRegParams turns it into request parts.
 */
public class UserRegInfo implements Serializable {
    public String phoneNum;
    public String ip;
    public String gender;
    public String platform;
    public String nickname;
    public String weNum;
    public String imei;
    public String model;
    public String sysName;
    public String sysCode;
    public String networkMode;
    public String year;
    public String month;
    public String day;
    public String constellation;
    public String country;
    public String province;
    public String city;
    public String district;
    public String autograph;
    public String longitude;
    public String latitude;
    public String professionId;
    public String tag1;
    public String tag2;
    public String tag3;
    public String tag4;
    public String tag5;
    public String content;
    public String attacheInfoDataType;
    public String publicStatus;
    public String isTopic;
    public String topicTitle;
    public String isAnonymous;
    /**
     * status is the only primitive field, so it defaults to 0 rather than null when unset.
     */
    public int status;
}
