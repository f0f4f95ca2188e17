package com.torbedor.iReader.read.ui.bean;

import android.os.Parcel;

/** A tag of a book: id, name and the address of its list. */
public class TagBean {
    public String id;
    public String name;
    public String url;

    public TagBean() {
    }

    public TagBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(url);
    }
}
