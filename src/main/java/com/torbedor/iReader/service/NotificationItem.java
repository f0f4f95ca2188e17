package com.torbedor.iReader.service;

import java.io.Serializable;

/** A notice for the status bar: title, text, and the address it opens when tapped (may be null). */
public class NotificationItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mTitle;
    public String mContent;
    public String mUrl;

    public NotificationItem(String title, String content, String url) {
        mTitle = title;
        mContent = content;
        mUrl = url;
    }
}
