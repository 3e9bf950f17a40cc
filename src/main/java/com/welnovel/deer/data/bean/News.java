/*
 * Serializable holder that pairs a UserBean with a content string through getters and setters.
 * Both start null, and Java serialization of it also needs UserBean to be serializable.
 */
package com.welnovel.deer.data.bean;

import java.io.Serializable;

public class News implements Serializable {
    private UserBean userBean;
    private String content;

    public String getContent() {
        return content;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }
}
