// Stand-in for the AP ad SDK's DrawableUtils, which can't be had here: a blue button background, grey when disabled.
package com.ap.android.trunk.sdk.ad.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableUtils {
    public static Drawable createButtonBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, new ColorDrawable(Color.rgb(0xB0, 0xB0, 0xB0)));
        drawable.addState(new int[0], new ColorDrawable(Color.rgb(0x33, 0x77, 0xFF)));
        return drawable;
    }
}
