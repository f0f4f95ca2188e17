/*
 * Static helper for the comic and cartoon reader. Read modes are bit-packed ints kept in the
 * ConfigMgr read config: mComicReadMode when type is 1, mCartoonReadMode for any other type. Guide
 * and sort flags are booleans in SPHelper, looked up by string keys, and the guide, callback and
 * listener state lives in static fields shared by every caller. isReadModeBitClear runs
 * initReadModeDefaults first, so a mode that was never set gets its defaults before any bit is
 * tested.
 */
package com.torbedor.iReader.cartoon;

import com.dorvadex.xianRead.cartoon.ICartoonCallback;
import com.dorvadex.xianRead.cartoon.IChapterListener;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 漫画辅助类
 * <辅助类是工具类的范畴，尽量不要定义实例变量>
 */
public class CartoonHelper {
    public static final int MAX_CACHE_SIZE = 1000;
    /**
     * Bit layout of a read mode: 15 covers bits 0 to 3, PORTRAIT_BIT is bit 4 (value 16), 11
     * covers bits 0, 1 and 3, 12 covers bits 2 and 3, and 3 covers bits 0 and 1.
     */
    private static final int LOW_NIBBLE_MASK = 15;
    private static final int PORTRAIT_BIT = 1 << 4;
    private static final int TWO_PAGE_BITS_MASK = 8 + 2 + 1;
    private static final int READ_MODE_MASK = 8 + 4;
    private static final int LOW_BITS_MASK = 2 + 1;
    /**
     * Values 1, 2, 4 and 8 are single bits, while MODE_FOUR_PAGES (5) is 4 and 1 together.
     * MODE_AUTO, MODE_SCROLL and MODE_ONE_PAGE_ALT reuse the values 0 and 1.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_ONE_PAGE = 1;
    public static final int MODE_TWO_PAGES = 2;
    public static final int MODE_THREE_PAGES = 4;
    public static final int MODE_FOUR_PAGES = 5;
    public static final int MODE_SPLIT = 8;
    public static final int MODE_AUTO = 0;
    public static final int MODE_SCROLL = 1;
    public static final int MODE_ONE_PAGE_ALT = 1;
    private static boolean readModeChanged = false;
    private static boolean cartoonGuideHidden = false;
    private static boolean guideShown = false;
    private static ICartoonCallback cartoonCallback;
    private static List<IChapterListener> chapterListeners = new ArrayList<IChapterListener>();

    public static final void setCartoonGuideHidden(boolean b) {
        cartoonGuideHidden = b;
    }

    public static final void setReadMode(boolean isLand, int type, int setting) {
        // Landscape replaces only bits 0 and 1, and portrait only bits 2 and 3. setting is ORed in
        // unmasked, so any bit it carries outside the mask is set too. Example: portrait, mode 22,
        // setting 8 gives 22 & ~12 = 18, then 18 | 8 = 26.
        int mask = isLand ? LOW_BITS_MASK : READ_MODE_MASK;
        if (type == 1) {
            int comicReadMode = ConfigMgr.getInstance().getReadConfig().mComicReadMode;
            comicReadMode = (comicReadMode & (~mask)) | setting;
            ConfigMgr.getInstance().getReadConfig().setComicReadMode(comicReadMode);
        } else {
            int cartoonReadMode = ConfigMgr.getInstance().getReadConfig().mCartoonReadMode;
            cartoonReadMode = (cartoonReadMode & (~mask)) | setting;
            ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(cartoonReadMode);
        }
    }

    public static final boolean isMenuGuideFunctionOff() {
        // An unset key reads as false, so the function counts as off until
        // setMenuGuideFunction(true) is stored.
        return !SPHelper.getInstance().getBoolean("MenuGuideFunction", false);
    }

    public static final void setMenuGuide(boolean isLand, boolean flag) {
        // isMenuGuideNeeded reads back the same key for the same isLand value.
        if (isLand) {
            SPHelper.getInstance().setBoolean("MenuGuide_p", flag);
        } else {
            SPHelper.getInstance().setBoolean("MenuGuide_l", flag);
        }
    }

    public static final boolean isMenuGuideNeeded(boolean isLand) {
        boolean flag = isLand ? SPHelper.getInstance().getBoolean("MenuGuide_p", false)
                : SPHelper.getInstance().getBoolean("MenuGuide_l", false);
        // Defaults to false, so the guide is needed until setMenuGuide stores true for this
        // orientation.
        return !flag;
    }

    public static final void setCartoonGuideChapterDownload(boolean flag) {
        SPHelper.getInstance().setBoolean("CartoonGuideChapterDownload", flag);
    }

    public static final void setCartoonDoubleClickZoom(boolean flag) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonDoubleClickZoom(flag);
    }

    public static final boolean isCartoonDoubleClickZoomable() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonDoubleClickZoomable;
    }

    public static final boolean isCartoonGuideHidden() {
        return cartoonGuideHidden;
    }

    public static final void setMenuGuideFunction(boolean flag) {
        SPHelper.getInstance().setBoolean("MenuGuideFunction", flag);
    }

    /**
     * Comic mode is defaulted only when the whole value is 0. Cartoon mode is defaulted whenever
     * bits 2 and 3 are both clear, even if other bits are set.
     */
    private static void initReadModeDefaults() {
        if (ConfigMgr.getInstance().getReadConfig().mComicReadMode == 0) {
            ConfigMgr.getInstance().getReadConfig().setComicReadMode(22);
        }
        if ((ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & READ_MODE_MASK) == 0) {
            int cartoonReadSetting = ConfigMgr.getInstance().getReadConfig().mCartoonReadMode;
            if (cartoonReadSetting == 0) {
                // An empty cartoon mode becomes 9 (8 | 1); otherwise bit 3 is added. Example: 3
                // becomes 11, and then 27 if the ScreenPortrait preference is false.
                cartoonReadSetting = 9;
            } else {
                cartoonReadSetting |= MODE_SPLIT;
            }
            // The preference defaults to true when absent, so bit 4 is added only when it was
            // explicitly stored as false.
            boolean portrait = APP.getAppContext().getSharedPreferences("ReadSetting", APP.getPreferenceMode()).getBoolean("ScreenPortrait", true);
            if (!portrait) {
                cartoonReadSetting |= PORTRAIT_BIT;
            }
            ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(cartoonReadSetting);
        }
    }

    public static final boolean isCartoonNetAlertEnable() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonNetAlertEnable;
    }

    public static final boolean isChapterDownloadGuideNeeded() {
        boolean flag = SPHelper.getInstance().getBoolean("CartoonGuideChapterDownload", false);
        // Stays true until setCartoonGuideChapterDownload(true) is stored.
        return !flag;

    }

    public static final boolean isSensorEnable() {
        return ConfigMgr.getInstance().getReadConfig().mCartoonSensorEnable;
    }

    public static final boolean isReadModeBitClear(int type) {
        // Defaults are applied before testing, so a stored 0 for comics is turned into 22, whose
        // bit 16 is set, and the result is false.
        initReadModeDefaults();
        if (type == 1) {
            return (ConfigMgr.getInstance().getReadConfig().mComicReadMode & PORTRAIT_BIT) == 0;
        } else {
            return (ConfigMgr.getInstance().getReadConfig().mCartoonReadMode & PORTRAIT_BIT) == 0;
        }
    }

    public static final void setCartoonCallback(ICartoonCallback callback) {
        cartoonCallback = callback;
    }

    public static final void setReadModeChanged(boolean flag) {
        readModeChanged = flag;
    }

    public static final boolean isReadModeChanged() {
        return readModeChanged;
    }

    public static final void setChapterSort(String bookName, boolean isSorted) {
        // One key per book name; concatenating a null name gives the key "chapter_sort_null".
        SPHelper.getInstance().setBoolean("chapter_sort_" + bookName, isSorted);
    }

    public static final void addChapterListener(IChapterListener listener) {
        // Null listeners are ignored. Duplicates are not checked, so adding the same listener
        // twice keeps both entries.
        if (listener == null) {
            return;
        }
        // Recreates the list in case the field has been set to null.
        if (chapterListeners == null) {
            chapterListeners = new ArrayList<IChapterListener>();
        }
        chapterListeners.add(listener);
    }

    public static final void clearChapterListeners() {
        if (chapterListeners == null) {
            chapterListeners = new ArrayList<IChapterListener>();
        }
        chapterListeners.clear();
    }

    public final static ArrayList<String> listDrmCartoonFiles(final int type) {
        final ArrayList<String> files = new ArrayList<String>();
        final String dir = PATH.getDRMDir();
        File f = new File(dir);
        if (f.exists() && f.isDirectory()) {
            // The filter is used only to collect matches into files. accept always returns false,
            // so the array returned by listFiles is empty and is discarded.
            f.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    // The type prefix may appear anywhere in the name, not only at its start. A
                    // missing directory, or a path that is not a directory, yields an empty list.
                    if (name.indexOf(PATH.getCartoonDirNameStart(String.valueOf(type))) >= 0) {
                        String fullPath = dir.getAbsolutePath() + File.separator + name;
                        files.add(fullPath);
                    }
                    return false;
                }
            });
        }
        return files;
    }

    public final static ArrayList<String> listCartoonCacheFiles(final int type) {
        final ArrayList<String> files = new ArrayList<String>();
        final String dir = PATH.getCartoonCacheDir();
        File f = new File(dir);
        if (f.exists() && f.isDirectory()) {
            // Same collection trick as listDrmCartoonFiles, applied to the cartoon cache
            // directory.
            f.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.indexOf(PATH.getCartoonDirNameStart(String.valueOf(type))) >= 0) {
                        String fullPath = dir.getAbsolutePath() + File.separator + name;
                        files.add(fullPath);
                    }
                    return false;
                }
            });
        }
        return files;
    }

    public static final boolean isChapterSorted(String bookName) {
        return SPHelper.getInstance().getBoolean("chapter_sort_" + bookName, false);
    }

    public static final ICartoonCallback getCartoonCallback() {
        return cartoonCallback;
    }

    /**
     * Returns the field itself, so additions and clears made here are seen by every holder of the
     * list.
     */
    public static final List<IChapterListener> getChapterListeners() {
        return chapterListeners;
    }

    public static final int resolveReadModeValue(int type, int setting, boolean screenOn) {
        // screenOn picks 1 or 2 from setting alone. Otherwise type 0 always gives 8, and a nonzero
        // type gives 4 for setting 0 and 8 for any other setting. Example: (1, 0, false) returns
        // 4.
        if (screenOn) {
            if (setting == MODE_NONE) {
                return MODE_ONE_PAGE;
            } else {
                return MODE_TWO_PAGES;
            }
        } else {
            if (type == MODE_NONE) {
                return MODE_SPLIT;
            } else {
                if (setting == MODE_NONE) {
                    return MODE_THREE_PAGES;
                } else {
                    return MODE_SPLIT;
                }
            }
        }
    }

    public static boolean checkReadModeBits(int type, int flagBits) {
        // Type 0 tests bits 0, 1 and 3, type 1 tests bits 0 to 3, and other types pass. Example:
        // flagBits 4 fails for type 0 and passes for type 1.
        if (type == MODE_NONE) {
            return (flagBits & TWO_PAGE_BITS_MASK) != 0;
        } else if (type == MODE_ONE_PAGE) {
            return (flagBits & LOW_NIBBLE_MASK) != 0;
        }
        return true;
    }

    public static boolean needsPageSplit(int orientation, int readModeBits, boolean portrait) {
        // True only when orientation is 0 and either some read-mode bit is set or portrait is
        // true.
        if (orientation == MODE_NONE && (readModeBits != MODE_NONE || portrait)) {
            return true;
        } else {
            return false;
        }
    }

    public static final void setGuideShown(boolean b) {
        guideShown = b;
    }

    public static final boolean isGuideShown() {
        return guideShown;
    }

    public static final void setCartoonNetworkAlert(boolean flag) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonNetworkAlert(flag);
    }

    public static final void setCartoonSensorEnable(boolean flag) {
        ConfigMgr.getInstance().getReadConfig().enableCartoonSensorEnable(flag);
    }

    public static final void setReadModeFlag(int type, boolean flag) {
        int cartoonReadSetting;
        // The flag is inverted: false sets bit 16 and true clears it.
        flag = !flag;
        int portraitBit = flag ? PORTRAIT_BIT : MODE_NONE;
        if (type == 1) {
            cartoonReadSetting = ConfigMgr.getInstance().getReadConfig().mComicReadMode;
            // Everything above bit 3 is dropped before bit 16 is applied. Example: 26 with flag
            // false stays 26 (26 & 15 = 10, then 10 | 16), and with flag true it becomes 10. A low
            // nibble of 0 with flag true stores 0, which the next isReadModeBitClear call replaces
            // with defaults.
            cartoonReadSetting &= LOW_NIBBLE_MASK;
            cartoonReadSetting |= portraitBit;
            ConfigMgr.getInstance().getReadConfig().setComicReadMode(cartoonReadSetting);
        } else {
            cartoonReadSetting = ConfigMgr.getInstance().getReadConfig().mCartoonReadMode;
            cartoonReadSetting &= LOW_NIBBLE_MASK;
            cartoonReadSetting |= portraitBit;
            ConfigMgr.getInstance().getReadConfig().setCartoonReadMode(cartoonReadSetting);
        }
    }
}
