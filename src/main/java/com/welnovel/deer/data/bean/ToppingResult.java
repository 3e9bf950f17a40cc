package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * Reply of pinning a post; "OK" when done.
 */
public class ToppingResult implements Serializable {
    public String topping;
}
