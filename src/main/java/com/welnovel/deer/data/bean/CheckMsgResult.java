/*
 * Parcelable result whose single flag comes from the HAS key, and which can be passed between
 * Android components through the CREATOR below.
 */
package com.welnovel.deer.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CheckMsgResult implements Parcelable {

    @SerializedName("HAS")
    public boolean HAS;

    /**
     * Reads the flag from one byte, where any nonzero byte means true, so it must mirror
     * writeToParcel.
     */
    public CheckMsgResult(Parcel in) {
        HAS = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes true as 1 and false as 0, because the flag is stored in the Parcel as a single
        // byte.
        dest.writeByte((byte) (HAS ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckMsgResult> CREATOR = new Creator<CheckMsgResult>() {
        @Override
        public CheckMsgResult createFromParcel(Parcel in) {
            return new CheckMsgResult(in);
        }

        @Override
        public CheckMsgResult[] newArray(int size) {
            return new CheckMsgResult[size];
        }
    };
}
