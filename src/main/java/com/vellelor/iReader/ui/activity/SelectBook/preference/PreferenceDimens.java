package com.vellelor.iReader.ui.activity.SelectBook.preference;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

/** Sizes of the reading-preference page. */
public class PreferenceDimens {

    /** A touch this close to a category tile's edge is no tap on it (8dp). */
    public static int EDGE_SLOP = Util.dipToPixel2(APP.getAppContext(), 8);
}
