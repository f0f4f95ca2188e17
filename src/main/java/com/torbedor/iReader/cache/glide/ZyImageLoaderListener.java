package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Answer of a bitmap load by URL.
 */
public interface ZyImageLoaderListener {

    void onResponse(Bitmap bitmap, String url, boolean immediate);

    void onError(Exception error, String url, Drawable errorDraw);
}
