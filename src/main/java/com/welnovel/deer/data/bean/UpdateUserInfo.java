package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * Body of the profile update; fields left null are not sent.
 */
public class UpdateUserInfo implements Serializable {
    public String nickname;
    public String autograph;
    public String year;
    public String month;
    public String date;
    public String constellation;
    public String weixinId;
    public String professionId;
    public String tag1;
    public String tag2;
    public String tag3;
    public String tag4;
    public String tag5;
}
