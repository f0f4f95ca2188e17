/*
 * Carries paging data for a note list: page size, current page, page count and record count, all
 * ints set and read through accessors. It is Parcelable so it can be passed inside
 * WonderfulNoteInfo.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe: 分页信息
 */
public class NotePageInfo implements Parcelable {
    /* 单页大小 */
    private int page_size;
    /* 当前页 */
    private int current_page;
    /* 总页数 */
    private int total_page;
    /* 总记录数 */
    private int total_record;

    public NotePageInfo() {
    }

    public void setPageSize(int pageSize) {
        this.page_size = pageSize;
    }

    public int getPageSize() {
        return page_size;
    }

    public int getCurrentPage() {
        return current_page;
    }

    public int getTotalPage() {
        return total_page;
    }

    public int getTotalRecord() {
        return total_record;
    }

    public void setTotalRecord(int total_record) {
        this.total_record = total_record;
    }

    public void setCurrentPage(int current_page) {
        this.current_page = current_page;
    }

    public void setTotalPage(int total_page) {
        this.total_page = total_page;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The wire order puts current_page before page_size, unlike the field declarations; the
     * constructor must follow this order, not the declarations.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.current_page);
        dest.writeInt(this.page_size);
        dest.writeInt(this.total_page);
        dest.writeInt(this.total_record);
    }

    /**
     * Fields never set were written as 0, so a default instance comes back with all four values at
     * 0.
     */
    protected NotePageInfo(Parcel in) {
        this.current_page = in.readInt();
        this.page_size = in.readInt();
        this.total_page = in.readInt();
        this.total_record = in.readInt();
    }

    public static final Creator<NotePageInfo> CREATOR = new Creator<NotePageInfo>() {
        @Override public NotePageInfo createFromParcel(Parcel source) {
            return new NotePageInfo(source);
        }

        @Override public NotePageInfo[] newArray(int size) {
            return new NotePageInfo[size];
        }
    };
}
