package com.dorvadex.xianRead.settings;

import com.torbedor.iReader.DB.SPHelper;

/** The master switch of the ad wake-up strategies (preference "activation_enabled", on unless turned off). */
public class ActivationSettings {

    private static final ActivationSettings INSTANCE = new ActivationSettings();

    public static ActivationSettings getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return SPHelper.getInstance().getBoolean("activation_enabled", true);
    }
}
