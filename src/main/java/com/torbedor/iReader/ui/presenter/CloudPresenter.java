/*
 * Fetches the cloud shelf's books and reservations from paged server lists and hands them to the
 * fragment. loadPages walks the pages one request after another, gathers every row into one array,
 * and delivers it once on the UI thread. Books are stored in CloudBookManager and shown through
 * search, which filters that stored list by the static search text; reservations go straight to
 * the view. Each hand-off to the view checks isViewAttached, since a reply may arrive after the
 * fragment's view is gone.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.CloudBookManager;
import com.torbedor.iReader.cloud3.ui.CloudFragment;
import com.torbedor.iReader.cloud3.vo.CloudBook;
import com.torbedor.iReader.cloud3.vo.CloudReserveBean;
import com.torbedor.iReader.plugin.PluginRely;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the cloud shelf's lists from the server, page by page, and filters the cloud books by the search text.
 */
public class CloudPresenter extends FragmentPresenter<CloudFragment> {

    /**
     * Both lists answer in the same paged reply shape that loadPages reads.
     */
    public static final String URL_CLOUD_BOOKS = URL.URL_BASE_PHP + "/cloud/book/list";
    public static final String URL_CLOUD_RESERVES = URL.URL_BASE_PHP + "/cloud/reserve/list";

    /** The text the cloud shelf is searched for; rows highlight it. Empty when not searching. */
    public static String sSearchText = "";

    public CloudPresenter(CloudFragment view) {
        super(view);
    }

    /** Loads all pages of the user's cloud books, then shows those that match the search text. */
    public void loadBooks() {
        // Starts at page 1 with an empty accumulator; the listener runs once, with every page's
        // rows.
        loadPages(URL_CLOUD_BOOKS, 1, new JSONArray(), new PagesListener() {
            @Override
            public void onLoaded(JSONArray rows) {
                List<CloudBook> books = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    CloudBook book = new CloudBook();
                    // The opt getters give 0 or an empty string for a missing key, so an
                    // incomplete row still becomes a book rather than failing the list.
                    book.mBookId = row.optInt("bookId");
                    book.mBookName = row.optString("name");
                    book.mAuthor = row.optString("author");
                    book.mResType = row.optInt("resType");
                    book.mUpdateTime = row.optLong("time");
                    books.add(book);
                }
                // The stored list is replaced as a whole, then the current search text is applied
                // again so an active filter stays in force after a reload.
                CloudBookManager.getInstance().setBooks(books);
                search(sSearchText);
            }
        });
    }

    /** Loads all pages of the user's reservations and shows them. */
    public void loadReserves() {
        loadPages(URL_CLOUD_RESERVES, 1, new JSONArray(), new PagesListener() {
            @Override
            public void onLoaded(JSONArray rows) {
                List<CloudReserveBean.ReserveBookItem> books = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.optJSONObject(i);
                    CloudReserveBean.ReserveBookItem book = new CloudReserveBean.ReserveBookItem();
                    book.id = row.optString("id");
                    book.bookKey = row.optString("bookKey");
                    book.name = row.optString("name");
                    book.author = row.optString("author");
                    book.coverUrl = row.optString("coverUrl");
                    book.time = row.optString("time");
                    book.isOnShelf = row.optBoolean("isOnShelf");
                    book.buttonText = row.optString("buttonText");
                    book.pluginId = row.optString("pluginId");
                    book.detailPluginId = row.optString("detailPluginId");
                    books.add(book);
                }
                // The view may have been destroyed while the pages loaded; the rows are then
                // dropped.
                if (isViewAttached()) {
                    getView().showReserves(books);
                }
            }
        });
    }

    /** Shows the cloud books whose name or author holds the text (all of them for an empty text). */
    public void search(String text) {
        // Static, so the text outlives this presenter and the next loadBooks filters by it; null
        // counts as no search.
        sSearchText = text == null ? "" : text;
        List<CloudBook> shown = new ArrayList<>();
        // Filters the books already stored in the manager; nothing is fetched again.
        for (CloudBook book : CloudBookManager.getInstance().getBooks()) {
            // An empty text keeps every book; otherwise the match is a case-sensitive substring of
            // name or author, e.g. "Ha" matches "Harry" but not "harry".
            if (sSearchText.isEmpty() || contains(book.mBookName) || contains(book.mAuthor)) {
                shown.add(book);
            }
        }
        if (isViewAttached()) {
            getView().showBooks(shown);
        }
    }

    /** A reservation the server deleted leaves the list. */
    public void removeItemReserve(CloudReserveBean.ReserveBookItem item) {
        if (isViewAttached()) {
            // Only the view's list changes; the stored cloud books are untouched.
            getView().removeReserve(item);
        }
    }

    private static boolean contains(String text) {
        // Reads the static text, so it relies on search having set it; a null name or author never
        // matches.
        return text != null && text.contains(sSearchText);
    }

    private interface PagesListener {
        void onLoaded(JSONArray rows);
    }

    /** Fetches page after page ({"list":[...],"page":n,"totalPages":m}); the rows go to the listener on the UI thread. */
    private void loadPages(final String url, final int page, final JSONArray rows, final PagesListener listener) {
        PluginRely.getUrlString(false, URL.appendURLParam(url) + "&page=" + page, new PluginRely.IPluginHttpListener() {
            @Override
            public <T> void onHttpEvent(int event, Object data, Object... args) {
                // Any event other than 5 is ignored; only that event's data is parsed as the
                // reply.
                if (event != 5) {
                    return;
                }
                try {
                    JSONObject body = new JSONObject(String.valueOf(data)).getJSONObject("body");
                    JSONArray list = body.getJSONArray("list");
                    for (int i = 0; i < list.length(); i++) {
                        // Rows from each page are appended to the one array passed down every
                        // call, in server order.
                        rows.put(list.get(i));
                    }
                    // Compares the page number the server reports, not the one requested; if
                    // either field is missing, optInt gives 0 and loading stops after this page.
                    // With totalPages 3, pages 1, 2 and 3 are requested and the listener gets one
                    // call holding all rows.
                    if (body.optInt("page") < body.optInt("totalPages")) {
                        loadPages(url, page + 1, rows, listener);
                    } else {
                        // Only the last page posts to the UI thread, where the listeners touch the
                        // manager and the view.
                        PluginRely.runOnUiThread(() -> listener.onLoaded(rows));
                    }
                } catch (JSONException e) {
                    // A reply that does not parse ends the chain here, and the listener is not
                    // called.
                    e.printStackTrace();
                }
            }
        }, null);
    }
}
