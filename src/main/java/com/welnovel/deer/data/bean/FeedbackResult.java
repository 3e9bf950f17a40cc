/*
 * Parcelable wrapper for the string returned under the FEEDBACK key, rebuilt from a Parcel through
 * CREATOR.
 */
package com.welnovel.deer.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeedbackResult implements Parcelable{
    public static final Creator<FeedbackResult> CREATOR = new Creator<FeedbackResult>() {
        @Override
        public FeedbackResult createFromParcel(Parcel in) {
            return new FeedbackResult(in);
        }

        @Override
        public FeedbackResult[] newArray(int size) {
            return new FeedbackResult[size];
        }
    };

    @SerializedName("FEEDBACK")
    public String feedback;

    /**
     * Reads the one string that writeToParcel writes, so both sides must change together if fields
     * are added.
     */
    public FeedbackResult(Parcel in) {
        feedback = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feedback);
    }
}
