/*
 * Holds one book excerpt: the book and chapter numbers, the chapter name, the summary text and the
 * time it was made. It is Parcelable, and writeToParcel and the Parcel constructor must keep the
 * same field order: chapter, book, chapterName, summary, makeTime.
 */
package com.torbedor.iReader.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Describe: 书摘信息
 */
public class Quotation implements Parcelable {
    /* 章节索引 */
    private int chapter;
    /* 书籍 */
    private int book;
    /* 章节名称 */
    private String chapterName;
    /* 摘要 */
    private String summary;
    /* 记录时间 */
    private String makeTime;

    public Quotation() {
    }

    public void setBook(int book) {
        this.book = book;
    }

    public int getChapter() {
        return chapter;
    }

    public int getBook() {
        return book;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getMakeTime() {
        return makeTime;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getSummary() {
        return summary;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setMakeTime(String makeTime) {
        this.makeTime = makeTime;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.chapter);
        dest.writeInt(this.book);
        dest.writeString(this.chapterName);
        dest.writeString(this.summary);
        dest.writeString(this.makeTime);
    }

    /**
     * Each read must match the type and position of its write. Swapping chapter and book here
     * would silently exchange the two ints, because both have the same type.
     */
    protected Quotation(Parcel in) {
        this.chapter = in.readInt();
        this.book = in.readInt();
        this.chapterName = in.readString();
        this.summary = in.readString();
        this.makeTime = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild a Quotation, or an array of them, from a Parcel.
     */
    public static final Creator<Quotation> CREATOR = new Creator<Quotation>() {
        @Override public Quotation createFromParcel(Parcel source) {
            return new Quotation(source);
        }

        @Override public Quotation[] newArray(int size) {
            return new Quotation[size];
        }
    };
}
