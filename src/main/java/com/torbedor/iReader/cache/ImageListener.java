package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.ErrorVolley;

/**
 * Answer of {@link VolleyLoader#get(String, String, ImageListener)}, on the main thread.
 */
public interface ImageListener {

    /** isImmediate: the bitmap came from the memory cache during the get call itself. */
    void onResponse(ImageContainer imageContainer, boolean isImmediate);

    void onErrorResponse(ErrorVolley error);
}
