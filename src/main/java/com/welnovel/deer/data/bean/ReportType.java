package com.welnovel.deer.data.bean;

import java.io.Serializable;

/**
 * A report category offered in the report dialog.
 */
public class ReportType implements Serializable {
    public long reportTypeId;
    public String reportTypeName;

    public long getReportTypeId() {
        return reportTypeId;
    }
}
