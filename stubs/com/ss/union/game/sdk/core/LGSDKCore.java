// Stand-in for the game SDK's core entry, which can't be had here: no anti-addiction service to tell.
package com.ss.union.game.sdk.core;

public class LGSDKCore {
    public static void dealDeviceRealNameVerified() {
    }
}
