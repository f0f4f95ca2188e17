// Stand-in for the AP ad SDK's debug list screen, which can't be had here: only the ad config it passes on.
package com.ap.android.trunk.sdk.debug.activity;

import java.io.Serializable;

public class APADDebugActivity {
    public static class AdConfig implements Serializable {
        /** "splash", "banner", "interstitial", "native" or "incentivized". */
        public String adType;
        public String slotId;

        public AdConfig(String adType, String slotId) {
            this.adType = adType;
            this.slotId = slotId;
        }
    }
}
