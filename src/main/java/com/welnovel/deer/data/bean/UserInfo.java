package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * Reply of the user queries; the user's data is under the key "userInfo".
 */
public class UserInfo implements Serializable {
    public UserInfoDetail userInfo;
}
