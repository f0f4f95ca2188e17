package com.torbedor.iReader.bookshelf.item;

import java.io.File;

/** A file offered for import to the shelf: its path and name, and whether the user picked it. */
public class FileItem {

    public String mFilePath;
    public String mFileName;
    public boolean mSelected;

    public FileItem(File file) {
        mFilePath = file.getAbsolutePath();
        mFileName = file.getName();
    }
}
