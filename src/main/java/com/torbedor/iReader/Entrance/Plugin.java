package com.torbedor.iReader.Entrance;

import android.app.Activity;

import com.torbedor.iReader.plugin.dync.DynamicPluginManager;

/** Starts the app's plug-in pages. */
public class Plugin {

    public static final String PLUGIN_FONT = "pluginweb_font";

    /** The font manager plug-in (its page, tab and whether it opens from the reader are the plug-in's business). */
    public static void startFont(Activity activity, Object args, int tab, boolean fromReader) {
        DynamicPluginManager.start(activity, PLUGIN_FONT, args);
    }
}
