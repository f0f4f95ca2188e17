package com.torbedor.iReader.bookshelf.manager;

import com.torbedor.iReader.app.URL;

/**
 * Addresses of book files: a file of the app's server is fetched from the CDN instead, whose node is named by the
 * book ("/cdn" path with node=bookId).
 */
public class BookshelfUrlManager {

    private static final BookshelfUrlManager INSTANCE = new BookshelfUrlManager();

    public static BookshelfUrlManager getInstance() {
        return INSTANCE;
    }

    /** The CDN address of a server file of the book; other addresses stay as they are. */
    public String getCdnUrl(String url, int bookId) {
        if (url == null || !url.startsWith(URL.URL_BASE_PHP + "/")) {
            return url;
        }
        String cdn = URL.URL_BASE_PHP + "/cdn" + url.substring(URL.URL_BASE_PHP.length());
        return cdn + (cdn.contains("?") ? "&" : "?") + "node=" + bookId;
    }
}
