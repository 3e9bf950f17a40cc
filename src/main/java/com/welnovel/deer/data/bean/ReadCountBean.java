/*
 * Parcelable unread-message counter that Gson fills from the unReadCount key and that is rebuilt
 * from a Parcel through CREATOR.
 */
package com.welnovel.deer.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReadCountBean implements Parcelable {

    @SerializedName("unReadCount")
    public int unReadCount;

    /**
     * Reads the single int that writeToParcel writes, so both sides must change together if fields
     * are added.
     */
    public ReadCountBean(Parcel in) {
        unReadCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(unReadCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReadCountBean> CREATOR = new Creator<ReadCountBean>() {
        @Override
        public ReadCountBean createFromParcel(Parcel in) {
            return new ReadCountBean(in);
        }

        @Override
        public ReadCountBean[] newArray(int size) {
            return new ReadCountBean[size];
        }
    };
}
