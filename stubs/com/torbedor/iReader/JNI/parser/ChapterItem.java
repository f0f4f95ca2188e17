// Stand-in for the reader's native parser types, which can't be had here.
package com.torbedor.iReader.JNI.parser;

/** Stand-in for the native parser's chapter: its index and title. */
public class ChapterItem {
    public int mId;
    public String mName;

    public ChapterItem(int id, String name) {
        mId = id;
        mName = name;
    }
}
