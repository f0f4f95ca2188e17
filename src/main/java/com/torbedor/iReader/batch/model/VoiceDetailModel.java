/*
 * Supplies a voice album's detail view with its downloaded chapters and deletes chapters on
 * request. Loading reads the album's chapter info file and keeps only the chapters whose ids the
 * dispatcher reports as downloaded. It fills in their size, type and album id, then posts the
 * list, its count and its total size to the listener through the application handler. Deletion
 * runs on a new thread and posts deleteSuccessful when it is done. A download observer registered
 * after a successful load asks the listener to refresh on each completed download, and it stays
 * attached until recycle removes it.
 */
package com.torbedor.iReader.batch.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadDispatcher;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceDetailModel extends DownloadDetailModel<ChapterBean> {

    /**
     * Every callback checks this for null, so a null listener just drops the results.
     */
    private DownloadDetailModel.IDownloadDetailListener mListener;
    private BatchDownloaderManager mDownloadManager;
    public static final String TAG = VoiceDetailModel.class.getSimpleName();

    public VoiceDetailModel(DownloadDetailModel.IDownloadDetailListener listener) {
        mListener = listener;
        mDownloadManager = BatchDownloaderManager.instance();
    }

    @Override
    public void deleteChapterList(final List<ChapterBean> chapterBeanList) {
        // A null or empty list starts no thread and sends no callback.
        if (chapterBeanList != null && !chapterBeanList.isEmpty()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Each chapter goes to the deleter for its own type, so a mixed list is
                    // handled. The single deleteSuccessful is posted only after the whole loop.
                    for (ChapterBean chapter : chapterBeanList) {
                        DownloadDispatcher.instance().getChapterDeleter(chapter.mType).deleteChapter(String.valueOf(chapter.mBookId),
                                chapter.mChapterId);
                    }

                    // 执行删除UI更新
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.deleteSuccessful();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void loadChapterListById(final String albumId, final int albumType) {

        // The work runs on the caller's thread and every outcome is posted to the handler. The
        // outer catch turns any unexpected exception into onLoadChapterListFailed.
        try {
            String path = DownloadDispatcher.instance().getManager(albumType).getChapterInfoPath(albumId);

            if (!FILE.isExist(path)) {
                // 专辑目录不存在
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE,"专辑%s的chaptersInfo路径不存在",
                                    albumId)));
                        }
                    }
                });

                return;
            }

            String info = FILE.read(path);
            if (!TextUtils.isEmpty(info)) {
                List<ChapterBean> chapterBeanList = null;

                try {
                    JSONObject object = new JSONObject(info);
                    // The file is expected to hold an object with body.programList. If body or
                    // programList is missing, the chained call throws a NullPointerException
                    // instead of a JSONException, and the outer catch reports it.
                    String jsonArrayContent = object.optJSONObject("body").optJSONArray("programList").toString();
                    chapterBeanList = JSON.parseArray(jsonArrayContent, ChapterBean.class);
                } catch (JSONException e) {
                    e.printStackTrace();

                    // 解析失败时按ChapterBean列表直接解析
                    try {
                        // Falls back to a file that holds a plain array of chapters. If this also
                        // fails, the error passed on is the first JSONException, not this second
                        // one.
                        chapterBeanList = JSON.parseArray(info, ChapterBean.class);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        IreaderApplication.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onLoadChapterListFailed(e);
                                }
                            }
                        });
                        return;
                    }
                }

                if (chapterBeanList != null) {

                    final List<ChapterBean> result = new ArrayList<>();

                    // 读出已下载章节的ID
                    List<Integer> downloadedIdlist = DownloadDispatcher.instance().getManager(albumType).getDownloadedChapterIds(albumId);
                    long storageSpace = 0;
                    // Each chapter is compared with every downloaded id, and the inner break keeps
                    // at most one entry per chapter.
                    for (ChapterBean chapter : chapterBeanList) {
                        for (int chapterId : downloadedIdlist) {
                            if(chapterId==chapter.mChapterId){
                                String path2 = DownloadDispatcher.instance().getManager(albumType).getChapterPath(albumId, chapterId);
                                File downloadFile = new File(path2);
                                // The size comes from the file on disk. File.length() gives 0 for
                                // a missing file, so such a chapter is still listed with size 0.
                                chapter.mSize = String.valueOf(downloadFile.length());
                                // Reset to 0 so every listed chapter starts unselected.
                                chapter.mCheckStatus = 0;
                                chapter.mType = albumType;
                                if (!StringUtil.isBlank(albumId)) {
                                    // A non-numeric album id throws here and ends the load through
                                    // the outer catch.
                                    chapter.mBookId = Integer.parseInt(albumId);
                                }
                                storageSpace += downloadFile.length();
                                result.add(chapter);
                                break;
                            }
                        }
                    }

                    final int count = result.size();
                    final long finalStorageSpace = storageSpace;
                    // Registered before the result is posted, so completions while the list is
                    // shown reach refreshView. Each successful load calls addDownloadObserver
                    // again.
                    mDownloadManager.addDownloadObserver(mDownloadCallback);
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onLoadChapterList(result, count, Util.fastFileSizeToM(finalStorageSpace));
                            }
                        }
                    });
                } else {
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE,"专辑%s的章节信息不存在",
                                        albumId)));
                            }
                        }
                    });
                }
            } else {
                // 章节信息文件内容为空
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onLoadChapterListFailed(new Exception(String.format(Locale.CHINESE,"专辑%s的chaptersInfo为空",albumId)));
                        }
                    }
                });

                return;
            }
        } catch (Exception e) {
            LOG.E(TAG, "加载专辑详情列表失败 " + e.getMessage());
            IreaderApplication.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onLoadChapterListFailed(
                                new Exception("加载专辑详情列表失败" + e.getMessage()));
                    }
                }
            });
        }
    }

    /**
     * Only onCompleted acts and every other event is ignored.
     */
    private PluginRely.OnDownloadStateChangedListener mDownloadCallback = new PluginRely.OnDownloadStateChangedListener() {
        @Override
        public void onStart(int chapterId, int progXCid) {
        }

        @Override
        public void onProgressChanged(int chapterId, int progXCid, int progress) {
        }

        @Override
        public void onError(int chapterId, int progXCid, Exception e) {
        }

        @Override
        public void onStop(int chapterId, int progXCid) {
        }

        @Override
        public void onCompleted(int chapterId, int progXCid) {
            if (mListener != null) {
                mListener.refreshView();
            }
        }

        @Override
        public void onCancelFee(int chapterId, int progXCid) {
        }

        @Override
        public void onWait(int chapterId, int progXCid) {

        }

        @Override
        public void onLoadTasker(int chapterId, int progXCid) {

        }
    };

    @Override
    public void recycle() {
        // Detaching the observer stops completions from reaching the listener once this model is
        // discarded.
        if (mDownloadManager != null) {
            mDownloadManager.removeDownloadObserver(mDownloadCallback);
        }
    }

    @Override
    public void deleteChapter(final ChapterBean chapter) {
        // Deletes one chapter on a new thread through the deleter for its type, then posts
        // deleteSuccessful to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownloadDispatcher.instance().getChapterDeleter(chapter.mType).deleteChapter(String.valueOf(chapter.mBookId), chapter.mChapterId);
                // 执行删除UI更新
                IreaderApplication.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.deleteSuccessful();
                        }
                    }
                });
            }
        }).start();
    }
}
