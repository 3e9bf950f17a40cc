package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * Reply of the profile update; "OK" when saved.
 */
public class UpdateUserInfoResult implements Serializable {
    public String updateUserInfo;
}
