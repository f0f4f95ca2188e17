package com.torbedor.iReader.cloud3.vo;

import com.torbedor.iReader.adThird.BookEvent;

/** A row of the cloud shelf: selected in edit mode, and whether the book is on the local shelf. */
public class CloudBook2 extends BookEvent {

    public boolean mSelect;
    public boolean mIsInBookShelf;
}
