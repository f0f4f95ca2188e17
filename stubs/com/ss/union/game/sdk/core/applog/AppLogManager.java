// Stand-in for the game SDK's analytics id manager, which can't be had here: no analytics SDK, so no device id is
// ever assigned and listeners are never called.
package com.ss.union.game.sdk.core.applog;

public class AppLogManager {
    private static final AppLogManager INSTANCE = new AppLogManager();

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    public String getDid() {
        return "";
    }

    public void registerIdUpdateListener(AppLogIdUpdateListener listener) {
    }
}
