// Stand-in for the game SDK's app id manager, which can't be had here: no ad app id is configured.
package com.ss.union.game.sdk.core.base.config;

public class AppIdManager {
    public static String adAppID() {
        return "";
    }
}
