/*
 * Connects the core module to the separate ad module, reaching it only by class name through
 * Reflector. Reflection failures are logged and turned into an empty version string or a fail
 * callback instead of an exception.
 */
package com.ss.union.game.sdk.core.base.component;

import android.support.annotation.NonNull;
import android.util.Log;

import com.ss.union.game.sdk.common.util.reflect.ReflectException;
import com.ss.union.game.sdk.common.util.reflect.Reflector;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

public final class TTAdComponent {
    private static final String CLASS_LG_AD_INIT = "com.ss.union.game.sdk.ad.LGAdInit";
    private static final String CLASS_LG_AD_MANAGER = "com.ss.union.game.sdk.ad.LGAdManager";

    private TTAdComponent() {
    }

    public static String getSDKVersion() {
        try {
            // Chains LGAdManager.getMediationAdService().getSDKVersion() and returns an empty
            // string rather than null when any step fails.
            return (String) Reflector.onClass(CLASS_LG_AD_MANAGER).call("getMediationAdService").call("getSDKVersion").get();
        } catch (ReflectException e) {
            LogCoreUtils.logInit("Ad component reflect exception. getSDKVersion()" + Log.getStackTraceString(e));
            return "";
        }
    }

    /**
     * Passes the ad app id, app name, current device id and debug flag to LGAdInit.init together
     * with the caller's callback. If reflection fails, the callback gets code -1 and the exception
     * message.
     */
    public static void init(@NonNull AdInitCallback callback) {
        try {
            Reflector.onClass(CLASS_LG_AD_INIT).call("init", AppIdManager.adAppID(), ConfigManager.AppConfig.appName(), AppLogManager.getInstance().getDid(), ConfigManager.AppConfig.isDebug(), callback);
        } catch (ReflectException e) {
            LogCoreUtils.logInit("Ad component reflect exception. init() " + Log.getStackTraceString(e));
            callback.fail(-1, e.getMessage());
        }
        // Registered even when init failed, so every later device id change is pushed to the ad
        // module; each call to init registers a new listener object.
        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String did, String iid) {
                syncDidToAd(did);
            }
        });
    }

    /**
     * Failures are only logged, because this runs from the id change listener and has no caller to
     * report to.
     */
    private static void syncDidToAd(String did) {
        try {
            Reflector.onClass(CLASS_LG_AD_INIT).call("syncDidToAd", did);
        } catch (ReflectException e) {
            LogCoreUtils.logInit("Ad component reflect exception. syncDidToAd() " + Log.getStackTraceString(e));
        }
    }
}
