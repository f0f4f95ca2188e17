/*
 * Exercises CartoonHelper's static settings in a single pass. It covers the comic read mode
 * written to the config, the mode-bit helpers, the menu guide and network alert flags, and the
 * per-title chapter sort. It also covers the chapter listener list and the listing of cartoon
 * cache directories by type.
 */
package com.torbedor.iReader.cartoon;

import com.dorvadex.xianRead.cartoon.IChapterListener;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cartoon reading settings, guide flags, chapter order, listeners and files. */
@RunWith(RobolectricTestRunner.class)
public class CartoonHelperTest {

    @Test
    public void readModesFlagsAndFilesAreKept() {
        ConfigMgr.getInstance().load();
        CartoonHelper.setReadMode(false, 1, 8);
        // 12 is binary 1100, so the mask keeps the 4 and 8 bits; the value 8 must show both in the
        // live config and in one freshly loaded by Config_Read.load().
        assertEquals(8, ConfigMgr.getInstance().getReadConfig().mComicReadMode & 12);
        assertEquals(8, Config_Read.load().mComicReadMode & 12);
        assertEquals(CartoonHelper.MODE_TWO_PAGES, CartoonHelper.resolveReadModeValue(1, 3, true));
        assertTrue(CartoonHelper.checkReadModeBits(1, 4));
        assertFalse(CartoonHelper.checkReadModeBits(0, 4));

        CartoonHelper.setMenuGuide(true, true);
        assertFalse(CartoonHelper.isMenuGuideNeeded(true));
        // After setMenuGuide(true, true), isMenuGuideNeeded answers false for true and true for
        // false.
        assertTrue(CartoonHelper.isMenuGuideNeeded(false));
        CartoonHelper.setCartoonNetworkAlert(false);
        assertFalse(CartoonHelper.isCartoonNetAlertEnable());
        CartoonHelper.setChapterSort("漫画A", true);
        assertTrue(CartoonHelper.isChapterSorted("漫画A"));

        IChapterListener listener = new IChapterListener() {
        };
        CartoonHelper.addChapterListener(listener);
        assertEquals(List.of(listener), CartoonHelper.getChapterListeners());
        CartoonHelper.clearChapterListeners();
        assertTrue(CartoonHelper.getChapterListeners().isEmpty());

        // One directory is made under type 26 and one under type 27, so the listing for 26 must
        // leave out the 27 directory and find exactly one.
        new File(PATH.getCartoonCacheDir() + PATH.getCartoonDirNameStart("26") + "100").mkdirs();
        new File(PATH.getCartoonCacheDir() + PATH.getCartoonDirNameStart("27") + "200").mkdirs();
        assertEquals(1, CartoonHelper.listCartoonCacheFiles(26).size());
        assertTrue(CartoonHelper.listDrmCartoonFiles(26).isEmpty());
    }
}
