// Stand-in for the game SDK's app config, which can't be had here: release mode, no device anti-addiction, and the
// app name stored for SDK init.
package com.ss.union.game.sdk.core.base.config;

import android.content.Context;

import com.ss.union.game.sdk.common.util.GameContextHolder;
import com.ss.union.game.sdk.common.util.StorageUtils;

public class ConfigManager {
    public static class AppConfig {
        public static boolean isDebug() {
            return false;
        }

        public static boolean isActiveDeviceAntiaddiction() {
            return false;
        }

        public static String appName() {
            Context context = GameContextHolder.getContext();
            return context == null ? "" : StorageUtils.getString(context, "lg_app_name_v2", "");
        }
    }
}
