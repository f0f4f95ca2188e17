// Stand-in for the plug-in host, which can't be had here.
package com.torbedor.iReader.plugin;

import android.app.Activity;

/**
 * Stand-in for the plug-in host (it downloads, installs and loads plug-in APKs), which can't be had here. No plug-in
 * is ever installed: each plug-in's version is 0, loading one adds nothing to the app's class loader and there is no
 * plug-in page to start.
 */
public class PluginManager {

    public static double getPluginVersion(String pluginName) {
        return 0;
    }

    public static void loadDiffPlugin(String pluginName) {
    }

    public static void startPlugin(Activity activity, String pluginName, Object args) {
    }
}
