/*
 * Plain request body with an int type and the id of the blocked user.
 */
package com.welnovel.deer.data.bean;

import java.io.Serializable;

public class BlackRequest implements Serializable {
    public int type;
    public long blackUserId;
}
