// Stand-in for the AP ad SDK's IdentifierGetter, which can't be had here: resource ids by name.
package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;

public class IdentifierGetter {
    public static int getLayoutIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIDIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
