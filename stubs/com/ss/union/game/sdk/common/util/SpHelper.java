// Stand-in for the game SDK's SpHelper, which can't be had here: the game SDK's preferences file in the bound
// context; before SDK init nothing is stored.
package com.ss.union.game.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {
    private static final SpHelper INSTANCE = new SpHelper();

    public static SpHelper getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context c = GameContextHolder.getContext();
        return c == null ? null : c.getSharedPreferences(StorageUtils.PREFS, Context.MODE_PRIVATE);
    }

    public String getString(String key, String def) {
        SharedPreferences p = prefs();
        return p == null ? def : p.getString(key, def);
    }

    public void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }
}
