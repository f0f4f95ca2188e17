package com.torbedor.iReader.bookshelf.item;

/** A book on the shelf: its store id, name and file, and whether it wears the price-drop tag. */
public class ShelfBookItem {

    public int bookId;
    public String name;
    public String file;
    public boolean remindTagged;
}
