package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.app.PATH;

/**
 * A book the user bought, kept on the cloud shelf: its store id, name, author, resource type, when it was bought
 * (mUpdateTime), its download state (0 none, 1 or 3 downloading, 4 downloaded) and its local file, which by default is
 * a file of its name in the book folder.
 */
public class CloudBook extends CloudBook2 {

    public int mBookId;
    public String mBookName;
    public String mAuthor;
    public int mResType;
    public long mUpdateTime;
    public int mDownStatus;
    private String mFilePath;

    public String getBookName() {
        return mBookName;
    }

    public String getBookId() {
        return String.valueOf(mBookId);
    }

    public String getFilePath() {
        return mFilePath != null ? mFilePath : PATH.getBookDir() + PATH.getBookNameNoQuotation(mBookName) + ".epub";
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }
}
