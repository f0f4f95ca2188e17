/*
 * Connects the shared BatchDownloaderManager to a downloading-list listener. It snapshots the
 * manager's current tasks into ChapterBean rows and forwards each task's state changes as numeric
 * status codes. The observer is registered on each loadDownloadingList call and removed by
 * onDestroy. User actions such as stop, restart, clear, fee and pause or resume are passed
 * straight to the manager or to each task's processor.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadTask;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class VoiceDownloadingModel extends DownloadingModel<ChapterBean> {

	private IDownloadingListener mListener;
	private BatchDownloaderManager mDownloadManager;
	public static final String TAG = "VoiceDownloadingModel";

	public VoiceDownloadingModel(IDownloadingListener listener) {
		this.mListener = listener;
		mDownloadManager = BatchDownloaderManager.instance();
	}


	/**
	 * Each event becomes a fixed code for updateItem: wait 3, stop 2, start and loadTasker -2,
	 * progress 1, error -1, completed 4, cancelFee 8; events are dropped while mListener is null.
	 */
	private PluginRely.OnDownloadStateChangedListener mDownloadCallback = new PluginRely.OnDownloadStateChangedListener() {

		@Override
		public void onWait(int bookId, int cid) {
			if (mListener != null) {
				mListener.updateItem(bookId, cid, 3);
			}
		}

		@Override
		public void onStop(int bookId, int cid) {
			if (mListener != null) {
				mListener.updateItem(bookId, cid, 2);
			}
		}

		@Override
		public void onStart(int bookId, int cid) {
			if (mListener != null) {
				mListener.updateItem(bookId, cid, -2);
			}
		}



		@Override
		public void onProgressChanged(int bookId, int cid, int percent) {
			// The percent value is not forwarded; only code 1 is sent.
			if (mListener != null) {
				mListener.updateItem(bookId, cid, 1);
			}
		}

		@Override
		public void onLoadTasker(int bookId, int cid) {
			if (mListener != null) {
				mListener.updateItem(bookId, cid, -2);
			}
		}

		@Override
		public void onError(int bookId, int cid, Exception e) {
			if (mListener != null) {
				mListener.updateItem(bookId, cid, -1);
			}
		}

		@Override
		public void onCompleted(int bookId, int cid) {
			if (mListener != null) {
				mListener.updateItem(bookId, cid, 4);
			}
		}

		@Override
		public void onCancelFee(int bookId, int cid) {
			if (mListener != null) {
				mListener.updateItem(bookId, cid, 8);
			}
		}
	};


	@Override
	public void clearAllRunningTasks() {
		// The manager call runs on a new thread, and onAllFilesDeleted is posted to the handler
		// only after it returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				BatchDownloaderManager.instance().clearAllRunningTasks();
				IreaderApplication.getInstance().getHandler().post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null) {
							mListener.onAllFilesDeleted();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 获取未完成下载任务的数量
	 */
	@Override
	public int getNoneFinishTaskCount() {
		return BatchDownloaderManager.instance().getNoneFinishTaskCount();
	}

	/**
	 * 判断是否没有正在活动的任务
	 */
	@Override
	public boolean isNoRunningTasks() {
		return BatchDownloaderManager.instance().isNoRunningTasks();
	}


	@Override
	public void loadDownloadingList() {
		// Status and progress are copied at this moment, so rows change afterwards only through
		// updateItem calls.
		Map<String, DownloadTask> downloadTasker = BatchDownloaderManager.instance().getDownloadTask();
		final List<ChapterBean> listData = new ArrayList<ChapterBean>();
		Iterator<Entry<String, DownloadTask>> iter = downloadTasker.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, DownloadTask> entry = iter.next();
			DownloadTask tester = entry.getValue();
			ChapterBean downInfo = new ChapterBean();
			downInfo.mBookId = (tester.mBookId);
			downInfo.mChapterId = tester.mChapterId;
			downInfo.mBookName = tester.mBookName;
			downInfo.mChapterName = tester.mChapterName;
			downInfo.mType = tester.type;
			downInfo.downloadStatus = tester.mDownloadInfo.downloadStatus;
			downInfo.mProgress = tester.mProgress;
			listData.add(downInfo);
		}
		// The observer is added after the snapshot is built, so events from before this point are
		// not delivered.
		mDownloadManager.addDownloadObserver(mDownloadCallback);
		IreaderApplication.getInstance().getHandler().post(new Runnable() {

			@Override
			public void run() {
				// The list is always reported with type 27, whatever each task's mType is.
				mListener.onLoadDownloadingList(listData, 27);
			}
		});
	}


	/**
	 * 反注册回调
	 */
	@Override
	public void onDestroy() {
		mDownloadManager.removeDownloadObserver(mDownloadCallback);
	}

	/**
	 * 暂停任务
	 */
	@Override
	public void onPause() {
		// Pauses each task's processor one by one, skipping tasks that have none; onPauseAllTasks
		// instead calls the manager's stopAllDownloads.
		if (mDownloadManager.getDownloadTask() != null) {
			Iterator<DownloadTask> downloadtasker = mDownloadManager.getDownloadTask().values().iterator();
			while (downloadtasker.hasNext()) {
				DownloadTask task = downloadtasker.next();
				if (task != null && task.getProcessor() != null) {
					task.getProcessor().pause();
				}
			}
		}
	}


	@Override
	public void onPauseAllTasks() {
		BatchDownloaderManager.instance().stopAllDownloads();
	}

	/**
	 * 恢复任务
	 */
	@Override
	public void onResume() {
		// Mirrors onPause, resuming each task's processor that exists.
		if (mDownloadManager.getDownloadTask() != null) {
			Iterator<DownloadTask> downloadtasker = mDownloadManager.getDownloadTask().values().iterator();
			while (downloadtasker.hasNext()) {
				DownloadTask task = downloadtasker.next();
				if (task != null && task.getProcessor() != null) {
					task.getProcessor().resume();
				}
			}
		}
	}

	/**
	 * 对下载列表的操作:启动所有任务
	 */
	@Override
	public void onStartAllTasks() {
		BatchDownloaderManager.instance().restartDownloadListWithCheckNetwork(false);
	}




	@Override
	public void loadFee(ChapterBean downloaderTask) {
		if (downloaderTask == null) return;
		// An existing task is looked up by book, chapter and type; if none is found, nothing
		// happens.
		DownloadTask task = BatchDownloaderManager.instance().getDownloadTask(downloaderTask.mBookId, downloaderTask.mChapterId, downloaderTask.mType);
		if (task != null) {
			mDownloadManager.feeWithCheckNetwork(task);
		}
	}

	@Override
	public void onClearDownload(ChapterBean downloaderTask) {
		if (downloaderTask == null)
			return;
		// A fresh DownloadTask built from the row's fields is handed to clearRunningTask instead
		// of the stored task.
		DownloadTask task = new DownloadTask(downloaderTask.mBookId, downloaderTask.mBookName, downloaderTask.mChapterId, downloaderTask.mChapterName, downloaderTask.mType);
		BatchDownloaderManager.instance().clearRunningTask(task);

	}

	@Override
	public void restartDownload(ChapterBean downloaderTask) {
		if (downloaderTask == null)
			return;
		// The row's fields are passed through so the manager can rebuild the task.
		mDownloadManager.restartDownloadWithCheckNetwork(downloaderTask.mBookId, downloaderTask.mBookName, downloaderTask.mChapterId, downloaderTask.mChapterName, downloaderTask.mType);
	}


	@Override
	public void stopDownload(ChapterBean downloaderTask) {
		if (downloaderTask == null)
			return;
		// Identified by book, chapter and type, matching the lookup used in loadFee.
		mDownloadManager.stopDownload(downloaderTask.mBookId, downloaderTask.mChapterId, downloaderTask.mType);
	}
}
