// Stand-in for the AP ad SDK's interstitial listener, which can't be had here.
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.interstitial.APAdInterstitial;
import com.ap.android.trunk.sdk.core.others.APAdError;

public interface APAdInterstitialListener {
    void onApAdInterstitialLoadSuccess(APAdInterstitial ad);

    void onApAdInterstitialLoadFail(APAdInterstitial ad, APAdError error);

    void onApAdInterstitialPresentSuccess(APAdInterstitial ad);

    void onApAdInterstitialPresentFail(APAdInterstitial ad, APAdError error);

    void onApAdInterstitialClick(APAdInterstitial ad);

    void onAPAdInterstitialDismiss(APAdInterstitial ad);

    void onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial ad);

    void onApAdInterstitialDidPresentLanding(APAdInterstitial ad);

    void onApAdInterstitialDidDismissLanding(APAdInterstitial ad);
}
