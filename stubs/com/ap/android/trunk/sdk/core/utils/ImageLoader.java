// Stand-in for the AP ad SDK's image loader, which can't be had here: it fetches nothing, so each load fails.
package com.ap.android.trunk.sdk.core.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

public class ImageLoader {
    public interface ImageCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    public static void loadImage(String url, final ImageCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed();
            }
        });
    }
}
