package com.dorvadex.xianRead.strategy;

import com.ss.ttvideoengine.o00OOO00;
import com.ss.ttvideoengine.utils.o00oO0o;

/** Counts the plays prepared while a strategy runs, starting from the given count, and logs each. */
public class StrategyStatic {

    private int prepared;

    public StrategyStatic(int prepared) {
        this.prepared = prepared;
    }

    public void onPrepared(o00OOO00 info) {
        if (info == null) {
            return;
        }
        prepared++;
        o00oO0o.OooO0O0("StrategyStatic", "prepared plays: " + prepared);
    }

    /** The count has no settings. */
    public void updateConfig() {
    }
}
