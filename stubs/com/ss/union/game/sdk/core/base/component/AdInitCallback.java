// Stand-in for the game SDK's ad-module init callback, which can't be had here.
package com.ss.union.game.sdk.core.base.component;

public interface AdInitCallback {
    void fail(int code, String message);
}
