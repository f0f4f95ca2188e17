package com.torbedor.iReader.read.ui.bean;

/** The detail page's link to another page: its address and text. */
public class BookNavigationBean {
    public String url;
    public String desc;
}
