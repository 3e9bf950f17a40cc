package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * Reply of recording a share; "OK" when recorded.
 */
public class ShareResult implements Serializable {
    public String shared;
}
