package com.torbedor.iReader.Entrance;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.plugin.dync.DynamicPluginManager;

/** Opens a page of the app or of the web by its address, over the activity in front. */
public class EntranceNavigator {

    public static void openUrl(String url) {
        if (APP.getCurrActivity() != null) {
            DynamicPluginManager.openUrl(APP.getCurrActivity(), url, null, -1, false);
        }
    }
}
