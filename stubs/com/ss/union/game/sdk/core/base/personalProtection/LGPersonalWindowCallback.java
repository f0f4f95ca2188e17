// Stand-in for the game SDK's personal-protection window callback, which can't be had here.
package com.ss.union.game.sdk.core.base.personalProtection;

public interface LGPersonalWindowCallback {
    void onClose();
}
