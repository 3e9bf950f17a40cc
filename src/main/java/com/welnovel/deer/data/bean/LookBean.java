package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * A card of the nearby people.
 */
public class LookBean implements Serializable {
    public long uid;
    public String nickname;
    public int age;
    public String province;
    public String img;
    public boolean applicationStatus;
}
