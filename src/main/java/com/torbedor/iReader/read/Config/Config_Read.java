/*
 * load builds an instance from the preference file, giving each key its default when absent, and
 * each setter then updates its field and writes the same key with apply, so memory and file agree.
 * Night mode is not stored in this file but read from the general settings. The layout, style and
 * theme getters only build objects for a file name, and buildRenderConfig copies the font into a
 * renderer config that changeFontFamilyTo keeps in step.
 */
package com.torbedor.iReader.read.Config;

import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.torbedor.iReader.app.APP;

/**
 * The reading settings (preference file "ReadSetting"): comic and cartoon read modes, cartoon switches, screen
 * direction, layout, font and page options. Each change is kept at once.
 */
public class Config_Read {

    private static final String FILE = "ReadSetting";

    public int mComicReadMode;
    public int mCartoonReadMode;
    public boolean mCartoonDoubleClickZoomable;
    public boolean mCartoonNetAlertEnable;
    public boolean mCartoonSensorEnable;
    public int mScreenDirection;
    public boolean mIsVLayout;
    public String mFontFamily;
    public String mFontFamilyShowName;
    public boolean mProtectEyes;
    public boolean mEnableFullScreenNextPage;

    public static Config_Read load() {
        SharedPreferences sp = prefs();
        Config_Read config = new Config_Read();
        config.mComicReadMode = sp.getInt("ComicReadMode", 0);
        config.mCartoonReadMode = sp.getInt("CartoonReadMode", 0);
        // Keys differ from field names, so a setter must write exactly the key load reads, here
        // CartoonDoubleClickZoom, or a change is lost on the next load.
        config.mCartoonDoubleClickZoomable = sp.getBoolean("CartoonDoubleClickZoom", true);
        config.mCartoonNetAlertEnable = sp.getBoolean("CartoonNetAlert", true);
        config.mCartoonSensorEnable = sp.getBoolean("CartoonSensor", true);
        // Kept as a boolean: true, the default, gives ORIENTATION_PORTRAIT and false gives
        // ORIENTATION_LANDSCAPE, so no other direction is ever loaded.
        config.mScreenDirection = sp.getBoolean("ScreenPortrait", true)
                ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        config.mIsVLayout = sp.getBoolean("VLayout", false);
        // An empty string stands for no font chosen yet.
        config.mFontFamily = sp.getString("FontFamily", "");
        config.mFontFamilyShowName = sp.getString("FontFamilyShowName", "");
        config.mProtectEyes = sp.getBoolean("ProtectEyes", false);
        config.mEnableFullScreenNextPage = sp.getBoolean("FullScreenNextPage", false);
        return config;
    }

    /** Night mode is app-wide: the general settings hold it. */
    public boolean isNightMode() {
        return ConfigMgr.getInstance().getGeneralConfig().mEnableNight;
    }

    public Config_Read_Layout getConfigReadLayout(String fileName) {
        // A new object on every call; nothing is cached in this class.
        return new Config_Read_Layout(fileName);
    }

    public Config_Read_Style getConfigReadStyle(String fileName) {
        return new Config_Read_Style(fileName);
    }

    public Config_Read_Theme getConfigReadTheme(String fileName) {
        return new Config_Read_Theme(fileName);
    }

    public void setComicReadMode(int mode) {
        mComicReadMode = mode;
        prefs().edit().putInt("ComicReadMode", mode).apply();
    }

    public void setCartoonReadMode(int mode) {
        mCartoonReadMode = mode;
        prefs().edit().putInt("CartoonReadMode", mode).apply();
    }

    public void enableCartoonDoubleClickZoom(boolean enable) {
        mCartoonDoubleClickZoomable = enable;
        prefs().edit().putBoolean("CartoonDoubleClickZoom", enable).apply();
    }

    public void enableCartoonNetworkAlert(boolean enable) {
        mCartoonNetAlertEnable = enable;
        prefs().edit().putBoolean("CartoonNetAlert", enable).apply();
    }

    public void enableCartoonSensorEnable(boolean enable) {
        mCartoonSensorEnable = enable;
        prefs().edit().putBoolean("CartoonSensor", enable).apply();
    }

    public RenderConfig buildRenderConfig() {
        // Only the font family is copied; every other field of the config keeps its own default.
        RenderConfig config = new RenderConfig();
        config.mFontFamily = mFontFamily;
        return config;
    }

    /** Keeps the font family and hands it to the renderer's config. */
    public void changeFontFamilyTo(String family, RenderConfig config) {
        mFontFamily = family;
        config.mFontFamily = family;
        // apply changes the in-memory preferences at once and writes the file in the background,
        // so a load right after sees the new family.
        prefs().edit().putString("FontFamily", family).apply();
    }

    /** The shown name is the settings' only; the renderer does not use it. */
    public void changeFontFamilyShowNameTo(String showName, RenderConfig config) {
        mFontFamilyShowName = showName;
        prefs().edit().putString("FontFamilyShowName", showName).apply();
    }

    /**
     * Looked up on every call with the app's preference mode; the framework returns the same
     * instance for the same file name.
     */
    private static SharedPreferences prefs() {
        return APP.getAppContext().getSharedPreferences(FILE, APP.getPreferenceMode());
    }
}
