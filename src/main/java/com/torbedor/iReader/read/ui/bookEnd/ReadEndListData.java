package com.torbedor.iReader.read.ui.bookEnd;

import java.util.List;

/** The sections of the book-end page. */
public class ReadEndListData {

    /** One section: its title and the books it recommends. */
    public static class SectionModule {
        public String title;
        public List<Book> books;
    }

    public static class Book {
        public int id;
        public String name;
        public String author;
    }
}
