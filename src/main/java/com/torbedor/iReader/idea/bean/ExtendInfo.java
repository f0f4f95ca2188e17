package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** The extra part of a note the server may send; the app reads nothing of it, it is only kept and passed on. */
public class ExtendInfo implements Parcelable {

    public ExtendInfo() {
    }

    protected ExtendInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtendInfo> CREATOR = new Creator<ExtendInfo>() {
        @Override
        public ExtendInfo createFromParcel(Parcel source) {
            return new ExtendInfo(source);
        }

        @Override
        public ExtendInfo[] newArray(int size) {
            return new ExtendInfo[size];
        }
    };
}
