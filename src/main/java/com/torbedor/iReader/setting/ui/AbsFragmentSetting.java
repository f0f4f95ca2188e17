package com.torbedor.iReader.setting.ui;

import android.preference.PreferenceFragment;

/** The base of the settings pages built from preferences (kept in the app's default preferences). */
public abstract class AbsFragmentSetting extends PreferenceFragment {
}
