package com.torbedor.iReader.plugin.dync;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.torbedor.iReader.plugin.PluginManager;

/**
 * Opens what the app asks for by address: a page or URL through a view intent (an activity of the app that declares
 * the address, else the browser), a plug-in through the plug-in host.
 */
public class DynamicPluginManager {

    private static final String TAG = "DynamicPluginManager";

    /** Starts the plug-in through the plug-in host when the host has it installed (a version above 0). */
    public static void start(Activity activity, String pluginId, Object args) {
        if (PluginManager.getPluginVersion(pluginId) > 0) {
            PluginManager.startPlugin(activity, pluginId, args);
        } else {
            Log.w(TAG, "plug-in not installed: " + pluginId);
        }
    }

    public static void startPage(Activity activity, String url, Object args) {
        openUrl(activity, url, args, -1, false);
    }

    /**
     * Opens url with args (a Bundle) as extras; a requestCode of 0 or more asks for a result. Pages always open in an
     * activity of their own here, so newActivity changes nothing.
     */
    public static void openUrl(Activity activity, String url, Object args, int requestCode, boolean newActivity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (args instanceof Bundle) {
            intent.putExtras((Bundle) args);
        }
        try {
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing opens " + url);
        }
    }
}
