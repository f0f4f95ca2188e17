// Stand-in for the game SDK's ProcessUtils, which can't be had here.
package com.ss.union.game.sdk.common.util;

import android.app.Application;
import android.content.Context;

public class ProcessUtils {
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(Application.getProcessName());
    }
}
