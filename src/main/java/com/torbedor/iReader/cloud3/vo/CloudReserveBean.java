package com.torbedor.iReader.cloud3.vo;

import java.util.ArrayList;
import java.util.List;

/** The user's reserved books (books announced but not yet, or just, on sale). */
public class CloudReserveBean {

    public List<ReserveBookItem> list = new ArrayList<>();

    /**
     * A reservation: the book's name, author and cover, when it was reserved, whether the book is on sale now (isOnShelf)
     * with the text and plug-in of its buy button, the plug-in of its detail page, and the keys the server deletes it by.
     */
    public static class ReserveBookItem extends CloudBook2 {
        public String id;
        public String bookKey;
        public String name;
        public String author;
        public String coverUrl;
        public String time;
        public boolean isOnShelf;
        public String buttonText;
        public String pluginId;
        public String detailPluginId;
    }
}
