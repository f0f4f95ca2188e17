package com.torbedor.iReader.bookshelf.item;

import java.util.List;

/** The server's answer for a group of books: its message and the books' details. */
public class PriceRemindList {

    public String msg;
    public List<PriceRemindBook> bookLists;
}
