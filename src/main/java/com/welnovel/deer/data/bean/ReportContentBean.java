/*
 * Report payload mapped by Gson: a category id, the id of the reported item, an int report type
 * and the free text of the report.
 */
package com.welnovel.deer.data.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportContentBean implements Serializable{
    @SerializedName("categoryId")
    public long categoryId; //举报内容类目编号

    @SerializedName("beingReportId")
    public long beingReportId;//被举报的编号Id

    @SerializedName("reportType")
    public int reportType;//举报类型

    @SerializedName("reportContent")
    public String reportContent; //具体的举报内容

}
