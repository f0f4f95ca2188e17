package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;

/** The reader page's container: a night-shaded frame (NightShadowFrameLayout). */
public class NightShadowBookBrowserFrameLayout extends NightShadowFrameLayout {

    public NightShadowBookBrowserFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
