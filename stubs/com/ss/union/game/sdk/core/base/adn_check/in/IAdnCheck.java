// Stand-in for the game SDK's ad-network check contract, which can't be had here.
package com.ss.union.game.sdk.core.base.adn_check.in;

import com.ss.union.game.sdk.core.base.adn_check.callback.AdnCheckCallback;
import com.ss.union.game.sdk.core.base.adn_check.entity.AdNetInfo;

public interface IAdnCheck<T> {
    void hook(AdnCheckCallback<T> callback);

    AdNetInfo getAdnInfo();
}
