package com.dorvadex.xianRead.header;

import android.content.Context;
import android.preference.PreferenceManager;

/** The new-user mode of the reports (a test setting, preference "new_user_mode"): the device counts as a new user. */
class NewUserMode {

    static boolean query(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("new_user_mode", false);
    }
}
