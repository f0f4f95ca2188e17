// Stand-in for the game SDK's core init, which can't be had here: runs the init step chain at once.
package com.ss.union.game.sdk.core.base.init;

import android.content.Context;

import com.ss.union.game.sdk.core.base.init.provider.SDKInitController;

public class GameSdkCoreInit {
    public static void init(Context context) {
        SDKInitController.runInitChain(context);
    }
}
