package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * A loaded image and the cache key it was asked for, so a recycled view can tell whether it is still
 * the one waiting for it.
 */
public class ImageContainer {
    public final Bitmap mBitmap;
    public final String mCacheKey;

    public ImageContainer(Bitmap bitmap, String cacheKey) {
        mBitmap = bitmap;
        mCacheKey = cacheKey;
    }
}
