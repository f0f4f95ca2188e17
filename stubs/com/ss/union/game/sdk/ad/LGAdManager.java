// Stand-in for the game SDK's ad module manager (reached by reflection), which can't be had here.
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService;
import com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl;

public class LGAdManager {
    public static LGMediationAdService getMediationAdService() {
        return LGMediationAdServiceImpl.getInstance();
    }
}
