// Stand-in for the game SDK's optional ad module entry (reached by reflection), which can't be had here: the ad SDK
// stand-in needs no set-up.
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.core.base.component.AdInitCallback;

public class LGAdInit {
    public static void init(String adAppId, String appName, String did, boolean debug, AdInitCallback callback) {
    }

    public static void syncDidToAd(String did) {
    }
}
