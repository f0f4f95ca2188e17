package com.torbedor.iReader.read.ui.bean;

import java.util.List;

/** The gifts a reader can give for a chapter of a book (the body of the gift config answer). */
public class GiftConfig {
    public int bookId;
    public int chapterId;
    public List<Gift> gifts;

    public static class Gift {
        public int id;
        public String name;
        /** In coins. */
        public int price;
    }
}
