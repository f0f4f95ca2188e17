// Stand-in for the game SDK's crash-guarding callback wrapper, which can't be had here: the callback is used as is.
package com.ss.union.game.sdk.core.base.crash;

import com.ss.union.game.sdk.core.init.callback.LGSdkInitCallback;

public class CrashCallbackWrapper {
    public LGSdkInitCallback wrap(LGSdkInitCallback callback) {
        return callback;
    }
}
