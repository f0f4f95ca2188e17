// Stand-in for the game SDK's LGMediationAdSplashAdDTO (a splash ad request), which can't be had here.
package com.ss.union.game.sdk.ad.ad_mediation.dto;

public class LGMediationAdSplashAdDTO {
    /** The ad placement id. */
    public String codeID;
    public boolean userPreLoad;
    /** Load time-out in milliseconds. */
    public int timeOut;
}
