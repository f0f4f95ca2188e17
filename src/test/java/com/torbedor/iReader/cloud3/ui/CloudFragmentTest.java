/*
 * Opens CloudFragment in an ActivityBase for a signed-in user after AppServer.start(), with book
 * 1001 on the shelf and its file present, and then drives the list rows through the adapter. The
 * bought tab is checked for row actions, search highlighting, adding to the shelf and batch
 * delete. The reserve tab is checked for its buy labels, a reused row's click and batch delete.
 * Downloads are checked both succeeding and failing, and covers are checked by a pixel color under
 * native graphics. row() builds each view afresh from the adapter, and confirm() accepts the
 * latest alert dialog.
 */
package com.torbedor.iReader.cloud3.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Wait;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.core.ebk3.CloudSyncManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.ui.presenter.CloudPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cloud shelf's bought books and reserved books, loaded from the server page by page, with covers. */
@RunWith(RobolectricTestRunner.class)
public class CloudFragmentTest {

    private CloudFragment fragment;
    private ListView list;

    @Before
    public void open() throws Exception {
        AppServer.start();
        // Signing in only when needed keeps the same account when open() runs a second time within
        // one test.
        if (!Account.getInstance().isLoggedIn()) {
            Wait.signInNewUser();
        }
        // A file at the shelf book's path makes row 0 offer opening; the download tests delete it
        // so the row offers a download instead.
        String file = PATH.getBookDir() + "山海笔记.epub";
        FILE.writeFile("book".getBytes(), file);
        BookItem book = new BookItem();
        book.mFile = file;
        book.mBookID = 1001;
        DBAdapter.getInstance().insertBook(book);
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        fragment = new CloudFragment();
        // commitNow attaches the fragment at once, so getView() is ready on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        list = fragment.getView().findViewById(R.id.cloud_list);
    }

    @Test
    public void boughtBooksShowTheirActionSearchAddToShelfAndDelete() throws Exception {
        Wait.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("打开", status(0).getText().toString());
        assertEquals("加入书架", status(1).getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable, and the second row must have
        // one.
        assertNotNull(((TextView) row(1).findViewById(R.id.cloudBookName)).getCompoundDrawables()[2]);

        ((TextView) fragment.getView().findViewById(R.id.cloud_search)).setText("雨巷");
        // Typing in the search box filters the list to a single match without waiting, and the
        // match's name carries one color span.
        assertEquals(1, list.getAdapter().getCount());
        Spanned name = (Spanned) ((TextView) row(0).findViewById(R.id.cloudBookName)).getText();
        assertEquals(1, name.getSpans(0, name.length(), ForegroundColorSpan.class).length);
        // Clicking the filtered row's action is expected to add book 1004 to the shelf, after
        // which the row offers a download.
        status(0).performClick();
        Wait.until(() -> DBAdapter.getInstance().queryBookID(1004) != null);
        Wait.until(() -> "下载".equals(status(0).getText().toString()));
        ((TextView) fragment.getView().findViewById(R.id.cloud_search)).setText("");

        // A long click starts selection; after the clicks on rows 0 and 1, the delete button
        // counts two.
        row(0).performLongClick();
        row(0).performClick();
        row(1).performClick();
        assertEquals("删除(2)", ((TextView) fragment.getView().findViewById(R.id.cloud_delete)).getText().toString());
        fragment.getView().findViewById(R.id.cloud_delete).performClick();
        confirm();
        Wait.until(() -> list.getAdapter().getCount() == 1);
        // A fresh open() reloads the list, and the deletion still leaves exactly one row.
        open();
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("雨巷来信", ((TextView) row(0).findViewById(R.id.cloudBookName)).getText().toString());
    }

    @Test
    public void reservationsShowBuyButtonAndTwoNeighboursAreDeletedTogether() {
        fragment.getView().findViewById(R.id.cloud_tab_reserve).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 3);
        TextView buy = row(0).findViewById(R.id.cloud_discount_buy);
        assertEquals("限时特价", buy.getText().toString());
        buy.performClick();
        // The buy click is expected to record the clicked reserved book in mClickBook.
        assertEquals("北岭雪", ((com.torbedor.iReader.cloud3.vo.CloudReserveBean.ReserveBookItem) fragment.mClickBook).name);
        assertEquals(View.GONE, row(1).findViewById(R.id.cloud_discount_buy).getVisibility());
        assertEquals("已上架", ((TextView) row(2).findViewById(R.id.cloud_discount_buy)).getText().toString());
        assertTrue(((TextView) row(1).findViewById(R.id.cloudBookTime)).getText().toString().contains("2024-06-11"));

        row(0).performLongClick();
        row(0).performClick();
        row(1).performClick();
        fragment.getView().findViewById(R.id.cloud_delete).performClick();
        confirm();
        Wait.until(() -> list.getAdapter().getCount() == 1);
        assertEquals("东篱下", ((TextView) row(0).findViewById(R.id.cloudBookName)).getText().toString());
    }

    @Test
    public void aShelfLabelOnARowReusedFromABuyRowStartsNoPurchase() {
        fragment.getView().findViewById(R.id.cloud_tab_reserve).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 3);
        // Passing row 0's view as convertView binds position 2 into a view that showed a buy
        // button; its shelf label must then start no purchase, which leaves mClickBook null.
        View reused = list.getAdapter().getView(2, row(0), list);
        TextView label = reused.findViewById(R.id.cloud_discount_buy);
        assertEquals("已上架", label.getText().toString());
        label.performClick();
        assertNull(fragment.mClickBook);
    }

    @Test
    public void aShelfBookDownloadsThenOpensWithTheReadCommand() {
        FILE.delete(PATH.getBookDir() + "山海笔记.epub");
        Wait.until(() -> list.getAdapter().getCount() == 3);
        assertEquals("下载", status(0).getText().toString());
        status(0).performClick();
        // The label changes to the downloading text synchronously on click, and to the open text
        // once the file is in place.
        assertEquals("下载中", status(0).getText().toString());
        Wait.until(() -> "打开".equals(status(0).getText().toString()));
        status(0).performClick();
        // Opening is expected to log the read command under PluginRely with book id 1001.
        Wait.until(() -> ShadowLog.getLogsForTag("PluginRely").stream().anyMatch(log -> log.msg.contains("\"bookId\":1001")));
    }

    @Test
    public void aFailedDownloadEndsItsSyncTaskAndTheRowOffersTheDownloadAgain() {
        FILE.delete(PATH.getBookDir() + "山海笔记.epub");
        Wait.until(() -> list.getAdapter().getCount() == 3);
        CloudBook book = (CloudBook) list.getAdapter().getItem(0);
        book.mBookId = 9999; // the server has no such book
        status(0).performClick();
        // After the failure, the sync task for the book's file path must be gone and the label
        // back to the download text.
        Wait.until(() -> CloudSyncManager.getInstance().getDownloadInfo(book.getFilePath()) == null);
        assertEquals("下载", status(0).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void boughtAndReservedRowsShowTheirCoversFromTheServer() {
        Wait.until(() -> list.getAdapter().getCount() == 3);
        View bought = row(0);
        // bought is kept as one fixed view, so the wait watches the cover load into that view.
        Wait.until(() -> coverColor(bought) == 0xFF2E8B7A);
        fragment.getView().findViewById(R.id.cloud_tab_reserve).performClick();
        Wait.until(() -> list.getAdapter().getCount() == 3);
        View reserved = row(0);
        Wait.until(() -> coverColor(reserved) == 0xFFC0392B);
    }

    @After
    public void signOut() {
        Account.getInstance().logout();
    }

    /**
     * A null convertView makes the adapter inflate and bind a new row on each call, so no stale
     * view is read.
     */
    private View row(int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    private TextView status(int position) {
        return row(position).findViewById(R.id.cloudBookStatus);
    }

    /**
     * Reads the cover's pixel at (45, 60); anything but a bitmap counts as 0, so the waits keep
     * polling until a cover is set.
     */
    private static int coverColor(View row) {
        Drawable cover = ((ImageView) row.findViewById(R.id.cloudBookCover)).getDrawable();
        return cover instanceof BitmapDrawable ? ((BitmapDrawable) cover).getBitmap().getPixel(45, 60) : 0;
    }

    /**
     * Presses the positive button of the latest alert dialog, which here is the delete
     * confirmation.
     */
    private static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
