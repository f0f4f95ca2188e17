// Stand-in for the AP ad SDK's splash listener, which can't be had here.
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.splash.APAdSplash;
import com.ap.android.trunk.sdk.core.others.APAdError;

/**
 * Callbacks a splash ad reports through; onAPAdSplashPresentTimeLeft alone gets a count instead of
 * the ad.
 */
public interface APAdSplashListener {
    void onAPAdSplashLoadSuccess(APAdSplash splash);

    void onAPAdSplashLoadFail(APAdSplash splash, APAdError error);

    void onAPAdSplashPresentSuccess(APAdSplash splash);

    void onAPAdSplashPresentFail(APAdSplash splash, APAdError error);

    void onAPAdSplashClick(APAdSplash splash);

    void onAPAdSplashDismiss(APAdSplash splash);

    void onAPAdSplashDidAssembleViewFail(APAdSplash splash, APAdError error);

    void onAPAdSplashDidPresentLanding(APAdSplash splash);

    void onAPAdSplashDidDismissLanding(APAdSplash splash);

    void onAPAdSplashPresentTimeLeft(long left);

    void onAPAdSplashRenderSuccess(APAdSplash splash);

    void onAPAdSplashApplicationWillEnterBackground(APAdSplash splash);
}
