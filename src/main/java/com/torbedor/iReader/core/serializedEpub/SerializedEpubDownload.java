/*
 * Downloads a serialized EPUB book that is tracked in the book database by its file path. It keeps
 * that row's total size and status current and reports progress and outcome through app messages.
 * Every pause, including cancel and the error path, posts downloadNext to the controller on the
 * app handler. On finish it notifies the controller, resets the row's status, calls the listeners
 * and sends message 122, plus message 123 when toasts are enabled. It then either finishes the
 * cloud-sync task or posts the next download. A book with no row gets message 120 instead of the
 * row update and messages.
 */
package com.torbedor.iReader.core.serializedEpub;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.account.AccountRequestSigner;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.core.ebk3.CloudSyncManager;
import com.torbedor.iReader.read.Book.BookItem;

public final class SerializedEpubDownload extends Download {

    /**
     * Fixed at construction and checked only in onFinish.
     */
    private boolean mShowToast = false;

    /***
     * 
     * @param b true 显示toast
     */
    public SerializedEpubDownload(boolean b) {
        super();
        mShowToast = b;
        setRecvBufSize(4096); // 设置缓冲大小
    }

    // 告知展示界面 已下载进度
    private void recvSize() {
        // Runs on each onRecv call. With no database row for this path, no progress message is
        // sent.
        BookItem bookItem = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
        if (bookItem == null) {
            return;
        }
        Message msg = new Message();
        msg.what = 121;
        Bundle bundle = new Bundle();
        // Message 121 carries the whole download info, plus a flag marking it as coming from this
        // class.
        bundle.putSerializable("downloadInfo", mDownloadInfo);
        bundle.putInt("fromSerializedEpub", 1);
        msg.setData(bundle);
        APP.sendMessage(msg);
    }

    @Override
    public void cancel() {
        // Cancel behaves exactly like pause, including posting the next download.
        pause();
    }

    @Override
    protected void onError() {
        // Pausing first also schedules the next download; a cloud-sync download's failure ends its sync task too. The
        // messages are sent before the base error handling runs.
        pause();
        if (mIsDownloadSyncBook && CloudSyncManager.getInstance().getTask(mCloudTmpPath) != null) {
            CloudSyncManager.getInstance().getTask(mCloudTmpPath).finish();
        }
        APP.sendMessage(124, mDownloadInfo.filePathName);
        APP.sendMessage(120, mDownloadInfo.filePathName);
        super.onError();
    }

    @Override
    protected void onFileTotalSize() {

        // Only stores the total size in the book row, and does nothing when the row is missing.
        BookItem bookItem = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
        if (bookItem == null) {
            return;
        }
        bookItem.mDownTotalSize = mDownloadInfo.fileTotalSize;
        DBAdapter.getInstance().updateBook(bookItem);
    }

    @Override
    protected void onFinish() {
        // Uses status 4, the value DownloadTask maps to FINISH.
        mDownloadInfo.downloadStatus = 4;
        // The controller is notified before the row lookup, so it hears of the finish even when
        // the book has no row.
        SerializedEpubManager.getInstance().getController().onDownloadFinish(mDownloadInfo.filePathName);
        BookItem bookItem = DBAdapter.getInstance().queryBook(mDownloadInfo.filePathName);
        if (bookItem == null) {
            APP.sendMessage(120, mDownloadInfo.filePathName);
            finishSyncOrDownloadNext();
            return;
        }
        bookItem.mDownStatus = 0;
        DBAdapter.getInstance().updateBook(bookItem);
        if (mDownloadListenerList != null) {
            for (DownloadListener listener : mDownloadListenerList) {
                listener.onFinish();
            }
        }
        // 下载完成后发送消息
        APP.sendMessage(122, mDownloadInfo.filePathName);

        if (mShowToast) {
            Bundle bundle = new Bundle();
            bundle.putString("book_file_path", mDownloadInfo.filePathName);
            if (!TextUtils.isEmpty(bookItem.mName)) {
                // The name is wrapped in 《》 and added only when it is non-empty, otherwise the
                // bundle has no name key.
                bundle.putString("book_file_name", "《" + bookItem.mName + "》");
            }
            APP.sendMessage(123, bundle, bookItem.mBookID);
        }
        finishSyncOrDownloadNext();
    }

    private void finishSyncOrDownloadNext() {
        // A matching cloud-sync task ends the flow here, and no next download is posted.
        if (mIsDownloadSyncBook && CloudSyncManager.getInstance().getTask(mCloudTmpPath) != null) {
            CloudSyncManager.getInstance().getTask(mCloudTmpPath).finish();
            return;
        }
        // The next download is posted to the app handler rather than called directly.
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                SerializedEpubManager.getInstance().getController().downloadNext();
            }
        });
    }

    @Override
    protected void onRecv() {
        super.onRecv();
        recvSize();
    }

    @Override
    public void pause() {
        super.pause();
        IreaderApplication.getInstance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                SerializedEpubManager.getInstance().getController().downloadNext();
            }
        });
    }

    @Override
    public void start() {
        super.start();
        // After the base start, the request signature is refreshed. onRecv is called once so the
        // UI gets current progress immediately.
        AccountRequestSigner.updateSign();
        onRecv();
    }
}
