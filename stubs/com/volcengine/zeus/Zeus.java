// Stand-in for the zeus plug-in host, which can't be had here: each plug-in name has one record, made on first use.
package com.volcengine.zeus;

import android.app.Application;

import com.volcengine.zeus.plugin.Plugin;

import java.util.HashMap;
import java.util.Map;

public class Zeus {
    private static final Map<String, Plugin> PLUGINS = new HashMap<>();

    public static synchronized Plugin getPlugin(String name) {
        Plugin plugin = PLUGINS.get(name);
        if (plugin == null) {
            plugin = new Plugin();
            PLUGINS.put(name, plugin);
        }
        return plugin;
    }

    /** The app the host runs in (the real host is handed it at init). */
    public static Application getAppApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
