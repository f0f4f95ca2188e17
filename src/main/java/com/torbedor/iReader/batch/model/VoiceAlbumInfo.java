/*
 * An album-level download entry for voice content, filled from JSON by fastjson through the
 * field-name mappings. The shared download code treats it as a single item whose chapter id is
 * always 0 and whose book id is the album id as text.
 */
package com.torbedor.iReader.batch.model;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;
import com.torbedor.iReader.tools.StringUtil;

public class VoiceAlbumInfo extends DownloadData<VoiceAlbumInfo> implements Comparable<VoiceAlbumInfo> {
    @JSONField(name = "bookId")
    public int mVoiceAlbumId;
    @JSONField(name = "bookName")
    public String mAlbumName;
    @JSONField(name = "speakerName")
    public String mPlayer;
    @JSONField(name = "speakerDesc")
    public String mSpeakerDesc;
    public String mAlbumType;
    @JSONField(name = "chapterTitle")
    public String mProgramName;
    @JSONField(name = "picUrl")
    public String mPicUrl;
    @JSONField(name = "coverSquare")
    public String mCoverPic;
    @JSONField(name = "buyInfo")
    public String mBuyInfo;
    public long timeStamp;
    @JSONField(name = "chapterCount")
    public String mTotalPrograms;
    @JSONField(name = "author")
    public String mAuthor;
    public int count;
    public long storageSpace;

    public VoiceAlbumInfo() {
        super();
    }

    @Override
    public String getBookName() {
        return mAlbumName;
    }

    @Override
    public int getChapterId() {
        return 0;
    }

    @Override
    public int getType() {
        // A blank album type maps to 0, and a non-numeric one makes parseInt throw.
        return StringUtil.isBlank(mAlbumType)?0 : Integer.parseInt(mAlbumType);
    }

    @Override
    public String getBookId() {
        return mVoiceAlbumId + "";
    }

    @Override
    public String getChapterName() {
        return mProgramName;
    }

    public String getTingAuthor() {
        // Builds the author and narrator line from whichever of the two is present, and returns an
        // empty string when neither is.
        if (!StringUtil.isEmpty(mAuthor) && !StringUtil.isBlank(mPlayer)) {
            return ("作者：" + mAuthor + "  演播：" + mPlayer);
        } else if (!StringUtil.isBlank(mAuthor)) {
            return ("作者：" + mAuthor);
        } else if (!StringUtil.isBlank(mPlayer)){
            return ("演播：" + mPlayer);
        }else {
            return "";
        }
    }

    public String getAlbumSpeakerDesc() {
        // 播主简介不为空显示播主简介
        if (!StringUtil.isEmpty(mSpeakerDesc)) {
            return mSpeakerDesc;
        } else if (!StringUtil.isBlank(mAuthor)) {
            // 原作者不为空显示原作者
            return mAuthor;
        }else {
            // 全部为空显示空
            return "";
        }
    }

    @Override
    public boolean checkEquals(VoiceAlbumInfo bean) {
        return bean != null && bean.mVoiceAlbumId == this.mVoiceAlbumId;
    }

    @Override
    public boolean checkEquals(String bookId, int chapterId) {
        // The chapter id is ignored, so any chapter of this album matches the album entry.
        return !StringUtil.isBlank(bookId) && bookId.equals(String.valueOf(mVoiceAlbumId));
    }

    @Override
    public int compareTo(@NonNull VoiceAlbumInfo chapterBean) {
        // Sorts newest first. With a timestamp of 100 here and 200 in the argument, the result is
        // 1, so the argument sorts ahead of this entry.
        if (chapterBean.timeStamp > timeStamp) {
            return 1;
        } else if (chapterBean.timeStamp == timeStamp) {
            return 0;
        } else {
            return -1;
        }
    }
}
