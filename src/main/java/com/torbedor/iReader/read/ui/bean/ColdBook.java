/*
 * Holds a book's reading position (name, id, progress, file path and current chapter) as a
 * Parcelable.
 */
package com.torbedor.iReader.read.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ColdBook implements Parcelable{

    public String bookName;
    public int bookId;

    public String readProgress;
    public String bookPath;
    public int currentChapIndex;

    public String currentChapName;

    /**
     * Reads in the same order as writeToParcel and the Parcel constructor, which lets an existing
     * instance be refilled in place. All three must change together.
     */
    public void readFromParcel(Parcel in){
         bookName = in.readString();
         bookId = in.readInt();
         readProgress = in.readString();
         bookPath = in.readString();
         currentChapIndex = in.readInt();
         currentChapName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here must be matched, in order and type, by a read in both readFromParcel
        // and the Parcel constructor.
        dest.writeString(bookName);
        dest.writeInt(bookId);
        dest.writeString(readProgress);
        dest.writeString(bookPath);
        dest.writeInt(currentChapIndex);
        dest.writeString(currentChapName);
    }
    public ColdBook() {
    }
    protected ColdBook(Parcel in) {
        this.bookName = in.readString();
        this.bookId = in.readInt();
        this.readProgress = in.readString();
        this.bookPath = in.readString();
        this.currentChapIndex = in.readInt();
        this.currentChapName = in.readString();
    }

    public static final Parcelable.Creator<ColdBook> CREATOR = new Parcelable.Creator<ColdBook>() {
        @Override
        public ColdBook createFromParcel(Parcel source) {
            return new ColdBook(source);
        }

        @Override
        public ColdBook[] newArray(int size) {
            return new ColdBook[size];
        }
    };
}
