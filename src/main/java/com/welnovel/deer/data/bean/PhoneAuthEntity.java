package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * Error reply of the SMS sign-in service: its status code and texts.
 */
public class PhoneAuthEntity implements Serializable {
    private int status;
    private String description;
    private String detail;

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }
}
