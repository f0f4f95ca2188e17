/*
 * Holds one book's card fields as strings, which BookDetailBean's parser sets, and derives display
 * text from them. getSummary joins the sub category, the serial state text and the word count with
 * a spaced middle dot. In the Parcel form, the strings are written in a fixed order followed by a
 * counted tag list.
 */
package com.torbedor.iReader.read.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CardBookInfoBean implements Parcelable {
    /**
     * The spaces around the dot belong to the constant, so joined parts come out as "A · B"
     * without extra padding.
     */
    private static final String SEPARATION_DOT = " · ";
    private String bookId;
    private String bookName;
    private String picUrl;
    private String author;
    private String completeState;
    private String wordCount;
    private List<TagBean> mTagList;
    private String activePrice;
    private String subCategory;

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    /**
     * Only the exact string "Y" counts as finished. Null, empty, "y" and every other value give
     * the serial text; TextUtils.equals accepts null.
     */
    public String getCompleteStateText() {
        if (TextUtils.equals("Y",completeState)) {
            return "完结";
        }
        return "连载中";
    }

    public void setWordCount(String wordCount) {
        this.wordCount = wordCount;
    }

    public void setTagList(List<TagBean> tagList) {
        mTagList = tagList;
    }

    public String getAuthor() {
        return author;
    }

    public String getActivePrice() {
        return activePrice;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getSubCategory() {
        return subCategory;
    }

    /**
     * Skips empty parts and puts the separator only between parts that are present.
     * getCompleteStateText is never empty, so the state text always appears. For example, sub
     * category "A" with an empty word count gives "A · 连载中".
     */
    public String getSummary() {
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(getSubCategory())){
            sb.append(getSubCategory());
        }
        if(!TextUtils.isEmpty(getCompleteStateText())) {
            if (sb.length() > 0) {
                sb.append(SEPARATION_DOT);
            }
            sb.append(getCompleteStateText());
        }
        if(!TextUtils.isEmpty(getWordCount())) {
            if (sb.length() > 0) {
                sb.append(SEPARATION_DOT);
            }
            sb.append(getWordCount());
        }
        return sb.toString();
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getWordCount() {
        return wordCount;
    }

    public List<TagBean> getTagList() {
        return mTagList;
    }

    public void setActivePrice(String activePrice) {
        this.activePrice = activePrice;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCompleteState(String completeState) {
        this.completeState = completeState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bookId);
        dest.writeString(this.bookName);
        dest.writeString(this.picUrl);
        dest.writeString(this.author);
        dest.writeString(this.completeState);
        dest.writeString(this.wordCount);
        dest.writeString(this.activePrice);
        dest.writeString(this.subCategory);
        // A null list is written as count 0. Each tag is written inline through its own
        // writeToParcel rather than writeParcelable, so no class name comes before it.
        if(mTagList==null){
            dest.writeInt(0);
        }else {
            dest.writeInt(mTagList.size());
            for(TagBean item : mTagList){
                item.writeToParcel(dest, flags);
            }
        }
    }

    public CardBookInfoBean() {
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected CardBookInfoBean(Parcel in) {
        this.bookId = in.readString();
        this.bookName = in.readString();
        this.picUrl = in.readString();
        this.author = in.readString();
        this.completeState = in.readString();
        this.wordCount = in.readString();
        this.activePrice = in.readString();
        this.subCategory = in.readString();
        // A count of 0 leaves mTagList null, so an empty list written out comes back as null.
        // TagBean(Parcel) must read exactly what TagBean.writeToParcel wrote, or every later tag
        // is misread.
        int size = in.readInt();
        if(size>0){
            mTagList = new ArrayList<>();
            for(int i=0;i<size;i++){
                mTagList.add(new TagBean(in));
            }
        }
    }

    public static final Parcelable.Creator<CardBookInfoBean> CREATOR = new Parcelable.Creator<CardBookInfoBean>() {
        @Override
        public CardBookInfoBean createFromParcel(Parcel source) {
            return new CardBookInfoBean(source);
        }

        @Override
        public CardBookInfoBean[] newArray(int size) {
            return new CardBookInfoBean[size];
        }
    };
}
