/*
 * Binds cloud-bookshelf books to list rows and runs the batch add-to-shelf and delete actions on
 * them. For each row, setHolder checks shelf membership against the database, fills in name,
 * author and date, picks either the edit-mode selection UI or the normal status button, and loads
 * a cover from the cache or the network. onChangeStatus turns a book's download state, shelf flag
 * and resource type into the action label and colours. Deletion filters the selected books, sends
 * their ids and row indices to CloudDeleteTask, and on success removes the records from
 * CloudBookManager and then the rows. The two task fields are kept so the progress dialog's cancel
 * callback can stop whichever task is running.
 */
package com.torbedor.iReader.cloud3.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.analytics.SensorsDataAutoTrackHelper;
import com.torbedor.analytics.SensorsDataInstrumented;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.bookshelf.manager.BookShelfData;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.cartoon.CartoonTool;
import com.torbedor.iReader.cloud3.CloudBookManager;
import com.torbedor.iReader.cloud3.CloudDeleteTask;
import com.torbedor.iReader.cloud3.AddBookShelfTask;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.core.download.DOWNLOAD_INFO;
import com.torbedor.iReader.core.ebk3.CloudSyncManager;
import com.torbedor.iReader.core.serializedEpub.SerializedEpubManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.BitmapUtil;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import java.lang.ref.WeakReference;
import java.util.List;

/** 云书架书籍列表UI */
public class AdapterCloudBook extends AdapterCloudBookBase<CloudBook> {

    /**
     * Replaced on every delete request; read by the progress dialog's cancel callback so it
     * cancels the current task.
     */
    private CloudDeleteTask mTaskDeleteBook;
    /**
     * Replaced on every add request; read by the progress dialog's cancel callback so it cancels
     * the current task.
     */
    private AddBookShelfTask mThreadAddToBookShelf;
    /**
     * Held weakly so the adapter does not keep the fragment alive.
     */
    private WeakReference<CloudFragment> mFragment;

    public AdapterCloudBook(Context context, CloudFragment fragment) {
        super(context);
        mFragment =
                new WeakReference<CloudFragment>(fragment);
    }

    /**
     * Counts the books not yet on the bookshelf, which are the ones that can still be selected for
     * adding; for example, three books with one on the shelf gives 2. A null list gives 0.
     */
    public int getCanSelectCount() {
        if (mBooks == null) {
            return 0;
        }

        int count = 0;
        int size = mBooks.size();
        for (int i = 0; i < size; i++) {
            CloudBook book = mBooks.get(i);
            if (!book.mIsInBookShelf) {
                count++;
            }
        }
        return count;
    }

    /**
     * Linear search by file path that returns the first match, or null when no row has that path.
     */
    public CloudBook getItem(String path) {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            CloudBook book = getItem(i);
            if (book.getFilePath().equals(path)) {
                return book;
            }

        }
        return null;
    }

    @Override
    protected void onAddSelectedBook(final CloudFragment.SelectedBookEvent event) {
        // The cancellable dialog is shown before the task starts, so a cancel always finds the
        // task that was created just below.
        APP.showProgressDialog(APP.getString(R.string.cloud_book_add_bookshelf),
                new APP.ProgressCancelListener() {
                    @Override
                    public void onCancel(Object obj) {
                        if (mThreadAddToBookShelf != null) {
                            mThreadAddToBookShelf.cancel();
                        }
                    }
                },
                null);
        // The task gets the whole list together with the event and runs after start() is called.
        mThreadAddToBookShelf = new AddBookShelfTask(event, mBooks);
        mThreadAddToBookShelf.start();
    }

    /**删除掉选中的书籍.  */
    @Override
    protected void onDeleteBook() {
        // A network type of -1 is treated as offline: a toast is shown and nothing is deleted.
        if (Device.getNetworkType() == -1) {
            APP.showToast(R.string.tip_net_error);
            return;
        }

        StringBuilder sbUrls = new StringBuilder();
        StringBuilder sbPositions = new StringBuilder();

        boolean hasDeletedFail = false;
        if (mBooks != null && mBooks.size() > 0) {
            int size = mBooks.size();
            for (int i = 0; i < size; i++) {
                CloudBook book = mBooks.get(i);
                if (book.mSelect) {
                    // Selected books that have a download record or are serialized are skipped but
                    // flagged, so the tip toast further down explains why they stayed.
                    if (CloudSyncManager.getInstance().getDownloadInfo(book.getFilePath()) != null
                            || SerializedEpubManager.isSerialized(book.mBookId)) {
                        hasDeletedFail = true;
                        continue;
                    }
                    // Ids and row indices are built in step; for example, selected rows 0 and 2
                    // with ids 11 and 33 give "11,33" and "0,2".
                    sbUrls.append(book.mBookId);
                    sbUrls.append(",");

                    sbPositions.append(i);
                    sbPositions.append(",");
                }
            }
            // Both builders hold the same number of entries, so each loses exactly its trailing
            // comma.
            if (sbUrls.length() > 0) {
                sbUrls.deleteCharAt(sbUrls.length() - 1);
                sbPositions.deleteCharAt(sbPositions.length() - 1);
            }
        }

        // The task starts only if at least one book passed the filter; the skipped-books toast can
        // still appear alongside it.
        if (sbUrls.length() > 0) {
            APP.showProgressDialog(APP.getString(R.string.cloud_book_delete),
                    new APP.ProgressCancelListener() {

                        @Override
                        public void onCancel(Object obj) {
                            if (mTaskDeleteBook != null) {
                                mTaskDeleteBook.cancel();
                            }
                        }
                    },
                    null);
            mTaskDeleteBook = new CloudDeleteTask(sbUrls.toString(), sbPositions.toString());
            mTaskDeleteBook.execute(mIDeleteBook);
        }
        if (hasDeletedFail) {
            APP.showToast(R.string.cloud_book_delete_tips);
        }
    }

    /**
     * Result 5 counts as success and 0 as a network error; any other code only closes the dialog.
     */
    private CloudDeleteTask.DeleteListener mIDeleteBook = new CloudDeleteTask.DeleteListener() {

        @Override
        public void onDeleteResult(int result, final String recordIds, final String positions) {
            APP.hideProgressDialog();
            switch (result) {
                case 5:
                    APP.showToast(R.string.cloud_book_delete_success);
                    // Records leave the manager first; the row removal is posted to the
                    // application handler, using the indices captured when the request was made.
                    CloudBookManager.getInstance().removeBooks(recordIds);
                    IreaderApplication.getInstance().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            remove(positions);
                        }
                    });
                    break;
                case 0:
                    APP.showToast(R.string.tip_net_error);
                    break;
            }
        }
    };

    @Override
    public void onChangeStatus(TextView tv, CloudBook book) {
        // Status 0 is worked out again: if the file exists inside the book directory it becomes 4,
        // if it exists elsewhere it stays 0, and if it is missing it takes the status of an active
        // download record when there is one.
        if (book.mDownStatus == 0) {
            String path = book.getFilePath();
            // 先判断下文件是否存在.
            if (FILE.isExist(path)) {
                if (path.startsWith(PATH.getBookDir())) {
                    book.mDownStatus = 4;
                } else {
                    book.mDownStatus = 0;
                }
            } else {
                DOWNLOAD_INFO downloadInfo = CloudSyncManager.getInstance().getDownloadInfo(path);
                if (downloadInfo != null) {
                    book.mDownStatus = downloadInfo.downloadStatus;
                }
            }
        }

        String string = null;
        int color;
        int bgId;
        // Cartoon types ignore download status: the label reads open when the book is on the shelf
        // and add otherwise.
        if (CartoonTool.isCartoonType(book.mResType)) {
            if (book.mIsInBookShelf) {
                string = APP.getString(R.string.plugin_open);
                color = mCtx.getResources().getColor(R.color.font_color_open_action);
                bgId = R.drawable.shape_item_action_bg_blue;
            } else {
                string = APP.getString(R.string.add_to_bookshelf);
                color = mCtx.getResources().getColor(R.color.common_selected_red_color);
                bgId = R.drawable.shape_item_action_bg_red;
            }

        } else
            switch (book.mDownStatus) {
                // Statuses 1 and 3 both show the downloading label on a transparent background.
                case 1:
                case 3:
                    string = mCtx.getString(R.string.cloud_down_ing);
                    color = mCtx.getResources().getColor(R.color.common_selected_red_color);
                    bgId = com.alimm.tanx.ui.R.color.transparent;
                    break;
                // Status 4 means the file is present: open if the book is on the shelf, add
                // otherwise.
                case 4:
                    if (book.mIsInBookShelf) {
                        string = APP.getString(R.string.plugin_open);
                        color = mCtx.getResources().getColor(R.color.font_color_open_action);
                        bgId = R.drawable.shape_item_action_bg_blue;
                    } else {
                        string = mCtx.getString(R.string.add_to_bookshelf);
                        color = mCtx.getResources().getColor(R.color.common_selected_red_color);
                        bgId = R.drawable.shape_item_action_bg_red;
                    }
                    break;
                // Any other status shows the download label for books on the shelf and the add
                // label for the rest.
                default:
                    if (book.mIsInBookShelf) {
                        string = APP.getString(R.string.plugin_down);
                        color = mCtx.getResources().getColor(R.color.font_color_open_action);
                        bgId = R.drawable.shape_item_action_bg_blue;
                    } else {
                        string = mCtx.getString(R.string.add_to_bookshelf);
                        color = mCtx.getResources().getColor(R.color.common_selected_red_color);
                        bgId = R.drawable.shape_item_action_bg_red;
                    }
                    break;
            }
        tv.setBackgroundResource(bgId);
        tv.setText(string);
        tv.setTextColor(color);
    }

    @Override
    protected void setHolder(final ViewHolder holder, final CloudBook book) {
        // 是否已经在书架上.
        if (!book.mIsInBookShelf) {
            // The database is queried only while the flag is false, so once a book is marked as on
            // the shelf it is not checked again. The stored path is taken only if it contains a
            // dot and lies under the book directory.
            BookItem item = DBAdapter.getInstance().queryBookID(book.mBookId);
            if (item != null) {
                book.mIsInBookShelf = true;
                if (item.mFile != null && item.mFile.contains(".") && item.mFile.startsWith(PATH.getBookDir())) {
                    book.setFilePath(item.mFile);
                }
            } else {
                book.mIsInBookShelf = false;
            }
        }

        // Rows are reused, so the cartoon icon has to be cleared explicitly for books that are not
        // cartoons.
        if (CartoonTool.isCartoonType(book.mResType)) {
            Drawable drawable = APP.getResources().getDrawable(R.drawable.ic_cartoon);
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            holder.name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The current search text is passed along so the holder can mark matches in the author and
        // name.
        holder.setAuthorText(book.mAuthor, CloudPresenter.sSearchText);
        holder.setNameText(
                PATH.getBookNameNoQuotation(book.getBookName()),
                CloudPresenter.sSearchText);
        mDate.setTime(book.mUpdateTime);
        String dataStr = mFormater.format(mDate);
        // Edit mode shows the bare date, an include mark for books on the shelf and the selection
        // box; tapping the row toggles selection through clickCheckBox and refreshes the box.
        if (mIsEdit) {
            holder.time.setText(dataStr);

            if (book.mIsInBookShelf) {
                holder.includeView.setVisibility(View.VISIBLE);
            } else {
                holder.includeView.setVisibility(View.INVISIBLE);
            }
            holder.selectedStatus.setSelected(book.mSelect);
            holder.selectedStatus.setVisibility(View.VISIBLE);

            holder.status.setVisibility(View.GONE);
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    clickCheckBox(book);
                    holder.selectedStatus.setSelected(book.mSelect);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Normal mode wraps the date in the purchase-time string, but screens narrower than
            // 720 px show only the date.
            String time = String.format(mCtx.getResources().getString(R.string.cloud_buyBookTime), dataStr);
            if (mDisplayMetrics.widthPixels < 720) {
                time = dataStr;
            }
            holder.time.setText(time);
            holder.status.setVisibility(View.VISIBLE);
            onChangeStatus(holder.status, book);
            holder.includeView.setVisibility(View.INVISIBLE);
            holder.selectedStatus.setVisibility(View.INVISIBLE);
            holder.selectedStatus.setSelected(false);
            // The book is stored as the tag so the shared click listener can tell which row's book
            // was tapped.
            holder.status.setTag(book);
            holder.status.setOnClickListener(mClickListener);
            holder.root.setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mCheckListener != null) {
                        mCheckListener.onItemClicked(v);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // A local file supplies its own cover path; otherwise BookShelfData builds a cover path
        // from the book id.
        if (FILE.isExist(book.getFilePath())) {
            holder.iconKey = PATH.getBookCoverPath(book.getFilePath());
        } else {
            holder.iconKey = BookShelfData.getCoverPath(9, book.mBookId);
        }

        // Exposure-tracking fields are set on the book before it is handed to the cover view for
        // tracking.
        book.setItemId(book.getBookId());
        book.setResId("书籍");
        book.setResStyle("cloud_new");
        holder.cover.setmEventExposeFixY(Util.dipToPixel2(10));
        holder.cover.setEventListItemWidth(PluginRely.getDisplayWidth());
        holder.cover.setExposeEvent(book);

        // A cached bitmap is used straight away; otherwise the cover is requested from the
        // download URL with the book id appended.
        Bitmap b = VolleyLoader.getInstance().getCachedBitmap(holder.iconKey);
        if (BitmapUtil.isNull(b)) {
            String bookIdEncode = String.valueOf(book.mBookId);
            if (StringUtil.isEmpty(bookIdEncode)) {
                return;
            }
            String url = URL.appendURLParam(URL.URL_COVER_DOWNLOAD + bookIdEncode);

            VolleyLoader.getInstance().get(url, holder.iconKey, new ImageListener() {
                @Override
                public void onErrorResponse(ErrorVolley error) {
                    if (error == null) {
                        return;
                    }

                    // Each callback compares its cache key with the holder's current iconKey, so a
                    // reused holder that now shows a different book ignores stale results; a
                    // failure or an empty bitmap shows the default cover.
                    if (error.mCacheKey.equals(holder.iconKey)) {
                        Bitmap defaultBook = VolleyLoader.getInstance().get(mCtx, R.drawable.cover_default);
                        holder.cover.setImageBitmap(defaultBook);
                    }
                }

                @Override
                public void onResponse(ImageContainer imageContainer, boolean arg1) {
                    if (!BitmapUtil.isNull(imageContainer.mBitmap) && imageContainer.mCacheKey.equals(holder.iconKey)) {
                        holder.cover.setImageBitmap(imageContainer.mBitmap);
                    } else if (BitmapUtil.isNull(imageContainer.mBitmap) && imageContainer.mCacheKey.equals(holder.iconKey)) {
                        Bitmap defaultBook = VolleyLoader.getInstance().get(mCtx, R.drawable.cover_default);
                        holder.cover.setImageBitmap(defaultBook);
                    }
                }
            });
        } else {
            holder.cover.setImageBitmap(b);
        }
    }
}
