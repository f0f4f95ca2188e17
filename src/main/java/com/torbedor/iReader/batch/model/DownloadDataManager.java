/*
 * Keeps the selection state of a list of downloadable chapters and three running totals over it:
 * how many are selected, how many of those are not owned and must be bought, and the summed file
 * size of the selection. Each item carries a check status where 1 means selected, 0 unselected and
 * 2 not selectable. Items whose getCheckedStatus() returns 2 are skipped by every count. The
 * totals are either rebuilt by a full pass (check, checkAll, getNeedBuyCount), or lowered one
 * chapter at a time through updateInnerSelectionCount when a download, a task or a selection
 * change removes a selected chapter. Paging splits the list into blocks of 30.
 */
package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cartoon.CartoonPaint;
import com.torbedor.iReader.cartoon.CartoonTool;
import com.torbedor.iReader.cartoon.PaintsSerializer;
import com.torbedor.iReader.cartoon.ParserPaints;
import com.torbedor.iReader.cartoon.download.CartoonDownloader;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.download.logic.DownloadDispatcher;
import com.torbedor.iReader.core.download.logic.DownloadTask;
import com.torbedor.iReader.threadpool.BackgroundExecutor;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The casts to T inside the loops rely on every element of the list being a T.
 */
public class DownloadDataManager<T extends DownloadData> {

    /**
     * Never null after construction: a null argument becomes an empty list, otherwise the caller's
     * list reference is kept, so later changes to its items are seen here.
     */
    private List<T> mList;
    /**
     * The three running totals are public and have setters, so they can be overwritten from
     * outside without a recount; only the full-pass methods rebuild them from the list.
     */
    public int mSelectCount = 0;
    public int mNeedBuyCount = 0;
    public long mSelectStorageSpace = 0;
    public static final String TAG = DownloadDataManager.class.getSimpleName();
    /**
     * Last book id handed to updateTimeStamp; a repeat call with the same id is ignored, and the
     * background task reads this field when it runs.
     */
    private String mLatestCartoonId;

    public DownloadDataManager(List<T> list) {
        if(list!=null){
            mList = list;
        }else{
            mList=new ArrayList<>();
        }

    }

    /**
     * 返回选中的章节数量
     */
    public int getSelectCount() {
        return mSelectCount;
    }

    public void setSelectCount(int count) {
        mSelectCount = count;
    }

    public int getNeedBuyCount() {
        // Recounts instead of returning the cached value: the field is reset, then each selected
        // item whose isAsset() is false is counted, and the select count and storage space are
        // left untouched.
        mNeedBuyCount = 0;
        int count = mList.size();
        DownloadData chapter = null;
        for (int i = 0; i < count; i++) {
            chapter = mList.get(i);
            if (chapter.getCheckedStatus() == 2) {
                continue;
            }
            if (chapter.mCheckStatus == 1) {
                if (!checkAsset((T) chapter)) {
                    mNeedBuyCount++;
                }
            }
        }
        return mNeedBuyCount;
    }

    public void setNeedBuyCount(int count) {
        mNeedBuyCount = count;
    }

    public long getSelectStorageSpace() {
        return mSelectStorageSpace;
    }

    public void setSelectStorageSpace(long storageSpace) {
        mSelectStorageSpace = storageSpace;
    }

    private boolean checkAsset(T item) {
        return item.isAsset();
    }

    /**
     * 在选中状态改变时更新内部维护的选中条数、待购买数和选中空间
     */
    private void updateInnerSelectionCount(boolean isAll, boolean isAsset, String fileSize) {
        // isAll true adds one chapter to the totals and false removes one. Example: adding an
        // unowned chapter of size "2048" raises the select count by 1, the need-buy count by 1 and
        // the space by 2048, and removing it reverses each step. A blank size counts as 0, while a
        // non-numeric one makes parseLong throw.
        if (isAll) { // 选中数增加
            mSelectCount++;
            if (!isAsset) {
                mNeedBuyCount++;
            }
            mSelectStorageSpace += (StringUtil.isEmpty(fileSize) ? 0 : Long.parseLong(fileSize));
        } else { // 选中数减少
            // The counts stop at zero, so removing a chapter that was never added cannot push them
            // below zero.
            if (mSelectCount > 0) {
                mSelectCount--;
            }
            if (!isAsset) { // 未拥有的章节，待购买数减一
                if (mNeedBuyCount > 0) {
                    mNeedBuyCount--;
                }
            }
            if (mSelectStorageSpace > 0) { // 更新选中的总空间
                mSelectStorageSpace -= (StringUtil.isEmpty(fileSize) ? 0 : Long.parseLong(fileSize));
            }
        }
    }

    /**
     * 重新统计选中数量、待购买数量和选中空间
     */
    public void check() {
        // Full rebuild: all three totals are cleared, then each selected item that is not status 2
        // adds itself again, which brings the totals back in line after item statuses change
        // outside the incremental paths.
        mSelectCount = 0;
        mNeedBuyCount = 0;
        mSelectStorageSpace = 0;
        int count = mList.size();
        DownloadData chapter = null;
        for (int i = 0; i < count; i++) {
            chapter = mList.get(i);
            if (chapter.getCheckedStatus() == 2) {
                continue;
            }
            if (chapter.mCheckStatus == 1) {
                mSelectCount++;
                mSelectStorageSpace += (StringUtil.isEmpty(chapter.getFileSize()) ? 0 : Long.parseLong(chapter.getFileSize()));
                if (!checkAsset((T) chapter)) {
                    mNeedBuyCount++;
                }
            }
        }
    }

    /**
     * 按页全选或取消全选，并重新统计选中数量（page 为 0 时作用于全部章节，每页30章）
     */
    public void checkAll(int page, boolean checked) {
        mSelectCount = 0;
        mNeedBuyCount = 0;
        mSelectStorageSpace = 0;
        int size = 0;
        int pageNum = 0;
        // Page p covers indexes (p - 1) * 30 up to but not including min(p * 30, size), and page 0
        // covers the whole list. Example: with 45 items, page 1 sets items 0 to 29 and page 2 sets
        // items 30 to 44.
        if (page == 0) {
            pageNum = mList.size();
            size = 0;
        } else {
            size = (page - 1) * 30;
            pageNum = (page * 30) < mList.size() ? (page * 30) : mList.size();
        }
        int count = mList.size();
        DownloadData chapter = null;
        // The loop walks the whole list even for one page, so the totals are recounted over every
        // selected item and not only those on the page.
        for (int i = 0; i < count; i++) {
            chapter = mList.get(i);
            // A status 2 item keeps its status even when it lies inside the page range.
            if (chapter.getCheckedStatus() == 2) {
                continue;
            }
            if (i >= size && i < pageNum) {
                chapter.mCheckStatus = checked ? 1 : 0;
            }
            if (chapter.mCheckStatus == 1) {
                mSelectCount++;
                mSelectStorageSpace += (StringUtil.isEmpty(chapter.getFileSize()) ? 0 : Long.parseLong(chapter.getFileSize()));
                if (!checkAsset((T) chapter)) {
                    mNeedBuyCount++;
                }
            }
        }
    }

    public List<T> getChapterList() {
        return mList;
    }

    /**
     * 计算当前页的全选状态
     *
     * @return 2 没有可选章节  1 全选  0 未全选
     */
    public int getCheckedStatus(int page) {
        boolean allotherFinish = true; // 是否全部都不可选
        boolean isAllchecked = true;
        int size = 0;
        int pageNum = 0;
        if (page == 0) {
            pageNum = mList.size();
            size = 0;
        } else {
            size = (page - 1) * 30;
            pageNum = (page * 30) < mList.size() ? (page * 30) : mList.size();
        }
        // The scan stops at the first item that is neither 2 nor 1, which makes the result 0. A
        // page past the end leaves the range empty and returns 2: with 45 items, page 3 starts at
        // 60 and ends at 45.
        for (int i = size; i < pageNum; i++) {
            if (mList.get(i).getCheckedStatus() == 2) {
                continue;
            }
            if (mList.get(i).getCheckedStatus() == 1) {
                allotherFinish = false;
                continue;
            }
            isAllchecked = false;
            allotherFinish = false;
            break;
        }
        if (allotherFinish) {
            return 2;
        }
        if (isAllchecked) {
            return 1;
        }
        return 0;
    }

    /**
     * 重新统计选中数量和待购买数量
     *
     * @return 选中数量和待购买数量
     */
    public int[] getHotFixSelectCount() {
        // The fresh select count goes only into slot 0 and is not stored in mSelectCount, but
        // mNeedBuyCount is overwritten with the value returned in slot 1.
        int selectCount = 0;
        int size = mList.size();
        DownloadData chapter = null;
        mNeedBuyCount = 0;
        for (int i = 0; i < size; i++) {
            chapter = mList.get(i);
            if (chapter.getCheckedStatus() == 2) {
                continue;
            }
            if (chapter.mCheckStatus == 1) {
                selectCount++;
                if (!checkAsset((T) chapter)) {
                    mNeedBuyCount++;
                }
            }
        }
        int[] result = new int[2];
        result[0] = selectCount;
        result[1] = mNeedBuyCount;
        return result;
    }

    /**
     * 统计选中章节的总空间
     */
    public long getHotFixSelectStorageSpace() {
        // A recount only: the stored mSelectStorageSpace is not changed.
        long selectStorageSpace = 0;
        int size = mList.size();
        DownloadData chapter = null;
        for (int i = 0; i < size; i++) {
            chapter = mList.get(i);
            if (chapter.getCheckedStatus() == 2) {
                continue;
            }
            if (chapter.mCheckStatus == 1) {
                selectStorageSpace += (StringUtil.isEmpty(chapter.getFileSize()) ? 0 : Long.parseLong(chapter.getFileSize()));
            }
        }
        return selectStorageSpace;
    }

    public void updateDownloadStatus(String bookId, int chapterId) {
        DownloadData chapterBean;
        int chapterSize = mList.size();
        // Only the first matching item is marked, and neither its selection status nor the totals
        // change.
        for (int i = 0; i < chapterSize; i++) {
            chapterBean = mList.get(i);
            if (chapterBean.checkEquals(bookId, chapterId)) {
                chapterBean.setDownloaded();
                return;
            }
        }
    }

    /**
     * 根据本地文件和下载任务更新下载状态
     */
    public void updateDownloadStatusOnResume() {
        // Each item is handled on its own: a blank book id is skipped, and any exception, such as
        // a non-numeric book id, is logged before the loop moves on.
        for (T item : mList) {
            if (StringUtil.isBlank(item.getBookId())) {
                continue;
            }
            try {
                // Voice chapters: a finished download or a queued task both make the chapter
                // unselectable (2). Otherwise a status of 2 is reset to 0 and any other status is
                // kept. This branch does not touch the running totals.
                if (item instanceof ChapterBean) {
                    int bookidInt = Integer.parseInt(item.getBookId());
                    if (BatchDownloaderManager.instance().isDownloaded(bookidInt, item.getChapterId(), item.getType())) {
                        item.setDownloaded();
                        item.mCheckStatus = 2;
                    } else if (BatchDownloaderManager.instance().isTaskExist(bookidInt, item.getChapterId(), item.getType())) {
                        item.setNeedsDownload();
                        if (item.getCheckedStatus() != 2) {
                            item.mCheckStatus = 2;
                        } else {
                            item.mCheckStatus = 2;
                        }
                    } else {
                        item.setNeedsDownload();
                        if (item.getCheckedStatus() != 2) {
                            item.mCheckStatus = item.getCheckedStatus();
                        } else {
                            item.mCheckStatus = 0;
                        }
                    }
                } else if (item instanceof CartoonPaint) {
                    // Only a selected chapter has a share in the running totals to remove.
                    boolean counted = item.getCheckedStatus() == 1;
                    // A comic chapter counts as downloaded when its file exists at the path from
                    // the dispatcher's manager 28. The totals are lowered only for a chapter that
                    // had status 1 before the change.
                    boolean isDownloaded = FILE.isExist(DownloadDispatcher.instance().getManager(28).getChapterPath(item.getBookId(), item.getChapterId()));
                    if (isDownloaded) {
                        item.setDownloaded();
                        item.mCheckStatus = 2;
                        if (counted) {
                            updateInnerSelectionCount(false, checkAsset(item), item.getFileSize());
                        }
                    } else {
                        // The result of CartoonDownloader's isDownloaded serves as the task flag.
                        // When it is set, the chapter becomes status 2 and a chapter that is not
                        // free is marked owned.
                        boolean isTaskExist = CartoonDownloader.instance().isDownloaded(item.getBookId(), item.getChapterId());
                        item.setNeedsDownload();
                        if (item.getCheckedStatus() != 2) {
                            item.mCheckStatus = isTaskExist ? 2 : item.getCheckedStatus();
                        } else {
                            item.mCheckStatus = isTaskExist ? 2 : 0;
                        }
                        if(isTaskExist){
                            // Ownership is set before the totals are adjusted, so the removal sees
                            // a paid chapter as owned and leaves the need-buy count unchanged for
                            // it.
                            if(!((CartoonPaint)item).isFree){
                                item.setAsset(true);
                            }
                            if (counted) {
                                updateInnerSelectionCount(false, checkAsset(item), item.getFileSize());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LOG.E(TAG, "error " + e.getMessage());
            }
        }
    }

    public void updateSelectionStatus(int bookId, int chapterId) {
        DownloadData chapterBean;
        int chapterSize = mList.size();
        for (int i = 0; i < chapterSize; i++) {
            chapterBean = mList.get(i);
            // Only the first match is unselected. The totals shrink only if it had status 1, so a
            // status 2 item simply becomes 0 and selectable again.
            if (chapterBean.checkEquals(bookId, chapterId)) {
                boolean counted = chapterBean.getCheckedStatus() == 1;
                chapterBean.mCheckStatus = 0;
                if (counted) {
                    updateInnerSelectionCount(false, checkAsset((T) chapterBean), chapterBean.getFileSize());
                }
                return;
            }
        }
    }

    /**
     * isSelecte true excludes matching chapters (status 2); false just unselects them. The totals
     * are decremented either way for a chapter that was selected, and only the first match per
     * task is changed.
     */
    public void updateSelectionStatus(List<DownloadTask> playingTaskList, boolean isSelecte) {
        if (playingTaskList == null) {
            return;
        }
        DownloadTask task = null;
        DownloadData chapterBean = null;
        for (int i = 0; i < playingTaskList.size(); i++) {
            task = playingTaskList.get(i);
            for (int j = 0; j < mList.size(); j++) {
                chapterBean = mList.get(j);
                if (chapterBean.checkEquals(task.mBookId, task.mChapterId)) {
                    boolean counted = chapterBean.getCheckedStatus() == 1;
                    chapterBean.mCheckStatus = isSelecte ? 2 : 0;
                    if (counted) {
                        updateInnerSelectionCount(false, checkAsset((T) chapterBean), chapterBean.getFileSize());
                    }
                    break;
                }
            }
        }
    }

    public void updateAssetStatus(String bookId, int chapterId) {
        DownloadData chapterBean;
        int chapterSize = mList.size();
        for (int i = 0; i < chapterSize; i++) {
            chapterBean = mList.get(i);
            // Marks the first match owned without recounting; mNeedBuyCount is not lowered here,
            // and a later full pass picks up the change.
            if (chapterBean.checkEquals(bookId, chapterId)) {
                chapterBean.setAsset(true);
                return;
            }
        }
    }

    /**
     * 根据已拥有的章节ID更新资产状态
     *
     * @param assetFileIds 已拥有的章节ID
     */
    public void updateAsset(List<Integer> assetFileIds) {
        if (assetFileIds == null) {
            return;
        }
        // Every item is reset first, so a chapter absent from the ids loses ownership. An empty
        // list marks all items unowned, a null list changes nothing, and no totals are recounted.
        int count = mList.size();
        for (int i = 0; i < count; i++) {
            mList.get(i).setAsset(false);
            if (assetFileIds.contains(mList.get(i).getChapterId())) {
                mList.get(i).setAsset(true);
            }
        }
    }

    public void updateTimeStamp(final String bookId) {
        // A blank last id or a different book triggers the rewrite. Another call with the same
        // book does nothing until the field is cleared.
        if (StringUtil.isBlank(mLatestCartoonId) || !mLatestCartoonId.equals(bookId)) {
            mLatestCartoonId = bookId;
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The field is read here instead of the bookId argument, so if another call
                    // changes it before this task starts, the newer book's file is the one
                    // rewritten.
                    String path = PATH.getPaintListPath(mLatestCartoonId);
                    try {
                        ParserPaints paints = CartoonTool.parsePaintList(CartoonTool.readPaintListFile(path));
                        if (paints != null) {
                            paints.timeStamp = System.currentTimeMillis();
                            // The new content goes to a sibling file with a .n suffix, so a failed
                            // write leaves the original file as it was.
                            String newPath = path + ".n";
                            String content = PaintsSerializer.serialize(paints);
                            // The original is only replaced once the new content is on disk.
                            if (FILE.writeFile(content.getBytes("UTF-8"), newPath)) {
                                FILE.deleteFileSafe(path);
                                FILE.rename(newPath, path);
                            }
                        }else{
                            // Clearing the id lets a later call for the same book retry after the
                            // paint list could not be parsed.
                            mLatestCartoonId = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
