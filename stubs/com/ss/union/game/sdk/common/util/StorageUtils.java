// Stand-in for the game SDK's StorageUtils, which can't be had here: the game SDK's preferences file.
package com.ss.union.game.sdk.common.util;

import android.content.Context;

public class StorageUtils {
    static final String PREFS = "lg_game_sdk";

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, def);
    }
}
