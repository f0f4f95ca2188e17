package com.torbedor.iReader.app.ui;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.APP;

/** Sizes of the app's menus and title bars. */
public interface IMenu {
    /** The height of a title bar, in pixels. */
    int MENU_HEAD_HEI = APP.getResources().getDimensionPixelSize(R.dimen.menu_head_height);
}
