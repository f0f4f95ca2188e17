package com.torbedor.iReader.bookshelf.manager;

/** The main screen's tabs, as the pages opened from the app name the tab they belong to. */
public class MainTabConfig {

    /** The welfare tab, whose pages the app opens from the reader. */
    public static String getTabQueryParam() {
        return "tab=welfare";
    }
}
