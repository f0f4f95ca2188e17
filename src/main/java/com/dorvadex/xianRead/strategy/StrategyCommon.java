package com.dorvadex.xianRead.strategy;

import com.dorvadex.xianRead.settings.SettingsManager;

/** The settings the preload strategies share, taken from SettingsManager; updateConfig() takes them again. */
public class StrategyCommon {

    /** How many sources after the playing one are preloaded. */
    public volatile int preloadCount;
    /** How much of each source is preloaded, in KB. */
    public volatile int preloadSizeKb;

    public StrategyCommon() {
        updateConfig();
    }

    public void updateConfig() {
        SettingsManager settings = SettingsManager.getInstance();
        preloadCount = settings.getPreloadCount();
        preloadSizeKb = settings.getPreloadSizeKb();
    }
}
