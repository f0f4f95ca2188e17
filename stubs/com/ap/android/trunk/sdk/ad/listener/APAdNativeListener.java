// Stand-in for the AP ad SDK's native ad listener, which can't be had here.
package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.nativ.APAdNative;
import com.ap.android.trunk.sdk.core.others.APAdError;

public interface APAdNativeListener {
    void onApAdNativeDidLoadSuccess(APAdNative ad);

    void onApAdNativeDidLoadFail(APAdNative ad, APAdError error);

    void onAPAdNativePresentSuccess(APAdNative ad);

    void onApAdNativeDidClick(APAdNative ad);

    void onApAdNativeApplicationWillEnterBackground(APAdNative ad);

    void onApAdNativeDidPresentLanding(APAdNative ad);

    void onApAdNativeDidDismissLanding(APAdNative ad);
}
