package com.dorvadex.xianRead.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorvadex.xianRead.R;
import com.torbedor.iReader.app.APP;

/**
 * The play strategies' settings, kept in the app's preferences (defaults in the resources): how many sources after the
 * playing one to preload and how much of each (KB). update() reads them again.
 */
public class SettingsManager {

    private static final SettingsManager INSTANCE = new SettingsManager();

    private volatile int preloadCount;
    private volatile int preloadSizeKb;

    private SettingsManager() {
        update();
    }

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    public void update() {
        Context context = APP.getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        preloadCount = prefs.getInt("strategy_preload_count", context.getResources().getInteger(R.integer.strategy_preload_count));
        preloadSizeKb = prefs.getInt("strategy_preload_size_kb", context.getResources().getInteger(R.integer.strategy_preload_size_kb));
    }

    public int getPreloadCount() {
        return preloadCount;
    }

    public int getPreloadSizeKb() {
        return preloadSizeKb;
    }
}
