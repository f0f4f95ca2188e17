package com.torbedor.iReader.read.TtsNew.bean;

import android.view.View;

/** A tab of the listen page: its title and its page. */
public class TabBean {
    private final CharSequence mTitle;
    private final View mView;

    public TabBean(CharSequence title, View view) {
        mTitle = title;
        mView = view;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public View getView() {
        return mView;
    }
}
