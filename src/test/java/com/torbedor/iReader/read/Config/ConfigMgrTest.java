/*
 * Writes four theme preference files and a ReadSetting file, loads ConfigMgr, and checks how those
 * files are sorted into theme, style and layout maps and what each entry reports. It then backs
 * the settings up into a zip, once to a good path and once to a path whose directory does not
 * exist. A second test flips night mode through APP and reads it back from each place that reports
 * it.
 */
package com.torbedor.iReader.read.Config;

import android.content.Context;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginRely;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The reader's settings, theme lists and settings backup; night mode has one switch. */
@RunWith(RobolectricTestRunner.class)
public class ConfigMgrTest {

    @Test
    public void themeFilesBecomeSummariesInWeightOrderAndTheSettingsAreZipped() throws Exception {
        Context app = APP.getAppContext();
        // theme_default gets weight 1 and theme_vip_male gets weight 9, and the theme map lists
        // theme_vip_male first. theme_other and theme_user carry no weight and do not appear in
        // that map.
        app.getSharedPreferences("theme_default", 0).edit().putString("DayThemeName", "白天").putInt("ThemeWeight", 1)
                .putString("StyleName", "默认").commit();
        app.getSharedPreferences("theme_vip_male", 0).edit().putString("DayThemeName", "墨").putInt("ThemeWeight", 9)
                .putBoolean("privilegeStatus", true).commit();
        app.getSharedPreferences("theme_other", 0).edit().putString("DayThemeName", "外").putString("LayoutName", "宽").commit();
        // theme_user has only a DayThemeName, yet it is expected in both the style and layout
        // maps, named "@string/custom" among the styles.
        app.getSharedPreferences("theme_user", 0).edit().putString("DayThemeName", "mine").commit();
        // ScreenPortrait stored as false is expected to load as mScreenDirection 2, as the check
        // further down shows.
        app.getSharedPreferences("ReadSetting", 0).edit().putBoolean("ScreenPortrait", false).commit();

        ConfigMgr config = ConfigMgr.getInstance();
        config.load();
        assertEquals(List.of("theme_vip_male", "theme_default"), new ArrayList<>(config.getThemes().keySet()));
        assertTrue(config.getThemes().get("theme_vip_male").isVipTheme);
        assertEquals(List.of("theme_default", "theme_user"), new ArrayList<>(config.getStyles().keySet()));
        assertEquals("@string/custom", config.getStyles().get("theme_user").name);
        // theme_other lands among the layouts because it carries a LayoutName. theme_default has
        // none and is left out of that map.
        assertEquals(List.of("theme_other", "theme_user"), new ArrayList<>(config.getLayouts().keySet()));
        // The event value is looked up by file name: the VIP file gives "3", and theme_other,
        // which is not in the theme map, gives "0".
        assertEquals("3", ConfigMgr.getThemeEventValue("theme_vip_male"));
        assertEquals("0", ConfigMgr.getThemeEventValue("theme_other"));
        assertEquals(2, config.getReadConfig().mScreenDirection);
        assertEquals("theme_default", config.getConfigReadTheme("theme_default").file);

        String zip = PATH.getBackupDir() + "settings.zip";
        // The backup must hold ReadSetting.xml as an entry. A target inside a directory that does
        // not exist makes saveToZipFile return false rather than throw.
        assertTrue(config.saveToZipFile(zip));
        try (ZipFile file = new ZipFile(zip)) {
            assertTrue(file.getEntry("ReadSetting.xml") != null);
        }
        assertFalse(config.saveToZipFile(PATH.getBackupDir() + "no/such/dir.zip"));
    }

    @Test
    public void nightModeIsOneSwitchKeptInTheGeneralSettings() {
        // One call to APP.setNightMode must show up in the general config, the plugin bridge, the
        // read config and a freshly loaded Config_General alike.
        APP.setNightMode(true);
        assertTrue(ConfigMgr.getInstance().getGeneralConfig().mEnableNight);
        assertTrue(PluginRely.getEnableNight());
        assertTrue(ConfigMgr.getInstance().getReadConfig().isNightMode());
        assertTrue(Config_General.load().mEnableNight);
        // getInstance hands back one shared ConfigMgr, so the switch is turned off again before
        // the test ends.
        APP.setNightMode(false);
        assertFalse(APP.isNightMode());
    }
}
