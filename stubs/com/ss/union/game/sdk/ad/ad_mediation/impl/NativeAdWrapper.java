// Stand-in for the game SDK's NativeAdWrapper (an ad of the ad SDK with the request it answers), which can't be had here.
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;

public class NativeAdWrapper implements LGMediationAdNativeAd {
    final TTFeedAd ad;
    final LGMediationAdNativeAdDTO dto;

    public NativeAdWrapper(TTFeedAd ad, LGMediationAdNativeAdDTO dto) {
        this.ad = ad;
        this.dto = dto;
    }
}
