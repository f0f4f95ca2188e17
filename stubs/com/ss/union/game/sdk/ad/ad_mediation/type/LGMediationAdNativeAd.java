// Stand-in for the game SDK's native ad type, which can't be had here.
package com.ss.union.game.sdk.ad.ad_mediation.type;

public interface LGMediationAdNativeAd {
}
