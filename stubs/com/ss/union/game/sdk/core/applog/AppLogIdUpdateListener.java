// Stand-in for the game SDK's device-id listener, which can't be had here.
package com.ss.union.game.sdk.core.applog;

public interface AppLogIdUpdateListener {
    void onIdChanged(String did, String iid);
}
