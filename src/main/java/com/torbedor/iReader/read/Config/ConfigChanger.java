package com.torbedor.iReader.read.Config;

import android.preference.PreferenceManager;

import com.torbedor.iReader.app.APP;

/** Changes the user's settings and applies them at once. */
public class ConfigChanger {

    /** The personal-recommendation switch (preference "enable_recommend", read by PluginRely.getEnableRecommend). */
    public void enableRecommend(boolean enable) {
        PreferenceManager.getDefaultSharedPreferences(APP.getAppContext()).edit().putBoolean("enable_recommend", enable).apply();
    }

    /** The app's night mode; the front activity is shaded or unshaded at once. The second argument changes nothing. */
    public void enableNightMode(boolean enable, boolean fromReader) {
        APP.setNightMode(enable);
    }
}
