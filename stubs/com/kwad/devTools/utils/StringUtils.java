// Stand-in for the Kuaishou ad test tools' StringUtils, which can't be had here.
package com.kwad.devTools.utils;

import android.text.TextUtils;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }
}
