package com.torbedor.iReader.tools;

import android.os.Build;

public class DeviceCompat {

    /**
     * True where windows lay out under a translucent status bar (API 19 on), so a view can be
     * found pushed down by the bar's height.
     */
    public static boolean needsStatusBarOffset() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
