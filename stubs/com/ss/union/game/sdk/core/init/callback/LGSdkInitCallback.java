// Stand-in for the game SDK's init callback, which can't be had here.
package com.ss.union.game.sdk.core.init.callback;

public interface LGSdkInitCallback {
    void onInitFailed(int code, String message);

    void onInitSuccess(String appId, String appName, String channel, String des);
}
