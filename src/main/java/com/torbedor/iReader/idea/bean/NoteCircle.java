/*
 * Describes the reader circle a note belongs to: five strings that callers set and read through
 * plain accessors. It is Parcelable so it can travel inside a parcelled Note. The writer and the
 * Parcel constructor handle the fields in the same fixed order.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe: 书友圈子
 */
public class NoteCircle implements Parcelable {
    /* 圈子图片 */
    private String image;
    /* 圈子的类型 */
    private String circle_type;
    /* 圈子描述 */
    private String circle_desc;
    /* 圈子的名称 */
    private String circle_name;
    /* 圈子code */
    private String circle_code;

    public NoteCircle() {
    }

    public void setCircleCode(String circle_code) {
        this.circle_code = circle_code;
    }

    public String getCircleDesc() {
        return circle_desc;
    }

    public String getCircleCode() {
        return circle_code;
    }

    public String getCircleName() {
        return circle_name;
    }

    public String getCircleType() {
        return circle_type;
    }

    public void setCircleName(String circle_name) {
        this.circle_name = circle_name;
    }

    public String getImage() {
        return image;
    }

    public void setCircleDesc(String circle_desc) {
        this.circle_desc = circle_desc;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCircleType(String circle_type) {
        this.circle_type = circle_type;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order is image, type, desc, name, code. Any change must be mirrored in the constructor
     * below, or fields are read back into the wrong members.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.image);
        dest.writeString(this.circle_type);
        dest.writeString(this.circle_desc);
        dest.writeString(this.circle_name);
        dest.writeString(this.circle_code);
    }

    /**
     * Reads back in the order writeToParcel used; a null string written there comes back as null.
     */
    protected NoteCircle(Parcel in) {
        this.image = in.readString();
        this.circle_type = in.readString();
        this.circle_desc = in.readString();
        this.circle_name = in.readString();
        this.circle_code = in.readString();
    }

    /**
     * Note reads this class with NoteCircle's class loader, and Android then uses this CREATOR to
     * build the instance.
     */
    public static final Creator<NoteCircle> CREATOR = new Creator<NoteCircle>() {
        @Override public NoteCircle createFromParcel(Parcel source) {
            return new NoteCircle(source);
        }

        @Override public NoteCircle[] newArray(int size) {
            return new NoteCircle[size];
        }
    };
}
