/*
 * Central holder of the reader's configuration: a lazily created single instance caches the read,
 * general and user-store configs, each loaded on first request through its getter. load() loads
 * all but the user store at once. load() also scans the shared-preferences directory and builds
 * three ordered maps of theme, style and layout summaries, keyed by preference file name; the map
 * getters return those live maps, which stay empty until load() runs. Static helpers check theme
 * names against a fixed list and map them to event codes, and saveToZipFile bundles three settings
 * files into one archive.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.BackupRestoreHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理所有配置文件对象
 */
public class ConfigMgr {

    private static ConfigMgr instance;

    /**
     * Only these names may enter the themes map; theme_user is not among them, so the custom entry
     * only reaches styles and layouts.
     */
    private static final String[] validThemes = new String[] {
            "theme_pager", "theme_default",
            "theme_bg_green",
            "theme_vip_female", "theme_vip_male",
            "theme_bg_brown", "theme_bg_yejian7", "theme_bg_yellow" };

    /**
     * Created on first call and reused afterwards; the constructor loads nothing, so callers must
     * call load() or rely on the lazy getters.
     */
    public static ConfigMgr getInstance() {
        if (instance == null) {
            instance = new ConfigMgr();
        }
        return instance;
    }

    private static HashMap<String, String> themeEventValues = new HashMap<String, String>() {
        {
            put("theme_pager", "0");
            put("theme_default", "1");
            put("theme_vip_female", "2");
            put("theme_vip_male", "3");
            put("theme_bg_green", "4");
            put("theme_bg_brown", "5");
            put("theme_bg_yejian7", "6");
            put("theme_bg_yellow", "7");
        }
    };

    /**
     * Empty, null or unknown names fall back to "0", the same code as theme_pager; for example
     * "theme_bg_brown" gives "5" and "theme_x" gives "0".
     */
    public static String getThemeEventValue(String themeName) {
        if (TextUtils.isEmpty(themeName) || !themeEventValues.containsKey(themeName))
            return "0";
        return themeEventValues.get(themeName);
    }

    public static boolean isValidedThemes(String themeName) {
        return Arrays.asList(validThemes).contains(themeName);
    }

    /**
     * Keyed by preference file name without extension; LinkedHashMap keeps the sorted insertion
     * order built in loadThemeSummaries.
     */
    private Map<String, Config_Read_Summary> themes = new LinkedHashMap<String, Config_Read_Summary>();
    private Map<String, Config_Read_Summary> styles = new LinkedHashMap<String, Config_Read_Summary>();
    private Map<String, Config_Read_Summary> layouts = new LinkedHashMap<String, Config_Read_Summary>();
    private UserStore userStore;
    private Config_Read readConfig;
    private Config_General generalConfig;

    public boolean mBakDBBookOpening;

    private ConfigMgr() {
    }



    private void initUserStore() {
        userStore = UserStore.load();
    }

    private void loadGeneralConfig() {
        generalConfig = Config_General.load();
    }

    private void loadReadConfig() {
        readConfig = Config_Read.load();
    }

    /**
     * Uses the filename filter only for its side effects: it always returns false, so list()
     * returns nothing and the three temp lists carry the results. Synchronized so two scans cannot
     * interleave their puts.
     */
    private synchronized void loadThemeSummaries() {
        final ArrayList<Config_Read_Summary> temp0 = new ArrayList<Config_Read_Summary>();
        final ArrayList<Config_Read_Summary> temp1 = new ArrayList<Config_Read_Summary>();
        final ArrayList<Config_Read_Summary> temp2 = new ArrayList<Config_Read_Summary>();
        new File(PATH.getSharePrefsDir()).list(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                // Only files whose name starts with "theme" are inspected; every other file is
                // ignored.
                if (filename.startsWith("theme")) {

                    // The custom theme file is recognised by name alone and never opened; its
                    // weight of -1000, against the default of 0 for the others, sets where it
                    // sorts under Config_Read_Summary's comparison.
                    if ("theme_user".equals(FILE.getNameNoPostfix(filename))) {
                        Config_Read_Summary summary = new Config_Read_Summary();
                        summary.file = summary.file = FILE.getNameNoPostfix(filename);
                        summary.name = "@string/custom";
                        summary.thumb = "";
                        summary.isVipTheme = false;
                        summary.weight = -1000;
                        LOG.E("dev_theme", filename + " == " + summary.file);
                        if (isValidedThemes(summary.file)) {
                            temp0.add(summary);
                        }
                        temp1.add(summary);
                        temp2.add(summary);

                    } else {


                        // Each file is opened as a SharedPreferences store and may supply up to
                        // three summaries, one per key present: DayThemeName for a theme,
                        // StyleName for a style, LayoutName for a layout.
                        SharedPreferences sp = APP.getAppContext().getSharedPreferences(FILE.getNameNoPostfix(filename),
                                APP.getPreferenceMode());
                        if (sp.contains("DayThemeName")) {
                            Config_Read_Summary summary = new Config_Read_Summary();
                            summary.file = FILE.getNameNoPostfix(filename);
                            summary.name = sp.getString("DayThemeName", "@string/custom");
                            summary.thumb = sp.getString("DayThumb", "");
                            summary.isVipTheme = sp.getBoolean("privilegeStatus", false);
                            summary.weight = sp.getInt("ThemeWeight", 0);
                            LOG.E("dev_theme", filename + " == " + summary.file);
                            // Themes are also filtered by the fixed list; styles and layouts are
                            // not.
                            if (isValidedThemes(summary.file)) {
                                temp0.add(summary);
                            }
                        }
                        if (sp.contains("StyleName")) {
                            Config_Read_Summary summary = new Config_Read_Summary();
                            summary.file = FILE.getNameNoPostfix(filename);
                            summary.name = sp.getString("StyleName", "@string/custom");
                            summary.thumb = sp.getString("StyleThumb", "");
                            summary.weight = sp.getInt("StyleWeight", 0);
                            temp1.add(summary);
                        }
                        if (sp.contains("LayoutName")) {
                            Config_Read_Summary summary = new Config_Read_Summary();
                            summary.file = FILE.getNameNoPostfix(filename);
                            summary.name = sp.getString("LayoutName", "@string/custom");
                            summary.weight = sp.getInt("LayoutWeight", 0);
                            temp2.add(summary);
                        }

                    }


                }
                return false;
            }
        });
        // Sorted by Config_Read_Summary's natural order, then put in that order. The maps are not
        // cleared first, so a second load overwrites entries with the same file name in place and
        // keeps any earlier ones.
        Collections.sort(temp0);
        int len = temp0.size();
        for (int i = 0; i < len; i++) {
            Config_Read_Summary s = temp0.get(i);
            if (s != null) {
                themes.put(s.file, s);
            }
        }
        Collections.sort(temp1);
        len = temp1.size();
        for (int i = 0; i < len; i++) {
            Config_Read_Summary s = temp1.get(i);
            if (s != null) {
                styles.put(s.file, s);
            }
        }
        Collections.sort(temp2);
        len = temp2.size();
        for (int i = 0; i < len; i++) {
            Config_Read_Summary s = temp2.get(i);
            if (s != null) {
                layouts.put(s.file, s);
            }
        }

    }

    /**
     * Loads the read config on first use, then delegates the lookup by file name to it.
     */
    public Config_Read_Layout getConfigReadLayout(String fileName) {
        if (readConfig == null) {
            loadReadConfig();
        }
        return readConfig.getConfigReadLayout(fileName);
    }

    public Config_Read_Style getConfigReadStyle(String fileName) {
        if (readConfig == null) {
            loadReadConfig();
        }
        return readConfig.getConfigReadStyle(fileName);
    }

    public Config_Read_Theme getConfigReadTheme(String fileName) {
        if (readConfig == null) {
            loadReadConfig();
        }
        return readConfig.getConfigReadTheme(fileName);
    }

    /**
     * The user store is loaded only here, on first request; load() does not touch it.
     */
    public UserStore getConfig_UserStore() {
        if (userStore == null) {
            initUserStore();
        }
        return userStore;
    }

    public Config_General getGeneralConfig() {
        if (generalConfig == null) {
            loadGeneralConfig();
        }
        return generalConfig;
    }

    /**
     * Returns the live map, empty until load() has run; changes made by the caller are seen by
     * every later reader.
     */
    public Map<String, Config_Read_Summary> getLayouts() {
        return layouts;
    }

    public Config_Read getReadConfig() {
        if (readConfig == null) {
            loadReadConfig();
        }
        return readConfig;
    }

    public Map<String, Config_Read_Summary> getStyles() {
        return styles;
    }

    public Map<String, Config_Read_Summary> getThemes() {
        return themes;
    }

    /**
     * Read and general configs are reloaded unconditionally, replacing any instances already
     * cached by the lazy getters.
     */
    public void load() {
        loadThemeSummaries();
        loadReadConfig();
        loadGeneralConfig();
    }




    /**
     * Zips the read settings, custom theme and general settings files from the shared-preferences
     * directory; any exception from the zip step is reported as false instead of being thrown.
     */
    public boolean saveToZipFile(String zipFilePath) {
        List<String> list = new ArrayList<String>();
        list.add(PATH.getSharePrefsDir() + "ReadSetting.xml");
        list.add(PATH.getSharePrefsDir() + "theme_user.xml");
        list.add(PATH.getSharePrefsDir() + "GeneralSetting.xml");
        try {
            BackupRestoreHelper.zip(list, zipFilePath);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
