/*
 * Writes two reader settings straight into the ReadSetting shared preferences, reloads the config
 * singleton, and checks that the reading helpers report those values. It also checks the
 * zero-string helper, the file-type name for number 5 and the alpha scaling of a color.
 */
package com.torbedor.iReader.read.util;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Reading helpers read the reader's settings. */
@RunWith(RobolectricTestRunner.class)
public class ReadUtilsTest {

    @Test
    public void helpersFollowTheReadSettings() {
        APP.getAppContext().getSharedPreferences("ReadSetting", 0).edit().putBoolean("ScreenPortrait", false)
                .putBoolean("VLayout", true).commit();
        // load runs after the commit so the config singleton takes up the values just written
        // instead of those it already held.
        ConfigMgr.getInstance().load();
        assertFalse(ReadUtils.isPortraitScreen());
        assertTrue(ReadUtils.isVLayoutEnabled());
        assertTrue(ReadUtils.isEmptyOrZero("0"));
        assertEquals("epub", ReadUtils.getFileTypeName(5));
        // 0xFF scaled by 0.5 is 127.5 and the expected alpha 0x80 is 128, so the alpha is rounded
        // up here while the RGB bytes FF5A00 stay as they were.
        assertEquals(0x80FF5A00, ColorAlphaUtil.getColorWithAlpha(0xFFFF5A00, 0.5f));
    }
}
