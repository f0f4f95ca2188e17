package com.torbedor.iReader.read.Book;

/** A named reading style: whether it is a default one and its style type. */
public abstract class ReadStyleBase {
    protected final String mName;

    protected ReadStyleBase(String name) {
        mName = name;
    }

    public abstract boolean isDefaultStyle();

    public abstract int getStyleType();
}
