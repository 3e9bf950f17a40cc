/*
 * Serializable holder that pairs a UserBean with an image URL string through getters and setters.
 * Both start null, and Java serialization of it also needs UserBean to be serializable.
 */
package com.welnovel.deer.data.bean;

import java.io.Serializable;

public class InterActiveBean implements Serializable{
    private UserBean userBean;
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }
}
