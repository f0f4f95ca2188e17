package com.torbedor.iReader.tools;

import android.graphics.Bitmap;

/** A bitmap that is null or recycled can't be drawn; each check below answers true for it. */
public class BitmapUtil {

    public static boolean isNull(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isBitmapNull(Bitmap bitmap) {
        return isNull(bitmap);
    }

    public static boolean isRecycled(Bitmap bitmap) {
        return isNull(bitmap);
    }
}
