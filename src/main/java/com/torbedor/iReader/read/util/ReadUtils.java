/*
 * Static helpers for the reader: one checks whether a count string is empty or exactly "0", two
 * read the shared reading config from ConfigMgr (screen orientation and the vertical-layout flag),
 * and one turns a numeric file type into a short format name.
 */
package com.torbedor.iReader.read.util;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.torbedor.iReader.read.Config.ConfigMgr;

public class ReadUtils {

    /**
     * A null and an empty string both count as empty through TextUtils.isEmpty; only the literal
     * "0" counts as zero, so "00" or " 0" return false.
     */
    public static boolean isEmptyOrZero(String commentCount) {
        return TextUtils.isEmpty(commentCount) ||
            commentCount.equals("0");
    }

    public static boolean isPortraitScreen() {
        return ConfigMgr.getInstance()
            .getReadConfig().mScreenDirection == Configuration.ORIENTATION_PORTRAIT;
    }


    public static boolean isVLayoutEnabled() {
        return ConfigMgr.getInstance().getReadConfig().mIsVLayout;
    }

    // Maps a numeric book file type to its format name.
    public static String getFileTypeName(int fileType) {
        // A type code with no case, such as 3, leaves this default in place. Several codes share
        // one name: 14, 15 and 16 all give "word".
        String typeName = "other";
        switch (fileType) {
            case 24:
                typeName = "zyepub";
                break;
            case 5:
                typeName = "epub";
                break;
            case 1:
                typeName = "txt";
                break;
            case 2:
                typeName = "umd";
                break;
            case 14:
            case 15:
            case 16:
                typeName = "word";
                break;
            case 25:
                typeName = "mobi";
                break;
            case 8:
                typeName = "ebk2";
                break;
            case 17:
            case 18:
                typeName = "excel";
                break;
            case 20:
            case 21:
                typeName = "ppt";
                break;
            case 9:
            case 10:
                typeName = "ebk3";
                break;

        }
        return typeName;
    }

}
