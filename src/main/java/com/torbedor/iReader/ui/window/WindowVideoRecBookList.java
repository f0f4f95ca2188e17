package com.torbedor.iReader.ui.window;

/** The book-list window of a video's recommended books; its related tags are shown by VideoRecTagsLayout. */
public class WindowVideoRecBookList {

    /** A related tag: its name, the page it opens, its id, and whether its exposure was reported. */
    public static class TagItem {
        public String name;
        public String url;
        public String id;
        public boolean isExposed;
    }
}
