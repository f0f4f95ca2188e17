package com.dorvadex.xianRead.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.torbedor.iReader.app.IreaderApplication;

/**
 * dp to px with the application's display density. The float forms are exact; dpToPxInt rounds
 * and dpToPxOffset truncates, as Android does for dimension sizes and offsets.
 */
public class DensityUtil {

    private static float density() {
        return IreaderApplication.getInstance().getResources().getDisplayMetrics().density;
    }

    public static float dpToPx(float dp) {
        return dp * density();
    }

    public static float dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static float dp2px(float dp) {
        return dpToPx(dp);
    }

    public static float dp2px(int dp) {
        return dpToPx((float) dp);
    }

    public static float dip2px(int dp) {
        return dpToPx((float) dp);
    }

    public static float dipToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPxInt(int dp) {
        return Math.round(dpToPx((float) dp));
    }

    public static int dpToPxOffset(float dp) {
        return (int) dpToPx(dp);
    }

    /** dp to whole px with the context's density (the application's when context is null). */
    public static int dp2px(Context context, double dp) {
        DisplayMetrics metrics = (context != null ? context : IreaderApplication.getInstance())
                .getResources().getDisplayMetrics();
        return (int) Math.round(dp * metrics.density);
    }
}
