package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Hears how an image load ends; immediate is true when the image came at once from memory.
 */
public interface ZyImageLoaderListener {
    void onResponse(Bitmap bitmap, String url, boolean immediate);

    void onError(Exception error, String url, Drawable errorDrawable);
}
