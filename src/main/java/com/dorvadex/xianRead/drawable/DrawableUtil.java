package com.dorvadex.xianRead.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

    /** The drawable resource, themed by the context. */
    public static Drawable getDrawable(int resId, Context context) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }
}
