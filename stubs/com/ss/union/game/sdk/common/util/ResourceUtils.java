// Stand-in for the game SDK's ResourceUtils, which can't be had here: resource ids by name in the bound context.
package com.ss.union.game.sdk.common.util;

import android.content.Context;

public class ResourceUtils {
    static int id(String name, String type) {
        Context c = GameContextHolder.getContext();
        return c.getResources().getIdentifier(name, type, c.getPackageName());
    }

    public static int getDrawableId(String name) {
        return id(name, "drawable");
    }

    public static int getViewId(String name) {
        return id(name, "id");
    }

    public static int getLayoutId(String name) {
        return id(name, "layout");
    }
}
