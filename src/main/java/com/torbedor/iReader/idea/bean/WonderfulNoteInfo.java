/*
 * Bundles a page of highlighted notes with their count, a link string and the paging data from
 * NotePageInfo. It is Parcelable. It writes the note list first, then rel, noteCount and pageInfo,
 * and the constructor reads them back in that order.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;

/**
 * Describe: 精彩笔记信息
 */
public class WonderfulNoteInfo implements Parcelable {
    /* 精彩笔记列表数量 */
    private int noteCount;
    /**
     * getList returns this same LinkedList, not a copy, so changes a caller makes to it show in
     * this instance.
     */
    private LinkedList<Note> list;
    /* 跳转链接 */
    private String rel;
    /* 分页信息实体 */
    private NotePageInfo pageInfo;

    public WonderfulNoteInfo() {
    }

    public void setNoteCount(int noteCount) {
        this.noteCount = noteCount;
    }

    public int getNoteCount() {
        return noteCount;
    }

    public LinkedList<Note> getList() {
        return list;
    }

    public NotePageInfo getPageInfo() {
        return pageInfo;
    }

    public String getRel() {
        return rel;
    }

    public void setRel(String rel) {
        this.rel = rel;
    }

    public void setList(LinkedList<Note> list) {
        this.list = list;
    }

    public void setPageInfo(NotePageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each Note as a Parcelable, so Note's own field order applies to every
        // element.
        dest.writeList(this.list);
        dest.writeString(this.rel);
        dest.writeInt(this.noteCount);
        dest.writeParcelable(this.pageInfo, flags);
    }

    protected WonderfulNoteInfo(Parcel in) {
        // Always starts from a fresh list that readList fills, using Note's class loader so that
        // Note.CREATOR is found.
        this.list = new LinkedList<Note>();
        in.readList(this.list, Note.class.getClassLoader());
        this.rel = in.readString();
        this.noteCount = in.readInt();
        this.pageInfo = in.readParcelable(NotePageInfo.class.getClassLoader());
    }

    public static final Creator<WonderfulNoteInfo> CREATOR = new Creator<WonderfulNoteInfo>() {
        @Override public WonderfulNoteInfo createFromParcel(Parcel source) {
            return new WonderfulNoteInfo(source);
        }

        @Override public WonderfulNoteInfo[] newArray(int size) {
            return new WonderfulNoteInfo[size];
        }
    };
}
