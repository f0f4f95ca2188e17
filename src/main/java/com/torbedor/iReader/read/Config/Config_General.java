package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;

/**
 * The app-wide settings (preference file "GeneralSetting"): night mode, the reader skin and the app lock. The night
 * flag is the app's one night switch; APP.setNightMode changes it through enableNight.
 */
public class Config_General {

    private static final String FILE = "GeneralSetting";

    public boolean mEnableNight;
    public String mReaderSkin;
    public boolean mEnableAppLock;

    public static Config_General load() {
        SharedPreferences sp = prefs();
        Config_General config = new Config_General();
        config.mEnableNight = sp.getBoolean("enableNight", false);
        config.mReaderSkin = sp.getString("readerSkin", APP.Theme.DEFAULT_SKIN);
        config.mEnableAppLock = sp.getBoolean("enableAppLock", false);
        return config;
    }

    /** Switches night mode and keeps the choice. */
    public void enableNight(boolean night) {
        mEnableNight = night;
        prefs().edit().putBoolean("enableNight", night).apply();
    }

    private static SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(FILE, APP.getPreferenceMode());
    }
}
