package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * Reply envelope of every request: {"code": 200, "message": "...", "data": ...}. Any code other than
 * 200 is a failure whose message is shown to the user.
 */
public class HttpResult<T> implements Serializable {
    public int code;
    public String message;
    public T data;

    public boolean isSuccessful() {
        return code == 200;
    }
}
