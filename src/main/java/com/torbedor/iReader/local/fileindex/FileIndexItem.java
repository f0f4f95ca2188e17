/*
 * An entry for a local book file in the file index. It holds its path, bare name and the value of
 * core.getPinYinStr for that name, plus size, upload, selection and list-row state. Only mName is
 * written to JSON, under "name"; every other field and getter is excluded. The type checks compare
 * mBookType with fixed numeric codes.
 */
package com.torbedor.iReader.local.fileindex;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.bookshelf.item.BookFile;
import com.torbedor.iReader.tools.FILE;

import java.io.File;
import java.io.Serializable;

public final class FileIndexItem implements Serializable, BookFile {
    @JSONField(serialize = false)
    private static final long serialVersionUID = 6684529284334181044L;
    @JSONField(serialize = false)
    public static final transient int UI_TYPE_CONTENT = 0;
    @JSONField(serialize = false)
    public static final transient int UI_TYPE_TITLE = 1;
    @JSONField(serialize = false)
    public String mPY;
    /**
     * Starts as an empty string, not null, so getFile, getDirName and the string checks work on a
     * new instance.
     */
    @JSONField(serialize = false)
    public String mFilePath = "";
    @JSONField(serialize = false)
    public transient String mFileName;
    @JSONField(name = "name")
    public String mName;

    @JSONField(serialize = false)
    public long mCreateTime;
    @JSONField(serialize = false)
    public long mTotalSize;
    @JSONField(serialize = false)
    public int mBookType;
    @JSONField(serialize = false)
    public long mFileSize;
    @JSONField(serialize = false)
    public long mUploadSize;
    @JSONField(serialize = false)
    public int mUploadStatus;
    @JSONField(serialize = false)
    public transient boolean mSelect;
    @JSONField(serialize = false)
    public transient boolean mIsImport;
    @JSONField(serialize = false)
    public transient boolean mIsInServer;
    @JSONField(serialize = false)
    public transient boolean mIsSended;
    /**
     * Transient fields are not part of Java serialization and come back as defaults after
     * deserializing.
     */
    @JSONField(serialize = false)
    public transient char mTitle;
    /**
     * Each row starts as content; the value becomes a title row only when set to UI_TYPE_TITLE.
     */
    @JSONField(serialize = false)
    public transient int mUIType = UI_TYPE_CONTENT;

    @JSONField(serialize = false)
    public File getFile() {
        // For a path ending in .zyepub, returns the parent directory instead of the file.
        if (mFilePath.endsWith(".zyepub")) {
            return new File(mFilePath).getParentFile();
        }
        return new File(mFilePath);
    }

    /**
     * A null argument leaves the item unchanged.
     */
    @JSONField(serialize = false)
    public void updateFile(File f) {
        if (f == null)
            return;
        // Exceptions are caught and printed, so mFilePath can be updated while mFileName and mPY
        // keep their old values.
        try {
            mFilePath = f.getAbsolutePath();
            mFileName = FILE.getNameNoPostfix(mFilePath);
            mPY = core.getPinYinStr(mFileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @JSONField(serialize = false)
    public String getAbsolutePath() {
        return mFilePath;
    }

    @JSONField(serialize = false)
    public int getViewMode() {
        return mBookType;
    }

    @Override
    @JSONField(serialize = false)
    public String getFullPath() {
        return mFilePath;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isHTML() {
        return mBookType == 4;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isCHM() {
        return mBookType == 3;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isPDF() {
        return mBookType == 12;
    }

    /**
     * True for any code from 14 to 22 inclusive.
     */
    @Override
    @JSONField(serialize = false)
    public boolean isOffice() {
        return mBookType == 14
                || mBookType == 15
                || mBookType == 16
                || mBookType == 17
                || mBookType == 18
                || mBookType == 19
                || mBookType == 20
                || mBookType == 21
                || mBookType == 22;
    }

    @Override
    @JSONField(serialize = false)
    public boolean isHWN() {
        return mBookType == 29;
    }

    @Override
    @JSONField(serialize = false)
    public int getBookType() {
        return mBookType;
    }

    @JSONField(serialize = false)
    public boolean isTitle() {
        return mUIType == UI_TYPE_TITLE;
    }

    @JSONField(serialize = false)
    public String getDirName() {
        // Keeps everything up to and including the last slash. For example, "/a/b/c.txt" gives
        // "/a/b/". A path with no slash gives "", because lastIndexOf returns -1 and adding 1
        // gives 0.
        return mFilePath.substring(0, mFilePath.lastIndexOf("/") + 1);
    }

    @JSONField(serialize = false)
    public boolean isImport() {
        return mIsImport;
    }

}
