package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * Reply of marking all messages read; "OK" when done.
 */
public class UpdateAllBean implements Serializable {
    public String updateStatus;
}
