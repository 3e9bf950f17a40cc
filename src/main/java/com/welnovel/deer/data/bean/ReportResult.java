package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * Reply of a report; "OK" when taken.
 */
public class ReportResult implements Serializable {
    public String reported;
}
