/*
 * Parcelable topic summary with a total count, a title and an array of attachment strings, each
 * mapped from the JSON key named on its field.
 */
package com.welnovel.deer.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 搜索界面热门话题
 */
public class HotTopicBean implements Parcelable {
    @SerializedName("totalCount")
    public long totalCount;		//总数
    @SerializedName("topicTitle")
    public String topicTitle;			//话题标题
    @SerializedName("attacheFileList")
    public String[] attacheFileList;           //附件URL集合

    /**
     * Reads a long, a string and a string array in the order writeToParcel writes them. An array
     * written as null comes back as null rather than empty.
     */
    public HotTopicBean(Parcel in) {
        totalCount = in.readLong();
        topicTitle = in.readString();
        attacheFileList = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(totalCount);
        dest.writeString(topicTitle);
        dest.writeStringArray(attacheFileList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HotTopicBean> CREATOR = new Creator<HotTopicBean>() {
        @Override
        public HotTopicBean createFromParcel(Parcel in) {
            return new HotTopicBean(in);
        }

        @Override
        public HotTopicBean[] newArray(int size) {
            return new HotTopicBean[size];
        }
    };
}
