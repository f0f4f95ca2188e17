package com.dorvadex.xianRead.packages;

import android.content.Context;

/** The packages the wake-up strategies count as authorized from the start: the app's own. */
public class PackageStrategyStore {

    private static final PackageStrategyStore INSTANCE = new PackageStrategyStore();

    public static PackageStrategyStore getInstance() {
        return INSTANCE;
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }
}
