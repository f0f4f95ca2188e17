/*
 * Converts between dp and px using the display density of the given Context, returning 0 for a
 * null context or when reading the density fails.
 */
package com.dorvadex.xianRead.activation;

import android.content.Context;

import cn.vlion.ad.inland.base.util.init.OooO;

public class DensityUtil {

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Throwable e) {
            OooO.OooO0oo().Oooo000(e);
            return 0;
        }
        // Adding 0.5 before truncating rounds positive results to nearest: 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        final float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Throwable e) {
            OooO.OooO0oo().Oooo000(e);
            return 0;
        }
        // Same rounding in reverse: 100 px at density 3.0 gives 33.33 + 0.5, truncated to 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }
}
