package com.torbedor.iReader.voice.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.batch.model.DownloadData;

/**
 * A chapter of a voice album as the album's chapter list (programList) gives it, with its download state: size in
 * bytes, status (Download.STATUS_* and 3 waiting, 8 to be paid) and progress in percent.
 */
public class ChapterBean extends DownloadData<ChapterBean> {
    @JSONField(name = "chapterId")
    public int mChapterId;
    @JSONField(name = "chapterName")
    public String mChapterName;
    @JSONField(name = "bookId")
    public int mBookId;
    @JSONField(name = "bookName")
    public String mBookName;
    /** Milliseconds. */
    @JSONField(name = "duration")
    public long mDuration;
    @JSONField(name = "size")
    public String mSize;
    public int mType;
    public int downloadStatus;
    public int mProgress;

    @Override
    public String getFileSize() {
        return mSize;
    }

    @Override
    public boolean checkEquals(ChapterBean other) {
        return other != null && other.mBookId == mBookId && other.mChapterId == mChapterId;
    }

    @Override
    public String getBookId() {
        return String.valueOf(mBookId);
    }

    @Override
    public int getChapterId() {
        return mChapterId;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public String getBookName() {
        return mBookName;
    }

    @Override
    public String getChapterName() {
        return mChapterName;
    }
}
