/*
 * Tests the BookshelfPriceRemindManager from getInstance() against shelf books inserted through
 * DBAdapter and a reminder cache written to the backup directory before init. The first test
 * checks that init keeps cache entries up to 60 days old and that refreshShelfPaging reminds only
 * the book whose price fell far enough. It also checks that loadPriceRemindGroups fills the sorted
 * queried books, and that the check interval gates refreshes and turns reminders off at 0. The
 * second test removes a book while its group is being priced. The third opens books through
 * openReadBook while signed out and checks the log lines that result.
 */
package com.torbedor.iReader.bookshelf.manager;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.Wait;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.item.AddShelfBookInfo;
import com.torbedor.iReader.bookshelf.item.PriceRemindBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Price-drop reminders of the shelf books against the server's prices now. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfPriceRemindManagerTest {

    /**
     * Milliseconds per day as a long. 86,400,000 fits an int, but 61 * DAY is 5,270,400,000, which
     * stays correct only because DAY is long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void shelfPricesCachedThenDroppedBooksRemindedAndLoadedPageByPage() throws Exception {
        AppServer.start();
        Wait.signInNewUser();
        // Only four of the five cached ids get a shelf row; 1004 is in the cache but never
        // inserted.
        for (int id : new int[]{1001, 1002, 1005, 1006}) {
            BookItem book = new BookItem();
            book.mFile = PATH.getBookDir() + id + ".epub";
            book.mBookID = id;
            DBAdapter.getInstance().insertBook(book);
        }
        long now = System.currentTimeMillis();
        List<AddShelfBookInfo> cache = Arrays.asList(
                new AddShelfBookInfo(1001, 10f, 10, false, now, 10f, false),       // bought since: no reminder
                new AddShelfBookInfo(1002, 12f, 10, false, now, 12f, false),       // 9.5 now: dropped 21%
                new AddShelfBookInfo(1005, 20f, 20, false, now, 20f, false),       // not priced per book
                new AddShelfBookInfo(1006, 7f, 10, false, now - 30 * DAY, 7f, false), // 6 now: only 14%
                new AddShelfBookInfo(1004, 3f, 10, false, now - 61 * DAY, 3f, false)); // expired
        // The cache is written through writeFileDecrypt to the file init is expected to read, so
        // init starts from these five entries.
        FILE.writeFileDecrypt(JSON.toJSONString(cache).getBytes(), PATH.getBackupDir() + "remindbookcache");

        BookshelfPriceRemindManager manager = BookshelfPriceRemindManager.getInstance();
        // The interval of 3600 is set before init; the shouldRefresh check near the end runs
        // inside it.
        manager.setCheckInterval(3600);
        manager.init();
        // shelfBooks fills in after init returns, so the test polls the private field until it
        // holds four entries.
        Wait.until(() -> shelfBooks(manager) != null && shelfBooks(manager).size() == 4);
        // 60 days of cache: the 30-day-old entry stays, the 61-day-old one is gone
        assertEquals(Arrays.asList(1001, 1002, 1005, 1006), ids(shelfBooks(manager)));

        final List<Object> heard = new ArrayList<>();
        manager.addListener(new BookshelfPriceRemindManager.PriceRemindCallback() {
            @Override
            public void onRemindBooksLoaded(List<PriceRemindBook> books, String msg) {
                // A copy records the list as it was delivered, and a null list stays null so
                // notifyNoRemindBooks can be checked below.
                heard.add(books == null ? null : new ArrayList<>(books));
                heard.add(msg);
            }

            @Override
            public void onError() {
                heard.add("error");
            }
        });
        manager.refreshShelfPaging();
        Wait.until(() -> !heard.isEmpty());
        List<PriceRemindBook> reminded = (List<PriceRemindBook>) heard.get(0);
        assertEquals(1, reminded.size());
        assertEquals(1002, reminded.get(0).bookId);
        // remindPrice matches the drop from the cached 12 to the server's 9.5: 12 − 9.5 = 2.5.
        assertEquals(2.5f, reminded.get(0).remindPrice, 0.001f);
        assertEquals("你书架上有书降价了", heard.get(1));

        final boolean[] loaded = {false};
        manager.setLoadCallback(new BookshelfPriceRemindManager.LoadCallback() {
            @Override
            public void onError(String errorMsg) {
            }

            @Override
            public void onSuccess() {
                loaded[0] = true;
            }
        });
        // The group load reports through the LoadCallback set just above, so that callback has to
        // be in place first.
        manager.loadPriceRemindGroups();
        Wait.until(() -> loaded[0]);
        List<PriceRemindBook> queried = manager.getSortedQueriedBooks();
        assertEquals(1, queried.size());
        assertEquals("长河落日", queried.get(0).bookName);
        // price is the server's current 9.5, not the cached 12.
        assertEquals(9.5f, queried.get(0).price, 0.001f);

        // the tag goes, the reminder stays
        manager.removeRemindTag(1002);
        assertEquals(1, manager.getRemindBooks().size());

        // A second pass inside the interval does not run; the switch off stops all
        assertFalse(manager.shouldRefresh());
        // An interval of 0 turns the switch off, as isSwitchOn then shows.
        manager.setCheckInterval(0);
        assertFalse(manager.isSwitchOn());
        heard.clear();
        manager.notifyNoRemindBooks();
        // With the switch off, notifyNoRemindBooks delivers a null list as the first recorded
        // value.
        assertNull(heard.get(0));
    }

    @Test
    public void aBookRemovedWhileItsGroupIsPricedLeavesTheOthersReminded() throws Exception {
        AppServer.start();
        Wait.signInNewUser();
        BookItem book = new BookItem();
        book.mFile = PATH.getBookDir() + "1002.epub";
        book.mBookID = 1002;
        DBAdapter.getInstance().insertBook(book);
        long now = System.currentTimeMillis();
        List<AddShelfBookInfo> cache = Arrays.asList(
                new AddShelfBookInfo(1002, 12f, 10, false, now, 12f, false),
                new AddShelfBookInfo(1006, 7f, 10, false, now, 7f, false));
        FILE.writeFileDecrypt(JSON.toJSONString(cache).getBytes(), PATH.getBackupDir() + "remindbookcache");
        BookshelfPriceRemindManager manager = BookshelfPriceRemindManager.getInstance();
        manager.init();
        Wait.until(() -> shelfBooks(manager) != null && shelfBooks(manager).size() == 2);
        // Setting lastCheckTime to 0 puts the last check outside the interval set below, so
        // refreshShelfPaging runs whatever an earlier test left behind.
        Field lastCheck = BookshelfPriceRemindManager.class.getDeclaredField("lastCheckTime");
        lastCheck.setAccessible(true);
        lastCheck.setLong(manager, 0);
        manager.setCheckInterval(3600);
        final List<String> heard = new ArrayList<>();
        manager.addListener(new BookshelfPriceRemindManager.PriceRemindCallback() {
            @Override
            public void onRemindBooksLoaded(List<PriceRemindBook> books, String msg) {
                heard.add(msg);
            }

            @Override
            public void onError() {
            }
        });

        manager.refreshShelfPaging();
        // removed off the main thread before the group's prices are matched there
        manager.removeBook("1006");
        // Polls every 20 ms for up to ten seconds until the removal shows in shelfBooks; a timeout
        // does not fail here, because the wait below does the checking.
        long end = System.currentTimeMillis() + 10000;
        while (shelfBooks(manager).size() != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Wait.until(() -> heard.contains("你书架上有书降价了"));
        // 1002 is still reminded after 1006 has left its group.
        assertEquals(1002, manager.getRemindBooks().get(0).bookId);
        // Switch off and no recent check, so the next test starts from a clean state.
        manager.setCheckInterval(0);
        lastCheck.setLong(manager, 0);
    }

    @Test
    public void readCommandGoesToTheBridgeAndAPaidBookAsksAVisitorToSignIn() {
        AppServer.start();
        // Signed out, the user is a visitor for both opens.
        Account.getInstance().logout();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 1004 is expected to go straight to the read command, logged under PluginRely with its
        // book id.
        BookshelfPriceRemindManager.getInstance().openReadBook(activity, "雨巷来信", "1004");
        Wait.until(() -> logged("PluginRely", "readBook"));
        assertTrue(logged("PluginRely", "\"bookId\":1004"));

        // 1002 instead is expected to lead to a sign-in request, logged under MineRely.
        BookshelfPriceRemindManager.getInstance().openReadBook(activity, "长河落日", "1002");
        Wait.until(() -> logged("MineRely", "sign-in"));
    }

    @After
    public void signOut() {
        Account.getInstance().logout();
    }

    /**
     * True when any message logged under tag contains text.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the private shelfBooks field; reflective failures become an unchecked
     * IllegalStateException so callers do not have to handle a checked exception.
     */
    @SuppressWarnings("unchecked")
    private static List<AddShelfBookInfo> shelfBooks(BookshelfPriceRemindManager manager) {
        try {
            Field field = BookshelfPriceRemindManager.class.getDeclaredField("shelfBooks");
            field.setAccessible(true);
            return (List<AddShelfBookInfo>) field.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Book ids in list order, so shelfBooks can be compared with an expected order.
     */
    private static List<Integer> ids(List<AddShelfBookInfo> books) {
        List<Integer> ids = new ArrayList<>();
        for (AddShelfBookInfo book : books) {
            ids.add(book.bookId);
        }
        return ids;
    }
}
