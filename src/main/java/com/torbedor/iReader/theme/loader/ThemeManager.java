package com.torbedor.iReader.theme.loader;

import com.torbedor.iReader.app.APP;

/** Colours of the skin in use; only the default skin is shipped, so a colour is the resource's own. */
public class ThemeManager {

    private static final ThemeManager INSTANCE = new ThemeManager();

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public int getColor(int colorRes) {
        return APP.getResources().getColor(colorRes);
    }
}
