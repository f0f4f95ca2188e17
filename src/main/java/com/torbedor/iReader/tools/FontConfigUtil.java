/*
 * Normalises the reader's stored font settings and finds downloaded font files, reading and
 * writing the shared read config held by ConfigMgr and the type-1 font entries kept by
 * FileDownloadManager. normalizeFontFamily derives a display name from the stored family and
 * resets any family it does not recognise to the system default, while restoreFontShowName fills
 * an empty display name from the current downloaded font. findDownloadedFontPath matches the
 * stored family against the downloaded entries to find a file path, and the two isDownloaded
 * checks test whether an entry's file exists on disk.
 */
package com.torbedor.iReader.tools;

import android.text.TextUtils;

import com.torbedor.iReader.app.FontNameParser;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.util.ArrayList;

public class FontConfigUtil {
    /**
     * Maps the stored font family to its display name; unknown families are reset to the system default.
     */
    public static void normalizeFontFamily() {
        String familyName = ConfigMgr.getInstance().getReadConfig().mFontFamily;
        if (TextUtils.isEmpty(familyName)) {
            // With no family stored, both the family and the display name are set to the system
            // default; each change builds a fresh render config from the current read config.
            ConfigMgr.getInstance().getReadConfig().changeFontFamilyTo("系统默认", ConfigMgr.getInstance().getReadConfig().buildRenderConfig());
            ConfigMgr.getInstance().getReadConfig().changeFontFamilyShowNameTo("系统默认", ConfigMgr.getInstance().getReadConfig().buildRenderConfig());
            return;
        }

        // Starts as the system-default name, so a family equal to that default keeps this display
        // name and leaves change false.
        String familyShowName = "系统默认";
        boolean change = false;

        // Matching ignores case; most known families map to an identical display name, while the
        // two weight variants further down map to suffixed names.
        if (familyName.equalsIgnoreCase("汉仪乐喵体W")) {
            familyShowName = "汉仪乐喵";
        } else if (familyName.equalsIgnoreCase("方正悠黑")) {
            familyShowName = "方正悠黑";
        } else if (familyName.equalsIgnoreCase("方正新书宋")) {
            familyShowName = "方正新书宋";
        } else if (familyName.equalsIgnoreCase("方正新楷体")) {
            familyShowName = "方正新楷体";
        } else if (familyName.equalsIgnoreCase("方正喵呜")) {
            familyShowName = "方正喵呜";
        } else if (familyName.equalsIgnoreCase("方正隶变")) {
            familyShowName = "方正隶变";
        } else if (familyName.equalsIgnoreCase("方正准圆")) {
            familyShowName = "方正准圆";
        } else if (familyName.equalsIgnoreCase("方正黑体")) {
            familyShowName = "方正黑体";
        } else if (familyName.equalsIgnoreCase("方正悠黑 509R")) {
            familyShowName = "方正悠黑_中";
        } else if (familyName.equalsIgnoreCase("方正悠黑 511M")) {
            familyShowName = "方正悠黑_粗";
        } else if (familyName.equalsIgnoreCase("方正仿宋")) {
            familyShowName = "方正仿宋";
        } else if (familyName.equalsIgnoreCase("方正小标宋")) {
            familyShowName = "方正小标宋";
        } else if (!familyName.equalsIgnoreCase("系统默认")) {
            change = true;
        }

        // The display name is written before the family is reset; for an unknown family "X" the
        // display name becomes the system default and then the family does too.
        ConfigMgr.getInstance().getReadConfig().changeFontFamilyShowNameTo(familyShowName, ConfigMgr.getInstance().getReadConfig().buildRenderConfig());
        if (change) {
            ConfigMgr.getInstance().getReadConfig().changeFontFamilyTo("系统默认", ConfigMgr.getInstance().getReadConfig().buildRenderConfig());
        }
    }

    /**
     * Acts only when no display name is stored: it copies mShowName from the current type-1
     * download entry and leaves the config untouched if there is no such entry.
     */
    public static void restoreFontShowName() {
        String familyShowName = ConfigMgr.getInstance().getReadConfig().mFontFamilyShowName;
        if (TextUtils.isEmpty(familyShowName)) {
            FileDownloadInfor downloadInfor = FileDownloadManager.getInstance().getCurrentFontInfo(1);
            if (downloadInfor == null) {
                return ;
            }
            ConfigMgr.getInstance().getReadConfig().changeFontFamilyShowNameTo(downloadInfor.mShowName, ConfigMgr.getInstance().getReadConfig().buildRenderConfig());
        }
    }

    /**
     * Plain concatenation with no separator added, so fileName must be relative to the font
     * directory: "a.ttf" yields the font directory followed by "a.ttf".
     */
    public static String getFontPath(String fileName) {
        return PATH.getFontDir() + fileName;
    }

    /**
     * Returns the filePathName of the first type-1 download whose derived name equals the stored
     * family, or null if the list is null or empty or nothing matches.
     */
    public static String findDownloadedFontPath () {
        ArrayList<FileDownloadInfor> infors = FileDownloadManager.getInstance().getFilePropertys(1);
        if (infors == null || infors.isEmpty()) {
            return null;
        }

        String fontShowName = ConfigMgr.getInstance().getReadConfig().mFontFamily;
        // An empty family is compared as the system-default name.
        if (TextUtils.isEmpty(fontShowName)) {
            fontShowName = "系统默认";
        }

        FileDownloadInfor obj;
        String name;
        for (int i = 0; i < infors.size(); i++) {
            obj = infors.get(i);
            // Entries without download info get an empty name, which cannot equal fontShowName
            // because it is never empty here.
            if (obj == null || obj.mDownload_INFO == null) {
                name = "";
            } else {
                // The name comes from parsing the downloaded file when a path exists, otherwise
                // from the entry's display name.
                if (TextUtils.isEmpty(obj.mDownload_INFO.filePathName)) {
                    name = obj.mShowName;
                } else {
                    name = FontNameParser.getInstance().parseFontName(obj.mDownload_INFO.filePathName);
                }
            }
            if (fontShowName.equals(name)) {
                return obj.mDownload_INFO.filePathName;
            }
        }
        return null;
    }

    /**
     * False when the entry, its download info, its display name or its file path is missing or
     * empty; otherwise the answer is whether FILE finds the file.
     */
    public static boolean isFontDownloaded(FileDownloadInfor downloadInfor) {
        if (downloadInfor == null || downloadInfor.mDownload_INFO == null || TextUtils.isEmpty(downloadInfor.mShowName) ||
                TextUtils.isEmpty(downloadInfor.mDownload_INFO.filePathName) ) {
            return false;
        }
        return FILE.isExist(downloadInfor.mDownload_INFO.filePathName);
    }

    /**
     * Looks up the current font entry for the given type and checks only that the entry and its
     * download info exist before asking FILE about the path.
     */
    public static boolean isCurrentFontDownloaded(int type) {
        FileDownloadInfor downloadInfor = FileDownloadManager.getInstance().getCurrentFontInfo(type);
        if (downloadInfor == null || downloadInfor.mDownload_INFO == null) {
            return false;
        }
        return FILE.isExist(downloadInfor.mDownload_INFO.filePathName);
    }
}
