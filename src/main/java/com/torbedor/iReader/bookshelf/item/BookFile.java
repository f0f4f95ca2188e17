package com.torbedor.iReader.bookshelf.item;

/** A book file on the device: its path and what kind of book it is. */
public interface BookFile {
    String getAbsolutePath();

    String getFullPath();

    boolean isHTML();

    boolean isCHM();

    boolean isPDF();

    boolean isOffice();

    boolean isHWN();

    int getBookType();
}
