package com.torbedor.iReader.idea.bean;

/** An item of a list that shows several kinds of rows: its kind. */
public interface UITypeItem {
    int getUIType();
}
