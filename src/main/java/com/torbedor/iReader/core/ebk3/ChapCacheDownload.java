/*
 * Downloads one EBK3 chapter file for the chapter cache, with CDN switching on and file type
 * "cap". Each URL is rewritten through the bookshelf CDN mapping for this task's book, and
 * finished files pass a native CRC check. On finish or error, work is posted to the app handler:
 * the controller removes the task by file path and starts the next task, using startNextAfterError
 * after a failure.
 */
package com.torbedor.iReader.core.ebk3;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.bookshelf.manager.BookshelfUrlManager;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.tools.FILE;

public class ChapCacheDownload extends Download {
    private int mBookID;
    private int mChapID;

    public ChapCacheDownload() {
        super();
        enableSwitchCdn(true);
        setFileType("cap");
    }

    // EBK3 图书需要CRC校验
    @Override
    protected boolean checkFile(String fileName) {
        return core.checkEbk3ChapCRC(fileName);
    }

    public int getBookId() {
        return mBookID;
    }

    public int getChapId() {
        return mChapID;
    }

    /**
     * The ids are stored before super.init because setURL reads mBookID.
     */
    public void init(int bookID, int chapID, String url, String path) {
        mBookID = bookID;
        mChapID = chapID;
        super.init(url, path, 0, true);
        // Any existing file at the path is deleted after init, so the chapter is fetched from
        // scratch.
        FILE.delete(path);
    }

    @Override
    public void setURL(String url) {
        String cdnUrl = BookshelfUrlManager.getInstance().getCdnUrl(url, mBookID);
        super.setURL(cdnUrl);
    }

    @Override
    protected void onError() {
        super.onError();
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The path is read from mDownloadInfo when the posted runnable runs.
                ChapCacheController.getInstance().removeFailedTask(mDownloadInfo.filePathName);
                ChapCacheController.getInstance().startNextAfterError();
            }
        });
    }

    @Override
    protected void onFinish() {
        super.onFinish();
        IreaderApplication.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                ChapCacheController.getInstance().removeFinishedTask(mDownloadInfo.filePathName);
                ChapCacheController.getInstance().startNext();
            }
        });
    }

}
