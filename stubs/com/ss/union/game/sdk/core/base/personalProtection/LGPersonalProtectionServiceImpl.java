// Stand-in for the game SDK's personal-protection service, which can't be had here: it opens no window of its own,
// so it holds no window callback.
package com.ss.union.game.sdk.core.base.personalProtection;

public class LGPersonalProtectionServiceImpl {
    private static final LGPersonalProtectionServiceImpl INSTANCE = new LGPersonalProtectionServiceImpl();

    public static LGPersonalProtectionServiceImpl getInstance() {
        return INSTANCE;
    }

    public LGPersonalWindowCallback getPersonalWindowCallback() {
        return null;
    }
}
