/*
 * Wraps the TTAdSdk ad loading for banner, interstitial full-screen, native feed, reward video and
 * splash ads behind LGMediationAdService, through one lazily created instance. Each load method
 * first builds an AdSlot from its DTO through AdUtil. If no slot comes back, it reports -203 to
 * the listener. Otherwise it installs the download settings when needed, loads through a new
 * TTAdNative, and hands results back wrapped together with the DTO. Most callbacks are posted to
 * the main thread. The same instance also holds the ad privacy config and the location-permission
 * flag, and it forwards personalized-ads switches to LGMediationAdConfigManager.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.dorvadex.xianRead.privacy.LocationInfo;
import com.dorvadex.xianRead.privacy.AdPrivacyConfig;
import com.ss.android.download.api.config.DownloadSettings;
import com.ss.android.downloadlib.TTDownloader;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.config.LGMediationAdConfigManager;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdUtil;
import com.ss.union.game.sdk.common.util.GameContextHolder;
import com.ss.union.game.sdk.common.util.MainThreadUtil;
import com.ss.union.game.sdk.common.util.logger.AppLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance, reached through getInstance, so the privacy config and permission flag in its
 * fields are shared by every caller of the service.
 */
public final class LGMediationAdServiceImpl implements LGMediationAdService {
    /**
     * Volatile so that a thread reading a non-null value in the unlocked check of getInstance sees
     * a fully constructed object.
     */
    private static volatile LGMediationAdServiceImpl instance = null;
    /**
     * JSON text of the download-notification interval and count limits; getConfigJson stores it as
     * a string value, not as a nested JSON object.
     */
    private static final String sDownloadNotificationConfig = "{\"min_resume_failed_interval_time\":10000,\"min_resume_uninstall_interval_time\":10000,\"max_resume_failed_notification_show_count\":3,\"max_resume_uninstall_notification_show_count\":3}";
    /**
     * Starts false and is only written by setLocationPermissionSwitch and read by
     * getLocationPermissionSwitch; nothing else in this class acts on it.
     */
    private boolean isAllowPermission = false;
    /**
     * Filled lazily by getAdPrivacyConfig or replaced by setAdPrivacyConfig;
     * updateAdPrivacyConfigOaid only works once one of those has set it.
     */
    private AdPrivacyConfig adPrivacyConfig;

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private LGMediationAdServiceImpl() {
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static LGMediationAdServiceImpl getInstance() {
        if (instance == null) {
            synchronized (LGMediationAdServiceImpl.class) {
                if (instance == null) {
                    instance = new LGMediationAdServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a new settings object on every call, so each read through the DownloadSettings below
     * gets a fresh copy. If a put throws, the catch logs it and the keys added before the failure
     * are still returned.
     */
    private JSONObject getConfigJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            // The notification limits go in as one string value under a single key.
            jSONObject.put("download_notification_config", sDownloadNotificationConfig);
            jSONObject.put("hook", 1);
            jSONObject.put("check_hijack", 1);
            jSONObject.put("need_backup", 1);
            jSONObject.put("is_enable_start_install_again", 0);
            jSONObject.put("next_install_min_interval", 10000);
            jSONObject.put("cancel_pause_optimise_button_do_delete", 1);
            jSONObject.put("cancel_pause_optimise_new_button_text", "取消");
            jSONObject.put("cancel_pause_optimise_switch", 1);
            jSONObject.put("cancel_pause_optimise_show_dialog_count", 2);
            jSONObject.put("cancel_pause_optimise_wifi_retain_switch", 1);
            jSONObject.put("cancel_pause_optimise_apk_retain_switch", 1);
            jSONObject.put("cancel_pause_optimise_apk_size", 100);
            jSONObject.put("cancel_pause_optimise_download_percent_retain_switch", 1);
            jSONObject.put("cancel_pause_optimise_download_percent_value", 50);
        } catch (JSONException e) {
            AppLogger.log("LGOptAdBase", "JSONException:" + e.getMessage());
        }
        return jSONObject;
    }

    private void setDownloadSettingIfNeed() {
        // optInt yields -1 when the key is absent, so any active settings without the switch at 1
        // trigger installation. Once settings carrying the value 1 from getConfigJson are active,
        // later load calls skip reinstalling.
        if (GlobalInfo.getDownloadSettings().optInt("cancel_pause_optimise_switch", -1) != 1) {
            // The anonymous DownloadSettings defers to getConfigJson each time its get() is
            // called, instead of holding one fixed object.
            TTDownloader.inst(GameContextHolder.getContext()).getDownloadConfigure().setDownloadSettings(new DownloadSettings() {
                @Override
                public JSONObject get() {
                    return LGMediationAdServiceImpl.this.getConfigJson();
                }
            });
        }
    }

    @Override
    public void blockPersonalizedAds(boolean z) {
        // Blocking means personalization off, so true maps to "0", which is the inverse of
        // configPersonalAdsSwitchIsOn: block(true) stores "0", switchIsOn(true) stores "1".
        LGMediationAdConfigManager.syncPersonalizedAds(z ? "0" : "1");
        // After each change the whole current config data is pushed to the ad SDK, not just the
        // personalized flag.
        LGMediationAdConfigManager.updateCustomDataToTTAd(LGMediationAdConfigManager.getData());
    }

    @Override
    @Keep
    public void configPersonalAdsSwitchIsOn(boolean z) {
        // Here true means personalization on, so it stores "1"; false stores "0".
        LGMediationAdConfigManager.syncPersonalizedAds(z ? "1" : "0");
        // Same push of the full config data as in blockPersonalizedAds, so both switches reach the
        // SDK the same way.
        LGMediationAdConfigManager.updateCustomDataToTTAd(LGMediationAdConfigManager.getData());
    }

    @Override
    @NonNull
    public AdPrivacyConfig getAdPrivacyConfig() {
        // The default config overrides every getter only to call super, so it behaves like a plain
        // AdPrivacyConfig. A caller's own config passed to setAdPrivacyConfig replaces it.
        if (adPrivacyConfig == null) {
            adPrivacyConfig = new AdPrivacyConfig() {
                @Override
                public boolean appList() {
                    return super.appList();
                }

                @Override
                @Nullable
                public String getAndroidId() {
                    return super.getAndroidId();
                }

                @Override
                @Nullable
                public List<String> getAppList() {
                    return super.getAppList();
                }

                @Override
                @Nullable
                public String getDevImei() {
                    return super.getDevImei();
                }

                @Override
                @Nullable
                public List<String> getDevImeis() {
                    return super.getDevImeis();
                }

                @Override
                @Nullable
                public String getDevOaid() {
                    return super.getDevOaid();
                }

                @Override
                @Nullable
                public LocationInfo getLocation() {
                    return super.getLocation();
                }

                @Override
                @Nullable
                public String getMacAddress() {
                    return super.getMacAddress();
                }

                @Override
                public boolean isCanUseAndroidId() {
                    return super.isCanUseAndroidId();
                }

                @Override
                public boolean isCanUseLocation() {
                    return super.isCanUseLocation();
                }

                @Override
                public boolean isCanUseMacAddress() {
                    return super.isCanUseMacAddress();
                }

                @Override
                public boolean isCanUseOaid() {
                    return super.isCanUseOaid();
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return super.isCanUsePhoneState();
                }

                @Override
                public boolean isCanUseWifiState() {
                    return super.isCanUseWifiState();
                }

                @Override
                public boolean isCanUseWriteExternal() {
                    return super.isCanUseWriteExternal();
                }

                @Override
                public boolean isLimitPersonalAds() {
                    return super.isLimitPersonalAds();
                }

                @Override
                public boolean isProgrammaticRecommend() {
                    return super.isProgrammaticRecommend();
                }
            };
        }
        // Never null here, because the branch above creates a config when none is set.
        return adPrivacyConfig;
    }

    @Override
    public boolean getLocationPermissionSwitch() {
        // Returns only the stored flag; it starts false until setLocationPermissionSwitch is
        // called.
        return isAllowPermission;
    }

    @Override
    public String getSDKVersion() {
        // Reports the version from the ad manager rather than a value held in this class.
        return TTAdSdk.getAdManager().getSDKVersion();
    }

    @Override
    public String getUserValueGroup() {
        // Raw Map from the mediation manager; it is logged before being inspected.
        Map mediationExtraInfo = TTAdSdk.getMediationManager().getMediationExtraInfo();
        AdLogger.log("getUserValueGroup() extraInfo = " + mediationExtraInfo);
        if (mediationExtraInfo != null) {
            // Only a String under "gm_usb" is returned. A null map, a missing key or a non-String
            // value all fall through to the fallback.
            Object obj = mediationExtraInfo.get("gm_usb");
            if (obj instanceof String) {
                return (String) obj;
            }
        }
        // An empty JSON object as text, so callers always get a non-null string.
        return "{}";
    }

    @Override
    public void loadBannerAd(Activity activity, final LGMediationAdNativeBannerAdDTO lGMediationAdNativeBannerAdDTO, final MediationBannerAdListener mediationBannerAdListener) {
        AdLogger.log("loadBannerAd() Start");
        // AdUtil turns the DTO into a slot. A null result means the DTO could not produce one, and
        // nothing is sent to the SDK.
        AdSlot buildBannerVideoAdSlot = AdUtil.buildBannerVideoAdSlot(lGMediationAdNativeBannerAdDTO);
        if (buildBannerVideoAdSlot == null) {
            AdLogger.log("adSlot is null...");
            // This error is raised directly on the caller's thread, before any SDK call, with code
            // -203 and a fixed message.
            mediationBannerAdListener.onError(-203, "参数错误");
            return;
        }
        // Runs before the load so that any download started from the ad uses these settings.
        setDownloadSettingIfNeed();
        // A new TTAdNative is created for each load, bound to the given activity.
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(buildBannerVideoAdSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(final int i, final String str) {
                AdLogger.log("loadBannerAd() fail errCode: " + i + ", errMsg: " + str);
                // The SDK error is posted to the main thread before it reaches the listener.
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationBannerAdListener.onError(i, str);
                    }
                });
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Unlike the other success callbacks, this one calls the listener directly on the
                // SDK's callback thread. An empty or null list still counts as success, with a
                // wrapper holding a null ad.
                if (list == null || list.size() <= 0) {
                    AdLogger.log("banner load success, but list is null");
                    mediationBannerAdListener.onBannerAdLoad(new BannerAdWrapper(null, lGMediationAdNativeBannerAdDTO));
                    return;
                }
                AdLogger.log("banner load success");
                // Only the first returned ad is wrapped; any further ads in the list are ignored.
                mediationBannerAdListener.onBannerAdLoad(new BannerAdWrapper((TTNativeExpressAd) list.get(0), lGMediationAdNativeBannerAdDTO));
            }
        });
    }

    @Override
    public void loadInterstitialFullAd(Activity activity, final LGMediationAdInterstitialFullAdDTO lGMediationAdInterstitialFullAdDTO, final MediationInterstitialFullAdListener mediationInterstitialFullAdListener) {
        AdLogger.log("loadInterstitialFullAd() Start");
        AdSlot buildInterstitialFullAdSlot = AdUtil.buildInterstitialFullAdSlot(lGMediationAdInterstitialFullAdDTO);
        if (buildInterstitialFullAdSlot == null) {
            AdLogger.log("adSlot is null...");
            mediationInterstitialFullAdListener.onError(-203, "参数错误");
            return;
        }
        setDownloadSettingIfNeed();
        // Interstitial full-screen ads are loaded as full-screen video ads.
        TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(buildInterstitialFullAdSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(final int i, final String str) {
                AdLogger.log("onInterstitialFullLoadFail() fail errCode: " + i + ", errMsg: " + str);
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationInterstitialFullAdListener.onError(i, str);
                    }
                });
            }

            @Override
            public void onFullScreenVideoAdLoad(final TTFullScreenVideoAd tTFullScreenVideoAd) {
                AdLogger.log("onInterstitialFullAdLoad() AdLoaded");
                // Each callback builds its own wrapper, so the load and cached callbacks give the
                // listener different wrapper objects around the same ad.
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationInterstitialFullAdListener.onInterstitialFullAdLoad(new FullScreenVideoAdWrapper(tTFullScreenVideoAd, lGMediationAdInterstitialFullAdDTO));
                    }
                });
            }

            // The deprecated no-argument overload only logs; the listener hears about caching only
            // through the overload that passes the ad.
            @Override
            @Deprecated
            public void onFullScreenVideoCached() {
                AdLogger.log("InterstitialFull onFullScreenVideoCached");
            }

            @Override
            public void onFullScreenVideoCached(final TTFullScreenVideoAd tTFullScreenVideoAd) {
                AdLogger.log("onInterstitialFullCached() Cached");
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationInterstitialFullAdListener.onInterstitialFullCached(new FullScreenVideoAdWrapper(tTFullScreenVideoAd, lGMediationAdInterstitialFullAdDTO));
                    }
                });
            }
        });
    }

    @Override
    public void loadNativeAd(Activity activity, final LGMediationAdNativeAdDTO lGMediationAdNativeAdDTO, final MediationNativeAdListener mediationNativeAdListener) {
        AdLogger.log("loadNativeAd() Start");
        AdSlot buildNativeAdSlot = AdUtil.buildNativeAdSlot(lGMediationAdNativeAdDTO);
        if (buildNativeAdSlot == null) {
            AdLogger.log("adSlot is null...");
            mediationNativeAdListener.onError(-203, "参数错误");
            return;
        }
        setDownloadSettingIfNeed();
        TTAdSdk.getAdManager().createAdNative(activity).loadFeedAd(buildNativeAdSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(final int i, final String str) {
                AdLogger.log("loadNativeAd() fail  errCode: " + i + ", errMsg: " + str);
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationNativeAdListener.onError(i, str);
                    }
                });
            }

            @Override
            public void onFeedAdLoad(final List<TTFeedAd> list) {
                AdLogger.log("loadNativeAd() AdLoaded");
                // The list is converted on the main thread, just before the listener call.
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        List<LGMediationAdNativeAd> arrayList = new ArrayList<>();
                        // A null or empty list leads to onNativeAdLoad with an empty list, so the
                        // listener gets a success call with zero ads and no error.
                        if (list == null || list.size() <= 0) {
                            AdLogger.log("feed load success, but list is null or empty");
                        } else {
                            AdLogger.log("feed load success");
                            // One wrapper per feed ad, in the SDK's order, each carrying the same
                            // DTO.
                            for (TTFeedAd nativeAdWrapper : list) {
                                arrayList.add(new NativeAdWrapper(nativeAdWrapper, lGMediationAdNativeAdDTO));
                            }
                        }
                        mediationNativeAdListener.onNativeAdLoad(arrayList);
                    }
                });
            }
        });
    }

    @Override
    public void loadRewardAd(Activity activity, final LGMediationAdRewardVideoAdDTO lGMediationAdRewardVideoAdDTO, @NonNull final MediationRewardVideoAdListener mediationRewardVideoAdListener) {
        AdLogger.log("loadRewardAd() Start");
        AdSlot buildRewardVideoAdSlot = AdUtil.buildRewardVideoAdSlot(lGMediationAdRewardVideoAdDTO);
        if (buildRewardVideoAdSlot == null) {
            AdLogger.log("adSlot is null...");
            mediationRewardVideoAdListener.onError(-203, "参数错误");
            return;
        }
        setDownloadSettingIfNeed();
        // The listener is marked non-null, and it is called both for the -203 case above and for
        // every forwarded callback.
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(buildRewardVideoAdSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(final int i, final String str) {
                AdLogger.log("loadRewardAd() fail errCode: " + i + ", errMsg: " + str);
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationRewardVideoAdListener.onError(i, str);
                    }
                });
            }

            @Override
            public void onRewardVideoAdLoad(final TTRewardVideoAd tTRewardVideoAd) {
                AdLogger.log("loadRewardAd() AdLoaded");
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationRewardVideoAdListener.onRewardVideoAdLoad(new RewardVideoAdWrapper(tTRewardVideoAd, lGMediationAdRewardVideoAdDTO));
                    }
                });
            }

            // The no-argument cached overload is left empty; caching reaches the listener only
            // through the overload below.
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(final TTRewardVideoAd tTRewardVideoAd) {
                AdLogger.log("loadRewardAd() Cached");
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationRewardVideoAdListener.onRewardVideoCached(new RewardVideoAdWrapper(tTRewardVideoAd, lGMediationAdRewardVideoAdDTO));
                    }
                });
            }
        });
    }

    @Override
    public void loadSplashAd(Activity activity, final LGMediationAdSplashAdDTO lGMediationAdSplashAdDTO, final MediationSplashAdListener mediationSplashAdListener) {
        AdLogger.log("load() Start");
        AdSlot buildSplashAdSlot = AdUtil.buildSplashAdSlot(lGMediationAdSplashAdDTO);
        if (buildSplashAdSlot == null) {
            AdLogger.log("adSlot is null...");
            mediationSplashAdListener.onError(-203, "参数错误");
            return;
        }
        setDownloadSettingIfNeed();
        // Read once when the load starts, and used to pick which callback reports the ad. With
        // userPreLoad true, onSplashAdLoad fires on load success and render success is ignored.
        // With false, it fires only on render success.
        final boolean userPreLoad = lGMediationAdSplashAdDTO.userPreLoad;
        TTAdSdk.getAdManager().createAdNative(activity).loadSplashAd(buildSplashAdSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(final CSJAdError cSJAdError) {
                final int code = cSJAdError.getCode();
                // A null or empty SDK message becomes "", so the listener never receives a null
                // message.
                final String str = TextUtils.isEmpty(cSJAdError.getMsg()) ? "" : cSJAdError.getMsg();
                AdLogger.log("load() fail errCode: " + code + ", errMsg: " + str);
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Load failures and render failures both reach onNativeSplashError with
                        // the same code and message shape, so the listener cannot tell which stage
                        // failed.
                        mediationSplashAdListener.onNativeSplashError(code, str);
                    }
                });
            }

            @Override
            public void onSplashLoadSuccess(final CSJSplashAd cSJSplashAd) {
                AdLogger.log("load() load success");
                // Without preloading, a loaded ad is not reported yet; the listener waits for the
                // render step below.
                if (!userPreLoad) {
                    return;
                }
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationSplashAdListener.onSplashAdLoad(new SplashAdWrapper(cSJSplashAd, lGMediationAdSplashAdDTO));
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd cSJSplashAd, final CSJAdError cSJAdError) {
                // Same normalisation of code and message as for a load failure; the CSJSplashAd
                // that failed to render is not passed on.
                final int code = cSJAdError.getCode();
                final String str = TextUtils.isEmpty(cSJAdError.getMsg()) ? "" : cSJAdError.getMsg();
                AdLogger.log("load() fail errCode: " + code + ", errMsg: " + str);
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationSplashAdListener.onNativeSplashError(code, str);
                    }
                });
            }

            @Override
            public void onSplashRenderSuccess(final CSJSplashAd cSJSplashAd) {
                AdLogger.log("onSplashRenderSuccess");
                // With preloading the ad was already reported on load success, so reporting it
                // again here would give the listener a second onSplashAdLoad.
                if (userPreLoad) {
                    return;
                }
                MainThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        mediationSplashAdListener.onSplashAdLoad(new SplashAdWrapper(cSJSplashAd, lGMediationAdSplashAdDTO));
                    }
                });
            }
        }, lGMediationAdSplashAdDTO.timeOut);
    }

    @Override
    public String personalizedAdsStatus() {
        // Returns whatever status LGMediationAdConfigManager holds, as set through the two
        // personalized-ads switches above.
        return LGMediationAdConfigManager.getPersonalizedAdsStatus();
    }

    @Override
    public void setAdPrivacyConfig(@Nullable AdPrivacyConfig adPrivacyConfig) {
        // A null argument is ignored and the previous config stays, so the field cannot be cleared
        // through this method.
        if (adPrivacyConfig != null) {
            this.adPrivacyConfig = adPrivacyConfig;
        }
    }

    @Override
    public void setLocationPermissionSwitch(boolean z) {
        // Only stored; getLocationPermissionSwitch returns it, and no load path in this class
        // reads it.
        isAllowPermission = z;
    }

    @Override
    public void updateAdPrivacyConfigOaid(String str) {
        // The OAID is dropped when it is empty or when no config exists yet. Calling
        // getAdPrivacyConfig or setAdPrivacyConfig first ensures the value is kept.
        if (adPrivacyConfig != null && !TextUtils.isEmpty(str)) {
            adPrivacyConfig.setDevOaid(str);
        }
    }
}
