package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * Reply of sending a message; "OK" when sent.
 */
public class SendResult implements Serializable {
    public String send;
}
