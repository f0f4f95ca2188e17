// Stand-in for the game SDK's LGMediationAdNativeBannerAdDTO (an ad request), which can't be had here.
package com.ss.union.game.sdk.ad.ad_mediation.dto;

public class LGMediationAdNativeBannerAdDTO {
    /** The ad placement id. */
    public String codeID;
}
