package com.torbedor.iReader.bookshelf.window;

import com.dorvadex.xianRead.window.ShelfWindow;

import java.util.ArrayList;
import java.util.List;

/** The bookshelf's pop-up windows now showing, so that the shelf shows no second one over them. */
public class BookShelfWindowManager {

    private static final BookShelfWindowManager INSTANCE = new BookShelfWindowManager();

    private final List<ShelfWindow> mWindows = new ArrayList<>();

    public static BookShelfWindowManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addWindow(ShelfWindow window) {
        if (!mWindows.contains(window)) {
            mWindows.add(window);
        }
    }

    public synchronized void removeWindow(ShelfWindow window) {
        mWindows.remove(window);
    }

    /** True while some shelf window is showing. */
    public synchronized boolean hasWindowShowing() {
        return !mWindows.isEmpty();
    }
}
