/*
 * Records which ad placement ids a game actually requests by replacing the ad SDK's static
 * initializer with a chain of dynamic proxies. hook finds the field in TTAdSdk whose type's simple
 * name is TTInitializer and puts a proxy in it. That proxy wraps the object returned by
 * getAdManager, and that object's proxy in turn wraps the object returned by createAdNative. The
 * last proxy inspects each load call, reports the code id, ad type and network info through the
 * callback, then forwards the call unchanged. The three proxies are built once and cached in
 * fields, and getAdnInfo fills in the SDK version lazily from the same static field.
 */
package com.ss.union.game.sdk.core.base.adn_check.impl;

import android.text.TextUtils;

import com.ss.union.game.sdk.core.base.adn_check.callback.AdnCheckCallback;
import com.ss.union.game.sdk.core.base.adn_check.entity.AdNetInfo;
import com.ss.union.game.sdk.core.base.adn_check.entity.AdNetType;
import com.ss.union.game.sdk.core.base.adn_check.entity.AdType;
import com.ss.union.game.sdk.core.base.adn_check.entity.RitIdCheckResult;
import com.ss.union.game.sdk.core.base.adn_check.in.IAdnCheck;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class PangolinCheck implements IAdnCheck<RitIdCheckResult> {
    private final static String CLASS_NAME_TT_AD_SDK      = "com.bytedance.sdk.openadsdk.TTAdSdk";
    private final static String CLASS_SIMPLE_NAME_TT_INITIALIZER = "TTInitializer";
    private final static String CLASS_NAME_APP_CONFIG = "com..sdk.openadsdk.api.plugin.e";
    private final static String CLASS_NAME_APP_CONFIG2 = "com..sdk.openadsdk.api.plugin.c";
    private final static String METHOD_NAME_GET_AD_MANAGER = "getAdManager";
    private final static String METHOD_NAME_CREATE_AD_NATIVE = "createAdNative";
    private final static String METHOD_NAME_GET_CODE_ID = "getCodeId";
    private final static String METHOD_NAME_GET_AD_ID = "getAdId";
    private final static String METHOD_NAME_LOAD_FULL_SCREEN_VIDEO_AD = "loadFullScreenVideoAd";
    private final static String METHOD_NAME_LOAD_INTERACTION_AD = "loadInteractionAd";
    private final static String METHOD_NAME_LOAD_BANNER_AD = "loadBannerAd";
    private final static String METHOD_NAME_LOAD_REWARD_VIDEO_AD = "loadRewardVideoAd";
    private final static String METHOD_NAME_LOAD_EXPRESS_BANNER_AD = "loadBannerExpressAd";
    private final static String METHOD_NAME_LOAD_EXPRESS_INTERACTION_AD = "loadInteractionExpressAd";
    private final static String METHOD_NAME_GET_SDK_VERSION = "getSDKVersion";


    /**
     * Single instance handed out by getAdnInfo and placed in every success result, so its appId
     * and adnVersion always show the most recent report rather than a value kept per result.
     */
    private final AdNetInfo adNetInfo = new AdNetInfo();
    /**
     * Each proxy field is set on first use and then reused, so a later call with a different
     * original object still gets the proxy that wraps the first one.
     */
    private Object objInitializerProxy;
    private Object objAdManagerProxy;
    private Object objNativeAdProxy;
    /**
     * Cached SDK version; while it stays null or empty, each getAdnInfo call tries the lookup
     * again.
     */
    private String adnVersion;
    private String appId;

    public PangolinCheck() {
        adNetInfo.adnType = AdNetType.Pangle;
    }

    @Override
    public void hook(final AdnCheckCallback<RitIdCheckResult> checkCallback) {
        try {
            Class<?> clsInitializer = Class.forName(CLASS_NAME_TT_AD_SDK);
            Field[] fields = clsInitializer.getDeclaredFields();
            // Takes the first declared field whose type's simple name matches and stops there. The
            // Class object passed to get and set is ignored only for a static field, so this
            // depends on that field being static, and set throws unless the field's type is one of
            // the interfaces the proxy implements.
            for (Field field : fields) {
                if (field.getType().getSimpleName().equals(CLASS_SIMPLE_NAME_TT_INITIALIZER)) {
                    field.setAccessible(true);
                    field.set(clsInitializer, getTTInitializerProxyObj(field.get(clsInitializer), checkCallback));
                    return;
                }
            }
            // Reached when no field matched; if the SDK class is missing, control lands in the
            // catch below with a ClassNotFoundException message instead.
            checkCallback.onFailure(getAdnInfo().adnType + " hook failure ");
        } catch (Throwable e) {
            checkCallback.onFailure(e.toString());
        }
    }

    /**
     * The proxy implements only the interfaces declared directly on the original's class, not
     * those of its superclasses. Every call is forwarded to the original, and only a getAdManager
     * result is swapped for the ad manager proxy.
     */
    private Object getTTInitializerProxyObj(final Object originInitializerObj, final AdnCheckCallback<RitIdCheckResult> checkCallback) {
        if (objInitializerProxy == null) {
            objInitializerProxy = Proxy.newProxyInstance(originInitializerObj.getClass().getClassLoader(), originInitializerObj.getClass().getInterfaces(), new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    Object adManagerObj;
                    try {
                        adManagerObj = method.invoke(originInitializerObj, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    if (METHOD_NAME_GET_AD_MANAGER.equals(method.getName())) {
                        return getAdManagerProxyObj(adManagerObj, checkCallback);
                    }
                    return adManagerObj;
                }
            });
        }
        return objInitializerProxy;
    }

    /**
     * Same pattern one level down: calls go to the real ad manager, except that the object
     * returned by createAdNative is replaced by the native ad proxy so its load calls can be
     * watched.
     */
    private Object getAdManagerProxyObj(final Object originAdManagerObj, final AdnCheckCallback<RitIdCheckResult> checkCallback) {

        if (objAdManagerProxy == null) {
            objAdManagerProxy = Proxy.newProxyInstance(originAdManagerObj.getClass().getClassLoader(), originAdManagerObj.getClass().getInterfaces(), new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    Object nativeAdObj;
                    try {
                        nativeAdObj = method.invoke(originAdManagerObj, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    if (METHOD_NAME_CREATE_AD_NATIVE.equals(method.getName())) {
                        return getNativeAdProxyObj(nativeAdObj, checkCallback);
                    }
                    return nativeAdObj;
                }
            });

        }
        return objAdManagerProxy;
    }

    private Object getNativeAdProxyObj(final Object originNativeAdObj, final AdnCheckCallback<RitIdCheckResult> checkCallback) {
        if (objNativeAdProxy == null) {
            objNativeAdProxy = Proxy.newProxyInstance(originNativeAdObj.getClass().getClassLoader(), originNativeAdObj.getClass().getInterfaces(), new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    // Reporting runs before the real load is forwarded, and any error in it goes
                    // to onFailure and is swallowed so the game's load call still runs. Methods
                    // not listed in the switch pass through untouched.
                    try {
                        String methodName = method.getName();
                        switch (methodName) {
                            case METHOD_NAME_LOAD_REWARD_VIDEO_AD:
                                notifyHookResult(args, AdType.reward);
                                break;
                            // Full screen video and both interaction loads are all reported as
                            // interstitialfull, and both banner loads map to banner.
                            case METHOD_NAME_LOAD_FULL_SCREEN_VIDEO_AD:
                            case METHOD_NAME_LOAD_INTERACTION_AD:
                            case METHOD_NAME_LOAD_EXPRESS_INTERACTION_AD:
                                notifyHookResult(args, AdType.interstitialfull);
                                break;
                            case METHOD_NAME_LOAD_BANNER_AD:
                            case METHOD_NAME_LOAD_EXPRESS_BANNER_AD:
                                notifyHookResult(args, AdType.banner);
                                break;
                        }
                    } catch (Throwable e) {
                        checkCallback.onFailure(e.toString());
                    }
                    try {
                        return method.invoke(originNativeAdObj, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
                // Builds one result per load call. If getRitId or getAppId fails, onFailure is
                // called and onSuccess still fires with that field null, so one load can produce
                // both callbacks.
                private void notifyHookResult(Object[] args, AdType adType) {
                    String ritId = getRitId(args);
                    String appId = getAppId(args);
                    RitIdCheckResult ritIdCheckResult = new RitIdCheckResult();
                    // getAdnInfo returns the shared instance, so setting appId here also changes
                    // what earlier results see.
                    AdNetInfo adnInfo = getAdnInfo();
                    adnInfo.appId = appId;
                    ritIdCheckResult.adNetInfo = adnInfo;
                    ritIdCheckResult.adType = adType;
                    ritIdCheckResult.ritId = ritId;
                    checkCallback.onSuccess(ritIdCheckResult);
                }
                // Reads the placement id from the first argument through its public getCodeId
                // method. Null args or an empty array give null without a failure callback.
                private String getRitId(Object[] args) {
                    if (args == null || args.length == 0) {
                        return null;
                    }
                    try {
                        Object obj = args[0];
                        Method adIdMethod = obj.getClass().getMethod(METHOD_NAME_GET_CODE_ID);
                        return (String) adIdMethod.invoke(obj);
                    } catch (Exception e) {
                        checkCallback.onFailure("getRitId exception : " + e.getMessage());
                    }
                    return null;
                }
                // Same lookup as getRitId but calls getAdId on the first argument, and that value
                // becomes adNetInfo.appId.
                private String getAppId(Object[] args) {
                    if (args == null || args.length == 0) {
                        return null;
                    }
                    try {
                        Object obj = args[0];
                        Method adIdMethod = obj.getClass().getMethod(METHOD_NAME_GET_AD_ID);
                        return (String) adIdMethod.invoke(obj);
                    } catch (Exception e) {
                        checkCallback.onFailure("getAppId exception : " + e.getMessage());
                    }
                    return null;
                }

            });
        }
        return objNativeAdProxy;
    }

    @Override
    public AdNetInfo getAdnInfo() {
        adNetInfo.adnVersion = getAdnVersion();
        return adNetInfo;
    }

    /**
     * Asks the SDK for its version through TTAdSdk's initializer, then getAdManager, then
     * getSDKVersion. Once hook has replaced the field, the initializer found here is the proxy, so
     * this call passes through the proxy chain. Errors are only logged, which leaves the version
     * empty so the next call tries again.
     */
    private String getAdnVersion() {
        if (TextUtils.isEmpty(adnVersion)) {
            try {
                Object ttInitializer = getTTInitializer();
                if (ttInitializer != null) {
                    Method method = ttInitializer.getClass().getMethod(METHOD_NAME_GET_AD_MANAGER);
                    Object adManager = method.invoke(ttInitializer);
                    if (adManager != null) {
                        Method sdkVersionMethod = adManager.getClass().getMethod(METHOD_NAME_GET_SDK_VERSION);
                        adnVersion = (String) sdkVersionMethod.invoke(adManager);
                    }
                }
            } catch (Throwable e) {
                LogCoreUtils.log(e.toString());
            }
        }
        return adnVersion;
    }

    /**
     * Returns the value of the first matching field, or null when none matches; reflection errors
     * propagate to the caller.
     */
    private Object getTTInitializer() throws Exception {
        Class<?> clsInitializer = Class.forName(CLASS_NAME_TT_AD_SDK);
        Object ttInitializerObj = null;
        Field[] fields = clsInitializer.getDeclaredFields();
        for (Field field : fields) {
            if (field.getType().getSimpleName().equals(CLASS_SIMPLE_NAME_TT_INITIALIZER)) {
                field.setAccessible(true);
                ttInitializerObj = field.get(clsInitializer);
                break;
            }
        }
        return ttInitializerObj;
    }

    private String getAppIdByClass(String clsName) {
        try {
            Class<?> clsInitializer = Class.forName(clsName);

            Field[] fields = clsInitializer.getDeclaredFields();
            for (Field field : fields) {
                Class<?> type = field.getType();
                if (Map.class == type) {
                    field.setAccessible(true);
                    Object initializerObj = field.get(clsInitializer);
                    if (initializerObj != null) {
                        Method adIdMethod = initializerObj.getClass().getMethod("get", Object.class);
                        return (String) adIdMethod.invoke(initializerObj, "appid");
                    }
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

}
