/*
 * Plain public fields that hold one user's profile as the user queries return it, read and written
 * directly with no accessors.
 */
package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * A user's profile, as the user queries give it.
 */
public class UserInfoDetail implements Serializable {
    public long uId;
    public String nickname;
    public String headImg;
    public String bgImg;
    public int age;
    public String gender;
    public String grade;
    /**
     * year, month and date are three separate strings, not one date value.
     */
    public String year;
    public String month;
    public String date;
    public String industry;
    public String profession;
    public String province;
    public String city;
    public String tag1;
    public String tag2;
    public String tag3;
    public String tag4;
    public String tag5;
    public String weixinId;
    public boolean applicationStatus;
}
