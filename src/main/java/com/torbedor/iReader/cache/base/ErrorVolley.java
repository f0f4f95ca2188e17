package com.torbedor.iReader.cache.base;

/**
 * A failed image load and the cache key it was for.
 */
public class ErrorVolley extends Exception {
    public final String mCacheKey;

    public ErrorVolley(String cacheKey, Throwable cause) {
        super(cause);
        mCacheKey = cacheKey;
    }
}
