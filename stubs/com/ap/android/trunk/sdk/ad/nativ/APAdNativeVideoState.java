// Stand-in for the AP ad SDK's native video state, which can't be had here (0 failed, 2 playing, 3 done, 4 paused).
package com.ap.android.trunk.sdk.ad.nativ;

public class APAdNativeVideoState {
    private final int state;

    public APAdNativeVideoState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
