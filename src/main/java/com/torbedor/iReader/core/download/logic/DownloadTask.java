/*
 * Downloads one chapter's media for a book and reports progress to a DownloadTaskCallback. The
 * constructor picks a processor by type and book id, takes the token and media paths from its path
 * helper, and initialises the base download with an empty URL. start(callback) then copies
 * mMediaUrl into the download info, so mMediaUrl must be set before starting. setStatus stores the
 * numeric status and mirrors it in the mStatus enum. Base download events are forwarded to the
 * callback, with received-data events throttled.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.core.download.Download;
import com.torbedor.iReader.voice.down.DownloadStatus;

import java.io.Serializable;

public class DownloadTask extends Download implements Serializable {
	public int mBookId;
	public int mChapterId;
	public int type;
	public String mBookName;
	public String mChapterName;
	public boolean isBatchTask = true;
	public DownloadStatus mStatus;
	public String mMediaUrl;
	public String mMediaFilePath;
	public String mTokenFilePath;
	public String mMediaToken;
	public long mFileSize;
	/**
	 * Byte count at the last progress report, used only to throttle onRecv.
	 */
	private int mFileCurrentSize = 0;
	public int mProgress;

	private DownloadTaskProcessor mProcessor;

	public DownloadTask(int bookId, String bookName, int chapterId, String chapterName, int type) {
		mBookId = bookId;
		mBookName = bookName;
		mChapterId = chapterId;
		mChapterName = chapterName;
		this.type = type;
		mProcessor = DownloadProcessorFactory.createProcessor(type, bookId);
		mTokenFilePath = mProcessor.getPathHelper().getTokenFilePath(String.valueOf(bookId), chapterId);
		mMediaFilePath = mProcessor.getPathHelper().getMediaFilePath(String.valueOf(bookId), chapterId);
		init("", mMediaFilePath, 0, true, true);
	}

	public DownloadTaskProcessor getProcessor() {
		return mProcessor;
	}

	public int getStatus() {
		// Returns -1 while there is no download info.
		if (mDownloadInfo == null) { return -1; }
		return mDownloadInfo.downloadStatus;
	}

	/******************* 回调 ***********************/
	private DownloadTaskCallback mCallback;

	public void setStatus(int status) {
		// The numeric code is stored only when download info exists, but mStatus is still updated.
		// An unlisted code leaves mStatus as it was.
		if (mDownloadInfo != null) mDownloadInfo.downloadStatus = status;
		switch (status) {
		case -2: // 未下载
			mStatus = DownloadStatus.DEFAULT;
			break;
		case -1: // 出错
			mStatus = DownloadStatus.ERROR;
			break;
		case 1: // 下载中
			mStatus = DownloadStatus.RUN;
			break;
		case 4: // 下载完了
			mStatus = DownloadStatus.FINISH;
			break;
		case 2: // 暂停等待下载
			mStatus = DownloadStatus.STOP;
			break;
		case 3: // 等待下载
			mStatus = DownloadStatus.WAIT;
			break;
		case 8: // 获取资费
			mStatus = DownloadStatus.LOADING_FEE;
			break;
		default:
			break;
		}
	}

	public void start(DownloadTaskCallback callback) {
		mCallback = callback;
		// This replaces the empty URL that the constructor passed to init.
		mDownloadInfo.mDownloadURL = mMediaUrl;
		super.start();
	}

	@Override
	protected void onFileTotalSize() {
		super.onFileTotalSize();
		// Without a callback, the base handling still runs and nothing is reported.
		if (mCallback == null) { return; }
		mCallback.onTaskFileSize(this);
	}

	@Override
	protected void onRecv() {
		super.onRecv();
		if (mCallback == null || mDownloadInfo == null) { return; }
		// Progress is reported only after more than 102400 new bytes. For example, with the last
		// report at 0, 102400 bytes gives no report, while 102401 reports and becomes the new
		// baseline.
		if (mDownloadInfo.fileCurrSize - mFileCurrentSize > 1024 * 100) { // 超过 100K
			mFileCurrentSize = mDownloadInfo.fileCurrSize;
			mCallback.onTaskRecv(this);
		}
	}

	@Override
	protected void onError() {
		super.onError();
		if (mCallback == null) { return; }
		// The error callback gets the ids and type with a generic exception, not the task itself.
		mCallback.onTaskError(mBookId, mChapterId, type, new Exception("文件下载异常"));
	}

	@Override
	protected void onFinish() {
		super.onFinish();
		if (mCallback == null) { return; }
		mCallback.onTaskFinish(this);
	}

}
