package com.torbedor.iReader.app;

import java.io.File;

/**
 * Paths of the app's folders, each ending in "/" and made on first use, and of the files in them.
 */
public class PATH {

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    private static String dir(String name) {
        return dir(IreaderApplication.getInstance().getFilesDir(), name);
    }

    public static String getBookDir() {
        return dir("books");
    }

    public static String getBackupDir() {
        return dir("backup");
    }

    public static String getChapDir() {
        return dir("chap");
    }

    public static String getDRMDir() {
        return dir("drm");
    }

    public static String getCartoonCacheDir() {
        return dir("cartoon");
    }

    public static String getFontDir() {
        return dir("fonts");
    }

    /** The app's cache folder, which clearing the cache empties. */
    public static String getCacheDir() {
        return dir(IreaderApplication.getInstance().getCacheDir(), "app");
    }

    /** The folder of the app's shared-preference files. */
    public static String getSharePrefsDir() {
        return dir(new File(IreaderApplication.getInstance().getApplicationInfo().dataDir), "shared_prefs");
    }

    /** The start of the names of a cartoon type's folders, e.g. "cartoon_26_". */
    public static String getCartoonDirNameStart(String type) {
        return "cartoon_" + type + "_";
    }

    /** The paint (page) list of a cartoon. */
    public static String getPaintListPath(String cartoonId) {
        return getCartoonCacheDir() + cartoonId + File.separator + "paint.list";
    }

    /** A cached chapter: the chapter index of a book. */
    public static String getChapPathName(int bookId, int chapIndex) {
        return getChapDir() + bookId + "_" + chapIndex + ".chap";
    }

    /** The cover kept for a book file. */
    public static String getBookCoverPath(String bookFilePath) {
        return dir("covers") + new File(bookFilePath).getName() + ".jpg";
    }

    /** The book name without quotation or title marks: "《三体》" gives "三体". */
    public static String getBookNameNoQuotation(String name) {
        return name == null ? null : name.replaceAll("[《》“”\"']", "");
    }
}
