/*
 * Holds one nearby person's profile for the detail screen: name, age, gender, sign, work, location
 * down to district, five tag slots, the attacheList strings and a status flag. Only getters are
 * declared, so nothing in this class changes the fields after construction.
 */
package com.welnovel.deer.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The profile shown on a nearby person's detail screen.
 */
public class LookDetailBean implements Serializable {
    /**
     * The String fields default to null and age to 0 until a value is stored.
     */
    private String nickname;
    private int age;
    private String gender;
    private String constellation;
    private String industry;
    private String profession;
    private String province;
    private String city;
    private String district;
    private String tag1;
    private String tag2;
    private String tag3;
    private String tag4;
    private String tag5;
    /**
     * Starts as an empty list, so a fresh object returns an empty list from getAttacheList, not
     * null.
     */
    private List<String> attacheList = new ArrayList<>();
    private boolean applicationStatus;

    public String getNickname() {
        return nickname;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getIndustry() {
        return industry;
    }

    public String getProfession() {
        return profession;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTag1() {
        return tag1;
    }

    public String getTag2() {
        return tag2;
    }

    public String getTag3() {
        return tag3;
    }

    public String getTag4() {
        return tag4;
    }

    public String getTag5() {
        return tag5;
    }

    /**
     * Returns the stored list itself, so changes the caller makes alter this object's list.
     */
    public List<String> getAttacheList() {
        return attacheList;
    }

    public boolean isApplicationStatus() {
        return applicationStatus;
    }
}
